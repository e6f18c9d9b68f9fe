/*
 * Finishes a diagnose data request. On a result it fills a bundle with request code 60004, the
 * data type, and the first bean's title and value, starts that request on the owner's host, and
 * then marks request 60004 finished. On cancel it sends command 82 with a fixed five-byte payload
 * in the host's current mode.
 */
package app.diagnose.link;

import android.os.Bundle;

import com.renvenix.diagnosemodule.bean.BasicQueryWebSiteBean;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import common.util.BuilderUtils;

import java.util.ArrayList;

public class DataRequestCallback implements DiagnoseActivity.ResultCallback {
    private final DiagnoseCallback owner;
    private final ArrayList beans;
    private final String dataType;

    public DataRequestCallback(DiagnoseCallback callback, ArrayList beans, String dataType) {
        owner = callback;
        this.beans = beans;
        this.dataType = dataType;
    }

    @Override
    public void onResult(Object result) {
        // Only the first bean is read, so an empty list throws IndexOutOfBoundsException.
        BasicQueryWebSiteBean bean = (BasicQueryWebSiteBean) beans.get(0);
        Bundle bundle = BuilderUtils.bundleOf("RequestCode", 60004);
        bundle.putString("data_type", dataType);
        bundle.putString("db_key", bean.getTitle());
        bundle.putString("filePathBWM_FP_download", bean.getValue());
        // The new request is started before finishRequest closes request 60004.
        owner.host.startRequest(bundle);
        owner.finishRequest(60004);
    }

    @Override
    public void onCancel(Object result) {
        DiagnoseCallback synchronizedOwner = owner;
        synchronizedOwner.sendCommand("82", new byte[]{0, 0, 2, 0, 1}, synchronizedOwner.host.getCurrentMode());
    }
}
