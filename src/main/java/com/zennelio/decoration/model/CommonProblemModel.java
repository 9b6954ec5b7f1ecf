/*
 * Holds a list of common-problem entries, each carrying an id plus the mInfo and mTitleInfo texts,
 * all read and written through plain getters and setters with no checks or copying.
 */
package com.zennelio.decoration.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题
 */
public class CommonProblemModel {
    /**
     * Starts as an empty list, so getmList returns a non-null list unless setmList was handed
     * null.
     */
    private List<CommonProblemDetailModel> mList = new ArrayList<CommonProblemDetailModel>();

    public List<CommonProblemDetailModel> getmList() {
        return mList;
    }

    public void setmList(List<CommonProblemDetailModel> mList) {
        this.mList = mList;
    }

    public static class CommonProblemDetailModel {
        private String mInfo;
        private String id;
        private String mTitleInfo;

        public String getmInfo() {
            return mInfo;
        }

        public void setmInfo(String mInfo) {
            this.mInfo = mInfo;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getmTitleInfo() {
            return mTitleInfo;
        }

        public void setmTitleInfo(String mTitleInfo) {
            this.mTitleInfo = mTitleInfo;
        }
    }
}
