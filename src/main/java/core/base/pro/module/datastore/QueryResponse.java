package core.base.pro.module.datastore;

import java.util.ArrayList;
import java.util.List;

/** Answer of the data-store server to a search: code (0 ok, 800 not bought) and one page of items. */
public class QueryResponse {
    private int code;
    private String message = "";
    private List<SavedDataBean> data = new ArrayList<>();

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<SavedDataBean> getData() { return data; }
    public void setData(List<SavedDataBean> data) { this.data = data; }
}
