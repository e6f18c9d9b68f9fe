package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

/** One button the diagnosis engine asks a screen to show: title, position, task id and whether it is a built-in app button. */
public class BasicButtonBean implements Serializable {

    private String title = "";
    private int postion;
    private int task_id;
    private int cnts;
    private boolean APKDefaltButton;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public int getCnts() {
        return cnts;
    }

    public void setCnts(int cnts) {
        this.cnts = cnts;
    }

    public boolean isAPKDefaltButton() {
        return APKDefaltButton;
    }

    public void setAPKDefaltButton(boolean APKDefaltButton) {
        this.APKDefaltButton = APKDefaltButton;
    }
}
