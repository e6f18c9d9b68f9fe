/*
 * Handles taps and long presses on car icons in the owner fragment's icon pages. A tap checks for
 * remote diagnosis and the cloud-mode network first. On the commonly used page it handles the add
 * and remove tiles, and in selection mode it toggles the icon in owner's selectedItemMap.
 * Otherwise it records the icon, writes the car or heavy-duty serial number into prefs, and then
 * either runs an authentication and registration step or hands the icon to
 * CarIconFragmentForBms.onAdapterItemClick. A long press builds a delete prompt and passes the
 * deletion to MergeDeleteDialog or SingleDeleteDialog, which reach owner through this listener's
 * owner field.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;

import app.core.base.prefs.PrefsHelper;
import app.core.common.util.LogUtil;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import app.vds.register.ReportConfig;
import app.vds.register.ReportJsonUtil;
import app.core.pro.widget.dialog.DeviceInfoBuilder;
import lib.core.diag.module.caricon.NewEnergyCarList;
import app.base.pro.activity.diagnose.listener.CarIconItemListener;
import app.adas.diag.AppUtils;
import app.adas.diag.DiagReportSender;
import app.adas.diag.NetworkUtils;
import app.diagnose.flow.DiagnoseFlow;
import app.adas.diag.model.CarIcon;
import app.core.pro.widget.dialog.ActionDialog;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.pro.widget.dialog.MessageDialog;
import app.adas.diag.StringUtils;

import java.util.List;

/**
 * Keeps no state of its own: every flag read or written belongs to owner, so the same flags steer
 * both the tap path and the long-press path.
 */
public class CarIconItemClickListener implements CarIconItemListener, AdapterView.OnItemLongClickListener {
    /**
     * The delete dialogs and their observers also reach the fragment through this field, as
     * listener.owner.
     */
    public final CarIconFragmentForBms owner;

