/*
 * One sub-package of a vehicle software: its key and version number.
 */
package app.logic.velrevo.model;

public class DivisionSoftInfo {
    private String softSubPackKey = "";
    private String vNum = "";

    public String getSoftSubPackKey() { return softSubPackKey; }
    public String getvNum() { return vNum; }

    @Override
    public String toString() {
        return softSubPackKey + ":" + vNum;
    }
}
