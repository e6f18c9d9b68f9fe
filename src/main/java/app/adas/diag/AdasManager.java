/*
 * Drives the ADAS feature: it lists guide documents and videos, opens PDF guides from a local copy
 * or the server, and gates entry to ADAS diagnosis on a per-serial key file. Card registration and
 * key fetches run through the inherited request(code) mechanism: doInBackground builds and posts a
 * signed request for codes 600019, 600020 or 600038, and onSuccess and onFailure hand the result
 * to the DownloadCallback held in the shared callback field. Because callback and serialNo are
 * single fields, each flow sets callback before calling downloadAdasKey, which sets serialNo. The
 * static hdMode chosen in startAdasDiagnose later decides which diagnosis enterAdasFunction starts
 * and whether registration sends isHD.
 */
package app.adas.diag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.renvenix.diagnosemodule.utils.ByteHexHelper;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.ADAS.ADASActiveActivity;
import com.renvenix.x431pro.activity.ADAS.ADASTestableModelsActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;

import app.core.base.net.http.RequestException;
import app.core.base.net.http.RequestParams;
import app.core.base.prefs.PrefsHelper;
import app.core.common.util.LogUtil;
import app.core.common.util.ToastUtils;
import app.core.main.config.ServerEnv;
import app.core.diag.data.api.adas.AdasApi;
import app.core.diag.data.key.response.AdasKeyResponse;
import app.core.diag.data.model.AdasItem;
import app.logic.base.BaseResponse;
import app.network.sign.SignUtils;
import app.adas.dialog.PdfViewerDialog;
import app.diag.dtc.DtcSearchHelper;
import app.core.main.module.diagnose.callback.CommonCallback;
import app.core.diag.presenter.link.model.SerialNoItem;
import home.presenter.base.AsyncTaskBase;
import core.app.main.ui.account.type.AccountTypeHelper;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.launch.pro.utils.file.AdasFileIo;
import app.diagnose.flow.DiagnoseFlow;
import app.core.pro.widget.dialog.ActionDialog;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.pro.widget.dialog.MessageDialog;
import app.core.diag.widget.dialog.ScanClickListener;
import app.core.diag.widget.dialog.SerialNoSelectDialog;
import app.core.diag.widget.dialog.StructureClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * ADAS功能管理
 */
public class AdasManager extends AsyncTaskBase {

	/**
	 * Stored by startAdasDiagnose each time it gets past the running-diagnosis checks.
	 */
	public Activity activity;
	public AdasApi adasApi;
	/**
	 * Receives the outcome of every request code handled by onSuccess and onFailure; each flow
	 * replaces it before calling downloadAdasKey.
	 */
	public DownloadCallback callback;
	/**
	 * Serial read by doInBackground for the request and by onSuccess for the key file path; set by
	 * downloadAdasKey.
	 */
	public String serialNo;
	/**
	 * Sent as cardPasw by the 600019 registration request; nothing in this class assigns it.
	 */
	public String cardPassword;
	/**
	 * ADAS 功能标准版
	 */
	private static final int ADAS_COMMON = 0;
	/**
	 * ADAS 功能HD版
	 */
	private static final int ADAS_HD = 1;
	/**
	 * ADAS 功能所使用版本
	 */
	public static int hdMode = ADAS_COMMON;
	/**
	 * Set when checkAdasFiles runs out of serials or a key fetch fails with -200; while true,
	 * needsPermissionCheck returns false for this instance.
	 */
	public boolean permissionChecked = false;

	public AdasManager(Context context) {
		super(context);
		adasApi = new AdasApi(context);
	}

	/**
	 * onComplete gets the request code; onFailed gets the request code and either -200, used when
	 * no parsed response came back, or the server response's own code.
	 */
	public interface DownloadCallback {
		/**
		 * adas下载成功回调方法
		 * 
		 * @param code
		 *            操作码
		 */
		void onComplete(int code);