    public CarIconItemClickListener(CarIconFragmentForBms owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // While a remote diagnosis runs, every tap only shows a toast and changes nothing.
        if (MainActivity.isRemoteDiagnosing) {
            ToastUtils.showShort(owner.getActivity(), R.string.remotediag_wait_for_other);
        } else if (AppUtils.isCloudDiagMode(CarIconFragmentForBms.getStoreContext(owner)) && !NetworkUtils.isNetworkAvailable(owner.mContext)) {
            ToastUtils.showLong(owner.mContext, R.string.common_network_unavailable);
        } else {
            // The page view and position are recorded before any branch, so they are set even when
            // the tap ends in one of the early returns below.
            owner.clickedAdapterView = adapterView;
            owner.clickedPosition = position;
            CarIcon carIcon = (CarIcon) adapterView.getItemAtPosition(position);
            // page 4 holds the commonly used icons
            if (owner.cachedPageViews.keyAt(owner.getCurrentPosition()) == 4) {
                // Both special tiles are ignored while fromHomeFlag is set, which is the delete
                // mode entered by the remove tile.
                if ("Commonly_used_add".equals(carIcon.softPackageId)) {
                    if (owner.fromHomeFlag) {
                        return;
                    }
                    // The "CommonlyUsed" extra is always added, and "guard_theft" only when
                    // owner.isGuardTheft is set.
                    Intent intent = new Intent(owner.getActivity(), CommonlyUsedSelectActivity.class);
                    intent.putExtra("CommonlyUsed", "CommonlyUsed");
                    if (owner.isGuardTheft) {
                        intent.putExtra("guard_theft", "guard_theft");
                    }
                    owner.getActivity().startActivity(intent);
                    owner.isHeavydutyMode = true;
                    return;
                } else if ("Commonly_used_remove".equals(carIcon.softPackageId)) {
                    if (owner.fromHomeFlag) {
                        return;
                    }
                    // The remove tile enters delete mode: the adapter redraws in delete mode, the
                    // bottom menu appears, and bottom button 2 stays disabled until the first
                    // selection enables it.
                    owner.fromHomeFlag = true;
                    owner.adapterC3.isSelectMode = true;
                    owner.adapterC3.notifyDataSetChanged();
                    owner.setBottomMenuVisibility(true);
                    owner.resetBottomRightEnable(2, false);
                    return;
                }
            }
            // Selection mode is either owner.isCommonlyUsed or delete mode on page 4; in it a tap
            // toggles selection and never opens a diagnosis.
            if (owner.isCommonlyUsed || (owner.fromHomeFlag && owner.cachedPageViews.keyAt(owner.getCurrentPosition()) == 4)) {
                // In delete mode DEMO and ECUAID cannot be selected; both comparisons ignore case.
                if (owner.fromHomeFlag && ("DEMO".equals(carIcon.softPackageId.toUpperCase()) || "ECUAID".equalsIgnoreCase(carIcon.softPackageId))) {
                    return;
                }
                // Deselecting the only selected icon on the page (count 1) clears the page's
                // all-selected marker and sets button 0 back to the "select" text, unchecked.
                if (carIcon.checked) {
                    SparseArray<List<CarIcon>> cars = owner.getCarData();
                    List<CarIcon> pageIcons = cars.get(owner.cachedPageViews.keyAt(owner.getCurrentPosition()));
                    if (owner.countSelected(pageIcons) == 1) {
                        // The page-wide all-selected marker is stored on element 0 of the page's
                        // icon list, not on a separate field.
                        pageIcons.get(0).checked = false;
                        owner.resetBottomRightViewText(0, owner.getString(R.string.common_select));
                        owner.setBottomRightCheck(0, false);
                    }
                    carIcon.checked = false;
                    owner.selectedItemMap.remove(carIcon.softPackageId);
                    // selectedItemMap covers every page, so button 2 is disabled only when nothing
                    // is selected on any page.
                    if (owner.selectedItemMap.size() == 0) {
                        owner.resetBottomRightEnable(2, false);
                    }
                } else {
                    SparseArray<List<CarIcon>> cars = owner.getCarData();
                    List<CarIcon> pageIcons = cars.get(owner.cachedPageViews.keyAt(owner.getCurrentPosition()));
                    // The count is taken before isSelected is set below, so the first selection on
                    // a page sees 0. Example: a page with no selections gets a tap, the count is
                    // 0, and the marker, the "unselect" text, the check and button 2 are all
                    // switched on.
                    if (owner.countSelected(pageIcons) == 0) {
                        pageIcons.get(0).checked = true;
                        owner.resetBottomRightViewText(0, owner.getString(R.string.common_unselect));
                        owner.setBottomRightCheck(0, true);
                        owner.resetBottomRightEnable(2, true);
                    }
                    // The map is keyed by softPackageId, so two icons with the same id share one
                    // entry, and deselecting either one removes it.
                    owner.selectedItemMap.put(carIcon.softPackageId, carIcon);
                    carIcon.checked = true;
                }
                // Delete mode refreshes the adapter directly, while the commonly used selection
                // refreshes through owner.notifyAdapterChanged.
                if (owner.fromHomeFlag) {
                    owner.adapterC3.notifyDataSetChanged();
                    return;
                } else {
                    owner.notifyAdapterChanged();
                    return;
                }
            }
            // The icon is saved to the data source only when the grid was opened from neither a
            // bundle nor the store.
            if (!(owner.fromBundleFlag || owner.fromStoreFlag)) {
                owner.carDataSource.setSelected(carIcon, carIcon.serialNo, true);
            }
            // A heavy-duty icon makes heavydutySerialNo the active "serialNo" and sets the
            // heavy-duty area flag. The passenger path below uses carSerialNo and clears the flag.
            // An unset source pref is written as "".
            if (carIcon.areaId.equalsIgnoreCase("HEAVYDUTY")) {
                owner.heavydutySerialNo = PrefsHelper.getInstance(owner.getActivity()).getString("heavydutySerialNo", "");
                PrefsHelper.getInstance(owner.mContext).putBoolean("is_select_heavyduty_area", true);
                PrefsHelper.getInstance(owner.getActivity()).putString("serialNo", owner.heavydutySerialNo);
                if (AppUtils.isReportResetNeeded(owner.mContext)) {
                    // DiagReportSender.currentReportId is cleared only when AppUtils reports that a
                    // reset is needed.
                    DiagReportSender.currentReportId = "";
                }
                // Authentication applies only when it is enabled and the package needs it;
                // otherwise the icon opens directly at the end of this branch.
                if (ReportJsonUtil.isAuthEnabled(owner.mContext) && ReportJsonUtil.needsAuth(carIcon.softPackageId)) {
                    if (!DeviceInfoBuilder.isLoggedIn(owner.mContext) || !NetworkUtils.isNetworkAvailable(owner.mContext)) {
                        // The network error takes priority: when the device is both offline and
                        // not logged in, the network message is shown.
                        int messageId = !NetworkUtils.isNetworkAvailable(owner.mContext) ? R.string.chery_vds_authenticate_net_error : R.string.chery_vds_authenticate_not_login_error;
                        String message = owner.getString(messageId);
                        // The stored authentication result is set to false before the error dialog
                        // appears, so no earlier success carries over.
                        PrefsHelper.getInstance(owner.mContext).putBoolean("CHERY_AUTHENTICATE_RESULT", false);
                        owner.layoutHelper.showConfirmDialog(owner.mContext, owner.getString(R.string.common_title_tips), message);
                    } else if (TextUtils.isEmpty(PrefsHelper.getInstance(owner.mContext).getString("ERP_SERVICE_STATION_CODE_LOGIN"))) {
                        PrefsHelper.getInstance(owner.mContext).putBoolean("CHERY_AUTHENTICATE_RESULT", false);
                        // Only editions other than Pro, Plus and Max open the diagnosis without a
                        // station code; those three get the tip dialog instead.
                        if (!AppUtils.isProEdition() && !AppUtils.isPlusEdition()) {
                            if (!AppUtils.isMaxEdition()) {
                                CarIconFragmentForBms.onAdapterItemClick(owner, adapterView, position, carIcon);
                                return;
                            }
                        }
                        Context context = owner.mContext;
                        owner.layoutHelper.showErpLoginTips(context, owner.getString(R.string.common_title_tips), owner.getString(R.string.chery_vds_authenticate_not_input_erp));
                    } else {
                        // Registration uses the "serialNo" pref written just above and the stored
                        // station code. The loading dialog is shown here, and the outcome is left
                        // to layoutHelper.
                        ReportConfig.setSoftPackageId(carIcon.softPackageId);
                        owner.layoutHelper.startRegister(PrefsHelper.getInstance(owner.mContext).getString("serialNo"),
                                PrefsHelper.getInstance(owner.mContext).getString("ERP_SERVICE_STATION_CODE_LOGIN"));
                        LoadingDialog2.showLoading(owner.mContext, R.string.chery_vds_registerting);
                    }
                    // Every authentication branch ends here, so an authenticated icon opens only
                    // through the edition check above.
                    return;
                }
                CarIconFragmentForBms.onAdapterItemClick(owner, adapterView, position, carIcon);
                return;
            }
            // The passenger path repeats the heavy-duty steps. Its login and network test is
            // written the other way round, but it reaches the same three outcomes.
            owner.carSerial = PrefsHelper.getInstance(owner.getActivity()).getString("carSerialNo", "");
            PrefsHelper.getInstance(owner.mContext).putBoolean("is_select_heavyduty_area", false);
            PrefsHelper.getInstance(owner.getActivity()).putString("serialNo", owner.carSerial);
            if (AppUtils.isReportResetNeeded(owner.mContext)) {
                DiagReportSender.currentReportId = "";
            }
            if (ReportJsonUtil.isAuthEnabled(owner.mContext) && ReportJsonUtil.needsAuth(carIcon.softPackageId)) {
                if (DeviceInfoBuilder.isLoggedIn(owner.mContext) && NetworkUtils.isNetworkAvailable(owner.mContext)) {
                    // A logged-in, online device without a station code follows the same edition
                    // rule as the heavy-duty path.
                    if (TextUtils.isEmpty(PrefsHelper.getInstance(owner.mContext).getString("ERP_SERVICE_STATION_CODE_LOGIN"))) {
                        PrefsHelper.getInstance(owner.mContext).putBoolean("CHERY_AUTHENTICATE_RESULT", false);
                        if (!AppUtils.isProEdition() && !AppUtils.isPlusEdition()) {
                            if (!AppUtils.isMaxEdition()) {
                                CarIconFragmentForBms.onAdapterItemClick(owner, adapterView, position, carIcon);
                                return;
                            }
                        }
                        Context context2 = owner.mContext;
                        owner.layoutHelper.showErpLoginTips(context2, owner.getString(R.string.common_title_tips), owner.getString(R.string.chery_vds_authenticate_not_input_erp));
                        return;
                    }
                    // This registration call is identical to the heavy-duty one and returns
                    // without opening the icon.
                    ReportConfig.setSoftPackageId(carIcon.softPackageId);
                    owner.layoutHelper.startRegister(PrefsHelper.getInstance(owner.mContext).getString("serialNo"),
                            PrefsHelper.getInstance(owner.mContext).getString("ERP_SERVICE_STATION_CODE_LOGIN"));
                    LoadingDialog2.showLoading(owner.mContext, R.string.chery_vds_registerting);
                    return;
                }
                // Reached when the device is not logged in or is offline.
                int messageId = !NetworkUtils.isNetworkAvailable(owner.mContext) ? R.string.chery_vds_authenticate_net_error : R.string.chery_vds_authenticate_not_login_error;
                String message = owner.getString(messageId);
                PrefsHelper.getInstance(owner.mContext).putBoolean("CHERY_AUTHENTICATE_RESULT", false);
                owner.layoutHelper.showConfirmDialog(owner.mContext, owner.getString(R.string.common_title_tips), message);
                return;
            }
            // Icons that need no authentication open directly.
            CarIconFragmentForBms.onAdapterItemClick(owner, adapterView, position, carIcon);
        }
    }

