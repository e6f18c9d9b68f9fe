/*
 * One reset function of the heavy-duty reset configuration: its name, picture address, picture
 * title and the link it opens.
 */
package common.core.app.model.home.bean;

import java.io.Serializable;

public class HotPicture implements Serializable {
    /**
     * Gson fills this object by field name when HotPictureResponse is parsed, so renaming a field
     * breaks its match with the JSON key.
     */
    private String functionName;
    private String picUrl;
    private String picTitle;
    private String linkUrl;

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicTitle() {
        return picTitle;
    }

    public void setPicTitle(String picTitle) {
        this.picTitle = picTitle;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Only the function name and link are printed; the picture address and title are left out, and
     * unset fields show as "null".
     */
    @Override
    public String toString() {
        return "HotPicture{" + functionName + ", " + linkUrl + "}";
    }
}