		/**
		 * adas下载失败 回调方法
		 * 
		 * @param code
		 *            操作码
		 * @param message
		 *            错误码
		 */
		void onFailed(int code, int message);
	}

	/**
	 * 获取操作指南数据列表
	 */
	public List<AdasItem> getGuideItems(String mode) {
		// Three mode strings yield PDF entries (type 1) whose pdfNameFormat is the mode prefix,
		// optionally followed by mobile_ or pro_plus_; the description mode has no pro_plus_
		// entry. Any other mode, null included, falls through to the eight video entries (type 2).
		List<AdasItem> items = new ArrayList<AdasItem>();
		String pro = context.getString(R.string.adas_pro);
		String mobile = context.getString(R.string.adas_mobile);
		String proPlus = context.getString(R.string.adas_pro_plus);
		String pdfName = "ADAS_Operate_Guide_";
		if ("ADAS_Operate_Guide_".equals(mode)) {
			items.add(new AdasItem().type(1).showText(pro).pdfNameFormat("ADAS_Operate_Guide_"));
			items.add(new AdasItem().type(1).showText(mobile).pdfNameFormat(pdfName + "mobile_"));
			items.add(new AdasItem().type(1).showText(proPlus).pdfNameFormat(pdfName + "pro_plus_"));
		}else if("ADAS_Description_".equals(mode)){
			items.add(new AdasItem().type(1).showText(pro).pdfNameFormat("ADAS_Description_"));
			items.add(new AdasItem().type(1).showText(mobile).pdfNameFormat("ADAS_Description_mobile_"));
		} else if ("ADAS_User_Manual_".equals(mode)) {
			items.add(new AdasItem().type(1).showText(pro).pdfNameFormat("ADAS_User_Manual_"));
			items.add(new AdasItem().type(1).showText(mobile).pdfNameFormat("ADAS_User_Manual_" + "mobile_"));
			items.add(new AdasItem().type(1).showText(proPlus).pdfNameFormat("ADAS_User_Manual_" + "pro_plus_"));
		} else {
			// Each video URL is a server constant passed through SignUtils.buildUrl.
			items.add(new AdasItem().type(2).showText(context.getString(R.string.adas_vedio_audi_front_camera_a6l)).url(SignUtils.buildUrl(ServerEnv.ServerUrls.AUDI_A6L_FRONT_CAMERA_VIDEO)));
			items.add(new AdasItem().type(2).showText(context.getString(R.string.adas_vedio_audi_lane_departure_q5)).url(SignUtils.buildUrl(ServerEnv.ServerUrls.AUDI_Q5_LANE_DEPARTURE_VIDEO)));
			items.add(new AdasItem().type(2).showText(context.getString(R.string.adas_vedio_audi_front_camera_honda_civic)).url(SignUtils.buildUrl(ServerEnv.ServerUrls.HONDA_CIVIC_FRONT_CAMERA_VIDEO)));
			items.add(new AdasItem().type(2).showText(context.getString(R.string.adas_vedio_audi_front_camera_mobile)).url(SignUtils.buildUrl(ServerEnv.ServerUrls.MOBILE_FRONT_CAMERA_VIDEO)));
			items.add(new AdasItem().type(2).showText(context.getString(R.string.adas_vedio_audi_front_camera_mercedes_benz_e260l)).url(SignUtils.buildUrl(ServerEnv.ServerUrls.BENZ_E260L_FRONT_CAMERA_VIDEO)));
			items.add(new AdasItem().type(2).showText(context.getString(R.string.adas_vedio_mobile_brief_intro)).url(SignUtils.buildUrl(ServerEnv.ServerUrls.MOBILE_BRIEF_INTRO_VIDEO)));
			items.add(new AdasItem().type(2).showText(context.getString(R.string.adas_vedio_audi_front_camera_toyota_corolla)).url(SignUtils.buildUrl(ServerEnv.ServerUrls.TOYOTA_COROLLA_FRONT_CAMERA_VIDEO)));
			items.add(new AdasItem().type(2).showText(context.getString(R.string.adas_vedio_guidelines_for_equipment_placement)).url(SignUtils.buildUrl(ServerEnv.ServerUrls.EQUIPMENT_PLACEMENT_GUIDE_VIDEO)));
		}
		return items;
	}

