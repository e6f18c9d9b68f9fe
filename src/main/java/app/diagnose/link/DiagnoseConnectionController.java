/*
 * Connects the diagnose activity to its diagnostic hardware. It picks a link, brings it up, and
 * then decides whether to enter diagnosis, start a firmware download first, or report a failure.
 * startDiagnose is the entry point: it goes through firmware-repair, smart-link, TPMS-gun and
 * power checks, then either reuses a live device through diagnoseAfterDeviceConnected or asks
 * DeviceConnectManager to connect and shows a wait message for the link mode. The handle methods
 * react to broadcast intents about reconnects, failures, link changes, USB and Bluetooth, and end
 * in doDisconnectedAction, resetConnectState or diagnoseAfterDeviceConnected. Most state is shared
 * through the DeviceConnectManager singleton and static DiagnoseConstants fields, and background
 * threads return results through the activity's handler.
 */
package app.diagnose.link;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.renvenix.diagnosemodule.DiagnoseUIDataBusiness;
import com.renvenix.diagnosemodule.IDiagnoseEdgeLogic;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.physics.serialport.SerialPortManager;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.bluetooth.BluetoothActivity;
import com.renvenix.x431pro.activity.bluetooth.DownloadBinActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.tpms.BluetoothTpmsgunActivity;

import app.core.base.prefs.PrefsHelper;
import app.adas.diag.StringUtils;
import app.core.common.util.LogUtil;
import app.core.common.util.ToastUtils;
import app.diagnose.link.callback.CommandSender;
import app.diagnose.link.dialog.DiagnoseWaitDialog;
import app.core.pro.widget.dialog.BaseDialog;
import app.core.pro.widget.dialog.LoadingDialog;
import app.core.pro.widget.dialog.MessageDialog;
import app.home.listeners.dialog.WaitingDialog;
import app.module.smartlink.FloatingButton;
import app.module.smartlink.FloatingButtonClickListener;
import app.module.smartlink.FloatingButtonManager;
import app.module.smartlink.SmartLinkDialog;
import app.core.pro.widget.dialog.TipDialog;
import app.core.soft.SoftPackageInfo;
import app.module.software.entity.DiagnoseSoftwareList;
import tpms.binding.ProductRegistry;
import app.physics.DeviceConnectManager;
import app.physics.LinkModeStore;
import app.physics.LinkParameters;
import app.physics.PowerControl;
import app.physics.ProductFeatures;
import core.app.device.VersionStore;
import app.physics.bluetooth.BluetoothLinkDevice;
import app.physics.bluetooth.DpuDevice;
import app.physics.bluetooth.link.NetworkLink;
import app.physics.bluetooth.link.UsbLink;
import app.physics.bluetooth.serial.SerialLink;
import app.physics.command.DeviceRecordHelper;
import app.core.device.protocol.command.CommandFactory;
import app.physics.device.DeviceInfo;
import app.physics.device.PhysicsMatcher;
import app.physics.device.SerialCallback;
import app.physics.entity.DeviceMeta;
import app.physics.entity.DeviceRecord;
import app.physics.ethernet.SmartboxDevice;
import app.physics.utils.AppLog;
import app.physics.utils.ByteUtils;
import app.physics.utils.DeviceInfoReader;
import app.physics.utils.DeviceStore;
import app.physics.utils.NetworkConfig;
import app.physics.utils.socket.SocketReceiver;
import app.physics.wifi.ReconnectableDevice;
import app.adas.diag.AppConfig;
import app.adas.diag.AppUtils;
import app.util.CheckUtils;
import app.util.DeviceCheckUtils;
import app.adas.diag.SerialNoUtils;
import app.util.StudyLicenseHelper;
import app.diagnose.flow.DiagnoseFlow;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds one host activity plus four flags of its own. Every other piece of connection state it
 * reads or clears belongs to the DeviceConnectManager singleton or to DiagnoseConstants, so other
 * code can change that state between calls.
 */
public class DiagnoseConnectionController {
	/**
	 * The same literal that getTag returns, so static code, the anonymous threads and SocketDevice
	 * all log under one tag.
	 */
	private static final String TAG = "k2";
	
	/**
	 * The host activity. It receives every status message and also serves as the CommandSender
	 * that diagnoseAfterDeviceConnected passes to enterCoreLogicAfterConnect.
	 */
	public DiagnoseActivity activity;
	/**
	 * The constructor sets this to the same activity object, so dialogs and toasts created with it
	 * belong to that activity's window.
	 */
	public Context context;
	/**
	 * Borrowed from the activity. Every link mode shows or dismisses this one dialog, so a later
	 * setMessage overwrites whatever text an earlier step put there.
	 */
	public DiagnoseWaitDialog waitDialog;
	/**
	 * The activity's handler. Background threads post their results here so that dialog and
	 * connection steps run through the activity's message queue.
	 */
	public Handler handler;
	/**
	 * Set to true when doDisconnectedAction builds its own reconnect dialog. handleDeviceFound
	 * dismisses that dialog only while this is true, then clears it.
	 */
	public boolean reconnectDialogShowing;
	/**
	 * While true, the next doDisconnectedAction under the BT_INT setting skips the reconnect
	 * dialog once and clears this flag. Successful reconnect paths also reset it to false.
	 */
	public boolean reconnectPending;
	/**
	 * True during the 3-second pause in handleLinkModeChange before Bluetooth reconnects. While it
	 * is set, handleBluetoothBroadcast only reports a disconnect and does not tear down the
	 * device.
	 */
	public boolean resetting;
	/**
	 * Holds the last flag given to startDiagnose. restartDiagnose reuses it, and
	 * diagnoseAfterDeviceConnected checks it to decide whether a full device check is needed.
	 */
	public boolean reconnectFlag;

	/**
	 * Uses message code 25 and the same bundle keys as sendDisconnectStatus and
	 * sendDeviceInformationLinkMode. The activity therefore has to tell the three apart by the
	 * string stored under "device_information_key".
	 */
	public void sendDeviceStatus(int paramInt)
	{
		Message localMessage = Message.obtain(null, 25);
		Bundle localBundle = new Bundle();
		localBundle.putString("device_information_key", "device_information_status");
		localBundle.putInt("device_information_value", paramInt);
		localMessage.setData(localBundle);
		this.activity.sendMessage(localMessage);
	}

	public void sendDisconnectStatus(boolean paramBoolean)
	{
		Message localMessage = Message.obtain(null, 25);
		Bundle localBundle = new Bundle();
		localBundle.putString("device_information_key", "device_information_disconnect");
		localBundle.putBoolean("device_information_value", paramBoolean);
		localMessage.setData(localBundle);
		this.activity.sendMessage(localMessage);
	}

	/**
	 * Reads the lib path and language that the last startDiagnose stored in DiagnoseConstants.
	 * Calling it before any startDiagnose passes whatever those static fields hold.
	 */
	public void restartDiagnose()
	{
		startDiagnose(DiagnoseConstants.DIAGNOSE_LIB_PATH, DiagnoseConstants.DIAGNOSE_LANGUAGE, this.reconnectFlag);
	}

	/**
	 * Passes the value unchanged to setNotAllowShowReconnectDialog. doDisconnectedAction passes
	 * true while its own reconnect dialog is up, and handleDeviceFound passes false after
	 * dismissing it. Nothing happens when the activity has no data business object.
	 */
	public final void setReconnectDialogAllowed(boolean paramBoolean)
	{
		DiagnoseUIDataBusiness localDiagnoseUIDataBusiness = this.activity.getDiagnoseDataBusiness();
		if (localDiagnoseUIDataBusiness != null)
			localDiagnoseUIDataBusiness.setNotAllowShowReconnectDialog(paramBoolean);
	}

	/**
	 * Forces the reconnect flag to true. configureSmartbox30Network uses this after a successful
	 * network setup so that the next connection goes through the reconnect path of
	 * diagnoseAfterDeviceConnected.
	 */
	public void restartDiagnoseAsReconnect()
	{
		startDiagnose(DiagnoseConstants.DIAGNOSE_LIB_PATH, DiagnoseConstants.DIAGNOSE_LANGUAGE, true);
	}

	/**
	 * Called once a usable device exists. It either just reports the link as restored, or checks
	 * the device off the UI thread and then restarts, resets state or enters diagnosis. The wait
	 * dialog is dismissed on every path.
	 */
	public final void diagnoseAfterDeviceConnected()
	{
		if (AppLog.enabled)
			AppLog.log(TAG, "diagnose Enter After Device Connected");
		// i becomes 1 only for a reconnect while the manager's reconnectStatus is false. In that
		// case the link mode and "connected" are reported, reconnectPending is cleared, and the
		// device is not checked again.
		int i = 0;
		if (reconnectFlag)
		{
			if (!DeviceConnectManager.getInstance().reconnectStatus)
			{
				if (AppLog.enabled)
			      AppLog.log(TAG, String.format("diagnose Enter After Device Connected IsReconnect:%b, DeviceFactoryManager.getInstance().isReconnect():%b", new Object[] { Boolean.valueOf(this.reconnectFlag), Boolean.valueOf(DeviceConnectManager.getInstance().reconnectStatus) }));
				i = 1;
			}
		}
		if (i != 0)
		{
			sendDeviceInformationLinkMode();
			sendDisconnectStatus(false);
			this.reconnectPending = false;
			this.waitDialog.dismiss();
		}
		else
		{
			// resolveLinkStatus may read and store the device version, so it runs on a worker
			// thread. Its result is handed back through the handler before any dialog or
			// connection call.
			new Thread()
			{
				public void run()
				{
					DeviceInfo localDeviceInfo = DeviceConnectManager.getInstance().device;
					final int i = resolveLinkStatus(DiagnoseConnectionController.this.context, localDeviceInfo);
					handler.post(new Runnable()
					{
						public void run()
						{
							waitDialog.dismiss();
							// Status 0 means the device did not match the saved serial number.
							// Example: a device with another serial gives 0, so the connection is
							// reset and startDiagnose runs again with the same reconnect flag,
							// which connects anew.
							if (i == 0)
							{
								resetDeviceConnection();
								startDiagnose(DiagnoseConstants.DIAGNOSE_LIB_PATH, DiagnoseConstants.DIAGNOSE_LANGUAGE, reconnectFlag);
							}
							else if ((DeviceConnectManager.getInstance().reconnectStatusChanged) && (DeviceConnectManager.getInstance().reconnectStatus))
							{
								// Reached only when both reconnectStatusChanged and
								// reconnectStatus are set. resetConnectState clears
								// reconnectStatus but leaves reconnectStatusChanged, which
								// configureSmartbox30Network reads later.
								resetConnectState();
								if (AppLog.enabled)
									AppLog.log("e.h.w.a.s0.k2", "isChangeNetworkGateway deviceReconnectStatusChange ");
							}
							else
							{
								// Statuses 1 and 2 both end up here: the device counts as matched,
								// and enterCoreLogicAfterConnect chooses between a download and
								// diagnosis.
								DiagnoseConnectionController.enterCoreLogicAfterConnect(context, activity);
							}
						}
					});
				}
			}
			.start();
		}
	}

	/**
	 * Both this and resetDeviceConnection clear the global connection flag before touching the
	 * manager, so broadcast handlers running afterwards already see the device as not connected.
	 */
	public void disconnectDevice()
	{
		DiagnoseConstants.driviceConnStatus = false;
		DeviceConnectManager.getInstance().disconnect();
	}

