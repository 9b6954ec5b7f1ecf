/*
 * Wraps a list of photo entries, each holding an image URL, photo id, upload time, mDescriotion
 * text and mPlace as strings. The list and each entry are filled and read only through getters and
 * setters that store values as given.
 */
package com.zennelio.decoration.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 验收节点查看Model
 */
public class NodesDetailCheckModel extends BaseModel {
    /**
     * Starts empty instead of null. setmList keeps the caller's list itself, with no copy, so both
     * sides see later changes.
     */
    private List<NodesDetailCheckChildModel> mList = new ArrayList<NodesDetailCheckModel.NodesDetailCheckChildModel>();

    public List<NodesDetailCheckChildModel> getmList() {
        return mList;
    }

    public void setmList(List<NodesDetailCheckChildModel> mList) {
        this.mList = mList;
    }

    public static class NodesDetailCheckChildModel {
        /**
         * The getters and setters follow these field spellings exactly, so any code that maps data
         * onto this class by name must use the same spellings.
         */
        private String mCheckIamgeUrl;
        private String mPhotoId;
        private String mUploadTime;
        private String mDescriotion;
        private String mPlace;

        public String getmCheckIamgeUrl() {
            return mCheckIamgeUrl;
        }

        public void setmCheckIamgeUrl(String mCheckIamgeUrl) {
            this.mCheckIamgeUrl = mCheckIamgeUrl;
        }

        public String getmPhotoId() {
            return mPhotoId;
        }

        public void setmPhotoId(String mPhotoId) {
            this.mPhotoId = mPhotoId;
        }

        public String getmUploadTime() {
            return mUploadTime;
        }

        public void setmUploadTime(String mUploadTime) {
            this.mUploadTime = mUploadTime;
        }

        public String getmDescriotion() {
            return mDescriotion;
        }

        public void setmDescriotion(String mDescriotion) {
            this.mDescriotion = mDescriotion;
        }

        public String getmPlace() {
            return mPlace;
        }

        public void setmPlace(String mPlace) {
            this.mPlace = mPlace;
        }

    }
}
