/*
 * Holds a list of evaluation entries, each describing one project node through its address, phone,
 * project date, project and node ids, process, node text, value, three integer rates and an
 * isEvaluation string. The outer model only wraps the list. All reading and writing goes through
 * the entries' getters and setters, which neither copy nor check anything.
 */
package com.zennelio.decoration.model;

import java.util.ArrayList;
import java.util.List;

public class MyEvalutionModel extends BaseModel {
    /**
     * Starts as an empty ArrayList, so callers can iterate or add without a null check as long as
     * setmList is never given null.
     */
    private List<MyEvalutionDetailModel> mList = new ArrayList<MyEvalutionModel.MyEvalutionDetailModel>();

    public List<MyEvalutionDetailModel> getmList() {
        return mList;
    }

    public void setmList(List<MyEvalutionDetailModel> mList) {
        this.mList = mList;
    }

    /**
     * Fields get only Java's defaults: every String starts null and every int rate starts 0.
     */
    public static class MyEvalutionDetailModel {
        private String mAddress;
        private String mPhone;
        private String mProjectDate;
        private String mProjectId;
        private String mNodeId;
        private String mProcess;
        private int serviceAttitudeRate;
        private int workScheduleRate;
        /**
         * Unlike its neighbours this field name starts with a capital letter. The getter and
         * setter still use the usual names, and the setter assigns it without this because the
         * parameter differs only in case.
         */
        private int BuildSatisfactionRate;
        private String mValue;
        private String mNode;
        /**
         * Kept as a String, not a boolean, so any text stored is returned unchanged and any test
         * on it must compare strings.
         */
        private String isEvaluation;

        public String getmProjectId() {
            return mProjectId;
        }

        public void setmProjectId(String mProjectId) {
            this.mProjectId = mProjectId;
        }

        public String getmNodeId() {
            return mNodeId;
        }

        public void setmNodeId(String mNodeId) {
            this.mNodeId = mNodeId;
        }

        public String getmAddress() {
            return mAddress;
        }

        public void setmAddress(String mAddress) {
            this.mAddress = mAddress;
        }

        public String getmPhone() {
            return mPhone;
        }

        public void setmPhone(String mPhone) {
            this.mPhone = mPhone;
        }

        public String getmProjectDate() {
            return mProjectDate;
        }

        public void setmProjectDate(String mProjectDate) {
            this.mProjectDate = mProjectDate;
        }

        public String getmProcess() {
            return mProcess;
        }

        public void setmProcess(String mProcess) {
            this.mProcess = mProcess;
        }

        public int getServiceAttitudeRate() {
            return serviceAttitudeRate;
        }

        public void setServiceAttitudeRate(int serviceAttitudeRate) {
            this.serviceAttitudeRate = serviceAttitudeRate;
        }

        public int getWorkScheduleRate() {
            return workScheduleRate;
        }

        public void setWorkScheduleRate(int workScheduleRate) {
            this.workScheduleRate = workScheduleRate;
        }

        public int getBuildSatisfactionRate() {
            return BuildSatisfactionRate;
        }

        public void setBuildSatisfactionRate(int buildSatisfactionRate) {
            BuildSatisfactionRate = buildSatisfactionRate;
        }

        public String getmValue() {
            return mValue;
        }

        public void setmValue(String mValue) {
            this.mValue = mValue;
        }

        public String getmNode() {
            return mNode;
        }

        public void setmNode(String mNode) {
            this.mNode = mNode;
        }

        public String getIsEvaluation() {
            return isEvaluation;
        }

        public void setIsEvaluation(String isEvaluation) {
            this.isEvaluation = isEvaluation;
        }
    }
}