	public void resetDeviceConnection()
	{
		DiagnoseConstants.driviceConnStatus = false;
		DeviceConnectManager.getInstance().reset();
	}

	public boolean isReconnect2()
	{
		return this.reconnectFlag;
	}

	/**
	 * Does nothing when the manager holds no device. Otherwise it forwards the device's current
	 * state code unchanged through sendDeviceStatus.
	 */
	public void refreshConnectState()
	{
		DeviceInfo localDeviceInfo = DeviceConnectManager.getInstance().device;
		if (localDeviceInfo != null)
			sendDeviceStatus(localDeviceInfo.getState());
	}

	/**
	 * Mode 3 is reported as 4 when Wi-Fi is available, or else as 5 when Ethernet is available.
	 * Example: mode 3 with Ethernet up and Wi-Fi down sends 5. Every other mode is sent unchanged.
	 */
	public void sendDeviceInformationLinkMode()
	{
		Message localMessage = Message.obtain(null, 25);
		Bundle localBundle = StringUtils.newBundle("device_information_key", "device_information_linkmode");
		int i = DeviceConnectManager.getInstance().linkMode;
		if (i == 3)
		{
			if (DeviceConnectManager.getInstance().isWifiAvailable(this.context))
				i = 4;
			else if (DeviceConnectManager.getInstance().isEthernetAvailable(this.context))
				i = 5;
		}
		localBundle.putInt("device_information_value", i);
		localMessage.setData(localBundle);
		this.activity.sendMessage(localMessage);
	}
	
