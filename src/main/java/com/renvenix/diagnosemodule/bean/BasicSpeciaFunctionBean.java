package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

/** One cell of a special-function table: its text and the column width weight. */
public class BasicSpeciaFunctionBean implements Serializable {

    private String title = "";
    private int intScale = 1;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIntScale() {
        return intScale;
    }

    public void setIntScale(int intScale) {
        this.intScale = intScale;
    }
}
