package app.report.pdf.sensing;

import java.io.Serializable;

/** One symptom (sensing) entry of a report, as HTML text. */
public class SensingItem implements Serializable {

    private String htmlText = "";

    public String getHtmlText() {
        return htmlText;
    }

    public void setHtmlText(String htmlText) {
        this.htmlText = htmlText;
    }
}
