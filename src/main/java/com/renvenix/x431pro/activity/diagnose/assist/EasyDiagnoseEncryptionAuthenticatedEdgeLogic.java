/*
 * Authenticates the connected device as one step in a chain of diagnosis edge logics. diagnoseInit
 * stores the context, parameters and callback. diagnoseStart then runs the handshake on a
 * TaskExecutor worker thread and reports back through mHandler messages, so the dialogs and
 * callbacks run on the handler's thread, not the worker. The handshake sends an order from
 * EncryptionManager's factory, parses the reply with an EncryptionHelper and checks the device
 * info. isForbidden decides from serial numbers whether diagnosis is blocked, and next and setNext
 * link this step to the following one.
 */
package com.renvenix.x431pro.activity.diagnose.assist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.renvenix.diagnosemodule.DiagnoseEdgeParameters;
import com.renvenix.diagnosemodule.IDiagnoseEdgeLogic;
import com.renvenix.diagnosemodule.IDiagnoseEdgeLogicCallback;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.diag.R;

import app.adas.diag.StringUtils;
import app.core.common.util.LogUtil;
import lib.core.app.util.executor.TaskExecutor;
import app.physics.DeviceConnectManager;
import app.physics.device.DeviceInfo;
import app.physics.utils.AppLog;
import app.core.device.util.CryptoUtil;
import app.physics.utils.DeviceStore;
import core.app.device.secure.order.EncryptionHelper;
import core.app.device.secure.order.EncryptionManager;
import core.app.device.model.EncryptResult;
import app.diagnose.flow.DiagnoseFlow;
import app.core.pro.widget.dialog.LoadingDialog2;

public class EasyDiagnoseEncryptionAuthenticatedEdgeLogic implements IDiagnoseEdgeLogic 
{
	public static final String TAG = "EasyDiagnoseEncryptionAuthenticatedEdgeLogic";

	/**
	 * The following logic in the chain, handed to the callback through next() when start succeeds.
	 */
	public IDiagnoseEdgeLogic mDiagnoseEdgeLogic;
	public Context mContext;
	public DiagnoseEdgeParameters mDiagnoseEdgeParameters;
	public IDiagnoseEdgeLogicCallback mDiagnoseEdgeLogicCallback;
	public boolean mIsNeedBreak;

	/**
	 * Must run before diagnoseStart and isForbidden, which read mContext, mDiagnoseEdgeParameters
	 * and the callback stored here.
	 */
	@Override
	public void diagnoseInit(final Context context, final DiagnoseEdgeParameters parameters, final IDiagnoseEdgeLogicCallback diagnoseEdgeLogicCallback)
	{
		if (AppLog.enabled)
		{
			AppLog.log(TAG, "CarGeniusDiagnoseEdgeLogic diagnoseInit");
		}
		mContext = context;
		mDiagnoseEdgeParameters = parameters;
		mDiagnoseEdgeLogicCallback = diagnoseEdgeLogicCallback;
		mIsNeedBreak = false;
	}