	/**
	 * Builds the edge-logic chain from an XML resource. It returns classes in document order,
	 * keeping only those DeviceStore enables and that implement IDiagnoseEdgeLogic. If the
	 * resource fails to load, the result is an empty list.
	 */
	public static List<Class> loadEdgeLogicClasses(Context paramContext)
	{
		ArrayList<String> classNameList = new ArrayList<String>();
		XmlResourceParser localXmlResourceParser = null;
		try
		{
			localXmlResourceParser = paramContext.getResources().getXml(R.xml.diagnose_edge_logic_chain_config);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (localXmlResourceParser != null)
			try
			{
				int i;
				for (i = localXmlResourceParser.getEventType(); i != XmlPullParser.END_DOCUMENT; i = localXmlResourceParser.next())
				{
					// Only start tags named "implement-class" count. Other tags, including their
					// nesting, are ignored.
					if ((i != XmlPullParser.START_TAG) || (!localXmlResourceParser.getName().equals("implement-class")))
						continue;
					String packageName = localXmlResourceParser.getAttributeValue(null, "package-name");
					String className = localXmlResourceParser.getAttributeValue(null, "class-name");
					// Example: package-name "a.b" and class-name "C" give "a.b.C". If parsing
					// fails partway, the names collected so far are kept.
					classNameList.add(String.format("%s.%s", packageName, className));
				}
				localXmlResourceParser.close();
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		if (AppLog.enabled)
			AppLog.log(TAG, "ReflectionsUtils.getDiagnoseEdgeLogicChain=" + classNameList);
		ArrayList<Class> classArray = new ArrayList<Class>();
		
		for (int i=0; i<classNameList.size(); i++)
		{
			try
			{
				// The enable check runs before Class.forName, so disabled entries are never
				// loaded. A name that cannot be loaded is logged and skipped without stopping the
				// loop.
				if (DeviceStore.isEdgeLogicEnabled(classNameList.get(i)))
				{
					Class superClass = IDiagnoseEdgeLogic.class;
					Class childClass = Class.forName(classNameList.get(i));
					// Excludes the interface itself and any class that does not implement it, so
					// only concrete implementations of IDiagnoseEdgeLogic are returned.
					if ((superClass.isAssignableFrom(childClass)) && (!IDiagnoseEdgeLogic.class.equals(childClass)))
						classArray.add(childClass);
				}
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		return classArray;
	}

	/**
	 * Does nothing unless the manager's device is a BluetoothLinkDevice. It tries a direct connect
	 * with retry and pairing callbacks first. If that is refused, it falls back to a threaded
	 * connect by serial number and address.
	 */
	public void connectBluetoothDevice()
	{
		DeviceInfo localDeviceInfo = DeviceConnectManager.getInstance().device;
		BluetoothDevice remoteDevice = null;
		BluetoothLinkDevice linkDevice = null;
		if ((localDeviceInfo instanceof BluetoothLinkDevice))
			linkDevice = (BluetoothLinkDevice)localDeviceInfo;
		if (linkDevice != null)
		{
			final String serialNo = PrefsHelper.getInstance(context).getString("serialNo");
			// The saved address is used only when isBluetoothMatch accepts the stored bluetooth
			// name for this serial. Otherwise the address starts out empty.
			String bluetoothAddress = StringUtils.isBluetoothMatch(context, "bluetooth_name", serialNo) ? PrefsHelper.getInstance(context).getString("bluetooth_address") : "";
			if (!CheckUtils.isBlank(bluetoothAddress))
				remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bluetoothAddress);
			final BluetoothLinkDevice localBluetoothDevice = linkDevice;
			final BluetoothDevice bluetoothDevice = remoteDevice;
			// remoteDevice is null when no saved address was usable. connectToDevice decides
			// whether the callback path can still run with it.
			if (localBluetoothDevice.connectToDevice(bluetoothDevice))
				localBluetoothDevice.connectWithCallback(bluetoothDevice, new BluetoothLinkDevice.BluetoothCallback()
				{
					public void onRetry()
					{
						// A retry calls this method again from the start, so preferences and the
						// manager's current device are read afresh each time.
						connectBluetoothDevice();
					}

					public void onFail()
					{
						localBluetoothDevice.pairDevice(bluetoothDevice);
					}
				});
			else
			{
				// Without a saved address, look it up among the paired devices by name
				label218: if (CheckUtils.isBlank(bluetoothAddress))
				{
					// Looks for the first bonded device whose name equals the serial number and
					// saves its name and address for later calls. The labeled break leaves the whole if
					// block after the first match.
					Iterator<BluetoothDevice> localIterator = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator();
					while (localIterator.hasNext())
					{
						BluetoothDevice localBluetoothDevice2 = (BluetoothDevice)localIterator.next();
						if ((localBluetoothDevice2.getName() == null) || (!localBluetoothDevice2.getName().equals(serialNo)))
							continue;
						if (AppLog.enabled)
							AppLog.log("e.h.w.a.s0.k2", String.format("find paired Devices name:%s,address:%s", new Object[] { localBluetoothDevice2.getName(), localBluetoothDevice2.getAddress() }));
						bluetoothAddress = localBluetoothDevice2.getAddress();
						PrefsHelper.getInstance(context).putString("bluetooth_address", bluetoothAddress);
						PrefsHelper.getInstance(context).putString("bluetooth_name", localBluetoothDevice2.getName());
						break label218;
					}
				}
				final String connectAddress = bluetoothAddress;
				// connect can block, so it runs on its own thread. connectAddress stays empty when
				// neither the preferences nor the bonded devices supplied one.
				new Thread()
				{
					public void run()
					{
						localBluetoothDevice.connect(serialNo, connectAddress);
					}
				}
				.start();
			}
		}
	}

	/**
	 * Powers the module on and opens a serial port manager synchronously on the caller's thread.
	 * On success the manager is registered as a connected device; on failure a blocking dialog is
	 * shown, and its confirm button powers off and reports the failure.
	 */
	public static void connectSerialPortDevice(Context paramContext, String paramString, final SerialCallback paramSerialCallback)
	{
		PowerControl.setPower(1);
		SerialPortManager serialPortManager = new SerialPortManager(DeviceConnectManager.getInstance(),  paramContext,  false, paramString);
		LinkParameters linkParameters = new LinkParameters();
		linkParameters.settings = new LinkParameters.PortSettings("/dev/ttyMT1", 115200);
		serialPortManager.setLinkParameters(linkParameters);
		// Accepts a frame only when the bytes at offsets 7 to 11 from rawIndex hold exactly the
		// five values compared here.
		serialPortManager.setAssitsPhysicsMatcher(new PhysicsMatcher()
		{
			@Override
			public boolean matches(byte[] paramArrayOfByte, int rawIndex, int rawLength)
			{
				return rawIndex + 11 < rawLength && paramArrayOfByte[rawIndex + 7] == 39 && paramArrayOfByte[rawIndex + 8] == 1
						&& paramArrayOfByte[rawIndex + 9] == 97 && paramArrayOfByte[rawIndex + 10] == 42
						&& paramArrayOfByte[rawIndex + 11] == 3;
			}
		});
		// Result 3 is the only one treated as connected. Any other result goes to the failure
		// dialog, and the power stays on until the user confirms.
		if (serialPortManager.connect() == 3)
		{
			DeviceConnectManager.getInstance().connectedDevices.add(serialPortManager);
			paramSerialCallback.onConnected();
		}
		else
		{
			LoadingDialog.dismissLoading(paramContext);
			MessageDialog localMessageDialog = new MessageDialog(paramContext);
			localMessageDialog.setTitle(R.string.custom_diaglog_title);
			localMessageDialog.messageText.setText(R.string.tpms_init_failed_tips);
			localMessageDialog.setCancelable(false);
			// setCancelable(false) leaves this button as the only way out of the dialog, so
			// power-off and onFailed always run together.
			localMessageDialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener()
			{
				@Override
				public void onClick(View paramAnonymousView)
				{
					PowerControl.setPower(0);
					paramSerialCallback.onFailed();
				}
			});
			localMessageDialog.show();
		}
	}

	/**
	 * Main entry: records the request, runs the early-exit checks in a fixed order (study license,
	 * firmware repair, smart link, TPMS gun, power), reuses or drops any current device, settles
	 * the link mode, then connects and shows a per-mode wait message.
	 */
	public void startDiagnose(final String diagnoseSoPath, final String diagnoseLanguage, boolean paramBoolean)
	{
		// The flag, lib path and language are stored before any check can return, so
		// restartDiagnose and diagnoseAfterDeviceConnected see this request's values even when it
		// ends early.
		this.reconnectFlag=paramBoolean;
		final Context applicationContext = this.context;
		DeviceConnectManager.getInstance().init(applicationContext);
		DiagnoseConstants.DIAGNOSE_LIB_PATH = diagnoseSoPath;
		DiagnoseConstants.DIAGNOSE_LANGUAGE = diagnoseLanguage;
		String waitDialogMsg = "";
		// A study helper exists only in study mode; otherwise it is cleared so that one from an
		// earlier run does not carry over.
		if (DiagnoseConstants.isStudyDiag)
		{
			DeviceConnectManager.getInstance().studyHelper = new StudyLicenseHelper(applicationContext);
			String studyLicenseDatPath = DiagnoseConstants.DIAGNOSE_LIB_PATH + File.separator + "LICENSE.DAT";
			// Example: if the path does not already contain the data directory, that directory is
			// put in front of it. A path that already contains it is left as is.
			if (!studyLicenseDatPath.contains(AppConfig.getDataDir()))
				studyLicenseDatPath = AppConfig.getDataDir() + studyLicenseDatPath;
			
			File studyLicenseDatFile = new File(studyLicenseDatPath);
			// An existing non-empty license file gives an empty string. Otherwise the path is
			// passed on and the file is copied in, with an error dialog if the copy fails.
			// Diagnosis still continues after that dialog appears.
			if ((studyLicenseDatFile.exists()) && (studyLicenseDatFile.length() != 0L))
				activity.setStudyLicense("");
			else
			{
				activity.setStudyLicense(studyLicenseDatPath);
				if (AppLog.enabled)
					AppLog.log("e.h.w.a.s0.k2", "is Study Diag  licenseDat not exits or licenseDatFile.length()==0, licenseDatFile=" + studyLicenseDatFile.getAbsolutePath());
				if (!DeviceStore.copyLicense(applicationContext, studyLicenseDatFile, "LICENSE.DAT"))
				{
					BaseDialog studyErrorDialog = new MessageDialog(applicationContext, R.string.dialog_title_default, R.string.diag_study_error_with_file_read, false);
					studyErrorDialog.setPositiveButton(R.string.btn_confirm, true, new StudyErrorListener(this));
					studyErrorDialog.show();
				}
			}
		}
		else
		{
			DeviceConnectManager.getInstance().studyHelper = null;
		}
		// While firmware repair runs, diagnosis is refused. The link dialog is hidden and, in
		// software or DPU mode, the flow is restarted before returning.
		if (BaseActivity.isFirmwareRepairing)
		{
			BaseDialog firmwareRepairDialog = new MessageDialog(applicationContext, R.string.dialog_title_default, R.string.msg_forbid_diagnose_with_fireware_repair, false);
			firmwareRepairDialog.setPositiveButton(R.string.btn_confirm, true, new FirmwareRepairListener(this));
			firmwareRepairDialog.show();
			if (this.activity.getLinkDialog() != null)
				this.activity.getLinkDialog().setLinkVisible(false);
			if (MainActivity.isSoftwareMode)
			{
				DiagnoseSoftwareList softwareManager = activity.getSoftwareList();
				DiagnoseFlow.getInstance().startFlow(softwareManager);
			}
			else if  (MainActivity.isDpuMode)
			{
				DiagnoseFlow.getInstance().retryFlow();	
			}
			return;
		}
		// Smart-link mode goes through the serial port. SerialConnectCallback receives the lib
		// path and language so it can continue the flow after connecting.
		if ((this.activity.isSmartLinkMode()) && (!DeviceConnectManager.getInstance().multiLinkDisabled))
		{
			SerialConnectCallback serialCallback = new SerialConnectCallback(this, diagnoseSoPath, diagnoseLanguage);
			String serialNo = PrefsHelper.getInstance(applicationContext).getString("serialNo");
			connectSerialPortDevice(applicationContext, serialNo, serialCallback);
			return;
		}
		// TPMS-gun mode only starts a Bluetooth check on the registry and returns.
		// handleDeviceReconnect and handleConnectFail finish this path.
		if ((this.activity.isTpmsGunMode()) && (!DeviceConnectManager.getInstance().multiLinkDisabled))
		{
			String tpmsGunSerialNo = PrefsHelper.getInstance(applicationContext).getString("TpmsGunSerialNo");
			String tpmsWaitDialogMsg = String.format("%1$s: %2$s......", new Object[] { this.context.getString(R.string.bluetooth_connected_state_check_message), tpmsGunSerialNo });
			this.waitDialog.setMessage(tpmsWaitDialogMsg);
			this.waitDialog.show();
			ProductRegistry tpmsRegistry = ProductRegistry.getInstance(applicationContext);
			tpmsRegistry.startBluetoothCheck(applicationContext);
			return;
		}
		// Power is switched on before the relearn check. A package id equal to "TPMSRELEARN" in
		// any case sets tpmsRelearn, which skips the power check and, later, reuse over the serial
		// port.
		if (DeviceStore.isPowerControlNeeded(applicationContext))
		{
			if (AppLog.enabled)
				AppLog.log("e.h.w.a.s0.k2", "isNeedControlDiagnosePower is true, TPMSModuleControl.powerOperation(1)");
			PowerControl.setPower(1);
			SoftPackageInfo currentSoftware = activity.getCurrentSoftware();
			if ((currentSoftware != null) && (currentSoftware.getSoftPackageid().toUpperCase(Locale.ENGLISH).equals("TPMSRELEARN")))
			{
				DeviceConnectManager.getInstance().tpmsRelearn = true;
			}
			else
			{
				DeviceConnectManager.getInstance().tpmsRelearn = false;
			}
			// Stops only when power is still off and this is not a relearn. Example: a relearn
			// package continues even without power.
			if (!PowerControl.isPowerOn() && !DeviceConnectManager.getInstance().tpmsRelearn)
			{
				BaseDialog powerFailDialog = new MessageDialog(this.context, R.string.dialog_title_default, R.string.msg_serialport_connect_state_fail_with_no_power, false);
				powerFailDialog.setPositiveButton(R.string.btn_confirm, true, new PowerFailListener(this));
				powerFailDialog.show();
				return;
			}
		}
		// An existing connection is reused only if it still fits the saved settings. Mode 0 needs
		// the device name to equal the saved serial, mode 1 needs the serial to be a Wi-Fi device,
		// and mode 2 needs the serial-port switch on and no relearn.
		if ((DiagnoseConstants.driviceConnStatus) && (DeviceConnectManager.getInstance().device != null))
		{
			String deviceName = DeviceConnectManager.getInstance().device.getDeviceName();
			String savedSerialNo = PrefsHelper.getInstance(applicationContext).getString("serialNo");
			int currentLinkMode = DeviceConnectManager.getInstance().linkMode;
			if (((currentLinkMode == 0) && (deviceName != null) && (deviceName.equals(savedSerialNo))) || (
					(currentLinkMode == 1) && (LinkModeStore.getInstance().isWifiDevice(savedSerialNo))) || (
							(currentLinkMode == 2) && (PrefsHelper.getInstance(applicationContext).getBoolean("link_mode_serialport_switch", false)) && (!DeviceConnectManager.getInstance().tpmsRelearn)))
			{
				if (currentLinkMode == 0)
					waitDialogMsg = String.format("%1$s: %2$s......", new Object[] { this.context.getString(R.string.bluetooth_connected_state_check_message), PrefsHelper.getInstance(this.context).getString("serialNo") });
				else if (currentLinkMode == 1)
					waitDialogMsg = String.format("%1$s: %2$s......", new Object[] { this.context.getString(R.string.wifi_connected_state_check_message), PrefsHelper.getInstance(this.context).getString("serialNo") });
				else if (currentLinkMode == 2)
					waitDialogMsg = String.format("%1$s: %2$s......", new Object[] { this.context.getString(R.string.serialport_connected_state_check_message), PrefsHelper.getInstance(this.context).getString("serialNo") });
				this.waitDialog.setMessage(waitDialogMsg);
				// The wait dialog stays hidden while a DiagnoseFlow is active, but the message is
				// still set in case the dialog is shown later.
				if (!DiagnoseFlow.getInstance().isRunning())
					this.waitDialog.show();
				
				diagnoseAfterDeviceConnected();
				return;
			}
			else
			{
				// A stale connection is dropped, and execution falls through to connect again
				// under the current settings.
				disconnectDevice();
			}
		}
		String applicationSerialNo = PrefsHelper.getInstance(applicationContext).getString("serialNo");
		// Runs only for serial numbers whose link can be switched. It either asks the user to pick
		// a link, or saves mode 1 as the default and clears the selection.
		if (DeviceStore.isLinkSwitchable(applicationContext, applicationSerialNo))
		{
			// True when neither Wi-Fi nor serial is supported, or when the dual-Wi-Fi setting or a
			// Wi-Fi device applies and a link is already selected, the serial is a Wi-Fi device,
			// or the dual-Wi-Fi setting is off.
			if ((!DeviceStore.isWifiSupported(applicationContext) && !DeviceStore.isSerialSupported(applicationContext))
					|| ((PrefsHelper.getInstance(applicationContext).getBoolean("is_support_dual_wifi_with_display_link_setting", false)
							|| LinkModeStore.getInstance().isWifiDevice(applicationSerialNo))
					&& (LinkModeStore.getInstance().isLinkSelected(applicationSerialNo)
							|| LinkModeStore.getInstance().isWifiDevice(applicationSerialNo)
							|| !PrefsHelper.getInstance(applicationContext).getBoolean("is_support_dual_wifi_with_display_link_setting", false))))
			{
				int linkModeSelected = DeviceConnectManager.getInstance().resolveLinkMode(false, applicationContext, applicationSerialNo);
				boolean linkSelectedFlag = LinkModeStore.getInstance().isLinkSelected(applicationSerialNo);
				// The user is asked only when the resolved mode is neither 3 nor 1 and no link was
				// selected before. After asking, the method returns without connecting.
				if ((linkModeSelected != 3) && (linkModeSelected != 1) && (!linkSelectedFlag))
				{
					if (this.activity.getLinkDialog() != null)
					{
						// With a link dialog present, the selection is marked as made and a
						// refresh is posted instead of showing the chooser.
						LinkModeStore.getInstance().setLinkSelected(applicationSerialNo, true);
						this.handler.post(new RefreshRunnable(this));
					}
					else
					{
						String dialogMsg = String.format(applicationContext.getString(R.string.text_link_mode_wifi_bluetooth_select_tips), new Object[] { applicationSerialNo, applicationContext.getString(R.string.text_dpu_link_manager) });
						BaseDialog linkModeDialog = new MessageDialog(applicationContext, applicationContext.getString(R.string.dialog_title_default), dialogMsg, false);
						linkModeDialog.setPositiveButton(R.string.text_dpu_link_manager, true, new WifiSettingsClickListener(this));
						linkModeDialog.setNegativeButton(R.string.text_link_mode_bluetooth_switch, true, new ConfirmClickListener(this, applicationSerialNo));
						linkModeDialog.show();
					}
					return;
				}
			}
			else
			{
				// When the condition fails, mode 1 is saved for this serial and the selection is
				// cleared, so the next check starts unselected.
				LinkModeStore.getInstance().saveLinkMode(applicationSerialNo, true, 1, null);
				LinkModeStore.getInstance().setLinkSelected(applicationSerialNo, false);
			}
		}
		// The manager creates the device and sets linkMode here. Every branch below reads that new
		// mode rather than the one from earlier in this method.
		DeviceInfo currentDevice = DeviceConnectManager.getInstance().connectDevice(applicationContext, false);
		int currentLinkMode = DeviceConnectManager.getInstance().linkMode;
		if (currentLinkMode == 0)
		{
			String deviceSerialNo = PrefsHelper.getInstance(applicationContext).getString("serialNo");
			// Only a device that already reports state 3 is considered reusable. Any other state
			// falls through to show the Bluetooth connect message and call connectBluetoothDevice.
			if (currentDevice.getState() == 3)
			{
				boolean needReconnect=DeviceStore.isNeedReconnect(applicationContext, deviceSerialNo)&&!DeviceStore.isDeviceReady(applicationContext, deviceSerialNo);
				if (needReconnect)
				{
					// When a reconnect is needed and the device is not ready, the connection is
					// reset and a new device is created. connectBluetoothDevice then reads the
					// manager's new device, not currentDevice.
					resetDeviceConnection();
					DeviceConnectManager.getInstance().connectDevice(applicationContext, false);
				}
				else
				{
					waitDialogMsg = String.format("%1$s: %2$s......", new Object[] { applicationContext.getString(R.string.bluetooth_connected_state_check_message), deviceSerialNo });
					this.waitDialog.setMessage(waitDialogMsg);
					if (activity.getLinkDialog()!=null)
					{
						activity.getLinkDialog().setLinkMessage(waitDialogMsg);
					}
					else
					{
						waitDialog.show();
					}
					diagnoseAfterDeviceConnected();
					return;
				}
			}

			waitDialogMsg = String.format("%1$s: %2$s......", new Object[] { applicationContext.getString(R.string.connect_bluetooth_tip_message), deviceSerialNo });
			this.waitDialog.setMessage(waitDialogMsg);
			if (activity.getLinkDialog()!=null)
			{
				activity.getLinkDialog().setLinkMessage(waitDialogMsg);
			}
			else
			{
				waitDialog.show();
			}
			connectBluetoothDevice();
		}
		else if (currentLinkMode == 3)
		{
			waitDialogMsg = String.format("%1$s: %2$s......", new Object[] { applicationContext.getString(R.string.connect_dpu_device_with_usb_tip_message), PrefsHelper.getInstance(applicationContext).getString("serialNo") });
			this.waitDialog.setMessage(waitDialogMsg);
			if (activity.getLinkDialog()!=null)
			{
				activity.getLinkDialog().setLinkMessage(waitDialogMsg);
			}
			else
			{
				// Without a link dialog and without Ethernet, USB mode returns without showing the
				// wait dialog. The message has still been set on it.
				if (!DeviceConnectManager.getInstance().isEthernetAvailable(applicationContext))
					return;
				waitDialog.show();
			}
		}
		else if (currentLinkMode == 1)
		{
			waitDialogMsg = String.format("%1$s: %2$s......", new Object[] { applicationContext.getString(R.string.connect_dpu_device_with_wifi_tip_message), PrefsHelper.getInstance(applicationContext).getString("serialNo") });
			this.waitDialog.setMessage(waitDialogMsg);
			if (activity.getLinkDialog()!=null)
			{
				activity.getLinkDialog().setLinkMessage(waitDialogMsg);
			}
			else
			{
				waitDialog.show();
			}
		}
		else if (currentLinkMode == 2)
		{
			waitDialogMsg = String.format("%1$s: %2$s......", new Object[] { applicationContext.getString(R.string.connect_dpu_device_with_serialport_tip_message), PrefsHelper.getInstance(applicationContext).getString("serialNo") });
			this.waitDialog.setMessage(waitDialogMsg);
			if (activity.getLinkDialog()!=null)
			{
				activity.getLinkDialog().setLinkMessage(waitDialogMsg);
			}
			else
			{
				waitDialog.show();
			}
		}
		else if (currentLinkMode==7)
		{
			// Smart-link socket mode is the only mode whose wait dialog can be cancelled.
			// CloseDeviceListener handles the cancel.
			waitDialogMsg = String.format(applicationContext.getString(R.string.smart_link_socket_connet_info), new Object[] { PrefsHelper.getInstance(applicationContext).getString("serialNo") });
			this.waitDialog.setMessage(waitDialogMsg);
			waitDialog.setCancelable(true);
			waitDialog.setOnCancelListener(new CloseDeviceListener(this));
			waitDialog.show();
		}
	}

	/**
	 * Handles a lost connection. Under the BT_INT setting during diagnosis it offers a reconnect
	 * dialog once; otherwise it closes alert "100" and, unless the diagnose status is 1, sets the
	 * TPMS status from a preference.
	 */
	public void doDisconnectedAction()
	{
		sendDisconnectStatus(true);
		if (MainActivity.isDiagnoseMode && this.activity.isInDiagnose() && AppConfig.hasIniFlag(DiagnoseConstants.DIAGNOSE_LIB_PATH, "BT_INT"))
		{
			AppLog.log(TAG, "BT_INT = 1");
			// When reconnectPending is set, this branch only clears the flag and falls through to
			// the normal handling below. The dialog is not shown again.
			if (!this.reconnectPending)
			{
				// Other dialogs are told to close by a local broadcast, and the popups are
				// dismissed before the reconnect dialog is built, so it is the one left on screen.
				Intent dismissIntent = new Intent("android.intent.action.DIALOG_DISMISS");
				LocalBroadcastManager.getInstance(this.context).sendBroadcast(dismissIntent);
				DiagnosePopupManager popupManager = this.activity.getPopupManager();
				Dialog reconnectDialog = this.activity.getReconnectDialog();
				popupManager.dismissPopups();
				if ((reconnectDialog == null || !reconnectDialog.isShowing()) && (reconnectDialog == null || !reconnectDialog.isShowing()))
				{
					this.reconnectDialogShowing = true;
					setReconnectDialogAllowed(true);
					MessageDialog messageDialog = new MessageDialog(this.context);
					this.activity.setReconnectDialog(messageDialog);
					messageDialog.setCancelable(false);
					String reconnectTips = this.context.getString(R.string.reconnect_tips_message);
					messageDialog.setPositiveButton(R.string.reconnect_diagnose_button, true, new ReconnectClickListener(this));
					messageDialog.setNegativeButton(R.string.connector_disconnect_exit_action, true, new DisconnectExitClickListener(this));
					messageDialog.messageText.setText(reconnectTips);
					messageDialog.show();
				}
				// Returns even when a reconnect dialog was already showing, so a second disconnect
				// does not run the handling below.
				return;
			}
			this.reconnectPending = false;
		}
		if (this.activity.getDiagnoseDataBusiness() != null)
			this.activity.getDiagnoseDataBusiness().closeAlertDialog("100", true);
		if (this.activity.getCurrentSoftware().getDiagnoseStatue() == 1)
			return;
		if (AppLog.enabled)
			AppLog.log(TAG, "-------doDisconnectedActionInDiagnoseStatus-------------");
		// With the "remain services" preference set, TPMS status becomes true, otherwise false.
		// The preference defaults to false.
		if (PrefsHelper.getInstance(this.context).getBoolean("is_need_remain_diagnose_services_with_disconnect", false))
			this.activity.setTpmsStatus(true);
		else
			this.activity.setTpmsStatus(false);
	}

	/**
	 * Reacts to adapter state changes and to events for the device named by the saved serial. It
	 * ignores mode 1, drops a Bluetooth connection during diagnosis, and separately checks the
	 * TPMS gun by its own saved serial.
	 */
	public void handleBluetoothBroadcast(Intent paramIntent) {
		String action = paramIntent.getAction();
		BluetoothDevice remoteDevice = (BluetoothDevice) paramIntent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
		String currentSerialNo = PrefsHelper.getInstance(this.context).getString("serialNo", "");
		// Any adapter state change passes, but a device event passes only when the device's name
		// equals the saved serial. An event from another device is ignored here.
		if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED") || ((remoteDevice != null) && (remoteDevice.getName() != null) && (remoteDevice.getName().equals(currentSerialNo)))) {
			if (DeviceConnectManager.getInstance().linkMode == 1) {
				return;
			}
			if (MainActivity.isDiagnoseMode) {
				if (this.activity.isInDiagnose()) {
					if (this.activity.getCurrentSoftware().getDiagnoseStatue() == 1) {
						return;
					}
					// Skipped while a link change or restart is pending, or in USB mode. Those
					// paths manage their own disconnects.
					if (!DeviceConnectManager.getInstance().needChangeLinkMode && DeviceConnectManager.getInstance().linkMode != 3 && !DeviceConnectManager.getInstance().pendingRestart) {
						AppLog.log("e.h.w.a.s0.k2", "current link mode is LINK_MODE_Bluetooth");
						DeviceInfo currentDevice = DeviceConnectManager.getInstance().device;
						// A missing device, state 2, or the reset pause only sends a disconnect
						// status, and only under BT_INT. Any other state runs the full disconnect
						// handling and then drops the device.
						if (currentDevice == null || currentDevice.getState() == 2 || this.resetting) {
							if (AppConfig.hasIniFlag(DiagnoseConstants.DIAGNOSE_LIB_PATH, "BT_INT")) {
								sendDisconnectStatus(true);
							}
						} else {
							doDisconnectedAction();
							disconnectDevice();
						}
					}
				}
			} else if (DiagnoseConstants.driviceConnStatus && DeviceConnectManager.getInstance().linkMode != 3) {
				// Outside diagnose mode, a Bluetooth event only drops a connected non-USB device.
				disconnectDevice();
			}
		}
		// The TPMS-gun check reuses the same action but matches the device against the gun's saved
		// serial, not the main serial.
		if (this.activity.isTpmsGunMode() && MainActivity.isDiagnoseMode) {
			currentSerialNo = PrefsHelper.getInstance(this.context).getString("TpmsGunSerialNo", "");
			if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED") || ((remoteDevice != null) && (remoteDevice.getName() != null) && remoteDevice.getName().equals(currentSerialNo))) {
				LogUtil.info("ykw", "蓝牙连接中断，胎压枪序列号：" + currentSerialNo);
				DeviceInfo currentDevice = ProductRegistry.getInstance(this.context).device;
				// TPMS status becomes false only when the gun registry still has a device that is
				// not in state 2 and checkReady passes.
				if (currentDevice != null && currentDevice.getState() != 2 && ProductRegistry.getInstance(this.context).checkReady(this.context)) {
					this.activity.setTpmsStatus(false);
				}
			}
		}
	}

