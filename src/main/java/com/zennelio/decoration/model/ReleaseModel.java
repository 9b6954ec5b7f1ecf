/*
 * Response for published items: the base envelope plus a list of ReleaseGroupModel. Each group has
 * an id, a cover image URL, name, description and time strings, a list of image URLs and a list of
 * ReleaseChildModel entries, each with its own id, name, description, image and time. Both inner
 * lists are created with the group and have getters but no setters, so they are filled by adding
 * to the returned list and are never null.
 */
package com.zennelio.decoration.model;

import java.util.ArrayList;
import java.util.List;

public class ReleaseModel extends BaseModel {
    /**
     * Starts empty; setmList replaces the list, and a null passed there makes getmList return
     * null.
     */
    private List<ReleaseGroupModel> mList = new ArrayList<ReleaseGroupModel>();

    public List<ReleaseGroupModel> getmList() {
        return mList;
    }

    public void setmList(List<ReleaseGroupModel> mList) {
        this.mList = mList;
    }

    public static class ReleaseGroupModel {
        private String id;
        private String mImageUrl;
        private String mReleaseName;
        private String mReleaseDesc;
        private String mReleaseTime;
        /**
         * Declared as ArrayList rather than List, so it can be handed directly to APIs that
         * require an ArrayList, such as Bundle.putStringArrayList.
         */
        private ArrayList<String> mImageList = new ArrayList<String>();
        private List<ReleaseChildModel> mChildList = new ArrayList<ReleaseChildModel>();

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getmImageUrl() {
            return mImageUrl;
        }

        public void setmImageUrl(String mImageUrl) {
            this.mImageUrl = mImageUrl;
        }

        public String getmReleaseName() {
            return mReleaseName;
        }

        public void setmReleaseName(String mReleaseName) {
            this.mReleaseName = mReleaseName;
        }

        public String getmReleaseDesc() {
            return mReleaseDesc;
        }

        public void setmReleaseDesc(String mReleaseDesc) {
            this.mReleaseDesc = mReleaseDesc;
        }

        public String getmReleaseTime() {
            return mReleaseTime;
        }

        public void setmReleaseTime(String mReleaseTime) {
            this.mReleaseTime = mReleaseTime;
        }

        public ArrayList<String> getmImageList() {
            return mImageList;
        }

        public List<ReleaseChildModel> getmChildList() {
            return mChildList;
        }
    }

    public static class ReleaseChildModel {
        private String id;
        private String mName;
        private String mDescption;
        private String img;
        private String time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getmName() {
            return mName;
        }

        public void setmName(String mName) {
            this.mName = mName;
        }

        public String getmDescption() {
            return mDescption;
        }

        public void setmDescption(String mDescption) {
            this.mDescption = mDescption;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