    /**
     * Always returns true, so the long press is consumed even when no dialog appears.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        List<String> childs;
        ActionDialog dialog;
        Context c;
        String name;
        String parentName;
        CarIcon item = (CarIcon) parent.getItemAtPosition(position);
        // Delete prompts appear only outside selection mode, never for the add and remove tiles,
        // and never in cloud mode.
        if (!owner.isCommonlyUsed && (!owner.fromHomeFlag || owner.cachedPageViews.keyAt(owner.getCurrentPosition()) != 4)) {
            if (!"Commonly_used_add".equals(item.softPackageId)) {
                if (!"Commonly_used_remove".equals(item.softPackageId)) {
                    if (AppUtils.isCloudDiagMode(owner.mContext)) {
                        return true;
                    }
                    // The icon's layout is passed to the delete dialogs as their anchor view.
                    RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.caricon);
                    // The prompt is built only when nothing is cached under key 8388608.
                    View currentPageView = owner.cachedPageViews.get(8388608, null);
                    if (currentPageView == null) {
                        // A merged child only gets a message naming its parent and no delete
                        // action; if the parent icon is not found, nothing is shown.
                        if (AppUtils.isMergedChild(item.softPackageId, item.softPath)) {
                            parentName = AppUtils.getParentSoftId(item.softPath, item.softPackageId);
                            CarIcon parentIcon = owner.carDataSource.findCarIcon(item.serialNo, parentName);
                            LogUtil.debug("dev", "parentCarIcon=" + parentIcon);
                            if (parentIcon != null) {
                                String parentLabel;
                                // The label is the Chinese name when the locale language is "zh",
                                // and getName otherwise; the same rule is used for every name
                                // below.
                                if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                                    parentLabel = parentIcon.getLocalName(owner.mContext);
                                } else {
                                    parentLabel = parentIcon.getName();
                                }
                                // The new-energy suffix is added when the id is in
                                // NewEnergyCarList.softIdMap, or when it starts with "EV_" and
                                // the label does not already contain the suffix, so the text is
                                // not doubled.
                                if (NewEnergyCarList.softIdMap.get(parentName) != null || (parentName.startsWith("EV_") && !parentLabel.contains(owner.mContext.getString(R.string.diagnose_new_energy_text)))) {
                                    StringBuilder builder = StringUtils.newBuilder(parentLabel);
                                    parentLabel = StringUtils.appendResString(owner.mContext, R.string.diagnose_new_energy_text, builder);
                                }
                                String tip1 = String.format(owner.getString(R.string.delete_merge_child_tip), parentLabel);
                                MessageDialog alertDialog = new MessageDialog(owner.mContext);
                                // In the learn edition the alert mode is set to 0 before the
                                // dialog is shown.
                                if (GDApplication.isLearnEdition) {
                                    alertDialog.setAlertMode(0);
                                }
                                alertDialog.show(owner.mContext.getResources().getString(R.string.dialog_title_default), tip1);
                            }
                        } else {
                            // A parent with merged children lists their names in the prompt, and
                            // confirming deletes all of them.
                            childs = AppUtils.getMergedChildren(item.softPath, item.softPackageId);
                            if (!childs.isEmpty()) {
                                StringBuffer appendName = new StringBuffer();
                                // Children missing from the data source are skipped. The names
                                // found are joined with "、" and "。" follows the last one found.
                                // Example: children A, B and C, all found, give "A、B、C。".
                                for (int i = 0; i < childs.size(); i++) {
                                    CarIcon child = owner.carDataSource.findCarIcon(item.serialNo, childs.get(i));
                                    if (child != null) {
                                        String preFixName;
                                        if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                                            preFixName = child.getLocalName(owner.mContext);
                                        } else {
                                            preFixName = child.getName();
                                        }
                                        if (NewEnergyCarList.softIdMap.get(childs.get(i)) != null || (childs.get(i).startsWith("EV_") && !preFixName.contains(owner.mContext.getString(R.string.diagnose_new_energy_text)))) {
                                            StringBuilder builder = StringUtils.newBuilder(preFixName);
                                            preFixName = StringUtils.appendResString(owner.mContext, R.string.diagnose_new_energy_text, builder);
                                        }
                                        if (appendName.length() > 0) {
                                            appendName.append("、");
                                        }
                                        appendName.append(preFixName);
                                    }
                                }
                                if (appendName.length() > 0) {
                                    appendName.append("。");
                                }
                                if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                                    name = item.getLocalName(owner.mContext);
                                } else {
                                    name = item.getName();
                                }
                                if (NewEnergyCarList.softIdMap.get(item.softPackageId) != null || (item.softPackageId.startsWith("EV_") && !name.contains(owner.mContext.getString(R.string.diagnose_new_energy_text)))) {
                                    StringBuilder builder = StringUtils.newBuilder(name);
                                    name = StringUtils.appendResString(owner.mContext, R.string.diagnose_new_energy_text, builder);
                                }
                                // The first tip, filled with the parent's name, is followed by the
                                // child list. The second tip is filled with the name twice and
                                // appended, and parentName is reused to hold the full message
                                // text.
                                String tip1 = StringUtils.newBuilder(String.format(owner.getString(R.string.delete_merge_parent_tip1), name))
                                        .append(appendName.toString()).toString();
                                parentName = StringUtils.concat(tip1, String.format(owner.getString(R.string.delete_merge_parent_tip2), name, name));
                                dialog = new MergeDeleteDialog(this, childs, item);
                                c = owner.mContext;
                                dialog.show(c, layout, c.getResources().getString(R.string.dialog_title_default), parentName, true);
                                // Here the alert mode is set after show, and only in the learn
                                // edition while DiagnoseFlow's mode is "LEARN_DIAG".
                                if (GDApplication.isLearnEdition && DiagnoseFlow.getInstance().diagnoseMode.equals("LEARN_DIAG")) {
                                    dialog.setAlertMode(0);
                                }
                            } else {
                                // A package with no merged children gets a single-item delete
                                // prompt built with the same naming rules.
                                if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                                    name = item.getLocalName(owner.mContext);
                                } else {
                                    name = item.getName();
                                }
                                if (NewEnergyCarList.softIdMap.get(item.softPackageId) != null || (item.softPackageId.startsWith("EV_") && !name.contains(owner.mContext.getString(R.string.diagnose_new_energy_text)))) {
                                    StringBuilder builder = StringUtils.newBuilder(name);
                                    name = StringUtils.appendResString(owner.mContext, R.string.diagnose_new_energy_text, builder);
                                }
                                parentName = String.format(owner.getString(R.string.dialog_content_delthissoftfile), new Object[]{name});
                                dialog = new SingleDeleteDialog(this, item);
                                c = owner.mContext;
                                dialog.show(c, layout, c.getResources().getString(R.string.dialog_title_default), parentName, true);
                                if (GDApplication.isLearnEdition && DiagnoseFlow.getInstance().diagnoseMode.equals("LEARN_DIAG")) {
                                    dialog.setAlertMode(0);
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }
}