	/**
	 * Shows the loading dialog, clears the reset flag, any manager reconnect dialog, the
	 * link-change flag and reconnectStatus, then reports link mode, connected and device state.
	 * reconnectStatusChanged is left untouched.
	 */
	public void resetConnectState() {
		this.activity.showLoading("100", "90", this.context.getString(R.string.custom_diaglog_title), this.context.getString(R.string.common_loading_tips), 12);
		if (DeviceConnectManager.getInstance().resetState) {
			DeviceConnectManager.getInstance().setResetFlag(false);
			Dialog reconnectDialog = DeviceConnectManager.getInstance().reconnectDialog;
			if (reconnectDialog != null) {
				reconnectDialog.dismiss();
				DeviceConnectManager.getInstance().reconnectDialog = null;
			}
		}
		if (DeviceConnectManager.getInstance().needChangeLinkMode) {
			DeviceConnectManager.getInstance().needChangeLinkMode = false;
		}
		if (DeviceConnectManager.getInstance().reconnectStatus) {
			DeviceConnectManager.getInstance().reconnectStatus = false;
		}
		sendDeviceInformationLinkMode();
		sendDisconnectStatus(false);
		refreshConnectState();
		this.waitDialog.dismiss();
	}

	/**
	 * Handles a reconnect broadcast. It needs a non-empty lib path, prepares the smart-link button
	 * in mode 7, finishes a TPMS-gun connection, and otherwise marks the device connected and
	 * picks a restart, reset or notice path.
	 */
	public void handleDeviceReconnect(Intent recieveIntent) {
		if (true == recieveIntent.getBooleanExtra("isFix",false) ){
			return;
		}
		String libPath= DiagnoseConstants.DIAGNOSE_LIB_PATH;
		if (libPath != null && libPath.length() >= 1) {
			DpuDevice dpuDevice = null;
			// In smart-link mode a floating button is placed over the content view, and any wait,
			// tip or smart-link dialog is closed.
			if (DeviceConnectManager.getInstance().linkMode == 7) {
				// Place the smart-link floating button near the lower right corner of the content view
				if (FloatingButtonManager.instance == null) {
					FloatingButtonManager.instance = new FloatingButtonManager();
				}
				FloatingButtonManager buttonManager = FloatingButtonManager.instance;
				Activity hostActivity = this.activity;
				FloatingButton floatingButton = buttonManager.button;
				// A button from an earlier call is first removed from its old container, because
				// an Android view can have only one parent at a time.
				if (floatingButton == null) {
					buttonManager.activity = hostActivity;
					buttonManager.button = new FloatingButton(hostActivity);
				} else {
					FrameLayout container = buttonManager.container;
					if (container != null) {
						container.removeView(floatingButton);
					}
				}
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(100, 100);
				Display defaultDisplay = hostActivity.getWindowManager().getDefaultDisplay();
				Point point = new Point();
				defaultDisplay.getSize(point);
				// The button is 100 pixels square. Example: on a 1280×800 display the left margin
				// is 1080 and the top margin is 500.
				layoutParams.leftMargin = point.x - 200;
				layoutParams.topMargin = point.y - 300;
				buttonManager.container = (FrameLayout) hostActivity.getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
				buttonManager.container.addView(buttonManager.button, layoutParams);
				buttonManager.button.setOnClickListener(new FloatingButtonClickListener(buttonManager));
				Dialog currentWaitDialog = this.waitDialog;
				if (currentWaitDialog != null && currentWaitDialog.isShowing()) {
					this.waitDialog.dismiss();
				}
				Dialog tipDialog = TipDialog.current;
				if (tipDialog != null && tipDialog.isShowing()) {
					TipDialog.current.dismiss();
					TipDialog.current = null;
				}
				SmartLinkDialog smartLinkDialog = SmartLinkDialog.instance;
				if (smartLinkDialog != null && smartLinkDialog.dialog.isShowing()) {
					SmartLinkDialog.instance.dialog.dismiss();
					SmartLinkDialog.instance = null;
				}
				// A smart-link reconnect stops after the UI cleanup, and the connection flags
				// below are left unchanged.
				if (recieveIntent.getBooleanExtra("reconnect_smartlink", false)) {
					return;
				}
			}
			// TPMS-gun handling applies when multi-link is enabled or the registry is
			// reconnecting. It then ends by entering diagnosis and never reaches the general code
			// below.
			if (this.activity.isTpmsGunMode()) {
				ProductRegistry tpmsRegistry = ProductRegistry.getInstance(this.context);
				if (!DeviceConnectManager.getInstance().multiLinkDisabled || tpmsRegistry.reconnecting) {
					DeviceInfo deviceInfo = tpmsRegistry.device;
					if (deviceInfo instanceof DpuDevice) {
						dpuDevice = (DpuDevice) deviceInfo;
					}
					if (dpuDevice != null) {
						// The gun device is registered only when no connected device exists yet.
						// Otherwise the method returns, so the list gets at most one entry this
						// way.
						if (DeviceConnectManager.getInstance().connectedDevices.size() != 0) {
							return;
						}
						DeviceConnectManager.getInstance().connectedDevices.add(dpuDevice);
						String deviceSerialNo = dpuDevice.getSerialNo();
						String currentSerialNo = PrefsHelper.getInstance(this.context).getString("TpmsGunSerialNo");
						LogUtil.info("ykw", new StringBuilder().append("当前连接的胎压枪蓝牙设备：").append(deviceSerialNo).append(",保存的胎压枪蓝牙设备currentSerialNo:").append(currentSerialNo).toString());
						// A non-empty serial that differs from the saved one replaces it.
						// Otherwise the saved serial is used for the version lookup.
						if (!CheckUtils.isBlank(deviceSerialNo) && !deviceSerialNo.equals(currentSerialNo)) {
							PrefsHelper.getInstance(this.context).putString("TpmsGunSerialNo", deviceSerialNo);
						} else {
							deviceSerialNo = currentSerialNo;
						}
						// A registry reconnect shows a toast, disconnects, clears the flag, sends
						// message 2 to the registry handler and broadcasts success, then returns
						// without entering diagnosis.
						if (tpmsRegistry.reconnecting) {
							LogUtil.info("ykw", "胎压枪蓝牙回连成功");
							ToastUtils.show(this.context, this.context.getString(R.string.bluetooth_connect_success));
							tpmsRegistry.disconnect();
							tpmsRegistry.reconnecting = false;
							tpmsRegistry.handler.sendEmptyMessage(2);
							StringUtils.sendAction("ReconnectedTpmsgunSuccess", this.context);
							return;
						}
						// A device record is read only when no version is stored yet for this
						// serial. A null record leaves the store unchanged.
						VersionStore tpmsVersionStore = VersionStore.getInstance(AppConfig.getAppDir());
						if (TextUtils.isEmpty(tpmsVersionStore.getVersion(deviceSerialNo))) {
							DeviceRecord deviceVersionInfo = DeviceRecordHelper.createRecord(dpuDevice);
							if (deviceVersionInfo != null) {
								tpmsVersionStore.putVersion(deviceSerialNo, deviceVersionInfo.serialNo);
							}
						}
					}
					WaitingDialog tpmsWaitDialog = this.waitDialog;
					if (tpmsWaitDialog != null) {
						tpmsWaitDialog.dismiss();
					}
					this.activity.enterDiagnose(DiagnoseConstants.DIAGNOSE_LIB_PATH, DiagnoseConstants.DIAGNOSE_LANGUAGE);
					return;
				}
			}
			// Set before the branches so that every following path, including resetConnectState,
			// sees the device as connected.
			DiagnoseConstants.driviceConnStatus = true;
			    // A pending restart handles a link change inline. The reset flag and reconnect
			    // dialog are cleared only when a link change was also requested.
			    if (DeviceConnectManager.getInstance().pendingRestart)
			    {
			      if (DeviceConnectManager.getInstance().needChangeLinkMode)
			      {
			    	  this.activity.showLoading("100", "90", this.context.getString(R.string.custom_diaglog_title), this.context.getString(R.string.common_loading_tips), 12);
			    	  if (DeviceConnectManager.getInstance().resetState)
			    	  {
			    		  DeviceConnectManager.getInstance().setResetFlag(false);
			    		  Dialog waitDialog = DeviceConnectManager.getInstance().reconnectDialog;
			    		  if (waitDialog != null)
			    		  {
			    			  waitDialog.dismiss();
			    			  DeviceConnectManager.getInstance().reconnectDialog = null;
			    		  }
			    	  }
			      }
			      sendDeviceInformationLinkMode();
			      refreshConnectState();
			      if (DeviceConnectManager.getInstance().needChangeLinkMode)
			        DeviceConnectManager.getInstance().needChangeLinkMode = false;
			      this.waitDialog.dismiss();
			    }
			    else if ((DeviceConnectManager.getInstance().resetState) || (DeviceConnectManager.getInstance().needChangeLinkMode) || (DeviceConnectManager.getInstance().reconnectStatus))
			    {
			    	// Without reconnectStatus, the reset or link change is finished by
			    	// resetConnectState. With it, diagnoseAfterDeviceConnected checks the device
			    	// again.
			    	if (!DeviceConnectManager.getInstance().reconnectStatus)
			    		resetConnectState();
					else
			    		diagnoseAfterDeviceConnected();
			    }
			    else if (MainActivity.isDiagnoseMode)
			    {
			    	// During diagnosis the link mode and "connected" are reported and
			    	// reconnectPending is cleared. In diagnose mode the broadcast's message is
			    	// always shown as a toast.
			    	if (this.activity.isInDiagnose())
			    	{
			    		sendDeviceInformationLinkMode();
			    		sendDisconnectStatus(false);
			    		this.reconnectPending = false;
			    	}
			    	this.waitDialog.dismiss();
			    	ToastUtils.show(this.context, recieveIntent.getStringExtra("message"));
			    }
			    else
			    {
			    	// In USB mode the wait dialog is forced visible. Otherwise a reset message is
			    	// shown unless a flow is active, and dismissWaiting ends the waiting state.
			    	if (DeviceConnectManager.getInstance().linkMode == 3)
			    		this.waitDialog.show();
			    	if (!this.waitDialog.isShowing())
			    	{
			    		this.waitDialog.setMessage(this.context.getString(R.string.connector_reset_processing_tips));
			    		if (!DiagnoseFlow.getInstance().isRunning())
			    			this.waitDialog.show();
			    	}
			    	this.waitDialog.dismissWaiting();
			    }
		}
	}

