/*
 * Handles the car-selection screen's user actions and the results that come back from it. Scan
 * results arrive through onActivityResult. A scanned certificate opens a detail screen, and a
 * scanned or returned VIN opens diagnosis by VIN through a lazily created DiagnoseTabHelper. Taps
 * and long-presses on the car icon grid treat position 0 as the "all" tile and shift every other
 * position by one to reach the CarListData item. Clicks write the active serial number into the
 * "serialNo" preference before selecting or diagnosing, and finishWithCarSelection later reads
 * carSerialNo and heavydutySerialNo to locate the chosen software.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.scanner.JPCertificateDataShowActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.button.IconButton;
import com.huawei.hms.ml.scan.HmsScan;

import app.base.util.text.StringUtils;
import app.core.diagnose.view.DiagnoseViewListener;
import app.core.diagnose.view.TextChecker;
import app.core.framework.prefs.PrefsHelper;
import app.core.framework.util.LogUtil;
import app.core.framework.util.ToastUtils;
import app.core.framework.util.locale.LocaleUtils;
import app.core.network.listener.ResponseListener;
import app.core.pro.activity.connect.callback.ConnectionCallback;
import app.core.pro.activity.connect.callback.ConnectionListener;
import app.core.pro.activity.diagnose.DiagnoseFlowCallback;
import app.core.pro.activity.diagnose.DistributorsClickSpan;
import app.core.pro.activity.diagnose.MergedSoftDeleteDialog;
import app.core.pro.activity.diagnose.NewEnergySofts;
import app.core.pro.activity.diagnose.ProductInfoClickSpan;
import app.core.pro.activity.diagnose.SoftDeleteDialog;
import app.core.pro.activity.diagnose.StoreClickListener;
import app.core.pro.activity.diagnose.UpdateClickListener;
import app.diagnose.caricon.CarIconAdapter;
import app.diagnose.caricon.CarIconAdapter2;
import app.diagnose.caricon.CarListData;
import app.core.pro.activity.diagnose.carselect.BaseCarIconAdapter;
import app.core.pro.activity.diagnose.carselect.DiagnoseEventListener;
import app.core.pro.activity.diagnose.register.RegisterFormDialog;
import app.core.pro.activity.scanner.VehicleInfo;
import app.core.pro.module.diagnose.remote.RemoteSessionManager;
import app.core.pro.module.diagnose.tab.DiagnoseTabHelper;
import app.core.pro.module.price.model.SoftPrice;
import app.vds.register.RegisterPresenter;
import app.vds.register.ReportJsonUtil;
import app.core.pro.module.vin.dao.VehicleRecordDao;
import app.core.pro.utils.DiagnoseUtils;
import app.core.pro.utils.LibPathUtil;
import app.core.pro.utils.SoftInfo;
import app.core.pro.utils.StringHelper;
import app.core.pro.utils.db.DiagnoseDatabase;
import app.diagnose.flow.DiagnoseFlow;
import app.core.pro.utils.model.CarIcon;
import app.core.pro.widget.dialog.ActionDialog;
import app.core.pro.widget.dialog.BaseDialog;
import app.core.pro.widget.dialog.DeviceInfoView;
import app.core.pro.widget.dialog.ErpInputDialog;
import app.core.pro.widget.dialog.MessageDialog;
import app.core.pro.widget.dialog.PageNavigator;
import app.core.remote.RemoteDiagnoseManager;
import app.core.service.RemoteService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 车型选择主界面
 */

