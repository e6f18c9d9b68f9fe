/*
 * One item of a web-database query of the diagnostic library: its title (the database key) and
 * value.
 */
package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

public class BasicQueryWebSiteBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title = "";
    private String value = "";

    public BasicQueryWebSiteBean() {
    }

    public BasicQueryWebSiteBean(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