	/**
	 * When the found device's name equals the current software's serial, connected is reported. In
	 * modes 0 or -1, the controller's own reconnect dialog is then dismissed and its flags are
	 * cleared.
	 */
	public void handleDeviceFound(Intent paramIntent) {
		if (MainActivity.isDiagnoseMode && this.activity.isInDiagnose()) {
			SoftPackageInfo currentSoftware = this.activity.getCurrentSoftware();
			if (currentSoftware != null && paramIntent.getStringExtra("deviceName").equals(currentSoftware.getSerialNum())) {
				sendDisconnectStatus(false);
				int linkMode = DeviceConnectManager.getInstance().linkMode;
				if (linkMode == 0 || linkMode == -1) {
					MessageDialog reconnectDialog = this.activity.getReconnectDialog();
					if (this.reconnectDialogShowing && reconnectDialog != null && reconnectDialog.isShowing()) {
						reconnectDialog.dismiss();
						this.reconnectDialogShowing = false;
						this.reconnectPending = false;
						setReconnectDialogAllowed(false);
					}
				}
			}
		}
	}

	/**
	 * Handles a link-mode change broadcast. During diagnosis it either drops Wi-Fi and serial
	 * links or reconnects automatically, showing a per-mode message; before diagnosis it reports
	 * the disconnect; outside diagnose mode it only drops the device.
	 */
	public void handleLinkModeChange(Intent paramIntent) {
		if (paramIntent.getBooleanExtra("isFix", false)) {
			return;
		}
		if (MainActivity.isDiagnoseMode) {
			if (this.activity.isInDiagnose()) {
				if (this.activity.getCurrentSoftware().getDiagnoseStatue() == 1) {
					return;
				}
				if (DeviceConnectManager.getInstance().needChangeLinkMode) {
					return;
				}
				int linkMode = DeviceConnectManager.getInstance().linkMode;
				// Wi-Fi and serial links are not switched automatically. They are treated as a
				// disconnect and dropped.
				if (linkMode == 1 || linkMode == 2) {
					doDisconnectedAction();
					disconnectDevice();
					return;
				}
				// The new mode comes from connectDevice. Any mode other than 0, 1 or 2 returns
				// without showing a message.
				DeviceInfo device = DeviceConnectManager.getInstance().connectDevice(this.context, false);
				int newLinkMode = DeviceConnectManager.getInstance().linkMode;
				String waitDialogMsg = "";
				switch (newLinkMode) {
					case 0:
						waitDialogMsg = this.context.getString(R.string.connect_auto_change_usb_to_bluetooth_tip_message);
						break;
					case 1:
						waitDialogMsg = this.context.getString(R.string.connect_auto_change_usb_to_wifi_tip_message);
						break;
					case 2:
						waitDialogMsg = this.context.getString(R.string.connect_auto_change_usb_to_serialport_tip_message);
						break;
					default:
						return;
				}
				this.waitDialog.setMessage(waitDialogMsg);
				this.waitDialog.show();
				if (newLinkMode == 0) {
					final BluetoothLinkDevice btdevice = device instanceof BluetoothLinkDevice ? (BluetoothLinkDevice) device : null;
					if (btdevice != null) {
						new Thread() {
							public void run() {
								// A 3-second pause with resetting set keeps
								// handleBluetoothBroadcast from tearing down the device.
								// Preferences are then read afresh before connecting.
								resetting = true;
								try {
									Thread.sleep(3000L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								resetting = false;
								String serialNo = PrefsHelper.getInstance(context).getString("serialNo");
								String btAddr = (StringUtils.isBluetoothMatch(context, "bluetooth_name", serialNo)) ? PrefsHelper.getInstance(context).getString("bluetooth_address") : "";
								btdevice.connect(serialNo, btAddr);
							}
						}.start();
					}
				}
			} else {
				if (this.activity.getDiagnoseDataBusiness() != null) {
					this.activity.getDiagnoseDataBusiness().closeAlertDialog("100", true);
				}
				// While a reset or link change is in progress, the disconnect is only logged, so
				// the reconnect flow is not interrupted.
				if (!DeviceConnectManager.getInstance().resetState && !DeviceConnectManager.getInstance().needChangeLinkMode) {
					doDisconnectedAction();
				} else {
					AppLog.log(TAG, "RESET STATE OR NeedChangeLinkMode");
				}
			}
		} else if (DiagnoseConstants.driviceConnStatus) {
			disconnectDevice();
		}
	}

	/**
	 * Handles a connect failure. The loading dialog is dismissed before the isFix check, so even
	 * ignored failures close it. TPMS-gun failures are then handled on their own; other failures
	 * go to handleLinkModeConnectFail or the disconnect handling.
	 */
	public void handleConnectFail(Intent paramIntent) {
		LoadingDialog.dismissLoading(this.context);
		if (paramIntent.getBooleanExtra("isFix", false)) {
			return;
		}
		this.waitDialog.dismiss();
		if ((this.activity.isTpmsGunMode())
				&& ((!DeviceConnectManager.getInstance().multiLinkDisabled) || (ProductRegistry.getInstance(this.context).reconnecting))) {
			if (paramIntent.hasExtra("deviceName")) {
				LogUtil.info("ykw", new StringBuilder().append("-----------胎压枪蓝牙连接失败：").append(paramIntent.getStringExtra("deviceName")).toString());
			}
			ProductRegistry registry = ProductRegistry.getInstance(this.context);
			DeviceInfo device = registry.device;
			DpuDevice dpuDevice = null;
			if ((device instanceof DpuDevice)) {
				dpuDevice = (DpuDevice) device;
			}
			// A registry that was reconnecting is disconnected before the link check. The result
			// below can therefore reflect the link state after that disconnect.
			if (registry.reconnecting) {
				registry.disconnect();
			}
			boolean linkConnected = false;
			// Checks the gun's link the way it is built: the serial link, the USB link when
			// features are off or there is no device link, or else the network link. A failed
			// network check resets the connection and counts as not connected.
			if (dpuDevice != null) {
				if (!dpuDevice.serialLinkMode) {
					if ((!ProductFeatures.getInstance().enabled) || (dpuDevice.deviceLink == null)) {
						UsbLink usbLink = dpuDevice.usbLink;
						if (usbLink != null) {
							linkConnected = usbLink.isConnected();
						}
					} else {
						try {
							linkConnected = (((NetworkLink) dpuDevice.deviceLink).checkConnected());
						} catch (Exception e) {
							e.printStackTrace();
							dpuDevice.resetConnection();
						}
					}
				} else {
					SerialLink serialLink = dpuDevice.serialLink;
					if (serialLink != null) {
						linkConnected = serialLink.isSerialConnected();
					}
				}
			}
			// Only when the link still reports connected does the TPMS-gun screen open, carrying
			// the lib path, language and failure flag. The method returns either way.
			if (linkConnected) {
				Intent tpmsGunIntent = new Intent();
				tpmsGunIntent.putExtra("isDiagModel", true);
				tpmsGunIntent.putExtra("Lib_path", DiagnoseConstants.DIAGNOSE_LIB_PATH);
				tpmsGunIntent.putExtra("Lib_language", DiagnoseConstants.DIAGNOSE_LANGUAGE);
				tpmsGunIntent.putExtra("isTpmsgunConnect", true);
				tpmsGunIntent.putExtra("is_connect_fail", paramIntent.getBooleanExtra("is_connect_fail", true));
				tpmsGunIntent.setClass(this.context, BluetoothTpmsgunActivity.class);
				this.context.startActivity(tpmsGunIntent);
			}
			return;
		}
		// Outside a reset or link change, reconnect failures and failures outside diagnose mode go
		// to handleLinkModeConnectFail. During diagnosis, failures are ignored before entering or
		// while a restart is pending.
		if ((!DeviceConnectManager.getInstance().resetState) && (!DeviceConnectManager.getInstance().needChangeLinkMode)) {
			if ((DeviceConnectManager.getInstance().reconnectStatus) || (!MainActivity.isDiagnoseMode)) {
				handleLinkModeConnectFail(paramIntent);
				return;
			}
			if ((!this.activity.isInDiagnose()) || (DeviceConnectManager.getInstance().pendingRestart)) {
				return;
			}
		}
		// Reached during diagnosis, or whenever a reset or link change is pending. It shows the
		// failure message and runs the full disconnect handling.
		ToastUtils.show(this.context, paramIntent.getStringExtra("message"));
		doDisconnectedAction();
	}

	/**
	 * Reacts by mode: in Bluetooth mode the Bluetooth screen opens when the device is available or
	 * the failure reason is -1; Wi-Fi and serial show the message and end diagnosis; USB ends
	 * diagnosis and shows a toast. Other modes do nothing.
	 */
	public final void handleLinkModeConnectFail(Intent paramIntent) {
		switch (DeviceConnectManager.getInstance().linkMode) {
			case 0:
				if (DeviceConnectManager.getInstance().linkMode == 0) {
					DeviceInfo device = DeviceConnectManager.getInstance().device;
					BluetoothLinkDevice bluetoothLinkDevice = device instanceof BluetoothLinkDevice ? (BluetoothLinkDevice) device : null;
					if (bluetoothLinkDevice != null && (bluetoothLinkDevice.isAvailable() || paramIntent.getIntExtra("connect_fail_reason", 0) == -1)) {
						Intent tpmsCheckIntent = new Intent();
						tpmsCheckIntent.setClass(this.context, BluetoothActivity.class);
						tpmsCheckIntent.putExtra("isDiagModel", true);
						tpmsCheckIntent.putExtra("Lib_path", DiagnoseConstants.DIAGNOSE_LIB_PATH);
						tpmsCheckIntent.putExtra("Lib_language", DiagnoseConstants.DIAGNOSE_LANGUAGE);
						tpmsCheckIntent.putExtra("is_connect_fail", paramIntent.getBooleanExtra("is_connect_fail", true));
						this.context.startActivity(tpmsCheckIntent);
					}
					break;
				}
				break;
			case 1:
			case 2:
				BaseDialog buildMessageDialog = new MessageDialog(this.context, this.context.getString(R.string.dialog_title_default), paramIntent.getStringExtra("message"), false);
				buildMessageDialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
				buildMessageDialog.show();
				// Diagnosis ends right after show is called and does not wait for the user to
				// close the message dialog.
				this.activity.finishDiagnose();
				break;
			case 3:
				this.activity.finishDiagnose();
				ToastUtils.show(this.context, paramIntent.getStringExtra("message"));
				break;
		}
	}

	/**
	 * Handles a USB attach. During diagnosis a non-USB link is switched to USB, or an existing USB
	 * link is treated as a disconnect. Other paths may report a disconnect and then reset the
	 * connection.
	 */
	public void handleUsbAttached() {
		AppLog.log(TAG, "ACTION_USB_DEVICE_ATTACHED");
		if (MainActivity.isDiagnoseMode) {
			if (this.activity.isInDiagnose()) {
				if (!DeviceConnectManager.getInstance().needChangeLinkMode) {
					int linkMode=DeviceConnectManager.getInstance().linkMode;
					// Already on USB, the attach is treated as a disconnect unless a restart is
					// pending. It then returns without resetting the connection.
					if ((linkMode == 3)) {
						if (!DeviceConnectManager.getInstance().pendingRestart) {
							doDisconnectedAction();
						}
						return;
					}
					// The old link is reset before reconnecting, and the message names the link
					// being replaced. Example: mode 1 shows the Wi-Fi-to-USB message.
					DeviceConnectManager.getInstance().reset();
					String waitDialogMsg = "";
					if (linkMode == 1) {
						waitDialogMsg = this.context.getString(R.string.connect_auto_change_wifi_to_usb_tip_message);
					} else if (linkMode == 0) {
						waitDialogMsg = this.context.getString(R.string.connect_auto_change_bluetooth_to_usb_tip_message);
					} else if (linkMode == 2) {
						waitDialogMsg = this.context.getString(R.string.connect_auto_change_serialport_to_usb_tip_message);
					}
					this.waitDialog.setMessage(waitDialogMsg);
					// With Ethernet available, connecting waits 3 seconds through
					// DelayedConnectRunnable. Otherwise the manager connects right away.
					if (DeviceConnectManager.getInstance().isEthernetAvailable(this.context)) {
						AppLog.log(TAG, "延迟3秒开始连接以太网");
						this.handler.postDelayed(new DelayedConnectRunnable(this), 3000L);
						return;
					}
					DeviceConnectManager.getInstance().connectDevice(this.context, false);
				}
				return;
			}
			// Before diagnosis starts, modes -1 and 3 return without resetting. Other modes report
			// the disconnect, then fall through to the reset.
			int linkMode = DeviceConnectManager.getInstance().linkMode;
			if ((linkMode == -1) || (linkMode == 3)) {
				return;
			}
			doDisconnectedAction();
		} else {
			// Outside diagnose mode only a device in state 2 triggers the disconnect handling. The
			// reset below always runs.
			DeviceInfo device = DeviceConnectManager.getInstance().device;
			if ((device != null) && (device.getState() == 2)) {
				doDisconnectedAction();
			}
		}
		resetDeviceConnection();
	}

	/**
	 * Returns early for isFix intents, and looks at the extra bundle only when the current device
	 * is an available Bluetooth link device.
	 */
	public void handleCustomBluetoothExtra(Intent paramIntent) {
		if (paramIntent.getBooleanExtra("isFix", false)) {
			return;
		}
		DeviceInfo LinkDevice = DeviceConnectManager.getInstance().device;
		BluetoothLinkDevice bluetoothLinkDevice = LinkDevice instanceof BluetoothLinkDevice ? (BluetoothLinkDevice) LinkDevice : null;
		if (bluetoothLinkDevice != null && bluetoothLinkDevice.isAvailable()) {
			Bundle bundleExtra = paramIntent.getBundleExtra("customBluetoothBroadcastIntentExtraBundle");
			if (bundleExtra != null) {
				bundleExtra.getInt("auto_reconnect_count");
			}
		}
	}

	/**
	 * Returns 0 when the device does not match the saved serial, 2 for a USB device whose stored
	 * serial differs, and otherwise 1. When the result is not 0 and no version is stored yet, the
	 * device's version is read and saved.
	 */
	public static int resolveLinkStatus(Context paramContext, DeviceInfo deviceInfo) {
		String serialNo = PrefsHelper.getInstance(paramContext).getString("serialNo", "");
		boolean needReconnect = DeviceStore.isNeedReconnect(paramContext, serialNo);
		int linkStatus = 0;
		int reconnectRequired;
		// A reconnect that is needed while the device is not ready skips the match test entirely
		// and yields 1.
		if (needReconnect && !DeviceStore.isDeviceReady(paramContext, serialNo)) {
			reconnectRequired = 1;
		} else {
			reconnectRequired = 0;
		}
		if (reconnectRequired == 0) {
			if (DeviceCheckUtils.isDeviceMatched(deviceInfo, serialNo, AppConfig.getAppDir())) {
				if (DeviceConnectManager.getInstance().linkMode == 3) {
					String deviceSerialNo = DeviceInfoReader.getInstance().read(serialNo, AppConfig.getAppDir()).serialNo;
					if (AppLog.enabled) {
						AppLog.log(TAG, String.format("LINK_MODE_USB serialNo =%s,deviceSerialNo=%s", serialNo, deviceSerialNo));
					}
					// A USB device whose serial number differs from the saved one
					if (!TextUtils.isEmpty(deviceSerialNo) && !serialNo.equals(deviceSerialNo)) {
						// Example: saved serial "A" with stored device serial "B" gives 2. An
						// empty stored serial gives 1.
						linkStatus = 2;
					} else {
						linkStatus = 1;
					}
				} else {
					linkStatus = 1;
				}
			}
		} else {
			linkStatus = 1;
		}
		// A version is written only when none is stored and the device returns a non-empty one, so
		// an existing version is never overwritten here.
		if ((reconnectRequired != 0 || linkStatus != 0) && TextUtils.isEmpty(VersionStore.getInstance(AppConfig.getAppDir()).getVersion(serialNo))) {
			String deviceVersion = DeviceRecordHelper.readDeviceVersion(deviceInfo, serialNo);
			if (!TextUtils.isEmpty(deviceVersion)) {
				VersionStore.getInstance(AppConfig.getAppDir()).putVersion(serialNo, deviceVersion);
			}
		}
		return linkStatus;
	}

	/**
	 * Takes the dialog and handler from the activity and starts with all four flags false, so the
	 * first disconnect is handled with no reconnect pending.
	 */
	public DiagnoseConnectionController(DiagnoseActivity paramDiagnoseActivity) {
		this.activity = paramDiagnoseActivity;
		this.context = paramDiagnoseActivity;
		this.waitDialog = paramDiagnoseActivity.getWaitDialog();
		this.handler = paramDiagnoseActivity.getHandler();
		this.resetting = false;
		this.reconnectPending = false;
		this.reconnectDialogShowing = false;
		this.reconnectFlag = false;
	}

	/**
	 * Runs after a device is confirmed. It broadcasts the connection, handles a blacklisted
	 * serial, syncs the device serial, and compares the firmware version with the downloaded one
	 * to choose between the download screen and the checks (EdgeLogicChain) that enter diagnosis.
	 */
	public static void enterCoreLogicAfterConnect(Context paramContext, CommandSender commandSender)
	{
		if (AppLog.enabled)
			AppLog.log("e.h.w.a.s0.k2", "diagnoseEnterCoreLogicAfterConnectChecked");
		if (paramContext != null)
		{
			if (AppLog.enabled)
				AppLog.log("e.h.w.a.s0.k2", "send Broadcast com.renvenix.intent.action.DIAG_CONNECTED");
			StringUtils.sendAction("com.renvenix.intent.action.DIAG_CONNECTED", paramContext);
		}
		// 1 means the download screen opens and 0 means diagnosis starts. Only the version check
		// below sets it to 0, so blacklisted serials and incomplete upgrades keep 1.
		int i = 1;
		DiagnoseConstants.driviceConnStatus = true;
		String currentSerialNo = PrefsHelper.getInstance(paramContext).getString("serialNo");
		String translateVersionNo = VersionStore.getInstance(AppConfig.getAppDir()).getVersion(currentSerialNo);
		String translationDataVersionNo = DiagnoseWaitDialog.getDownloadVersion(DiagnoseWaitDialog.getDownloadBinPath(paramContext, currentSerialNo));
		DeviceMeta deviceMeta = DeviceInfoReader.getInstance().read(currentSerialNo, AppConfig.getAppDir());
		if (deviceMeta != null) {
			String serialNo = deviceMeta.serialNo;
			// A blacklisted serial whose device meta serial equals this literal, compared
			// case-insensitively, aborts the flow in software or DPU mode and sends code 2
			// otherwise. Nothing else happens.
			if ((serialNo != null) && (serialNo.equalsIgnoreCase("123456789abc")) && (SerialNoUtils.isInBlackList(paramContext, currentSerialNo))) {
				if ((MainActivity.isSoftwareMode) || (MainActivity.isDpuMode)) {
					DiagnoseFlow.getInstance().abortFlow();
				} else {
					commandSender.sendCode(2);
				}
				return;
			}
		}

		if (deviceMeta != null) {
			String deviceSerialNo = deviceMeta.serialNo;
			LogUtil.debug("yhx", StringUtils.concatStrings( "deviceSerialNo=", deviceSerialNo));
			// The device serial is saved and the version is applied only when syncing is enabled
			// and the value is new or missing.
			if ((GDApplication.deviceSerialSyncEnabled) && (!TextUtils.isEmpty(deviceSerialNo))) {
				String curDevSerial = PrefsHelper.getInstance(paramContext).getString("deviceSerialNo");
				LogUtil.debug("yhx", StringUtils.concatStrings("curDevSerial=", curDevSerial));
				if ((TextUtils.isEmpty(curDevSerial)) || (!deviceSerialNo.equals(curDevSerial))) {
					PrefsHelper.getInstance(paramContext).putString("deviceSerialNo", deviceSerialNo);
					AppUtils.applyDeviceVersion(paramContext, deviceSerialNo, currentSerialNo);
				}
			}
		}

		boolean isInBlackList = SerialNoUtils.isInBlackList(paramContext, currentSerialNo);
		if (isInBlackList)
		{
			if (AppLog.enabled)
				AppLog.log("DiagnoseWaitDialog", "SerialNoUtils.isInBlackList currentSerialNo=" + currentSerialNo + " state=" + isInBlackList);
		}
		else
		{
			if (AppLog.enabled)
				AppLog.log("DiagnoseWaitDialog", "deviceVersion=" + translateVersionNo + " downloadVersion=" + translationDataVersionNo);
			boolean upgradeNotComplete = false;
			// While an unfinished upgrade runs, the last line of the flag file decides: "false" in
			// any case marks the upgrade as not complete. A missing file throws, leaves the value
			// empty, and continues.
			if ((DeviceStore.isUpgradeRunning()) && (!DeviceStore.isUpgradeFinished()))
			{

				String updateCompleteFileName = StringUtils.concatStrings(AppConfig.getDownloadDir(paramContext, currentSerialNo), "Diagnostic/Configure/Download/updateCompleteFlag.txt");
		        if (AppLog.enabled)
					StringUtils.debugLog("DiagnoseWaitDialog.onDownloadBinListener updateCompleteFileName = ", updateCompleteFileName, "DiagnoseWaitDialog");
				File localFile = new File(updateCompleteFileName);
				if (!localFile.exists())
				{
					if (AppLog.enabled)
						StringUtils.debugLog("Can't Find ", updateCompleteFileName, "DiagnoseWaitDialog");
				}

				String readUpdateCompleteValue = "";

				// The last line of the flag file decides whether the upgrade finished
				try {
					BufferedReader reader = new BufferedReader(new FileReader(localFile));
					while(true) {
						String readValue=reader.readLine();	
						if (readValue==null) {
							reader.close();							
							break;							
						}
						if (AppLog.enabled)
							AppLog.log("DiagnoseWaitDialog", "DiagnoseWaitDialog.onDownloadBinListener readUpdateCompleteValue = " + readValue);
						// Each line overwrites the previous one, so only the last line of the file
						// is compared below.
						readUpdateCompleteValue=readValue;
					}			
				} catch (IOException e) {
					e.getStackTrace();
				}
				if (readUpdateCompleteValue.equalsIgnoreCase("false"))
				{
					PrefsHelper.getInstance(paramContext).putBoolean("is_upgrade_not_complete", true);
					upgradeNotComplete = true;
				}
			}
			if (!upgradeNotComplete)
			{
				if (!TextUtils.isEmpty(translationDataVersionNo))
				{
					if (!TextUtils.isEmpty(translateVersionNo))
					{
						// Dots and "V" are removed before both are parsed as integers. Example:
						// device "V1.05" becomes 105 and download "V1.04" becomes 104; since 104 ≤
						// 105, diagnosis starts. A download of "V1.10" gives 110, so the download
						// screen opens.
						String deviceVersionDigits = translateVersionNo.replace(".", "");
						String downloadVersionDigits = translationDataVersionNo.replace(".", "");
						deviceVersionDigits = deviceVersionDigits.replace("V", "");
						if (Integer.parseInt(downloadVersionDigits.replace("V", "")) <= Integer.parseInt(deviceVersionDigits))
							i = 0;	
					}
				}
				else
					i = 0;
			}
		}
		// The download screen receives both versions and the bin path. Otherwise the checks before
		// a diagnosis (the edge-logic chain) run, and the sender enters diagnosis with the stored
		// lib path and language.
		if (i!=0)
		{
			String downloadBinPath = DiagnoseWaitDialog.getDownloadBinPath(paramContext, currentSerialNo);
			Intent downloadBinIntent=new Intent();
			downloadBinIntent.setClass(paramContext, DownloadBinActivity.class);
			if (AppLog.enabled) {
				String debugMsg = StringUtils.buildMessage("startDownloadBinActivity  downloadVersion =", translationDataVersionNo, " deviceVersion= ", translateVersionNo, " downloadBinPath= ").append(downloadBinPath).toString();
				AppLog.log("DiagnoseWaitDialog", debugMsg);
			}
			downloadBinIntent.putExtra("DownloadBin_Ver", translationDataVersionNo);
			downloadBinIntent.putExtra("DownloadBin_Dev_Ver", translateVersionNo);
			downloadBinIntent.putExtra("DownloadBin_Path", downloadBinPath);
			paramContext.startActivity(downloadBinIntent);
		}else
			new EdgeLogicChain(paramContext, commandSender).start(loadEdgeLogicClasses(paramContext));
	}

	/**
	 * On a worker thread, sends the manager's IP and mask to the device over a temporary socket.
	 * After success it restarts diagnosis in reconnect mode; after any failure it shows a dialog
	 * whose confirm button clears the reconnect state.
	 */
	public void configureSmartbox30Network() {
		new Thread() {
			public void run() {
				final DeviceConnectManager connectManager = DeviceConnectManager.getInstance();

				// The choice of byte 0 or byte 1 follows reconnectStatusChanged: when that is
				// false, byte 0 is 1; when it is true, byte 1 is 1.
				final boolean isDhcpEnabled = !connectManager.reconnectStatusChanged;

				if (AppLog.enabled) {
					AppLog.log(DiagnoseConnectionController.getTag(),
							String.format("smartbox30 Network Config isDHCP=%b,inet4Address=%s", Boolean.valueOf(isDhcpEnabled), connectManager.networkConfig));
				}

				// Indicates network configuration success
				boolean networkConfigSuccess = false;
				// Indicates device availability post-configuration
				boolean deviceAvailable = false;

				int currentLinkMode = connectManager.linkMode;
				// Only Wi-Fi, or USB with Ethernet available, is configured. Any other mode leaves
				// both results false, and the failure dialog is shown.
				if (currentLinkMode == 1 || (currentLinkMode == 3 && connectManager.isEthernetAvailable(DiagnoseConnectionController.this.context))) {
					String currentDeviceName = connectManager.device.getSerialNo();

					// Create a new SocketDevice instance for network communication
					SocketDevice socketDevice = new SocketDevice(DiagnoseConnectionController.this.context, currentDeviceName);
					if (socketDevice.receiver != null) {
						socketDevice.receiver.stop();
						socketDevice.receiver = null;
					}
					// The socket device's state goes 2 while connecting, 3 once connected, 1 after
					// both attempts fail, and 0 after closing.
					socketDevice.state = 2;

					// Attempt to connect via socket, retrying once
					boolean connectionSuccess = false;
					InetSocketAddress socketAddress = new InetSocketAddress(PrefsHelper.getInstance(DiagnoseConnectionController.this.context).getString("smartbox30_config_host", "192.168.100.1"),
							PrefsHelper.getInstance(DiagnoseConnectionController.this.context).getInt("smartbox30_config_port", 22400));
					try {
						// Two attempts are made to the configured endpoint, each with a 5-second
						// timeout. The second runs only if the first throws.
						socketDevice.socket.connect(socketAddress, 5000);
						connectionSuccess = true;
					} catch (Exception e) {
						AppLog.logError(DiagnoseConnectionController.getTag(),
								StringUtils.concat("unable to connect() exception : ").append(e.getMessage()).toString());
						try {
							socketDevice.socket = new Socket();
							socketDevice.socket.connect(socketAddress, 5000);
							connectionSuccess = true;
						} catch (Exception e2) {
							AppLog.logError("e.h.w.a.s0.k2",
									StringUtils.concat("try connect error unable to connect() exception : ").append(e.getMessage()).toString());
						}
					}

					if (connectionSuccess) {
						try {
							InputStream inputStream = socketDevice.socket.getInputStream();
							OutputStream outputStream = socketDevice.socket.getOutputStream();
							socketDevice.receiver = new SocketReceiver(socketDevice, inputStream, outputStream);
						} catch (IOException e) {
							AppLog.logError(DiagnoseConnectionController.getTag(),
									StringUtils.concat("ethernet Socket sockets not created").append(e.getMessage()).toString());
						}
						// Start receiving data
						new Thread(socketDevice.receiver).start();
						socketDevice.state = 3;
					} else {
						socketDevice.state = 1;
					}

					// If the socket is connected, send the network configuration command
					if (socketDevice.state == 3) {
						NetworkConfig currentNetworkConfig = connectManager.networkConfig;
						// Ten bytes: two flag bytes, then four IP bytes at offsets 2 to 5, then
						// four mask bytes at offsets 6 to 9. A null conversion leaves that part
						// zero.
						byte[] configBytes = new byte[10];
						Arrays.fill(configBytes, (byte) 0);

						// Convert IP addresses to byte arrays
						byte[] ipAddressBytes = ByteUtils.ipToBytes(currentNetworkConfig.ipAddress, false);
						byte[] subnetMaskBytes = ByteUtils.ipToBytes(currentNetworkConfig.mask, false);

						// Set network configuration flags based on DHCP setting
						if (isDhcpEnabled) {
							configBytes[0] = 1;
							configBytes[1] = 0;
						} else {
							configBytes[0] = 0;
							configBytes[1] = 1;
						}

						// Add IP address bytes to the configuration command
						if (ipAddressBytes != null) {
							for (int i = 0; i < 4; i++) {
								configBytes[i + 2] = ipAddressBytes[i];
							}
						}

						// Add subnet mask bytes to the configuration command
						if (subnetMaskBytes != null) {
							for (int i = 0; i < 4; i++) {
								configBytes[i + 6] = subnetMaskBytes[i];
							}
						}

						byte[] configCommand = CommandFactory.getInstance().buildCommand(
								new byte[]{0x2C, 0x0F}, configBytes);

						// Send the configuration command to the device
						byte[] response = DeviceStore.sendCommand(socketDevice, configCommand);
						// Success requires a response whose first byte is 0. A null response
						// counts as failure.
						if (response != null && response[0] == 0) {
							networkConfigSuccess = true;
						} else {
							networkConfigSuccess = false;
						}
					} else {
						networkConfigSuccess = false;
					}

					// The temporary socket is always closed before the result is checked, so the
					// manager's own device is the one tested next.
					socketDevice.closeDevice();
				}

				// If network configuration was successful, verify device availability
				if (networkConfigSuccess) {
					// After a successful configuration, a reconnectable device is checked with
					// isReady and a smartbox device with isConnected. Any other device type counts
					// as unavailable.
					DeviceInfo device = connectManager.device;
					ReconnectableDevice reconnectableDevice = (device instanceof ReconnectableDevice) ? (ReconnectableDevice) device : null;
					if (reconnectableDevice != null) {
						deviceAvailable = reconnectableDevice.isReady();
					} else {
						SmartboxDevice smartboxDevice = (device instanceof SmartboxDevice) ? (SmartboxDevice) device : null;
						if (smartboxDevice != null) {
							deviceAvailable = smartboxDevice.isConnected();
						}
					}
				}

				// If both configuration and availability checks passed, wait briefly
				if (networkConfigSuccess && deviceAvailable) {
					// A 2-second pause after full success comes before the UI step that saves the
					// config and restarts diagnosis.
					try {
						Thread.sleep(2000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// Copy final flags for use in the Runnable
				final boolean finalStatus1 = networkConfigSuccess;
				final boolean finalStatus2 = deviceAvailable;

				// Post the final UI updates on the main thread
				DiagnoseConnectionController.this.handler.post(new Runnable() {
					public void run() {
						DiagnoseConnectionController.this.waitDialog.dismiss();

						// On success the config is saved, the manager is reset, and the connection
						// flag is cleared before restartDiagnoseAsReconnect connects again.
						if (finalStatus1 && finalStatus2) {
							connectManager.saveNetworkConfig(DiagnoseConnectionController.this.context);
							connectManager.reset();

							DiagnoseConstants.driviceConnStatus = false;

							// Restart diagnostics in reconnection mode
							DiagnoseConnectionController.this.restartDiagnoseAsReconnect();
						} else {
							// Show failure dialog if configuration or availability checks failed
							BaseDialog networkFailDialog =
									new MessageDialog(
											DiagnoseConnectionController.this.context,
											DiagnoseConnectionController.this.context.getString(R.string.dialog_title_default),
											DiagnoseConnectionController.this.context.getString(R.string.text_smartbox30_network_config_fail),
											false);
							networkFailDialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Reset reconnect flags on failure
									if (connectManager.reconnectStatus) {
										// On confirm, reconnectStatus is cleared, and
										// reconnectStatusChanged is cleared together with the
										// network config. The device state is then shown again.
										connectManager.reconnectStatus = false;
									}
									if (connectManager.reconnectStatusChanged) {
										connectManager.reconnectStatusChanged = false;
										connectManager.networkConfig = null;
									}
									DiagnoseConnectionController.this.refreshConnectState();
								}
							});
							networkFailDialog.show();
						}
					}
				});
			}
		}.start();
	}

	public static String getTag() {
		return "k2";
	}

	/**
	 * A DeviceInfo over a raw TCP socket, used only by configureSmartbox30Network to send one
	 * command and close. Several setters ignore their arguments.
	 */
	public static class SocketDevice implements DeviceInfo {
		public SocketReceiver receiver;
		public String command;
		public boolean commandWait;
		public Context context;
		public String serialNo;
		/**
		 * Set directly by configureSmartbox30Network and read by getState. closeDevice sets it
		 * back to 0.
		 */
		public int state;
		public Socket socket = new Socket();

		@Override
		public Context getContext() {
			return this.context;
		}

		@Override
		public String getCommand() {
			return this.command;
		}

		@Override
		public void setCommand(String paramString, boolean paramBoolean) {
		}

		@Override
		public boolean getCommand_wait() {
			return this.commandWait;
		}

		@Override
		public boolean getIsSupportOneRequestMoreAnswerDiagnoseMode() {
			return true;
		}

		@Override
		public String getDeviceName() {
			return this.serialNo;
		}

		@Override
		public int getState() {
			return this.state;
		}

		@Override
		public void setCommand(String paramString) {
			this.command = paramString;
		}

		@Override
		public void setCommand_wait(boolean paramBoolean) {
			this.commandWait = paramBoolean;
		}

		@Override
		public void setIsSupportOneRequestMoreAnswerDiagnoseMode(boolean paramBoolean) {
		}

		/**
		 * Stops any receiver, closes the socket only if it connected, and always ends in state 0.
		 * A close error is only logged.
		 */
		@Override
		public void closeDevice() {
			SocketReceiver currentReceiver = this.receiver;
			if (currentReceiver != null) {
				currentReceiver.stop();
				this.receiver = null;
			}
			try {
				if ((this.socket != null) && (this.socket.isConnected())) {
					this.socket.close();
				}
			} catch (IOException e) {
				AppLog.logError(DiagnoseConnectionController.getTag(), " close() of Socket connect ");
			}
			this.state = 0;
		}

		@Override
		public void physicalCloseDevice() {
			closeDevice();
		}

		@Override
		public boolean getIsRemoteClientDiagnoseMode() {
			return false;
		}

		@Override
		public void setIsFix(boolean paramBoolean) {
		}

		/**
		 * No-delay is set before connecting so that short commands are sent without buffering. A
		 * failure there is only logged.
		 */
		public SocketDevice(Context paramContext, String paramString) {
			try {
				this.socket.setTcpNoDelay(true);
			} catch (SocketException localSocketException) {
				localSocketException.printStackTrace();
			}
			this.serialNo = paramString;
			this.commandWait = false;
			this.context = paramContext;
			this.receiver = null;
			this.state = 0;
		}

		/**
		 * Returns null when the socket cannot supply a stream, for example before it is connected,
		 * so callers must handle null.
		 */
		@Override
		public OutputStream getOutputStream() {
			try {
				return this.socket.getOutputStream();
			} catch (IOException localIOException) {
				localIOException.printStackTrace();
				return null;
			}
		}

		@Override
		public void setCommandStatus(boolean paramBoolean) {
		}

		@Override
		public boolean isTruckReset() {
			return false;
		}

		@Override
		public void setIsTruckReset(boolean paramBoolean) {
		}

		@Override
		public String getSerialNo() {
			return this.serialNo;
		}

	}

}
