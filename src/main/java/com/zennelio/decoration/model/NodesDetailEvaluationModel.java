/*
 * Holds the strings for one node's evaluation: three star values, the evaluation and description
 * texts, and mImageShow and mSignReceive. It has no list, no defaults and no base class. Each
 * field is set and read on its own through its getter and setter.
 */
package com.zennelio.decoration.model;

public class NodesDetailEvaluationModel {
    /**
     * The star values are Strings, not numbers, so any numeric use needs parsing by the caller,
     * and an unset star is null rather than 0.
     */
    private String mServiceAttitudeStar;
    private String mProjectProcessStar;
    private String mWorkSatisfactionStar;
    private String mEvaluation;
    private String mDescription;
    private String mImageShow;
    private String mSignReceive;

    public String getmSignReceive() {
        return mSignReceive;
    }

    public void setmSignReceive(String mSignReceive) {
        this.mSignReceive = mSignReceive;
    }

    public String getmImageShow() {
        return mImageShow;
    }

    public void setmImageShow(String mImageShow) {
        this.mImageShow = mImageShow;
    }

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getmServiceAttitudeStar() {
        return mServiceAttitudeStar;
    }

    public void setmServiceAttitudeStar(String mServiceAttitudeStar) {
        this.mServiceAttitudeStar = mServiceAttitudeStar;
    }

    public String getmProjectProcessStar() {
        return mProjectProcessStar;
    }

    public void setmProjectProcessStar(String mProjectProcessStar) {
        this.mProjectProcessStar = mProjectProcessStar;
    }

    public String getmWorkSatisfactionStar() {
        return mWorkSatisfactionStar;
    }

    public void setmWorkSatisfactionStar(String mWorkSatisfactionStar) {
        this.mWorkSatisfactionStar = mWorkSatisfactionStar;
    }

    public String getmEvaluation() {
        return mEvaluation;
    }

    public void setmEvaluation(String mEvaluation) {
        this.mEvaluation = mEvaluation;
    }
}
