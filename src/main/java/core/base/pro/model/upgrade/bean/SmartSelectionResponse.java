/*
 * Answer of querySoftList: code, message and the smart selections, keyed by software package id.
 */
package core.base.pro.model.upgrade.bean;

import java.util.HashMap;
import java.util.Map;

import app.logic.base.BaseResponse;

public class SmartSelectionResponse extends BaseResponse {
    private Map<String, SmartSelection> smartSelections = new HashMap<String, SmartSelection>();

    public Map<String, SmartSelection> getSmartSelections() {
        return smartSelections;
    }
}