public class CarIconFragmentForAll extends BaseFragment
        implements DiagnoseEventListener, ConnectionListener, DiagnoseViewListener {
    public IconButton allButton, passengerCarButton, truckButton, mechanicsButton;
    public CarListData carListData;
    public CarIconAdapter allCarsAdapter;
    public CarIconAdapter brandAdapter;
    public CarIconAdapter carAdapter;
    public CarIconAdapter carSystemAdapter;
    public CarIconAdapter heavyDutyAdapter;
    public CarIconAdapter secondaryAdapter, tertiaryAdapter;
    public RegisterPresenter registerPresenter;

    public GridView carGrid;
    public GridView heavyDutyGrid;
    public GridView gridSelected;
    public GridView gridView2;
    public View contentLayout;
    public ClearEditText searchEditText;
    public DiagnoseTabHelper diagnoseTabHelper;
    public MyViewPager carViewPager;
    public MyViewPager bottomViewPager;
    public boolean refreshPending, reloadPending;
    public String softId;
    /**
     * Serial numbers for the passenger and heavy-duty areas; onCarItemClick re-reads them from
     * preferences, and finishWithCarSelection uses them to look up the selected software.
     */
    public String carSerialNo, heavydutySerialNo;
    public MessageDialog diagnoseDialog;
    public MessageDialog hintDialog;
    public PageNavigator carVersionInfo;
    public DiagnoseDatabase carDataManager;
    /**
     * Adapters keyed by an int; updatePriceMap walks every entry and only touches the
     * CarIconAdapter2 ones.
     */
    public SparseArray<BaseCarIconAdapter> adapterMap;
    public DeviceInfoView alertDialog;
    public boolean inGoloFlow;
    public int selectedIndex = -1;
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the fragment.
     */
    public Handler handler = new Handler();
    public String searchKeyword = "";
    public boolean loaded = false;
    public boolean dataReady = false;
    public boolean needReload = false;
    /**
     * Chooses the ending in finishWithCarSelection: true returns the selection to the calling
     * activity, false hands it to the remote session.
     */
    public boolean isNormalSelect = false;
    public boolean searching = false;
    public ConnectionCallback callbackListener = null;
    /**
     * Starts as null and is read by confirmDeleteItem without a null check, so it has to be
     * assigned before any item can be long-pressed.
     */
    public SparseArray<View> pageViews = null;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The register form dialog sees every result, whatever its request code, whenever reports
        // are supported and a dialog exists; the switch below still runs afterwards.
        if (ReportJsonUtil.isSupported(mContext) && null != registerPresenter && null != registerPresenter.registerDialog) {
            ((RegisterFormDialog) registerPresenter.registerDialog).onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            case 16:
                if (resultCode == Activity.RESULT_OK) {
                    // The certificate scan returns its fields as the "strRet" string list; when
                    // fillData reports it could not fill the VehicleInfo, nothing is shown.
                    Bundle localBundle = data.getExtras();
                    if (localBundle != null) {
                        ArrayList<String> chineseCertInfo = localBundle.getStringArrayList("strRet");
                        LogUtil.debug("CertScan", "二维码扫描结果是：\n" + chineseCertInfo);
                        VehicleInfo customerInfo = new VehicleInfo();
                        boolean isGet = customerInfo.fillData(chineseCertInfo);
                        LogUtil.debug("CertScan", "客户完整信息为：" + customerInfo.toString(mContext));
                        if (!isGet) {
                            return;
                        }
                        Intent it1 = new Intent(getActivity(), JPCertificateDataShowActivity.class);
                        Bundle bundle = new Bundle();
                        // The filled VehicleInfo is passed as a Serializable under the key "data".
                        bundle.putSerializable("data", customerInfo);
                        it1.putExtras(bundle);
                        getActivity().startActivity(it1);
                    }
                }
                break;
            case 17:
                if (resultCode == Activity.RESULT_OK) {
                    // The scanner returns an array of HmsScan parcelables under "scanResult"; only
                    // a single code is acted on, several codes are just logged, and an empty array
                    // does nothing.
                    Parcelable[] obj = data.getParcelableArrayExtra("scanResult");
                    LogUtil.debug("VinScan", "obj.length:" + obj.length);
                    if (obj.length > 0) {
                        if (obj.length == 1) {
                            // The raw value is trimmed before validation, so surrounding
                            // whitespace does not make an otherwise valid VIN fail isValidVin.
                            String vinCode = ((HmsScan) obj[0]).getOriginalValue().trim();
                            LogUtil.debug("VinScan", "vin:" + vinCode);
                            if (obj[0] != null && !TextUtils.isEmpty(vinCode)) {
                                if (!TextUtils.isEmpty(vinCode)) {
                                    if (!VehicleRecordDao.isValidVin(vinCode)) {
                                        // A rejected scan is toasted with the scanned text on a
                                        // second line, so the user can see what was read.
                                        ToastUtils.showText(getActivity(), getString(R.string.vin_wrong_result) + "\n" + vinCode);
                                    } else {
                                        // A valid VIN is shown in an editable dialog, and
                                        // confirming uses the text as the user left it rather than
                                        // the raw scan.
                                        ErpInputDialog inputDialog = new ErpInputDialog(mContext, mContext.getString(R.string.title_recognize_vin), vinCode, R.layout.layout_dialog_inputvin) {
                                            @Override
                                            public void onConfirm(String inputContent) {
                                                // DiagnoseConstants.VIN_CODE is static, so the
                                                // confirmed VIN becomes visible to every other
                                                // reader of that constant before diagnosis opens.
                                                DiagnoseConstants.VIN_CODE = inputContent;
                                                // The helper is created on first use and shared with
                                                // the request-18 branch, so both VIN paths go
                                                // through the same instance.
                                                if (diagnoseTabHelper == null) {
                                                    diagnoseTabHelper = new DiagnoseTabHelper();
                                                }
                                                diagnoseTabHelper.openByVin(CarIconFragmentForAll.this.getActivity(), DiagnoseConstants.VIN_CODE, false);
                                            }

                                            @Override
                                            public void onCancel(String inputContent) {
                                            }
                                        };
                                        inputDialog.showDialog(false, true);
                                    }
                                } else {
                                    ToastUtils.showText(getActivity(), "扫描结果是空，无数据！");
                                }
                            }
                        } else {
                            LogUtil.debug("VinScan", "多二维码");
                        }
                    }
                }
                break;
            case 18:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // Diagnose flow state is cleared before the bundle is read, so it is reset
                    // even when the result carries no extras.
                    DiagnoseFlow.getInstance().clearState();
                    if (bundle != null) {
                        DiagnoseConstants.VIN_CODE = bundle.getString("result");
                        // The VIN is saved to the "vin_list" history before diagnosis is opened by
                        // it.
                        DiagnoseUtils.saveToList(mContext, DiagnoseConstants.VIN_CODE, "vin_list");
                        if (diagnoseTabHelper == null) {
                            diagnoseTabHelper = new DiagnoseTabHelper();
                        }
                        diagnoseTabHelper.openByVin(getActivity(), DiagnoseConstants.VIN_CODE, false);
                    }
                }
                break;
        }
    }

    public final void finishWithResult(Bundle data) {
        // The bundle is stored on the manager before listeners are notified, so they can read
        // carData when they handle the notification.
        RemoteDiagnoseManager.getInstance().carData = data;
        RemoteDiagnoseManager.getInstance().notifyCarSelected();
        getActivity().finish();
    }

    public void onCarItemClick(CarListData list, int position, int pageIndex) {

        // Grid position 0 is the "all" tile, so the data index is one less; for example, position
        // 3 reads list item 2.
        int itemIndex = position - 1; // 减去all图标的数据位置

        if (position == 0) { // all
            // Picks the serial for the current tab and falls back to the combined serial when that
            // one is empty; for example, on tab 0 with an empty carSerialNo, "serialNo" becomes
            // the "carAndHeavydutySerialNo" value.
            String allSerialNo = PrefsHelper.getInstance(mContext).getValue("carAndHeavydutySerialNo"); // all串号
            String carSerial = PrefsHelper.getInstance(mContext).getValue("carSerialNo"); // 汽车串号
            String heavydutySerial = PrefsHelper.getInstance(mContext).getValue("heavydutySerialNo"); // 商用车串号
            if (findTabIndex() == 0) {
                PrefsHelper.getInstance(mContext).putString("serialNo", TextUtils.isEmpty(carSerial) ? allSerialNo : carSerial);
            } else {
                PrefsHelper.getInstance(mContext).putString("serialNo", TextUtils.isEmpty(heavydutySerial) ? allSerialNo : heavydutySerial);
            }

            // A blocked state stops silently. When the user is not logged in, checkLogin gets a
            // callback that carries pageIndex so diagnosis can resume after login, and only a
            // logged-in user starts diagnosis directly.
            if (DiagnoseUtils.isBlocked(mContext)) {
                return;
            } else if (!DiagnoseUtils.isLoggedIn(mContext)) {
                DiagnoseFlow.getInstance().checkLogin(mContext, false, new DiagnoseFlowCallback(this, pageIndex));
                return;
            }
            startDiagnoseActivity(pageIndex);
        } else {
            if (GDApplication.hideUninstalledCars) {
                // An empty softPackageId marks an icon with no software installed; such a tap
                // never reaches selection.
                if ("".equals(((CarIcon) list.getItem(itemIndex)).softPackageId)) {
                    // Without a passenger-car serial the tap is ignored and no dialog is shown.
                    if (StringHelper.isEmpty(carSerialNo)) {
                        return;
                    }

                    if (!StringUtils.matchesPref(mContext, "apk_soft_name", "X431_PADVII_Throttle3_APP")) {
                        int tipsRes;
                        // The message depends on whether a heavy-duty serial is present; the
                        // clickable links are added only for the variant without one.
                        if (!StringHelper.isEmpty(heavydutySerialNo)) {
                            tipsRes = R.string.throttle_heavy_tips2;
                        } else {
                            tipsRes = R.string.throttle_heavy_tips;
                        }
                        BaseDialog mHintDialog = new MessageDialog(getActivity(),
                                R.string.common_title_tips, tipsRes, true, true);
                        String msg = getString(tipsRes);
                        SpannableStringBuilder builder1 = new SpannableStringBuilder(msg);
                        if (tipsRes == R.string.throttle_heavy_tips) {
                            // The two link phrases are located inside the full message with
                            // indexOf, and each span covers exactly that phrase; a phrase at index
                            // 10 with length 5 spans characters 10 to 15, end exclusive.
                            int index = msg.indexOf(getString(R.string.throttle_heavy_tips_distributors));
                            int index1 = msg.indexOf(getString(R.string.throttle_heavy_tips_product_info));
                            builder1.setSpan(new DistributorsClickSpan(this),
                                    index,
                                    index + getString(R.string.throttle_heavy_tips_distributors).length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            builder1.setSpan(new ProductInfoClickSpan(this),
                                    index1,
                                    index1 + getString(R.string.throttle_heavy_tips_product_info).length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        mHintDialog.messageView.setText(builder1);
                        // LinkMovementMethod is what lets the ClickableSpans on the message react
                        // to taps; without it the links render but do nothing.
                        mHintDialog.messageView.setMovementMethod(LinkMovementMethod.getInstance());
                        mHintDialog.setMessageStyle(2);
                        mHintDialog.setPositiveButton(R.string.btn_confirm, true, null);
                        mHintDialog.show();
                    } else {
                        // For the app named by the "apk_soft_name" preference, the tips offer
                        // update and store buttons instead of links.
                        BaseDialog mHintDialog = new MessageDialog(getActivity(),
                                R.string.common_title_tips, R.string.throttle_heavy_tips3, true, true);
                        mHintDialog.setPositiveButton(R.string.home_item_name_uptate, true, new UpdateClickListener(this));
                        mHintDialog.setNegativeButton(getString(R.string.store), true, new StoreClickListener(this));
                        mHintDialog.show();
                    }
                    return;
                }
            }

            // While a remote diagnosis is running, selecting a car only shows a wait message.
            if (MainActivity.isRemoteDiagnosing) {
                ToastUtils.showRes(getActivity(), R.string.remotediag_wait_for_other);
                return;
            }
            CarIcon item = (CarIcon) list.getItem(itemIndex);
            // The icon record is refreshed under the item's own serial before the active serial
            // preference is rewritten below.
            carDataManager.refreshCarIcon(item, item.serialNo, true);
            // The item's area decides which serial becomes "serialNo" and sets the heavy-duty
            // flag; a missing preference reads as an empty string.
            if (item.areaType.equalsIgnoreCase("HEAVYDUTY")) { // 选择了商用车
                heavydutySerialNo = PrefsHelper.getInstance(getActivity()).getString("heavydutySerialNo", "");
                PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", true);
                PrefsHelper.getInstance(getActivity()).putString("serialNo", heavydutySerialNo);
            } else {
                carSerialNo = PrefsHelper.getInstance(getActivity()).getString("carSerialNo", "");
                PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
                PrefsHelper.getInstance(getActivity()).putString("serialNo", carSerialNo);
            }
            // Receives the zero-based data index, not the grid position.
            onCarItemSelected(list, itemIndex);
        }
    }

    /**
     * Returns true on every path; the result only reports that the long-press was taken, while any
     * deletion happens through the dialogs opened here.
     */
    public boolean confirmDeleteItem(CarListData list,
                                     int position) {
        if (DiagnoseUtils.isDeleteDisabled(this.mContext)) {
            return true;
        }
        int itemIndex = position - 1;
        // The "all" tile has nothing to delete.
        if (position == 0) // all
            return true;

        CarIcon item = (CarIcon) list.getItem(itemIndex);
        // deletion is offered only while no view is cached under this key
        if (pageViews.get(8388608, null) == null) {
            if ("".equals(item.softPackageId)) { // 没有软件存在时没有删除项
                return true;
            }
            if (DiagnoseUtils.isMergedChild(item.softPackageId, item.mergeInfo)) { // 儿子盖住的爹，提示删除儿子
                // The parent's name is resolved under the same serial and shown in a message only;
                // nothing is deleted in this branch.
                String rs = DiagnoseUtils.findMergeParent(item.serialNo, item.mergeInfo);
                CarIcon carIcon = carDataManager.findCarIcon(item.serialNo, rs);
                String name = LocaleUtils.getLanguage().equalsIgnoreCase("zh") ? carIcon
                        .getChineseName(mContext) : carIcon
                        .getName();
                String content = String.format(
                        getString(R.string.delete_merge_child_tip),
                        name);
                new MessageDialog(mContext).showMessage(mContext.getResources()
                        .getString(R.string.dialog_title_default), content);
            } else {
                // With no hidden children the plain single-software delete dialog is used;
                // otherwise the dialog lists the children that will be removed with it.
                final List<String> rsArray = DiagnoseUtils.findMergedChildren(item.mergeInfo, item.softPackageId);
                if (rsArray.isEmpty()) {
                    String name = LocaleUtils.getLanguage().equalsIgnoreCase("zh") ? item
                            .getChineseName(mContext) : item
                            .getName();
                    String content = String.format(
                            getString(R.string.dialog_content_delthissoftfile),
                            name);
                    ActionDialog deleteDialog = new SoftDeleteDialog(this, item);
                    deleteDialog
                            .showDialog(mContext, mContext.getResources().getString(R.string.dialog_title_default), content, true);

                    // The button mode is changed after showDialog, so it applies to a dialog that
                    // is already showing.
                    if (GDApplication.isLearnEnabled && DiagnoseFlow.getInstance().diagnoseMode.equals("LEARN_DIAG")) {
                        deleteDialog.setButtonMode(0);
                    }
                } else { // 爹里面隐藏了儿子，也提示一并删除
                    StringBuffer hideStr = new StringBuffer();
                    CarIcon carIcon = null;
                    String name = "";
                    // Builds the list of hidden children's names, joined by "、" and ending with
                    // "。", for example "A、B。" for two children; children with no icon record are
                    // skipped.
                    for (int i = 0; i < rsArray.size(); i++) {
                        carIcon = carDataManager.findCarIcon(item.serialNo, rsArray.get(i));
                        if (carIcon == null) {
                            continue;
                        }
                        name = LocaleUtils.getLanguage().equalsIgnoreCase("zh") ? carIcon
                                .getChineseName(mContext) : carIcon
                                .getName();
                        // Because && binds tighter than ||, a child listed in NewEnergySofts
                        // always gets the new-energy suffix, while an "EV_" id gets it only when
                        // the name does not already contain that text.
                        if (NewEnergySofts.map.get(rsArray.get(i)) != null || rsArray.get(i).startsWith("EV_")
                                && !name.contains(mContext.getString(R.string.diagnose_new_energy_text))) {
                            name = StringUtils.appendRes(mContext, R.string.diagnose_new_energy_text, StringUtils.builder(name));
                        }
                        hideStr.append(name + (i == rsArray.size() - 1 ? "。" : "、"));
                    }
                    name = LocaleUtils.getLanguage().equalsIgnoreCase("zh") ? item
                            .getChineseName(mContext) : item
                            .getName();
                    // The first tip takes the parent name and is followed by the hidden list; the
                    // second tip uses the parent name twice. join then combines the two parts.
                    String hideNotice = String.format(
                            getString(R.string.delete_merge_parent_tip1), name);
                    String otherNotice = String.format(
                            getString(R.string.delete_merge_parent_tip2), name, name);
                    String content = StringUtils.join(StringUtils
                            .builder(hideNotice).append(hideStr.toString()).toString(), otherNotice);
                    // The merged dialog receives both the child ids and the parent, so it can act
                    // on all of them together.
                    ActionDialog deleteDialog = new MergedSoftDeleteDialog(this, rsArray, item);
                    deleteDialog.showDialog(mContext, mContext.getResources().getString(R.string.dialog_title_default), content, true);

                    if (GDApplication.isLearnEnabled && DiagnoseFlow.getInstance().diagnoseMode.equals("LEARN_DIAG")) {
                        deleteDialog.setButtonMode(0);
                    }
                }

            }
        }

        return true;
    }

    public final void finishWithCarSelection(CarIcon item, Bundle data) {
        if (isNormalSelect) {
            LogUtil.debug("CarSelect", "---选择车型后返回----");
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtras(data));
            getActivity().finish();
        } else {
            // The software is looked up under the passenger serial first, and under the heavy-duty
            // serial only for heavy-duty items that were not found.
            SoftInfo car = DiagnoseDatabase.getInstance(mContext).findSoft(carSerialNo, item.softPackageId);
            if (car == null && item.areaType.equalsIgnoreCase("HEAVYDUTY")) {
                car = DiagnoseDatabase.getInstance(mContext).findSoft(heavydutySerialNo, item.softPackageId);
            }

            if (car != null) {
                // The library path is published only when the software record exists; otherwise
                // RemoteService.currentLib keeps its previous value.
                RemoteService.currentLib = LibPathUtil.parseLibPath(car.getLib_path());
            }
            RemoteSessionManager sessionManager = RemoteSessionManager.getInstance();
            // The selection bundle is stored on the session manager before the listener is
            // messaged, so the handler can read carData.
            sessionManager.carData = data;
            ResponseListener listener = sessionManager.listener;
            if (null != listener) {
                listener.onMessage(4113);
            }
            // In remote mode the activity is left open after the hand-off; otherwise it closes.
            if (!RemoteDiagnoseManager.isRemoteMode) {
                getActivity().finish();
            }
        }


    }

    public final void registerSerialReceiver() {
        // One serialReceiver instance receives all five actions, so it has to tell them apart by
        // the intent's action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("softs_updated");
        filter.addAction("login");
        filter.addAction("LoginActivityKeyBack");
        filter.addAction("login_change_serialno");
        filter.addAction("softs_added");
        mContext.registerReceiver(serialReceiver, filter);
    }

    public final void saveSearchKeyword() {
        EditText text = searchEditText;
        if (text != null)
            searchKeyword = text.getText().toString();
        // Both branches write the preference, so an empty keyword overwrites any stored one
        // instead of leaving it behind.
        if (!TextChecker.isEmpty(searchKeyword)) {
            PrefsHelper.getInstance(mContext).putString(getSearchKey(), searchKeyword);
        } else {

            PrefsHelper.getInstance(mContext).putString(getSearchKey(), "");
        }

    }

    /**
     * 价格更新
     *
     * @param priceMap
     */
    public void updatePriceMap(Map<String, SoftPrice> priceMap) {
        // A null map is ignored. Each CarIconAdapter2 receives the same map reference and redraws,
        // and adapters of other types are left unchanged.
        if (priceMap != null) {
            for (int i = 0; i < adapterMap.size(); i++) {
                if (adapterMap.valueAt(i) instanceof CarIconAdapter2) {
                    CarIconAdapter2 adapter = (CarIconAdapter2) adapterMap.valueAt(i);
                    adapter.priceMap = priceMap;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