	@Override
	public void diagnoseStart() 
	{
		// Executor named after this class; the Future is registered through addFuture, so the
		// handshake never blocks the caller's thread.
		TaskExecutor threadPoolHelper = TaskExecutor.getInstance(EasyDiagnoseEncryptionAuthenticatedEdgeLogic.class.getName());
		threadPoolHelper.addFuture(threadPoolHelper.executorService.submit(new Runnable(){

			@Override
			public void run()
			{	
				// Shows the waiting dialog (unless a diagnose flow is already running) before the
				// 3-second settle delay below.
				mHandler.obtainMessage(MESSAGE_TIP_1).sendToTarget();
				// Without a connected device nothing is sent, and MESSAGE_FAIL reports a failed
				// start.
				if (DeviceStore.isConnected(DeviceConnectManager.getInstance().device))
				{
					try
					{
						// Gives the device time to settle before the first order; an interrupt is
						// only logged.
						Thread.sleep(3000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					LogUtil.print(TAG,"开始跳入download");
					DeviceInfo deviceInfo = DeviceConnectManager.getInstance().device;
					Boolean success = false;
					byte[] sendOrder = EncryptionManager.getOrderFactory().createSendOrder();
					if (AppLog.enabled)
					{
						StringUtils.logBytes(sendOrder, StringUtils.newBuilder("DownloadBinUpdate.download2111.sendOrder = "), "DownloadBinUp");
					}
					// An empty order skips the exchange entirely, leaving success false.
					if (sendOrder.length > 0)
					{
						// 校验失败时只重新生成一次指令，并重新计算重试次数
						boolean isCounterRegenerated = false;
						int retryCount = 0;
						// An empty reply costs one of three attempts, and so does an invalid reply
						// once the order has been regenerated; the first invalid reply regenerates
						// the order and resets the count. Example: empty, empty, invalid -> new
						// order, count 0 -> up to three more sends, six at most.
						while (retryCount < 3)
						{
							// Blocking send with a 5000 timeout; the reply is then read back from
							// deviceInfo.getCommand().
							DeviceStore.sendCommand(sendOrder, deviceInfo, 5000);
							String command = deviceInfo.getCommand();
							if (TextUtils.isEmpty(command))
							{
								retryCount++;
								continue;
							}
							if (AppLog.enabled)
							{
								StringUtils.logString("DownloadBinUpdate.download2111().backOrder = ", command, "DownloadBinUp");
							}
							// The reply bytes are parsed against the order actually sent, so
							// sendOrder must be the current, possibly regenerated, one.
							byte[] backOrder = CryptoUtil.toBytes(command);
							EncryptionHelper encryptionHelper = EncryptionManager.getEncryptionHelper();
							EncryptResult encryptResult = encryptionHelper.parseResponse(sendOrder, backOrder);
							if (!encryptResult.valid)
							{
								if (!isCounterRegenerated)
								{
									sendOrder = EncryptionManager.getOrderFactory().createSendOrder();
									isCounterRegenerated = true;
									if (AppLog.enabled)
									{
										StringUtils.logBytes(sendOrder, StringUtils.newBuilder("DownloadBinUpdate.download2111(). generate NewCounter sendOrder  = "), "DownloadBinUp");
									}
									retryCount = 0;
									continue;
								}
								retryCount++;
								continue;
							}
							// A valid reply ends the loop whatever checkDeviceInfo returns.
							success = encryptionHelper.checkDeviceInfo(encryptResult);
							break;
						}
						if (AppLog.enabled)
						{
							AppLog.log("DownloadBinUp", "DownloadBinUpdate.download2111().deviceinfo = " + success);
						}
					}
					// success only picks the log line; both outcomes go on to the 1-second wait
					// and MESSAGE_TIP_2.
					if (success)
					{
						if (AppLog.enabled)
						{
							LogUtil.print(TAG,"成功跳入download");
						}
					}
					else
					{
						LogUtil.print(TAG,"跳入download失败");
					}
					LogUtil.print(TAG,"切换成功之后,等待设备稳定 ...");
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					LogUtil.print(TAG,"等待结束.");
					mHandler.obtainMessage(MESSAGE_TIP_2).sendToTarget();
				}
				else
				{
					LogUtil.printFormat("接头复位失败", new Object[0]);
					mHandler.obtainMessage(MESSAGE_FAIL).sendToTarget();
				}
			}
			
		}));
	}

	private static final int MESSAGE_FAIL = 20530;
	private static final int MESSAGE_TIP_2 = 20529;
	public final int MESSAGE_TIP_1 = 5475;
	/**
	 * Created on the thread that constructs this object, which needs a Looper; the worker thread
	 * only posts message codes here.
	 */
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				// Dismisses the dialog under the same running check used to show it, then reports
				// failure with a null next logic.
				case MESSAGE_FAIL:
					if (!DiagnoseFlow.getInstance().running)
					{
						LoadingDialog2.dismiss(mContext);
					}
					mDiagnoseEdgeLogicCallback.diagnoseStartFailed(EasyDiagnoseEncryptionAuthenticatedEdgeLogic.this, null);
				
					break;
				case MESSAGE_TIP_1:
					if (!DiagnoseFlow.getInstance().running)
					{
						LoadingDialog2.show(mContext,mContext.getString(R.string.waiting),true);
					}
					break;
				case MESSAGE_TIP_2:
					// Passes next() so the callback can continue with the following logic.
					mDiagnoseEdgeLogicCallback.diagnoseStartSuccessfully(EasyDiagnoseEncryptionAuthenticatedEdgeLogic.this, next());
				default:
					break;
			}
		}
	};
	
	@Override
	public void startFailedAction() 
	{

	}

	@Override
	public int getSortNo() 
	{
		// Fixed sort number; the Smartbox update logic uses 100.
		return 50;
	}
	
	/** 是否禁止诊断 */
	@Override
	public boolean isForbidden() 
	{
		// An allowed serial is never forbidden. Otherwise diagnosis is forbidden only when every
		// other check fails: no prefix in the comma-separated list matches, the serial is neither
		// registered nor licensed, and DiagnoseConstants.DEVICE_SERIALNO is not valid. A null
		// serial skips the prefix check, leaving isMatchPrefix false.
		if (DeviceStore.isSerialAllowed(mContext, mDiagnoseEdgeParameters.getSerialNo()))
		{
			return false;
		}
		String serialNo = mDiagnoseEdgeParameters.getSerialNo();
		boolean isMatchPrefix = false;
		if (serialNo != null)
		{
			isMatchPrefix = DeviceStore.isMatchPrefixRule(serialNo, "98927,96064");
			StringUtils.logBoolean("isMatchPrefixRule.result=", isMatchPrefix, "e.h.o.w.o");
		}
		return !isMatchPrefix && !DeviceStore.isRegisteredSerial(mContext, mDiagnoseEdgeParameters.getSerialNo()) && !DeviceStore.isLicensedSerial(mContext, mDiagnoseEdgeParameters.getSerialNo()) && !DeviceStore.isSerialValid(mContext, DiagnoseConstants.DEVICE_SERIALNO);
	}
	
	@Override
	public boolean isNeedBreak()
	{
		// Always false, so this logic never asks the chain to break.
		return false;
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
