/*
 * Version check response: the base envelope plus a version number, time, package and content, all
 * strings. The version number stays a string, so comparing versions needs parsing by the caller.
 */
package com.zennelio.decoration.model;

public class VersionUpdateModel extends BaseModel {
    private String mNum;
    private String mTime;
    private String mPackage;
    private String mContent;

    public String getmNum() {
        return mNum;
    }

    public void setmNum(String mNum) {
        this.mNum = mNum;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public String getmPackage() {
        return mPackage;
    }

    public void setmPackage(String mPackage) {
        this.mPackage = mPackage;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }
}
