/*
 * One entry of an ADAS guide page: a document (type 1, opened by its PDF file-name prefix) or a
 * video (type 2, opened by its address), with the text shown on its tile. The setters return the
 * item so a list can be built in one line.
 */
package app.core.diag.data.model;

public class AdasItem {
    /** Document entry: opened by fileNameFormat. */
    public static final int TYPE_DOCUMENT = 1;
    /** Video entry: opened by url. */
    public static final int TYPE_VIDEO = 2;

    private int type;
    private String showText;
    /** Prefix of the PDF file name, e.g. "ADAS_User_Manual_mobile_". */
    private String fileNameFormat;
    private String url;

    public AdasItem type(int type) {
        this.type = type;
        return this;
    }

    public AdasItem showText(String showText) {
        this.showText = showText;
        return this;
    }

    /** Sets the PDF file-name prefix that getFileNameFormat returns. */
    public AdasItem pdfNameFormat(String fileNameFormat) {
        this.fileNameFormat = fileNameFormat;
        return this;
    }

    public AdasItem url(String url) {
        this.url = url;
        return this;
    }

    public int getType() {
        return type;
    }

    public String getShowText() {
        return showText;
    }

    public String getFileNameFormat() {
        return fileNameFormat;
    }

    public String getUrl() {
        return url;
    }
}
