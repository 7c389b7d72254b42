package com.talrorel.lineAct.activityInfo.bean;

/**
 * One person registered for an activity: full name and head picture path.
 */
public class ActivityPerson {
    private String fullname;//姓名
    private String imagePath;//头像路径

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
