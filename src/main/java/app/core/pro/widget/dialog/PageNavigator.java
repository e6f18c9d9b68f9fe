/*
 * Shows the software's record (serial number, software id and the record looked up for them)
 * before a software is opened, and tells its callback whether the user goes on (0) or not (-1).
 * Callers set the callback under one of three names: resultCallback, chainCallback,
 * resultListener.
 */
package app.core.pro.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.renvenix.x431.diag.R;

public class PageNavigator extends BaseDialog {
    public ChainResultCallback resultCallback;
    public ChainResultCallback chainCallback;
    public ChainResultCallback resultListener;

    private String info = "";
    private boolean answered;

    public PageNavigator(Context context) {
        super(context);
        setTitle(R.string.widget_chain_title);
        setPositiveButton(R.string.widget_ok, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(0);
            }
        });
        setNegativeButton(R.string.widget_cancel, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(-1);
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                answer(-1);
            }
        });
    }

    private ChainResultCallback callback() {
        if (resultCallback != null) {
            return resultCallback;
        }
        return chainCallback != null ? chainCallback : resultListener;
    }

    private void answer(int result) {
        if (answered) {
            return;
        }
        answered = true;
        ChainResultCallback callback = callback();
        if (callback != null) {
            callback.onResult(result, info);
        }
    }

    /** Shows the record of softId on serialNo; record may be null when none was found. */
    public void request(boolean cancelable, Object record, String serialNo, String softId) {
        info = record == null ? context.getString(R.string.widget_chain_no_record) : String.valueOf(record);
        answered = false;
        setCancelable(cancelable);
        setMessage(context.getString(R.string.widget_chain_message, serialNo, softId, info));
        show();
    }

    public void showChain(boolean cancelable, Object record, String serialNo, String softId) {
        request(cancelable, record, serialNo, softId);
    }

    public void showChainInfo(boolean cancelable, Object record, String serialNo, String softId) {
        request(cancelable, record, serialNo, softId);
    }
}
