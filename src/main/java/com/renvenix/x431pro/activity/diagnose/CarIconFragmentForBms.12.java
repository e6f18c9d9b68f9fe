/*
 * Saves the fragment's search text to preferences, registers a receiver for software and login
 * broadcasts, and handles the system closing its dialogs. The inner receiver acts on the reason
 * attached to that close: for recent apps it cancels an open message dialog, and for the home key
 * it either ends the remote session, closes the link and finishes the host, or only dismisses the
 * loading dialog. The fragment and the receiver share public flag fields, which decide each
 * branch.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.golo.function.GoloFunctionActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.button.IconButton;
import core.base.settings.store.PrefsHelper;
import core.base.util.common.DiagnoseViewListener;
import core.base.util.common.StringUtils;
import core.base.remote.RemoteDiagnoseManager;
import core.base.pro.diagnose.remote.session.RemoteSessionManager;
import core.base.pro.diagnose.logic.listener.DiagnoseEventListener;
import core.base.pro.diagnose.result.handler.ActivityResultHandler;
import core.base.pro.data.db.DiagnoseDatabase;
import core.base.pro.module.link.control.LinkController;
import core.base.pro.widget.dialog.LoadingDialog3;
import core.base.pro.widget.dialog.MessageDialog;
import core.base.pro.widget.dialog.PageNavigator;

public class CarIconFragmentForBms extends BaseFragment implements DiagnoseEventListener, ActivityResultHandler, DiagnoseViewListener {
	public boolean isHeavydutyMode;
	public ClearEditText edit_search;
	public RemoteSessionManager remoteSessionManager;
	public LoadingDialog3 progressDialog;
	public String carSerial;
	public String serialNo;
	public DiagnoseDatabase carDataSource;
	/**
	 * The message dialog that the recent-apps branch cancels; it is set to null once cancelled.
	 */
	public MessageDialog pagerAdapterV2;
	public PageNavigator carInfo;
	public IconButton allButton;
	public IconButton truckButton;
	public int selectedIndex = -1;
	public String searchKeyword = "";
	public boolean fromHomeFlag = false;
	public boolean fromUpdateFlag = false;
	public boolean fromSearchFlag = false;
	public boolean isCompact = false;
	public boolean isEditMode = false;

	public final void initListeners() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("softs_updated");
		filter.addAction("login");
		filter.addAction("LoginActivityKeyBack");
		filter.addAction("login_change_serialno");
		filter.addAction("softs_added");
		// The filter listens for five actions, so the receiver gets software-change and login
		// broadcasts only.
		mContext.registerReceiver(statusReceiver, filter);
	}

	/**
	 * Stores the current search text, or an empty string when there is none.
	 */
	public final void refreshPages() {
		if (edit_search != null) {
			searchKeyword = edit_search.getText().toString();
		}
		// When the text is empty, an empty string is written under the same key, so an old keyword
		// never stays in preferences.
		if (!StringUtils.isEmpty(searchKeyword)) {
			PrefsHelper.getInstance(mContext).putString(getSearchKey(), searchKeyword);
		} else {
			PrefsHelper.getInstance(mContext).putString(getSearchKey(), "");
		}
	}

	public class CloseSystemDialogsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null) {
				return;
			}

			String action = intent.getAction();
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				String reason = intent.getStringExtra("reason");
				// The dialog is cancelled once: isEditMode becomes true right after, so later
				// recent-apps events skip this branch.
				if ("recentapps".equals(reason)) {
					if (!isEditMode) {
						if (pagerAdapterV2 != null && pagerAdapterV2.isShowing()) {
							pagerAdapterV2.cancel();
							pagerAdapterV2 = null;
							isEditMode = true;
						}
					}
				} else if ("homekey".equals(reason)) {
					// This flag is set on every home-key event, whether or not the app exits.
					isHeavydutyMode = true;
					if (isCompact) {
						if (GDApplication.isExitOnHomeKey()) {
							// Each teardown step runs only when its matching flag is set, so a
							// session that was never started is left alone.
							if (fromUpdateFlag) {
								RemoteDiagnoseManager.getInstance().stop();
							}
							if (fromSearchFlag) {
								LinkController.getInstance().close((Bundle) null);
							}
							// Only a GoloFunctionActivity host is finished, and it is given a
							// left-to-right transition; other hosts stay open.
							if (getActivity() instanceof GoloFunctionActivity) {
								getActivity().finish();
								getActivity().overridePendingTransition(com.renvenix.x431.diag.R.anim.activity_left_to_right_in,
										com.renvenix.x431.diag.R.anim.activity_left_to_right_out);
							}
						}
					} else {
						// In the non-compact case, the home key only dismisses the loading dialog
						// and closes nothing else.
						if (GDApplication.isExitOnHomeKey()) {
							progressDialog.dismiss();
						}
					}
				}
			}
		}
	}

}
