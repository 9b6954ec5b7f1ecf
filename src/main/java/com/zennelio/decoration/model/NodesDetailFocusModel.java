/*
 * Holds two lists: plain image strings, and child entries that each pair an mFocusPoint with an
 * mFocusText. Both lists start empty, and each setter replaces its list with the caller's own.
 */
package com.zennelio.decoration.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注节点查看Model
 */
public class NodesDetailFocusModel extends BaseModel {
    /**
     * Nothing ties this list to mList, so the images and the focus entries need not match in count
     * or order.
     */
    private List<String> mImageList = new ArrayList<String>();
    private List<NodesDetailFocusChildModel> mList = new ArrayList<NodesDetailFocusModel.NodesDetailFocusChildModel>();

    public List<NodesDetailFocusChildModel> getmList() {
        return mList;
    }

    public void setmList(List<NodesDetailFocusChildModel> mList) {
        this.mList = mList;
    }

    public List<String> getmImageList() {
        return mImageList;
    }

    public void setmImageList(List<String> mImageList) {
        this.mImageList = mImageList;
    }

    public static class NodesDetailFocusChildModel {
        private String mFocusPoint;
        private String mFocusText;

        public String getmFocusPoint() {
            return mFocusPoint;
        }

        public void setmFocusPoint(String mFocusPoint) {
            this.mFocusPoint = mFocusPoint;
        }

        public String getmFocusText() {
            return mFocusText;
        }

        public void setmFocusText(String mFocusText) {
            this.mFocusText = mFocusText;
        }

    }
}
