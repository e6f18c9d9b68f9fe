/*
 * Before diagnosis, checks whether a connected Smartbox device runs older system or application
 * firmware than the copy already downloaded, and offers an update. diagnoseStart uses version
 * records cached per serial in a VersionStore. A missing record triggers a live FirmwareUpdater
 * query, whose callback caches the results and re-enters the check. checkNeedUpgrade compares the
 * system version first and the application version only when the system is current. Confirming the
 * dialog sets mIsNeedBreak, the update type and the tips, then reports a failed start so that
 * startFailedAction can open Smartbox30SystemUpdateActivity with those values. Every other path
 * reports success with next().
 */
package com.renvenix.x431pro.activity.diagnose.assist;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.renvenix.diagnosemodule.DiagnoseEdgeParameters;
import com.renvenix.diagnosemodule.IDiagnoseEdgeLogic;
import com.renvenix.diagnosemodule.IDiagnoseEdgeLogicCallback;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.mine.Smartbox30SystemUpdateActivity;

import app.physics.DeviceConnectManager;
import common.app.device.VersionManager;
import core.app.device.VersionStore;
import app.physics.utils.AppLog;
import app.physics.utils.DeviceStore;
import firmware.update.smartbox.VersionQueryCallback;
import firmware.update.smartbox.FirmwareUpdater;
import app.adas.diag.AppConfig;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.pro.widget.dialog.MessageDialog;

public class Smartbox30SystemUpdateDiagnoseEdgeLogic implements IDiagnoseEdgeLogic 
{
	public static final String TAG = "Smartbox30SystemUpdateDiagnoseEdgeLogic";

	public IDiagnoseEdgeLogic mDiagnoseEdgeLogic;
	public Context mContext;
	public DiagnoseEdgeParameters mDiagnoseEdgeParameters;
	public IDiagnoseEdgeLogicCallback mDiagnoseEdgeLogicCallback;
	public boolean mIsNeedBreak;
	/**
	 * Per-serial cache of device versions and update state; the query stores "1" after success and
	 * "-1" when a first query fails, and diagnoseStart treats 0 as no record.
	 */
	public VersionStore mDPUDownloadbinVersionManager;
	/** 0:系统,1:应用 */
	public int mSmartbox30UpdateType;
	/**
	 * Formatted message passed to the update activity; empty until the user confirms an update.
	 */
	public String mNewVersionTips;

	@Override
	public void diagnoseInit(final Context context, final DiagnoseEdgeParameters parameters, final IDiagnoseEdgeLogicCallback diagnoseEdgeLogicCallback)
	{
		if (AppLog.enabled)
		{
			AppLog.log(TAG, TAG + " diagnoseInit");
		}
		// Resets the choice so a previous run's application update does not carry over.
		mSmartbox30UpdateType = 0;//默认升级系统
		mContext = context;
		mDiagnoseEdgeParameters = parameters;
		mDiagnoseEdgeLogicCallback = diagnoseEdgeLogicCallback;
		mDPUDownloadbinVersionManager = VersionStore.getInstance(AppConfig.getDownloadDir());
		mIsNeedBreak = false;
		mNewVersionTips = "";
	}

	/**
	 * Shows the loading dialog that later paths dismiss only when isSmartbox30SupportUpdateFlag is
	 * true, the value this query's callback always passes.
	 */
	private void queryVersion(){
		LoadingDialog2.showDefault(mContext);
		FirmwareUpdater.queryVersion(mSmartbox30QueryVersionCallback);
	}

