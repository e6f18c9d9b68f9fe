/*
 * Inputs of one software-list query of the upgrade screen: device serial number, user id and the
 * language ids (the chosen one and the fallback).
 */
package app.core.pro.data.soft.request;

public class UpgradeData {
    public String serialNo;
    public String userId;
    public String lanId;
    public String defaultLanId;
}
