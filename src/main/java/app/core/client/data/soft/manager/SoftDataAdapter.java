/*
 * Holds the software list the upgrade screen works on for the current device and hands it to
 * whoever shows or changes it; the list is replaced, never shared half-built.
 */
package app.core.client.data.soft.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.velrevo.model.SoftInfo;

public class SoftDataAdapter {
    public final Context context;
    private volatile List<SoftInfo> softList = new ArrayList<SoftInfo>();

    public SoftDataAdapter(Context context) {
        this.context = context;
    }

    public List<SoftInfo> getSoftList() {
        return softList;
    }

    public void setSoftList(List<SoftInfo> softList) {
        this.softList = softList != null ? softList : new ArrayList<SoftInfo>();
    }
}
