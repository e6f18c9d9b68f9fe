/*
 * Handles taps and long presses on the program grid of CarIconFragmentForAll, reading and changing
 * that fragment's public fields as shared state. A tap does one of four things. It opens the
 * commonly-used picker, puts the commonly-used page into delete mode, toggles an item's selection
 * in an edit mode, or saves the chosen serial number to preferences and opens the program. VDS
 * programs get a registration check before they open. A long press builds a delete message for a
 * merged child, a merged parent or a standalone program, and confirmation is handed to
 * DeleteSingleConfirmCallback or DeleteMergeConfirmCallback.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;

import app.adas.diag.StringUtils;
import app.core.base.prefs.PrefsHelper;
import app.core.common.util.LogUtil;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import lib.core.diag.module.caricon.NewEnergyCarList;
import app.base.pro.activity.diagnose.listener.CarIconItemListener;
import app.core.pro.widget.dialog.DeviceInfoBuilder;
import app.vds.register.ReportConfig;
import app.diag.dtc.DtcSearchHelper;
import app.vds.register.ReportJsonUtil;
import app.adas.diag.NetworkUtils;
import app.adas.diag.DiagReportSender;
import app.adas.diag.AppUtils;
import app.adas.diag.model.CarIcon;
import app.diagnose.flow.DiagnoseFlow;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.pro.widget.dialog.ActionDialog;
import app.core.pro.widget.dialog.MessageDialog;

import java.util.List;

public class CarItemClickListener implements CarIconItemListener {
    /**
     * The owning fragment; the delete dialogs, subscribers and observers all reach it through this
     * field.
     */
    public final CarIconFragmentForAll fragment;

    public CarItemClickListener(CarIconFragmentForAll fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClick(parent, position, (CarIcon) parent.getItemAtPosition(position));
    }

    /** A tap on item, the item at position of parent; parent is null on a page in the card layout. */
    public void onItemClick(AdapterView<?> parent, int position, CarIcon item) {
        // Becomes true only on the VDS pad models; it decides whether the ERP tip may replace
        // opening the program when no ERP code is saved.
        boolean z = false;
        // While a remote diagnosis runs, every tap only shows a wait toast and changes nothing.
        if (MainActivity.isRemoteDiagnosing) {
            ToastUtils.show(this.fragment.getActivity(), R.string.remotediag_wait_for_other);
        } else if (!AppUtils.isOnlineDiagnose(this.fragment.mContext) || NetworkUtils.isNetworkAvailable(this.fragment.mContext)) {
            // Recorded for every accepted tap, including taps that only toggle selection.
            this.fragment.pendingAdapterView = parent;
            this.fragment.pendingPosition = position;
            // page key 4 holds the commonly used programs
            boolean commonlyUsedPage = this.fragment.pageViews.keyAt(this.fragment.findTabIndex()) == 4;
            if (commonlyUsedPage) {
                // The add tile opens CommonlyUsedSelectActivity. The guard_theft and newEnergy
                // extras are added only when the fragment's guardTheft or isNewArea flag is set.
                if ("Commonly_used_add".equals(item.softPackageId)) {
                    // Taps on the add and remove tiles are ignored while commonly-used delete mode
                    // is already on.
                    if (this.fragment.isCarMenuEnabled) {
                        return;
                    }
                    Intent intent = new Intent(this.fragment.getActivity(), CommonlyUsedSelectActivity.class);
                    intent.putExtra("CommonlyUsed", "CommonlyUsed");
                    if (this.fragment.guardTheft) {
                        intent.putExtra("guard_theft", "guard_theft");
                    }
                    if (this.fragment.isNewArea) {
                        LogUtil.debug("jdoe", "here====");
                        intent.putExtra("newEnergy", "newEnergy");
                    }
                    this.fragment.getActivity().startActivity(intent);
                    // Set here even though no program has been opened yet.
                    this.fragment.diagnoseStarted = true;
                    return;
                } else if ("Commonly_used_remove".equals(item.softPackageId)) {
                    if (this.fragment.isCarMenuEnabled) {
                        return;
                    }
                    this.fragment.isCarMenuEnabled = true;
                    this.fragment.commonlyUsedAdapter.isSelectMode = true;
                    this.fragment.commonlyUsedAdapter.notifyDataSetChanged();
                    this.fragment.setBottomMenuVisibility(true);
                    this.fragment.resetBottomRightEnable(2, false);
                    // Button 0 is enabled only if the commonly-used list holds an entry other than
                    // DEMO, ECUAID and the add and remove tiles. For example, [DEMO,
                    // Commonly_used_add, Commonly_used_remove] leaves canModify false, so button 0
                    // is disabled.
                    boolean canModify = false;
                    if (!(this.fragment.getActiveItemMap() == null || this.fragment.getActiveItemMap().get(4) == null)) {
                        for (int i = 0; i < this.fragment.getActiveItemMap().get(4).size(); i++) {
                            if (!"DEMO".equals(this.fragment.getActiveItemMap().get(4).get(i).softPackageId.toUpperCase()) && !"ECUAID".equals(this.fragment.getActiveItemMap().get(4).get(i).softPackageId) && !"Commonly_used_add".equals(this.fragment.getActiveItemMap().get(4).get(i).softPackageId) && !"Commonly_used_remove".equals(this.fragment.getActiveItemMap().get(4).get(i).softPackageId)) {
                                canModify = true;
                                break;
                            }
                        }
                    }
                    if (canModify) {
                        this.fragment.resetBottomRightEnable(0, true);
                        return;
                    }
                    this.fragment.resetBottomRightEnable(0, false);
                    return;
                }
            }
            // Selection toggling applies on any tab in batch edit mode, or on the commonly-used
            // page in its delete mode.
            if (this.fragment.commonlyMode || (this.fragment.isCarMenuEnabled && commonlyUsedPage)) {
                // DEMO (compared in upper case) and ECUAID (compared case-insensitively) can never
                // be selected in commonly-used delete mode.
                if (this.fragment.isCarMenuEnabled && ("DEMO".equals(item.softPackageId.toUpperCase()) || "ECUAID".equalsIgnoreCase(item.softPackageId))) {
                    return;
                }
                // Deselecting uses the current tab's list, or the list under key 128 in new-area
                // batch mode. The count is taken before item.checked is cleared, so a count of 1
                // means this was the last selected item. In that case the first entry's
                // allSelected flag is cleared and button 0 goes back to its select text.
                if (item.checked) {
                    List<CarIcon> selectedProgs = this.fragment.getActiveItemMap().get(this.fragment.pageViews.keyAt(this.fragment.findTabIndex()));
                    if (this.fragment.isNewArea && this.fragment.commonlyMode) {
                        selectedProgs = this.fragment.getActiveItemMap().get(128);
                    }
                    if (this.fragment.countCheckedItems(selectedProgs) == 1) {
                        selectedProgs.get(0).allSelected = false;
                        this.fragment.resetBottomRightViewText(0, this.fragment.getString(R.string.common_select));
                        this.fragment.setBottomRightCheck(0, false);
                    }
                    item.checked = false;
                    this.fragment.selectedCars.remove(item.softPackageId);
                    // selectedCars is keyed by softPackageId; button 2 is disabled once it becomes
                    // empty.
                    if (this.fragment.selectedCars.size() == 0) {
                        this.fragment.resetBottomRightEnable(2, false);
                    }
                } else {
                    // Selecting counts the list before item.checked is set. On the first pick the
                    // count is 0, so the first entry gets allSelected, button 0 shows its unselect
                    // text and button 2 is enabled. On a second pick the count is 1 and these
                    // steps are skipped.
                    List<CarIcon> selectedProgs2 = this.fragment.getActiveItemMap().get(this.fragment.pageViews.keyAt(this.fragment.findTabIndex()));
                    if (this.fragment.isNewArea && this.fragment.commonlyMode) {
                        selectedProgs2 = this.fragment.getActiveItemMap().get(128);
                    }
                    if (this.fragment.countCheckedItems(selectedProgs2) == 0) {
                        selectedProgs2.get(0).allSelected = true;
                        this.fragment.resetBottomRightViewText(0, this.fragment.getString(R.string.common_unselect));
                        this.fragment.setBottomRightCheck(0, true);
                        this.fragment.resetBottomRightEnable(2, true);
                    }
                    this.fragment.selectedCars.put(item.softPackageId, item);
                    item.checked = true;
                }
                // Only the adapter being edited is redrawn: the commonly-used holder in its delete
                // mode, otherwise the tab adapter.
                if (this.fragment.isCarMenuEnabled) {
                    this.fragment.commonlyUsedAdapter.notifyDataSetChanged();
                } else {
                    this.fragment.notifyTabAdapterChanged();
                }
            } else {
                // Usage is saved only when neither areaArgHandled nor heavydutyReady is set.
                if (!this.fragment.areaArgHandled && !this.fragment.heavydutyReady) {
                    this.fragment.carDataManager.saveCommonlyUsed(item, item.serialNo, true);
                }
                // The shared serialNo preference is overwritten with either the saved heavy-duty
                // serial or the saved car serial, and is_select_heavyduty_area records which one.
                // If no serial has been saved, an empty string is written.
                if (item.areaId.equalsIgnoreCase("HEAVYDUTY")) {
                    this.fragment.heavydutySerialNo = PrefsHelper.getInstance(this.fragment.getActivity()).getStringOrDefault("heavydutySerialNo", "");
                    PrefsHelper.getInstance(this.fragment.mContext).putBoolean("is_select_heavyduty_area", true);
                    PrefsHelper.getInstance(this.fragment.getActivity()).putString("serialNo", this.fragment.heavydutySerialNo);
                } else {
                    this.fragment.carSerialNo = PrefsHelper.getInstance(this.fragment.getActivity()).getStringOrDefault("carSerialNo", "");
                    PrefsHelper.getInstance(this.fragment.mContext).putBoolean("is_select_heavyduty_area", false);
                    PrefsHelper.getInstance(this.fragment.getActivity()).putString("serialNo", this.fragment.carSerialNo);
                }
                // This clearing happens before any program is opened or registered.
                if (AppUtils.shouldClearReportSerialNo(this.fragment.mContext)) {
                    DiagReportSender.currentReportId = "";
                }
                // A VDS program's package id is stored before one of three paths runs. With no
                // login or no network, an error tip is shown. With a saved login ERP code,
                // registration starts. Otherwise the program may still open, depending on the
                // device.
                if (ReportJsonUtil.isVdsEnabled(this.fragment.mContext) && ReportJsonUtil.isVdsSoft(item.softPackageId)) {
                    ReportConfig.setSoftPackageId(item.softPackageId);
                    DtcSearchHelper.initReports(this.fragment.mContext, item.softPackageId);
                    PrefsHelper.getInstance(this.fragment.mContext).putString("softPackageId", item.softPackageId);
                    String erpCode = "";
                    // The inner check only chooses the message: no network takes priority over not
                    // being logged in when both hold.
                    if (!DeviceInfoBuilder.isLoggedIn(this.fragment.mContext) || !NetworkUtils.isNetworkAvailable(this.fragment.mContext)) {
                        if (!NetworkUtils.isNetworkAvailable(this.fragment.mContext)) {
                            erpCode = this.fragment.getString(R.string.chery_vds_authenticate_net_error);
                        } else {
                            erpCode = this.fragment.getString(R.string.chery_vds_authenticate_not_login_error);
                        }
                        // Both failure paths reset the authentication result to false before
                        // showing their tip.
                        PrefsHelper.getInstance(this.fragment.mContext).putBoolean("CHERY_AUTHENTICATE_RESULT", false);
                        this.fragment.registerPresenter.showConfirmDialog(this.fragment.mContext, this.fragment.getString(R.string.common_title_tips), erpCode);
                    } else if (!TextUtils.isEmpty(PrefsHelper.getInstance(this.fragment.mContext).getString("ERP_SERVICE_STATION_CODE_LOGIN"))) {
                        // The ERP code follows the vehicle class. PASSENGER_CAR_ERP or
                        // COMMERCIAL_CAR_ERP is used when saved, else the login ERP code, which
                        // the enclosing check guarantees is not empty.
                        boolean z2 = ReportConfig.passengerCar;
                        String erpKey = "PASSENGER_CAR_ERP";
                        if (!z2) {
                            erpKey = "COMMERCIAL_CAR_ERP";
                        }
                        if (!TextUtils.isEmpty(PrefsHelper.getInstance(this.fragment.mContext).getString(erpKey))) {
                            erpCode = PrefsHelper.getInstance(this.fragment.mContext).getString(erpKey);
                        } else {
                            erpCode = PrefsHelper.getInstance(this.fragment.mContext).getString("ERP_SERVICE_STATION_CODE_LOGIN");
                        }
                        // Registration reads the serialNo preference written earlier in this tap,
                        // so that write must come first.
                        this.fragment.registerPresenter.startRegister(PrefsHelper.getInstance(this.fragment.mContext).getString("serialNo"), erpCode);
                        LoadingDialog2.showMessage(this.fragment.mContext, R.string.chery_vds_registerting);
                    } else {
                        PrefsHelper.getInstance(this.fragment.mContext).putBoolean("CHERY_AUTHENTICATE_RESULT", false);
                        // On the VDS pad models, the ERP tip is shown instead of opening unless
                        // its show-tips preference (default true) is false; all other devices open
                        // the program directly.
                        if (AppUtils.isVdsPad() || AppUtils.isVdsProPad() || AppUtils.isVdsMiniPad()) {
                            z = true;
                        }
                        if (!z || !PrefsHelper.getInstance(this.fragment.mContext).getBoolean("CHERY_IS_SHOW_ERP_NOT_LOGIN_TIPS", true)) {
                            CarIconFragmentForAll.openCarIcon(this.fragment, parent, position, item);
                        } else {
                            this.fragment.registerPresenter.showErpLoginTips(this.fragment.mContext, this.fragment.getString(R.string.common_title_tips), this.fragment.getString(R.string.chery_vds_authenticate_not_input_erp));
                        }
                    }
                } else {
                    CarIconFragmentForAll.openCarIcon(this.fragment, parent, position, item);
                }
            }
        } else {
            ToastUtils.showShort(this.fragment.mContext, R.string.common_network_unavailable);
        }
    }

    /**
     * Always returns true, so a long press is consumed. It does nothing in either edit mode, on
     * the add and remove tiles, during online diagnosis, or when pageViews holds a view under key
     * 8388608.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        CarIcon item = (CarIcon) parent.getItemAtPosition(position);
        boolean commonlyUsedPage = this.fragment.pageViews.keyAt(this.fragment.findTabIndex()) == 4;
        if (this.fragment.commonlyMode || ((this.fragment.isCarMenuEnabled && commonlyUsedPage) || "Commonly_used_add".equals(item.softPackageId) || "Commonly_used_remove".equals(item.softPackageId))) {
            return true;
        }
        if (AppUtils.isOnlineDiagnose(this.fragment.mContext)) {
            return true;
        }
        // The tapped cell's caricon layout is passed to the confirmation dialogs.
        final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.caricon);
        View conf_prog = this.fragment.pageViews.get(8388608, null);
        if (conf_prog != null) {
            return true;
        }
        // A merged child cannot be deleted on its own. Its parent is found through
        // getMergedParentId and findCarIcon, and the parent's name is shown in an information-only
        // dialog.
        if (AppUtils.isMergedChild(item.softPackageId, item.softPath)) {
            String parentId = AppUtils.getMergedParentId(item.serialNo, item.softPath);
            CarIcon parentIcon = this.fragment.carDataManager.findCarIcon(item.serialNo, parentId);
            if (parentIcon == null) {
                return true;
            }
            String parentName = "";
            // The display name is the localized name when the language is zh and the plain name
            // otherwise. The new-energy text is appended when the id is in
            // NewEnergyCarList.carMap, or when it starts with EV_ and the name lacks that text.
            if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                parentName = parentIcon.getLocalName(this.fragment.mContext);
            } else {
                parentName = parentIcon.getName();
            }
            if (NewEnergyCarList.carMap.get(parentId) != null || (parentId.startsWith("EV_") && !parentName.contains(this.fragment.mContext.getString(R.string.diagnose_new_energy_text)))) {
                parentName = StringUtils.appendResString(this.fragment.mContext, R.string.diagnose_new_energy_text, StringUtils.newBuilder(parentName));
            }
            String tip = String.format(this.fragment.getString(R.string.delete_merge_child_tip), parentName);
            MessageDialog messageDialog = new MessageDialog(this.fragment.mContext);
            if (GDApplication.learnVersion) {
                messageDialog.setShowMode(0);
            }
            messageDialog.show(this.fragment.mContext.getResources().getString(R.string.dialog_title_default), tip);
        } else {
            List<String> mergeList = AppUtils.getMergedChildIds(item.softPath, item.softPackageId);
            // With no merged children, confirming runs DeleteSingleConfirmCallback, which deletes
            // only this program.
            if (mergeList.isEmpty()) {
                String softName = "";
                if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                    softName = item.getLocalName(this.fragment.mContext);
                } else {
                    softName = item.getName();
                }
                if (NewEnergyCarList.carMap.get(item.softPackageId) != null || (item.softPackageId.startsWith("EV_") && !softName.contains(this.fragment.mContext.getString(R.string.diagnose_new_energy_text)))) {
                    softName = StringUtils.appendResString(this.fragment.mContext, R.string.diagnose_new_energy_text, StringUtils.newBuilder(softName));
                }
                String message = String.format(this.fragment.getString(R.string.dialog_content_delthissoftfile), softName);
                ActionDialog deleteConfirmDialog = new DeleteSingleConfirmCallback(this, item);
                deleteConfirmDialog.show(this.fragment.mContext, layout, this.fragment.mContext.getResources().getString(R.string.dialog_title_default), message, true);
                // For this dialog, show mode 0 also requires LEARN_DIAG diagnose mode, and it is
                // applied after show().
                if (GDApplication.learnVersion && DiagnoseFlow.getInstance().diagnoseMode.equals("LEARN_DIAG")) {
                    deleteConfirmDialog.setShowMode(0);
                }
            } else {
                // For a merged parent, the children's names are joined by their index in the list.
                // For example, children A and B give "A、B。". Children that findCarIcon cannot find
                // are left out of the text, and a trailing "、" left that way becomes "。".
                StringBuffer mDetail = new StringBuffer();
                for (int i = 0; i < mergeList.size(); i++) {
                    CarIcon merge = this.fragment.carDataManager.findCarIcon(item.serialNo, mergeList.get(i));
                    if (merge != null) {
                        String childName = "";
                        if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                            childName = merge.getLocalName(this.fragment.mContext);
                        } else {
                            childName = merge.getName();
                        }
                        if (NewEnergyCarList.carMap.get(mergeList.get(i)) != null || (mergeList.get(i).startsWith("EV_") && !childName.contains(this.fragment.mContext.getString(R.string.diagnose_new_energy_text)))) {
                            childName = StringUtils.appendResString(this.fragment.mContext, R.string.diagnose_new_energy_text, StringUtils.newBuilder(childName));
                        }
                        mDetail.append(childName).append(i != mergeList.size() - 1 ? "、" : "。");
                    }
                }
                if (mDetail.length() > 0 && mDetail.charAt(mDetail.length() - 1) == '、') {
                    mDetail.setCharAt(mDetail.length() - 1, '。');
                }
                String parentName = "";
                if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                    parentName = item.getLocalName(this.fragment.mContext);
                } else {
                    parentName = item.getName();
                }
                if (NewEnergyCarList.carMap.get(item.softPackageId) != null || (item.softPackageId.startsWith("EV_") && !parentName.contains(this.fragment.mContext.getString(R.string.diagnose_new_energy_text)))) {
                    parentName = StringUtils.appendResString(this.fragment.mContext, R.string.diagnose_new_energy_text, StringUtils.newBuilder(parentName));
                }
                // The message is tip1 with the parent name, then the child list, then tip2 with
                // the parent name twice. Confirming deletes every child and then the parent.
                String message = StringUtils.concat(StringUtils.newBuilder(String.format(this.fragment.getString(R.string.delete_merge_parent_tip1), parentName)).append(mDetail.toString()).toString(), String.format(this.fragment.getString(R.string.delete_merge_parent_tip2), parentName, parentName));
                ActionDialog deleteMergeDialog = new DeleteMergeConfirmCallback(this, mergeList, item);
                deleteMergeDialog.show(this.fragment.mContext, layout, this.fragment.mContext.getResources().getString(R.string.dialog_title_default), message, true);
                if (GDApplication.learnVersion && DiagnoseFlow.getInstance().diagnoseMode.equals("LEARN_DIAG")) {
                    deleteMergeDialog.setShowMode(0);
                }
            }
        }
        return true;
    }
}
