/*
 * Fragment state and helpers for a diagnose screen built from a car grid, view pagers and message
 * dialogs. showCarTypeDialog offers two choices, and each one starts CaptureActivity for a result
 * with its own "target_code_num" extra. When that dialog closes, the pager moves off the first
 * page if needed. HomeKeyReceiver reacts to system close-dialog broadcasts by reading and setting
 * the same public fields the fragment holds: deleteDialog, dialogDismissedByRecent, dataRefreshed
 * and the home-key exit flags. ListCallback hands back a list of RecordBean.
 */
package com.renvenix.x431pro.activity.diagnose;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.golo.function.GoloFunctionActivity;
import com.renvenix.x431pro.activity.scanner.CaptureActivity;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.button.IconButton;
import core.common.diag.view.DiagnoseViewListener;
import core.common.app.activity.diagnose.listener.DiagnoseEventListener;
import core.common.app.widget.dialog.MessageDialog;
import core.common.remote.RemoteDiagnoseManager;
import core.common.app.golo.session.control.RemoteSessionManager;
import core.common.app.golo.model.bean.RecordBean;
import app.diag.austria.eobd.DiagnoseManager;
import core.common.app.activity.result.handler.ActivityResultHandler;
import java.util.List;

public class CarIconFragmentForHDPRO extends BaseFragment implements DiagnoseEventListener, ActivityResultHandler, DiagnoseViewListener {
    public GridView carGrid;
    public MyViewPager viewPager;
    public MyViewPager sideViewPager;
    public DiagnoseManager diagnoseManager;
    public boolean isCarMode = false;
    public MessageDialog chainDialog;
    public String heavydutySerialNo;
    public IconButton rightIconButton;
    public boolean isFromGuard = false;
    public boolean guardFlag = false;
    /**
     * Only when true does the home key run the Golo-mode teardown and finish the host activity.
     */
    public boolean exitOnHomeKey = false;
    public MessageDialog deleteDialog;

    /**
     * Stays null until filled, and the dismiss listener reads keyAt(0), so it must be set and
     * non-empty before the car type dialog can close.
     */
    public SparseArray<View> pageViews = null;
    /**
     * Becomes true once the recent-apps key has cancelled deleteDialog, and later recent-apps
     * broadcasts skip the cancel while it stays true. No shown code resets it.
     */
    public boolean dialogDismissedByRecent = false;
    /**
     * Set on the home key, and only while the fragment is attached.
     */
    public boolean dataRefreshed;

    public final void showCarTypeDialog() {
        final MessageDialog dialog = new MessageDialog(mContext);
        dialog.setTitle(R.string.car_type);
        dialog.setContentView(R.layout.select_car_type);
        dialog.setCanceledOnTouchOutside(true);
        TextView normalCar = (TextView) dialog.findViewById(R.id.normal_car);
        normalCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("target_code_num", 5);
                // Started through the host activity rather than the fragment, so the result with
                // request code 16 is delivered to the activity.
                getActivity().startActivityForResult(intent, 16);
                dialog.dismiss();
            }
        });

        TextView liteCar = (TextView) dialog.findViewById(R.id.lite_car);
        liteCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // Same launch as the other choice, differing only in the extra value (3 instead of
                // 5).
                intent.putExtra("target_code_num", 3);
                getActivity().startActivityForResult(intent, 16);
                dialog.dismiss();
            }
        });
        dialog.show();
        // Set after show() and fires on every close, including a tap outside, which
        // setCanceledOnTouchOutside(true) allows.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Move off the first page when it is the one at key 0
                if (pageViews.keyAt(0) == 0) {
                    // With keys {0,1,2}, keyAt(0) is 0, so the pager goes to item 1; with keys
                    // {1,2} it stays where it is.
                    viewPager.setCurrentItem(1);
                }
            }
        });
    }

    // Reacts to the system "recent apps" and "home" keys
    public class HomeKeyReceiver extends BroadcastReceiver {
        public HomeKeyReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ((Intent.ACTION_CLOSE_SYSTEM_DIALOGS).equals(action)) {
                // The "reason" extra tells a recent-apps press apart from a home press.
                String reason = intent.getStringExtra("reason");
                if ("recentapps".equals(reason)) {
                    if (!dialogDismissedByRecent) {
                        // Cancels only a dialog that is showing, then drops the reference so a
                        // later broadcast has nothing to cancel.
                        if (deleteDialog != null && deleteDialog.isShowing()) {
                            deleteDialog.cancel();
                            deleteDialog = null;
                            dialogDismissedByRecent = true;
                        }
                    }
                } else if ("homekey".equals(reason)) {
                    if (isAdded()) {
                        dataRefreshed = true;
                    }
                    if (exitOnHomeKey) {
                        // In Golo mode the remote diagnosis stop and the session exit are checked
                        // independently, so both can run.
                        if (GDApplication.isGoloMode()) {
                            if (isFromGuard) {
                                RemoteDiagnoseManager.getInstance().stop();
                            }
                            if (guardFlag) {
                                RemoteSessionManager.getInstance().exitSession((Bundle) null);
                            }
                            if (getActivity() instanceof GoloFunctionActivity) {
                                getActivity().finish();
                                // Called right after finish() so the closing uses the
                                // left-to-right animation pair.
                                getActivity().overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
                            }
                        }
                    } else {
                        GDApplication.isGoloMode();
                    }
                }
            }
        }
    }

    public interface ListCallback {
        void onResult(List<RecordBean> list);
    }
}