	public VersionQueryCallback mSmartbox30QueryVersionCallback = new VersionQueryCallback() {
		@Override
		public void queryVersionFinished(VersionManager.VersionInfo versionInfo) {
			// Non-empty versions are normalized before caching, and the state is marked "1" so
			// later starts can use the cached values.
			if(versionInfo != null){
				if(!TextUtils.isEmpty(versionInfo.systemVersion)){
					mDPUDownloadbinVersionManager.setSystemVersion(mDiagnoseEdgeParameters.getSerialNo(), FirmwareUpdater.normalizeVersion(versionInfo.systemVersion));
				}
				if(!TextUtils.isEmpty(versionInfo.appVersion)){
					mDPUDownloadbinVersionManager.setAppVersion(mDiagnoseEdgeParameters.getSerialNo(),FirmwareUpdater.normalizeVersion( versionInfo.appVersion));
				}
				mDPUDownloadbinVersionManager.setUpdateState(mDiagnoseEdgeParameters.getSerialNo(),"1");
				// Passes true because these versions are fresh from the device, so a detected
				// update goes straight to the dialog instead of querying again.
				checkNeedUpgradeSystem(FirmwareUpdater.normalizeVersion(versionInfo.systemVersion),true);
			}else {
				// Posted so the dialog and callback calls run on mHandler's thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						LoadingDialog2.dismiss(mContext);
						//查询失败
						if(mDPUDownloadbinVersionManager.getUpdateState(mDiagnoseEdgeParameters.getSerialNo()) == 0){
							//无版本查询记录时 设置这个标识
							mDPUDownloadbinVersionManager.setUpdateState(mDiagnoseEdgeParameters.getSerialNo(), "-1");
						}
						// A failed query does not block diagnosis; the chain continues.
						mDiagnoseEdgeLogicCallback.diagnoseStartSuccessfully(Smartbox30SystemUpdateDiagnoseEdgeLogic.this, next());
					}
				});
			}
		}
	};

	private void checkNeedUpgradeSystem(String version,boolean isUpdateFlag){
		checkNeedUpgrade(version,0,isUpdateFlag);
	}

	private void checkNeedUpgradeApplication(String version,boolean isUpdateFlag){
		checkNeedUpgrade(version,1,isUpdateFlag);
	}

	/**
	 * Compares the downloaded firmware version with the device version for one update type.
	 * Example: the cached system version is older and the flag is false -> queryVersion -> the
	 * callback re-enters with fresh versions and true -> the dialog appears if the version is
	 * still older. With no system update, type 0 moves on to the cached application version; with
	 * no application update, the chain continues.
	 */
	private void checkNeedUpgrade(String deviceVersion, final int updateType,final boolean isSmartbox30SupportUpdateFlag){
		//0:系统,1:应用
		String tempVersion = "";
		if(updateType == 0){
			tempVersion = FirmwareUpdater.readVersion(mContext, mDiagnoseEdgeParameters.getSerialNo(), 0);
        }else if(updateType == 1){
            tempVersion = FirmwareUpdater.getApplicationVersion(mContext, mDiagnoseEdgeParameters.getSerialNo());
        }
		final String downloadSmartbox30Version = tempVersion;
		boolean isNeedUpdate = false;

		if(updateType == 0){
			// System versions are compared with isVersionNewer, application versions with
			// isUpdateNeeded, both as (downloaded, device).
			isNeedUpdate = FirmwareUpdater.isVersionNewer(downloadSmartbox30Version, deviceVersion);
            if (AppLog.enabled) {
                AppLog.log("e.h.w.a.c1.a2.c", "downloadSystemVersion=" + downloadSmartbox30Version + " deviceSystemVersion=" + deviceVersion + " isNeed=" + isNeedUpdate);
            }
        }else if(updateType == 1){
			isNeedUpdate = FirmwareUpdater.isUpdateNeeded(downloadSmartbox30Version, deviceVersion);
		}

		// Cached versions may be stale, so an update found from them is confirmed by a fresh
		// device query before prompting.
		if (isNeedUpdate && !isSmartbox30SupportUpdateFlag){
			if (AppLog.enabled) {
				AppLog.log(TAG,String.format("isNeedUpdate:%b,isSmartbox30SupportUpdateFlag:%b,When you detect a need for an update, " +
								"you need to check the version number again because the SmartBox family provides separate upgrade mechanisms.",
						isNeedUpdate,isSmartbox30SupportUpdateFlag));
			}
			queryVersion();
		}else if(isNeedUpdate){
			mHandler.post(new Runnable(){

				@Override
				public void run()
				{
					// The loading dialog exists only on the query path, which is when the flag is
					// true.
					if (isSmartbox30SupportUpdateFlag){
						LoadingDialog2.dismiss(mContext);
					}
					MessageDialog mMessageDialog = new MessageDialog(mContext);
					mMessageDialog.setTitle(R.string.custom_diaglog_title);
					if(updateType == 0){
						mMessageDialog.messageView.setText(R.string.smartbox30_auto_update_system_new_version_checked_tips);
					}else if(updateType == 1){
						mMessageDialog.messageView.setText(R.string.smartbox30_auto_update_application_new_version_checked_tips);
					}
					// Not cancelable, so one of the two buttons must decide how the chain
					// proceeds.
					mMessageDialog.setCancelable(false);
					mMessageDialog.setPositiveButton(R.string.btn_confirm, true,new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Records the choice for startFailedAction, then reports a failed
							// start to stop this diagnosis; the tips format the device version
							// first and the downloaded version second.
							mIsNeedBreak = true;
							if(updateType == 0){
								mSmartbox30UpdateType = 0;
								mNewVersionTips = String.format(mContext.getString(R.string.smartbox30_auto_update_system_new_version_tips),deviceVersion,downloadSmartbox30Version);
							}else if(updateType == 1){
								mSmartbox30UpdateType = 1;
								mNewVersionTips = String.format(mContext.getString(R.string.smartbox30_auto_update_application_new_version_tips),deviceVersion,downloadSmartbox30Version);
							}
							mDiagnoseEdgeLogicCallback.diagnoseStartFailed(Smartbox30SystemUpdateDiagnoseEdgeLogic.this, next());
						}
					});

					mMessageDialog.setNegativeButton(R.string.cancel, true, new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							// Declining lets diagnosis continue with the next logic.
							mDiagnoseEdgeLogicCallback.diagnoseStartSuccessfully(Smartbox30SystemUpdateDiagnoseEdgeLogic.this, next());
						}
					});
					mMessageDialog.show();
				}
			});
		}else {
			if(updateType == 0){
				// Passes the flag on, so a stale cached application version also triggers a
				// re-query, which restarts from the system check.
				checkNeedUpgradeApplication(mDPUDownloadbinVersionManager.getAppVersion(mDiagnoseEdgeParameters.getSerialNo()),isSmartbox30SupportUpdateFlag);
			}else {
				mHandler.post(new Runnable(){
					@Override
					public void run()
					{
						if (isSmartbox30SupportUpdateFlag){
							LoadingDialog2.dismiss(mContext);
						}
						mDiagnoseEdgeLogicCallback.diagnoseStartSuccessfully(Smartbox30SystemUpdateDiagnoseEdgeLogic.this, next());
					}
				});
			}
		}
	}

	@Override
	public void diagnoseStart() 
	{
		boolean isConnectCurrentSmartbox = false;
		if (DeviceStore.isSmartboxSerial(mContext, mDiagnoseEdgeParameters.getSerialNo()))
		{
			// Counts as connected for link mode 1, or for link mode 3 when checkReady passes; the
			// serial must also be a Smartbox serial.
			if ((DeviceConnectManager.getInstance().linkMode == 3 && DeviceConnectManager.getInstance().checkReady(mContext))  || 
					(DeviceConnectManager.getInstance().linkMode == 1))
			{
				isConnectCurrentSmartbox = true;
			}
		}

		if(isConnectCurrentSmartbox){
			// A negative state, set after a failed first query, falls through to success without
			// any check.
			int updateState = mDPUDownloadbinVersionManager.getUpdateState(mDiagnoseEdgeParameters.getSerialNo());

			if(updateState == 0){
				//未有新的版本查询记录
				queryVersion();
				return;
			}else if(updateState > 0){
				//已有新的版本查询记录
				String systemVersion = mDPUDownloadbinVersionManager.getSystemVersion(mDiagnoseEdgeParameters.getSerialNo());
				// false marks the version as cached, so any update it reveals is re-checked
				// against the device first.
				checkNeedUpgradeSystem(systemVersion,false);
				return;
			}
		}
		mDiagnoseEdgeLogicCallback.diagnoseStartSuccessfully(Smartbox30SystemUpdateDiagnoseEdgeLogic.this, next());
	}
	
	@Override
	public void startFailedAction()
	{
		// Extras carry the choice made in the dialog; without a confirmation they hold the
		// defaults 0 and an empty tips string.
		Intent intent = new Intent();
		intent.setClass(mContext,Smartbox30SystemUpdateActivity.class);
		intent.putExtra("is_need_auto_do_smartbox30_update",true);
		intent.putExtra("smartbox30_update_type",mSmartbox30UpdateType);
		intent.putExtra("smartbox30_auto_update_new_version_tips",mNewVersionTips);
		if (AppLog.enabled) {
			AppLog.log(TAG,"start Smartbox30SystemUpdateActivity");
		}
		mContext.startActivity(intent);
	}

	@Override
	public int getSortNo() 
	{
		// Fixed sort number; the encryption logic uses 50.
		return 100;
	}

	/** 是否禁止诊断 */
	@Override
	public boolean isForbidden() 
	{
		// Never blocks diagnosis.
		return false;
	}

	/**
	 * Used only for post; created on the constructing thread, which needs a Looper.
	 */
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		}
	};
	
	@Override
	public String toString()
	{
		// Example result: "Smartbox30SystemUpdateDiagnoseEdgeLogic isForbidden()=false
		// ,getSortNo()=100,  next() is null".
		String nextIsNull = (next() == null ? "next() is null" : "next() is not null");
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(TAG); 
		sBuilder.append(" isForbidden()=");
		sBuilder.append(isForbidden());
		sBuilder.append(" ,getSortNo()=");
		sBuilder.append(getSortNo()); 
		sBuilder.append(",  ");
		sBuilder.append(nextIsNull);
		String string = sBuilder.toString();
		return string;
	}
	
	@Override
	public boolean isNeedBreak()
	{
		// True only after the user confirms an update; diagnoseInit resets it.
		return mIsNeedBreak;
	}

	@Override
	public IDiagnoseEdgeLogic next() 
	{
		return mDiagnoseEdgeLogic;
	}

	@Override
	public void setNext(IDiagnoseEdgeLogic next)
	{
		mDiagnoseEdgeLogic = next;
	}
}
