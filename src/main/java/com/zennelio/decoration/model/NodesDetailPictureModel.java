/*
 * Holds a list of photo entries, each with a URL, photo id, upload time, mDescriotion and mPlace,
 * all strings. The entry fields match the check-node model's, but the type is separate, so one
 * entry cannot stand in for the other.
 */
package com.zennelio.decoration.model;

import java.util.ArrayList;
import java.util.List;

public class NodesDetailPictureModel extends BaseModel {
    /**
     * Starts as an empty ArrayList. setmList stores the given list itself, so passing null makes
     * getmList return null.
     */
    private List<NodesDetailPictureChildModel> mList = new ArrayList<NodesDetailPictureModel.NodesDetailPictureChildModel>();

    public List<NodesDetailPictureChildModel> getmList() {
        return mList;
    }

    public void setmList(List<NodesDetailPictureChildModel> mList) {
        this.mList = mList;
    }

    public static class NodesDetailPictureChildModel {
        private String mPhotoUrl;
        private String mPhotoId;
        private String mUploadTime;
        private String mDescriotion;
        private String mPlace;

        public String getmPhotoId() {
            return mPhotoId;
        }

        public void setmPhotoId(String mPhotoId) {
            this.mPhotoId = mPhotoId;
        }

        public String getmPhotoUrl() {
            return mPhotoUrl;
        }

        public void setmPhotoUrl(String mPhotoUrl) {
            this.mPhotoUrl = mPhotoUrl;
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
