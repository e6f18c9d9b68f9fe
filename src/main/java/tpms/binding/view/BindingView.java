/*
 * Remote service subclass that only forwards the context to its base constructor.
 */
package tpms.binding.view;

import android.content.Context;

import app.core.diag.remote.base.BaseRemoteService;

public class BindingView extends BaseRemoteService {
    public BindingView(Context context) {
        super(context);
    }
}
