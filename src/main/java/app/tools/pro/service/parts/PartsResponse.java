/*
 * Answer of the parts query for a fault: result code, message and the parts found (OE number,
 * name, count, picture and price).
 */
package app.tools.pro.service.parts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PartsResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String msg;
    private List<Part> data = new ArrayList<>();

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public List<Part> getData() { return data; }

    public static class Part implements Serializable {
        private static final long serialVersionUID = 1L;

        private String oe;
        private String sname;
        private int count;
        private String icon;
        private String price;

        public String getOe() { return oe; }
        public String getSname() { return sname; }
        public int getCount() { return count; }
        public String getIcon() { return icon; }
        public String getPrice() { return price; }
    }
}
