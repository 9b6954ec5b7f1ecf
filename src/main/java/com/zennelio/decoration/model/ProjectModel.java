/*
 * Project list response: the base envelope plus a list of ProjectDetailModel, one per project,
 * each with name, status, address, start date and progress kept as strings exactly as received.
 * The list starts empty and getmList returns it live, so entries can be appended straight into it.
 */
package com.zennelio.decoration.model;

import java.util.ArrayList;
import java.util.List;

public class ProjectModel extends BaseModel {
    private List<ProjectDetailModel> mList = new ArrayList<ProjectDetailModel>();

    public List<ProjectDetailModel> getmList() {
        return mList;
    }

    public void setmList(List<ProjectDetailModel> mList) {
        this.mList = mList;
    }

    public static class ProjectDetailModel {
        private String mName;
        private String mStatus;
        private String mAddress;
        private String mStartDate;
        /**
         * Progress is a string, so any arithmetic on it needs parsing by the caller.
         */
        private String mProcess;

        public String getmName() {
            return mName;
        }

        public void setmName(String mName) {
            this.mName = mName;
        }

        public String getmStatus() {
            return mStatus;
        }

        public void setmStatus(String mStatus) {
            this.mStatus = mStatus;
        }

        public String getmAddress() {
            return mAddress;
        }

        public void setmAddress(String mAddress) {
            this.mAddress = mAddress;
        }

        public String getmStartDate() {
            return mStartDate;
        }

        public void setmStartDate(String mStartDate) {
            this.mStartDate = mStartDate;
        }

        public String getmProcess() {
            return mProcess;
        }

        public void setmProcess(String mProcess) {
            this.mProcess = mProcess;
        }
    }
}
