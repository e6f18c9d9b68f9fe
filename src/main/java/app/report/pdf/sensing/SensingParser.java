package app.report.pdf.sensing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the symptom (sensing) JSON of a report: an array of objects with an "htmlText" field, or an
 * object holding such an array under "sensingList".
 */
public class SensingParser {

    private final List<SensingItem> sensingList = new ArrayList<>();

    public List<SensingItem> getSensingList() {
        return sensingList;
    }

    /** Parses the text; a blank or malformed text gives an empty list. */
    public static SensingParser parseJson(String json) {
        SensingParser parser = new SensingParser();
        if (json == null || json.trim().isEmpty()) {
            return parser;
        }
        try {
            String text = json.trim();
            JSONArray array = text.startsWith("[") ? new JSONArray(text)
                    : new JSONObject(text).optJSONArray("sensingList");
            if (array == null) {
                return parser;
            }
            for (int i = 0; i < array.length(); i++) {
                Object element = array.get(i);
                SensingItem item = new SensingItem();
                if (element instanceof JSONObject) {
                    item.setHtmlText(((JSONObject) element).optString("htmlText", ""));
                } else {
                    item.setHtmlText(String.valueOf(element));
                }
                parser.sensingList.add(item);
            }
        } catch (JSONException e) {
            parser.sensingList.clear();
        }
        return parser;
    }
}
