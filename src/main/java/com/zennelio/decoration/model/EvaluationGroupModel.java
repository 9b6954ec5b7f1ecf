/*
 * Carries one evaluation as plain data: string id, msgInfo and info, a list of picture strings,
 * and three integer rates. Implementing Serializable lets it be passed whole, for example in an
 * Intent extra, and the default ArrayList and String fields serialize as they are.
 */
package com.zennelio.decoration.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EvaluationGroupModel extends BaseModel implements Serializable {
    private String id;
    private String msgInfo;
    private String info;
    /**
     * Starts empty rather than null. setmPicList stores the caller's list itself, so later changes
     * to that list show up here.
     */
    private List<String> mPicList = new ArrayList<String>();
    /**
     * The rates are plain ints that stay 0 until set, so an unset rate looks the same as a real 0.
     */
    private int serviceAttitudeRate;
    private int workScheduleRate;
    private int buildSatisfactionRate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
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
        return buildSatisfactionRate;
    }

    public void setBuildSatisfactionRate(int buildSatisfactionRate) {
        this.buildSatisfactionRate = buildSatisfactionRate;
    }

    public List<String> getmPicList() {
        return mPicList;
    }

    public void setmPicList(List<String> mPicList) {
        this.mPicList = mPicList;
    }
}
