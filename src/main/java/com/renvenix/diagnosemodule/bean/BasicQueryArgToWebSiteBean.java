/*
 * Arguments of a web-database query of the diagnostic library: the query items (title = key,
 * value = argument).
 */
package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BasicQueryArgToWebSiteBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<BasicQueryWebSiteBean> args = new ArrayList<>();

    public ArrayList<BasicQueryWebSiteBean> getArgs() { return args; }
    public void setArgs(ArrayList<BasicQueryWebSiteBean> args) { this.args = args; }
}