	/**
	 * 查看操作指南文件
	 */
	public void openDocument(Activity activity, String pdfName) {
		// Any exception, such as the NullPointerException from contains on a null pdfName, is
		// caught and only printed.
		try {
		    String fileName = pdfName;
			// path is looked up for the name as given, and is used only when no lower-case local
			// copy exists.
			String path = AppConfig.getPdfPath(context, fileName, true);
			String title = "";
			// The title comes from the first matching prefix; a name matching none keeps the empty
			// title.
			if (pdfName.contains("ADAS_Description_")) {
				title = context.getString(R.string.adas_description);
			} else if (pdfName.contains("ADAS_User_Manual_")) {
				title = context.getString(R.string.adas_instruction);
			} else if (pdfName.contains("ADAS_Operate_Guide_")) {
				title = context.getString(AppUtils.isRedStyle(context)?R.string.adas_operate_guide_red:R.string.adas_operate_guide);
			} else if (pdfName.contains("adas_best_practices_")) {
				title = context.getString(R.string.adas_best_practices);
			}
			// Lookup order: local copy keyed by the lower-case name, then the configured path,
			// then the server URL from documentUrl.
			if(!TextUtils.isEmpty(AppUtils.getLocalPdfPath(context, fileName.toLowerCase()))){
				AppUtils.openPdf(activity, AppUtils.getLocalPdfPath(context, fileName.toLowerCase()), title);
			} else if (!StringUtils.isEmpty(path)) {
				AppUtils.openPdf(context, path, title);
            } else {
				// no local copy: the viewer downloads the server's document and keeps it in its cache
				new PdfViewerDialog(activity, title, documentUrl(fileName)).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查看pdf操作指南
	 */
	public void showDocument(String documentName) {
	    // Unlike openDocument, every source is shown in a PdfViewerDialog, and only operate-guide
	    // names get a title.
	    String pdfName = documentName;
		String path = AppConfig.getPdfPath(context, pdfName, true);
		String title = "";
		if (documentName.contains("ADAS_Operate_Guide_")) {
			title = context.getString(AppUtils.isRedStyle(context)?R.string.adas_operate_guide_red:R.string.adas_operate_guide);
		}
		if(!TextUtils.isEmpty(AppUtils.getLocalPdfPath(context, pdfName.toLowerCase()))){
			new PdfViewerDialog(context, title, AppUtils.getLocalPdfPath(context, pdfName.toLowerCase())).show();
		} else if (!TextUtils.isEmpty(path)) {
			new PdfViewerDialog(context, title, path).show();
		} else {
			new PdfViewerDialog(context, title, documentUrl(pdfName)).show();
		}
	}

	/** The server's address of an ADAS document (its outLink name, lower case, as the local copies). */
	public String documentUrl(String pdfName) {
		return ServerEnv.resolve(context, "http://docs.example/outLink/" + pdfName.toLowerCase() + ".pdf");
	}

	/**
	 * 检查APP激活的序列号中是否能试用ADAS
	 */
	public void checkAdasFiles(final List<String> serialNos) {
		// Consumes serialNos from the front, one serial per step, so the caller's list is emptied.
		// Each step either recurses at once or starts one key download whose callback continues
		// the walk, so downloads run one after another.
		if(serialNos != null && !serialNos.isEmpty()) {
            final String serialNo = serialNos.remove(0);
            LogUtil.log("msp", "checkAdasPermission: " + serialNo);
            if (TextUtils.isEmpty(serialNo)) {
                checkAdasFiles(serialNos);
                return;
            }
            // The key files of both editions for this serial; which of them exists decides whether
            // the serial is checked and which edition is fetched again.
            final File stdFile = new File(AppConfig.getAdasKeyPath(context, serialNo, ADAS_COMMON));
            final File hdFile = new File(AppConfig.getAdasKeyPath(context, serialNo, ADAS_HD));
            // This local hdMode shadows the static field and only picks the edition to download;
            // the static mode is left as it is.
            int hdMode = ADAS_HD;
            // Example: a serial allowed both editions with only the HD file present is fetched as
            // HD, with the standard file present as standard, and with neither it is skipped.
            if (AppUtils.isAdasCommonAndHdSerialNo(serialNo, context)) { // 符合（HD&标准）版条件的序列号
                if (!stdFile.exists()) {
                    if (!hdFile.exists()) {
                        checkAdasFiles(serialNos);
                        return;
                    }
                } else {
                    hdMode = ADAS_COMMON;
                }
            } else if (!AppUtils.isAdasCommonSerialNo(serialNo, context)) {
                if (!hdFile.exists()) {
                    checkAdasFiles(serialNos);
                    return;
                }
            } else {// 符合标准版条件的序列号
                if (!stdFile.exists()) {
                    checkAdasFiles(serialNos);
                    return;
                }
                hdMode = ADAS_COMMON;
            }
            // Replaces the shared callback; its branches resume the walk after this serial's
            // download.
            callback = new DownloadCallback() {
                @Override
                public void onFailed(int code, int message) {
                    // -200 is what onFailure and a null response pass; the walk stops here and is
                    // marked checked without deleting any key file.
                    if (-200 == message) {
                        permissionChecked = true;
                    } else {
                        // Other failures come from a server response that was not a success. After
                        // a failed standard fetch the standard file is deleted; for a
                        // both-editions serial with an HD file, an HD fetch follows and this same
                        // callback continues the walk from its result, and without that file the
                        // walk ends here without setting permissionChecked.
                        if (code == 600020) {
                            AdasFileIo.deleteFile(stdFile);
                            if (AppUtils.isAdasCommonAndHdSerialNo(serialNo, context)) {
                                if (hdFile.exists() && hdFile.getPath().contains("adasinfo_hd")) {
                                    downloadAdasKey(serialNo, ADAS_HD);
                                }
                                return;
                            }
                        } else {
                            // A failed fetch for any code other than 600020 deletes the HD file.
                            AdasFileIo.deleteFile(hdFile);
                        }
                        checkAdasFiles(serialNos);
                    }
                }
                @Override
                public void onComplete(int code) {
                    // After a standard key for a both-editions serial, an existing HD file is
                    // fetched too; that second result arrives with code 600038, takes the else
                    // branch and moves on.
                    if (AppUtils.isAdasCommonAndHdSerialNo(serialNo, context)
                            && code == 600020 && hdFile.exists()
                            && hdFile.getPath().contains("adasinfo_hd")) {
                        downloadAdasKey(serialNo, ADAS_HD);
                    } else {
                        checkAdasFiles(serialNos);
                    }
                }
            };
            downloadAdasKey(serialNo, hdMode);
            return;
        }
		// Reached once the list is exhausted, or when it was null or empty: marks the check done
		// and stores the time needsPermissionCheck compares against.
		permissionChecked = true;
		PrefsHelper.getInstance(context).putLong("check_adas_permission_time", System.currentTimeMillis());
	}

	/**
	 * 进入ADAS诊断界面
	 */
	public final void enterAdasFunction(Activity activity, boolean isExpired) {
		// On the expired path the demo package must already be downloaded; if not, its download
		// starts and ADAS is not entered in this call.
		if (isExpired) {//进行演示
			DiagnoseDatabase db = DiagnoseDatabase.getInstance(context);
			if(!db.querySoftInfo("DEMO", AppUtils.getSerialNo(context)).isDownload) {
                AppUtils.downloadSoft(activity, "DEMO", (CommonCallback) null);
				return ;
			} else {
                DiagnoseFlow.getInstance().startDiagnose(activity, "ADAS_DEMO", 0);
            }
		} else {
			// Reads the static hdMode, which startAdasDiagnose sets from the serial's group.
			if (hdMode == ADAS_HD) {//HD版
				DiagnoseFlow.getInstance().startDiagnose(activity, DiagnoseFlow.ADAS_HD_SOFT_ID, 0);
			} else {//通用版
				DiagnoseFlow.getInstance().startFunction(activity, 2, 0, 10);
			}
		}
	}

	/**
	 * 启动ADAS功能
	 */
	public void startAdasDiagnose(final Activity activity,final boolean isExpired) {
		// The running-diagnosis checks apply only when isExpired is false; a running session
		// blocks entry unless switching is allowed, the running package is ADAS_DIAG, or the HD
		// ADAS software is running.
		if(!isExpired) {
			if (AppUtils.isRestrictedMode() && MainActivity.isDiagnoseMode) { // 诊断进行中时进行提示
				ToastUtils.show(context, R.string.exit_current_diagnose_frist);
				return;
			}
			if(MainActivity.isDiagnoseMode && !DiagnoseFlow.getInstance().allowSwitch && !DiagnoseFlow.getInstance().softPackageId.equals("ADAS_DIAG") && !DiagnoseFlow.getInstance().isSoftRunning(DiagnoseFlow.ADAS_HD_SOFT_ID)) {
                ToastUtils.show(context, R.string.exit_current_diagnose_frist);
                return;
            }
		}
		this.activity = activity;
		if (AppUtils.isDiagnoseDiscontinued(context)) {
			MessageDialog msgDlg = new MessageDialog(context) {
				@Override
				public void dismiss() {
					super.dismiss();
				}
			};
			msgDlg.showDialog(
					R.string.dialog_title_default,
					R.string.discontinue_use_diagnose);
			return;
		}
		// A blocked device returns here without any message.
		if(AppUtils.isAdasBlocked(context)) {
            return;
        }
		final String serialNo = AppUtils.getSerialNo(context);
		if (TextUtils.isEmpty(serialNo)) {
			ToastUtils.show(activity, R.string.setting_serialNo_is_null);
			return;
		}
		// A serial in neither group keeps the static hdMode set before.
		if (AppUtils.isAdasCommonSerialNo(serialNo, context)) {
		    hdMode = ADAS_COMMON;
        } else if (AppUtils.isAdasHdSerialNo(serialNo, context)) {
			if(AppUtils.isHdNotSupported(context)){
				ToastUtils.show(activity, R.string.serial_number_not_support);
				return ;
			}
            hdMode = ADAS_HD;
		}
		// A key is fetched only when the key file for the chosen mode is missing and isExpired is
		// false; otherwise ADAS is entered at once.
		if (!new File(AppConfig.getAdasKeyFilePath(context, hdMode)).exists() && !isExpired) {
            if (!NetworkUtils.isConnected(context)) {
                ToastUtils.show(context, R.string.common_network_unavailable);
                return;
            }
            // When ensureLoggedIn returns false, nothing further happens in this call.
            if (DtcSearchHelper.ensureLoggedIn(context, 1)) {
                LoadingDialog2.show(context);
                // Here the second onFailed argument is the -200 or server code, not a message
                // resource.
                callback = new DownloadCallback() {
                    @Override
                    public void onFailed(int function, int code) {
                        LoadingDialog2.dismiss(context);
                        if (-200 == code) {
                            ToastUtils.show(context, R.string.common_network_error);
                        } else {
                            // The offered list leaves out the current serial, whose key fetch just
                            // failed.
                            List<String> list = SerialNoUtils.getInstance(context).getSerialNoList();
                            if (!list.isEmpty()) {
                                list.remove(serialNo);
                            }
                            // State 1 offers ignore-or-activate when multi-serial use is off and
                            // either unsupported or skipped; otherwise state 0 offers the
                            // remaining serials, and with none left the activation screen opens
                            // directly.
                            if (!AppUtils.isMultiSerialNoEnabled(context) && (!AppUtils.isMultiSerialNoSupported(context) || GDApplication.ignoreSerialSelect)) {
                                showActivationDialog(activity, list, 1, isExpired);
                            } else if (!list.isEmpty()) {
                                showActivationDialog(activity, list, 0, isExpired);
                            } else {
                                Intent intent = new Intent(context, ADASActiveActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onComplete(int code) {
                        LoadingDialog2.dismiss(context);
                        enterAdasFunction(activity, isExpired);
                    }
                };
                // Fetches for the current serial and the hdMode just chosen; a success enters ADAS
                // through onComplete.
                downloadAdasKey(AppUtils.getSerialNo(context), hdMode);
            }
        } else {
			enterAdasFunction(activity, isExpired);
		}
	}

	/**
	 * 展示激活对话框
	 */
	public final void showActivationDialog(final Activity activity,
			final List<String> serialNoList, int state, final boolean isExpired) {
		// State 0: positive selects another serial, negative opens activation. Any other state:
		// positive opens activation, negative enters ADAS anyway.
		ActionDialog dialog;
		int title;
		int okText;
		int cannelText;
		if (state == 0) {
			title = R.string.select_or_active_adas;
			okText = R.string.mine_tv_select_serialno;
			cannelText = R.string.activate;
			dialog = new ActionDialog() {
				@Override
				public void onNegativeClick() {
					Intent intent = new Intent(AdasManager.this.context, ADASActiveActivity.class);
					activity.startActivity(intent);
				}

				@Override
				public void onPositiveClick() {
					showSerialSelector(serialNoList, isExpired);
				}
			};
		} else {
			title = R.string.ignore_or_active_adas;
			okText = R.string.activate;
			cannelText = R.string.ignore_it;
			dialog = new ActionDialog() {
				@Override
				public void onNegativeClick() {
					enterAdasFunction(activity, isExpired);
				}

				@Override
				public void onPositiveClick() {
					Intent intent = new Intent(AdasManager.this.context, ADASActiveActivity.class);
					activity.startActivity(intent);
				}
			};
			// Structure-scan variants show a MessageDialog instead, whose two buttons wrap the
			// ActionDialog in StructureClickListener and ScanClickListener, and return before the
			// generic show.
			if (AppUtils.isStructureScanVariant(context)) {
				MessageDialog mMessageDialog = new MessageDialog(activity, R.string.adas, R.string.ignore_or_active_adas_red, true);
				mMessageDialog.setPositiveButton(R.string.structure, true,
						new StructureClickListener(dialog));
				mMessageDialog.setNegativeButton(R.string.scan_code, true,
						new ScanClickListener(dialog));
				mMessageDialog.setButtonStyle(1);
				// The green background is looked up by name at run time; 0 means no such drawable
				// in this package, and the button keeps its default background and text colour.
				int resId = activity.getResources().getIdentifier("dialog_common_btn_green", "drawable", activity.getPackageName());
				if(resId != 0) {
				    mMessageDialog.positiveButton.setBackgroundResource(resId);
                    mMessageDialog.setButtonTextColor(2,activity.getResources().getColor(com.artifex.mupdflib.R.color.white));
                }
				mMessageDialog.setCanceledOnTouchOutside(true);
				mMessageDialog.show();
				return;
			}
		}
		dialog.show(activity, R.string.tip_txt, title, okText,
				cannelText, true, true);
	}

	/**
	 * 打开ADAS可试用车型
	 */
	public void openTestableModels(Activity activity) {
		// Without a network connection only a toast is shown.
		if (!NetworkUtils.isConnected(activity)) {
			ToastUtils.show(context, R.string.network);
			return;
		}
		ADASTestableModelsActivity.launch(activity);
	}

	/**
	 * 下载ADAS Key
	 */
	public void downloadAdasKey(String serialNo, int hdMode) {
		// Set before request because doInBackground and onSuccess read the field rather than a
		// parameter.
		this.serialNo = serialNo;
		// The serial's group takes precedence over the argument; hdMode decides only for serials
		// in neither group, and a value other than 0 or 1 sends no request, so the callback is
		// never called.
		if (AppUtils.isAdasCommonSerialNo(serialNo, context)) {//ADAS通用版
			request(600020);
		} else if (AppUtils.isAdasHdSerialNo(serialNo, context)) {//ADAS HD版
			request(600038);
		} else {
			if (hdMode == ADAS_COMMON) {//ADAS通用版
				request(600020);
			} else if (hdMode == ADAS_HD) {//ADAS HD版
				request(600038);
			}
		}
	}

	/**
	 * 弹出序列号选择器
	 */
	public final void showSerialSelector(
			final List<String> serialNoList, final boolean isExpired) {
		List<SerialNoItem> list = new ArrayList<SerialNoItem>();
		if (serialNoList != null && !serialNoList.isEmpty()) {
			for (String serialNo : serialNoList) {
				SerialNoItem item = new SerialNoItem();
				item.setSerial_no(serialNo);
				list.add(item);
			}
		}
		// The no-argument Handler binds to the calling thread's Looper. The dialog reports a
		// selection with what == 0, which reruns startAdasDiagnose from the start, where the
		// serial is read again from AppUtils.getSerialNo.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					startAdasDiagnose(activity, isExpired);
				}
			}
		};
		new SerialNoSelectDialog(activity, list, context.getString(R.string.mine_tv_select_serialno), handler)
				.show();
	}

	@Override
	public Object doInBackground(int code) throws RequestException {
		// Each case takes its URL from urlConfig, falls back to a built-in address when that is
		// empty, and lets the test or debug flag override both. A RequestException is caught and
		// null returned, which onSuccess reports as -200.
		switch (code) {
		case 600019: {
			// 注册ADAS卡
			AdasApi api = adasApi;
			String serial = serialNo;
			String password = cardPassword;
			String url = api.urlConfig.getUrl("adas_register_url");
			if (url.isEmpty()) {
				url = "http://api.diag.example/rest/syscode/adasCardReg.json";
			}
			if (api.isTestServer) {
				url = "http://test.diag.example:8000/rest/syscode/adasCardReg.json?";
			} else if (api.isDebugServer) {
				url = "http://debug.diag.example/rest/syscode/adasCardReg.json?";
			}
			String userId = PrefsHelper.getInstance(api.context).getString("user_id");
			String token = PrefsHelper.getInstance(api.context).getString("token");
			RequestParams params = new RequestParams(null);
			params.put("flag", "1");
			params.put("cardPasw", password);
			params.put("serialNo", serial);
			// Reads the static hdMode, so registration follows the edition last chosen.
			if (hdMode == ADAS_HD) {
				params.put("isHD", "1");
			}
			// The signature covers only the parameters put before it; cc is added afterwards and
			// is not part of the signed map.
			params.put("sign", SignUtils.sign(token, params.paramMap));
			params.put("cc", userId);
			try {
				String json = api.httpClient.post(null, url, params);
				if (!TextUtils.isEmpty(json)) {
					// Registration parses into BaseResponse, and onSuccess casts to
					// AdasKeyResponse only for the two key codes.
					return (BaseResponse) api.parseJson(json, BaseResponse.class);
				}
			} catch (RequestException e) {
				e.printStackTrace();
			}
			return null;
		}
		case 600020: {
			// 获取标准版ADAS Key
			AdasApi api = adasApi;
			String serial = serialNo;
			String url = api.urlConfig.getUrl("adas_get_data_url");
			if (url.isEmpty()) {
				url = "http://api.diag.example/rest/syscode/getAdasKeyBySn.json";
			}
			if (api.isTestServer) {
				url = "http://test.diag.example:8000/rest/syscode/getAdasKeyBySn.json?";
			} else if (api.isDebugServer) {
				url = "http://debug.diag.example/rest/syscode/getAdasKeyBySn.json?";
			}
			RequestParams params = new RequestParams(null);
			String userId = PrefsHelper.getInstance(api.context).getString("user_id");
			String token = PrefsHelper.getInstance(api.context).getString("token");
			params.put("serialNo", serial);
			params.put("accountType", String.valueOf(AccountTypeHelper.getInstance().getAccountType()));
			params.put("sign", SignUtils.sign(token, params.paramMap));
			params.put("cc", userId);
			try {
				String json = api.httpClient.post(null, url, params);
				if (!TextUtils.isEmpty(json)) {
					// AdasKeyResponse carries the key as a hex string in getData, which onSuccess
					// decodes into bytes.
					return (BaseResponse) api.parseJson(json, AdasKeyResponse.class);
				}
			} catch (RequestException e) {
				e.printStackTrace();
			}
			return null;
		}
		case 600038: {
			// 获取HD版ADAS Key
			AdasApi api = adasApi;
			String serial = serialNo;
			String url = api.urlConfig.getUrl("adas_get_data_hd_url");
			if (url.isEmpty()) {
				url = "http://api.diag.example/rest/syscode/getHdAdasKeyBySn.json";
			}
			if (api.isTestServer) {
				url = "http://test.diag.example:8000/rest/syscode/getHdAdasKeyBySn.json?";
			} else if (api.isDebugServer) {
				url = "http://debug.diag.example/rest/syscode/getHdAdasKeyBySn.json?";
			}
			RequestParams params = new RequestParams(null);
			String userId = PrefsHelper.getInstance(api.context).getString("user_id");
			String token = PrefsHelper.getInstance(api.context).getString("token");
			params.put("serialNo", serial);
			params.put("accountType", String.valueOf(AccountTypeHelper.getInstance().getAccountType()));
			params.put("sign", SignUtils.sign(token, params.paramMap));
			params.put("cc", userId);
			try {
				String json = api.httpClient.post(null, url, params);
				if (!TextUtils.isEmpty(json)) {
					return (BaseResponse) api.parseJson(json, AdasKeyResponse.class);
				}
			} catch (RequestException e) {
				e.printStackTrace();
			}
			return null;
		}
		default:
			return null;
		}
	}

	@Override
	public void onFailure(int code, int message, Object request) {
		// All three request codes report -200 to the callback, the same value a null response gets
		// in onSuccess.
		switch (code) {
		case 600019:
		case 600020:
		case 600038:
			if (callback != null) {
				callback.onFailed(code, -200);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int code, Object response) {
		switch (code) {
		case 600019:
		case 600020:
		case 600038:
			// On success the key bytes are written before onComplete runs, so a callback can
			// already see the new file.
			if(response != null) {
                BaseResponse baseResponse = (BaseResponse) response;
                if (baseResponse.isSuccess()) {
					// 保存ADAS Key到本地
					if (code == 600020
							|| code == 600038) {
						AdasKeyResponse aResponse = (AdasKeyResponse) baseResponse;
						byte[] es = ByteHexHelper.hexStringToBytes(aResponse.getData());
						// The path uses the serialNo field left by the last downloadAdasKey, and
						// the edition follows the request code.
						AdasFileIo.writeBytes(es, AppConfig.getAdasKeyPath(context, serialNo, (code == 600020) ? ADAS_COMMON : ADAS_HD));
					}
					if (callback != null) {
						callback.onComplete(code);
					}
				} else if (callback != null) {
					// A refused request passes the response's own code, which callbacks tell apart
					// from -200.
					callback.onFailed(code, baseResponse.getCode());
				}
			} else {
			    if(callback != null) {
                    callback.onFailed(code, -200);
                }
            }
			break;
		default:
			break;
		}
	}

	/**
	 * 判断是否需要检查ADAS权限
	 */
	public boolean needsPermissionCheck() {
		// True only when this instance has not checked yet and more than 24 * 60 * 60 * 1000 =
		// 86,400,000 ms have passed since the stored time; with no stored time the default 0 makes
		// the check due.
		return !permissionChecked && System.currentTimeMillis() - 
		PrefsHelper.getInstance(context).getLong("check_adas_permission_time", 0L) > 
		24 * 60 * 60 * 1000;
	}
}
