/*
 * Handles taps and long presses on the vehicle software icons of CarIconFragmentForHDPRO, and
 * keeps all of its state on that fragment. A tap on the commonly-used page (keyed 4) does one of
 * three things. It opens the add screen, enters remove mode, or toggles checked items in
 * selectedItems. Otherwise a tap launches a package: it first writes the area's serial number to
 * the "serialNo" preference and, for VDS software, checks login, network and ERP codes before
 * authenticating. A long press offers deletion: a merged child is refused with a message naming
 * its parent, while a standalone or parent package gets a confirm dialog whose task deletes it.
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

import app.core.base.prefs.PrefsHelper;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import app.core.pro.widget.dialog.DeviceInfoBuilder;
import lib.core.diag.module.caricon.NewEnergyCarList;
import app.base.pro.activity.diagnose.listener.CarIconItemListener;
import app.diag.dtc.DtcSearchHelper;
import app.adas.diag.AppUtils;
import app.adas.diag.DiagReportSender;
import app.adas.diag.NetworkUtils;
import app.diagnose.flow.DiagnoseFlow;
import app.adas.diag.model.CarIcon;
import app.vds.register.ReportConfig;
import app.vds.register.ReportJsonUtil;
import app.core.pro.widget.dialog.ActionDialog;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.pro.widget.dialog.MessageDialog;
import app.support.text.util.StringHelper;

import java.util.List;

/**
 * Keeps no state of its own; every flag, adapter and selection it changes lives on the fragment,
 * which the delete dialog tasks also reach through this listener.
 */
public class ItemListener implements CarIconItemListener {

	public final CarIconFragmentForHDPRO fragment;

	/**
	 * Checks run in a fixed order: a running remote diagnosis blocks everything, then the network
	 * check, then the add and remove tiles, then selection mode, and only after those a normal
	 * launch.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onItemClick(parent, position, (CarIcon) parent.getItemAtPosition(position));
	}

	/** A tap on carIcon, the item at position of parent; parent is null on a page in the recycler form. */
	public void onItemClick(AdapterView<?> parent, int position, CarIcon carIcon) {

		// While a remote diagnosis is running, no tap is acted on and the user is told to wait.
		if (!MainActivity.isRemoteDiagnosing) {

			// Proceeds when the software needs no network or one is available; otherwise the else
			// branch shows a network error toast and nothing is recorded.
			if (!AppUtils.needsNetwork(fragment.mContext) || NetworkUtils.isNetworkAvailable(fragment.mContext)) {
				// The tapped view and position are stored on the fragment before any branch, so
				// they are set even for tiles that are later ignored.
				fragment.currentAdapterView = parent;
				fragment.selectedTabIndex = position;

				// True unless this is the add tile on the page keyed 4; the add tile goes to the
				// else branch at the end, which opens the selection screen.
				if (fragment.pageViews.keyAt(fragment.getCurrentPagePosition()) != 4 || !"Commonly_used_add".equals(carIcon.softPackageId)) {

					// Tapping the remove tile switches the page into edit mode once; a second tap
					// while already in remove mode returns with no change. Button 2 of the bottom
					// menu starts disabled because nothing is selected yet.
					if (fragment.pageViews.keyAt(fragment.getCurrentPagePosition()) == 4 && "Commonly_used_remove".equals(carIcon.softPackageId)) {

						if (fragment.removeMode) {
							return;
						}
						fragment.removeMode = true;
						fragment.commonlyUsedAdapter.isSelectMode = true;
						fragment.commonlyUsedAdapter.notifyDataSetChanged();

						fragment.setBottomMenuVisibility(true);

						fragment.resetBottomRightEnable(2, false);
						return;
					}

					// && binds tighter than ||, so selection mode applies whenever commonlyUsed is
					// set, or when remove mode is on while the page keyed 4 is shown.
					if (fragment.commonlyUsed || fragment.removeMode && fragment.pageViews.keyAt(fragment.getCurrentPagePosition()) == 4) {
						// In remove mode the DEMO and ECUAID packages cannot be checked; both
						// comparisons ignore case.
						if (fragment.removeMode && ("DEMO".equals(carIcon.softPackageId.toUpperCase()) || "ECUAID".equalsIgnoreCase(carIcon.softPackageId))) {
							return;
						}

						// Unchecking: if this icon is the only checked one on the page, the page's
						// all-checked flag, kept on its first item, is cleared and the select
						// button is reset.
						if (carIcon.checked) {
							List<CarIcon> currentPageCarIcons = fragment.getPageItems().get(fragment.pageViews.keyAt(fragment.getCurrentPagePosition()));

							if (fragment.countChecked(currentPageCarIcons) == 1) {
								currentPageCarIcons.get(0).allSelected = false;

								fragment.resetBottomRightViewText(0, fragment.getString(R.string.common_select));
								fragment.setBottomRightCheck(0, false);
							}

							carIcon.checked = false;
							fragment.selectedItems.remove(carIcon.softPackageId);

							// Button 2 is disabled only once selectedItems is empty across all
							// pages, not just on this one.
							if (fragment.selectedItems.size() == 0) {
								fragment.resetBottomRightEnable(2, false);
							}
						} else {

							List<CarIcon> currentPageCarIcons = fragment.getPageItems().get(fragment.pageViews.keyAt(fragment.getCurrentPagePosition()));

							// Checking the first icon on a page with none checked sets the first
							// item's all-checked flag, switches the label to unselect and enables
							// button 2.
							if (fragment.countChecked(currentPageCarIcons) == 0) {
								currentPageCarIcons.get(0).allSelected = true;

								fragment.resetBottomRightViewText(0, fragment.getString(R.string.common_unselect));
								fragment.setBottomRightCheck(0, true);
								fragment.resetBottomRightEnable(2, true);
							}

							// selectedItems is keyed by softPackageId, so two icons with the same
							// id share one entry, and unchecking either removes it.
							fragment.selectedItems.put(carIcon.softPackageId, carIcon);
							carIcon.checked = true;
						}
						// Remove mode redraws the commonly-used adapter; other selection modes
						// refresh the tab adapter.
						if (fragment.removeMode) {
							fragment.commonlyUsedAdapter.notifyDataSetChanged();
						} else {
							fragment.refreshTabAdapter();
						}
					} else {
						// Normal launch: the icon is recorded as used unless an area is already
						// checked or the fragment is busy.
						if (!fragment.areaChecked && !fragment.isBusy) {
							fragment.carDataProvider.markUsed(carIcon, carIcon.serialNo, true);
						}
						// The icon's area decides which stored serial number becomes the active
						// "serialNo" preference, and the VDS authentication below reads that
						// preference, so this must run first. For example, a HEAVYDUTY icon copies
						// heavydutySerialNo into serialNo and sets is_select_heavyduty_area to
						// true.
						if (carIcon.getType().equalsIgnoreCase("HEAVYDUTY")) {
							fragment.heavydutySerialNo = PrefsHelper.getInstance(fragment.getActivity()).getString("heavydutySerialNo", "");
							PrefsHelper.getInstance(fragment.mContext).putBoolean("is_select_heavyduty_area", true);
							PrefsHelper.getInstance(fragment.getActivity()).putString("serialNo", fragment.heavydutySerialNo);
						} else {
							fragment.carSerialNo = PrefsHelper.getInstance(fragment.getActivity()).getString("carSerialNo", "");
							PrefsHelper.getInstance(fragment.mContext).putBoolean("is_select_heavyduty_area", false);
							PrefsHelper.getInstance(fragment.getActivity()).putString("serialNo", fragment.carSerialNo);
						}
						if (AppUtils.shouldClearReportId(fragment.mContext)) {
							DiagReportSender.currentReportId = "";
						}

						// VDS software needs both a login and a network. When either is missing,
						// the authentication result is stored as false, a tip is shown and the
						// package is not opened.
						if (ReportJsonUtil.isVdsEnabled(fragment.mContext) && ReportJsonUtil.isVdsSoftware(carIcon.softPackageId)) {
							if (!DeviceInfoBuilder.isLoggedIn(fragment.mContext) || !NetworkUtils.isNetworkAvailable(fragment.mContext)) {
								String message;
								// When both checks fail, the network message wins because it is
								// tested first.
								if (!NetworkUtils.isNetworkAvailable(fragment.mContext)) {
									message = fragment.getString(R.string.chery_vds_authenticate_net_error);
								} else {
									message = fragment.getString(R.string.chery_vds_authenticate_not_login_error);
								}
								PrefsHelper.getInstance(fragment.mContext).putBoolean("CHERY_AUTHENTICATE_RESULT", false);
								fragment.scanHelper.showConfirmDialog(fragment.mContext, fragment.getString(R.string.common_title_tips), message);
							} else {

								// The software is selected and the report helper initialised
								// before the ERP check, so both happen even when the launch stops
								// at the ERP tip.
								ReportConfig.selectSoftware(carIcon.softPackageId);
								DtcSearchHelper.initReports(fragment.mContext, carIcon.softPackageId);
								// Without a stored ERP login code the authentication result is set
								// to false. Dealer, service and factory editions then show an ERP
								// tip and stop, unless CHERY_IS_SHOW_ERP_NOT_LOGIN_TIPS was stored
								// as false. Other editions open the package without
								// authenticating.
								if (TextUtils.isEmpty(PrefsHelper.getInstance(fragment.mContext).getValue("ERP_SERVICE_STATION_CODE_LOGIN"))) {
									PrefsHelper.getInstance(fragment.mContext).putBoolean("CHERY_AUTHENTICATE_RESULT", false);
									if ((AppUtils.isDealerEdition() || AppUtils.isServiceEdition() || AppUtils.isFactoryEdition()) && PrefsHelper.getInstance(fragment.mContext).getBoolean("CHERY_IS_SHOW_ERP_NOT_LOGIN_TIPS", true)) {

										fragment.scanHelper.showErpLoginTips(fragment.mContext, fragment.getString(R.string.common_title_tips), fragment.getString(R.string.chery_vds_authenticate_not_input_erp));
									}
									else {
										CarIconFragmentForHDPRO.handleItemClick(fragment, parent, position, carIcon);
									}
								} else {

									// The ERP code comes from the passenger or commercial entry,
									// chosen by ReportConfig.passengerCar, and falls back to the
									// login code when that entry is empty. For example, a
									// passenger car with an empty PASSENGER_CAR_ERP uses
									// ERP_SERVICE_STATION_CODE_LOGIN.
									String erp;
									if (ReportConfig.passengerCar) {
										if (TextUtils.isEmpty(PrefsHelper.getInstance(fragment.mContext).getValue("PASSENGER_CAR_ERP")))
											erp = PrefsHelper.getInstance(fragment.mContext).getValue("ERP_SERVICE_STATION_CODE_LOGIN");
										else
											erp = PrefsHelper.getInstance(fragment.mContext).getValue("PASSENGER_CAR_ERP");
									} else {
										if (TextUtils.isEmpty(PrefsHelper.getInstance(fragment.mContext).getValue("COMMERCIAL_CAR_ERP")))
											erp = PrefsHelper.getInstance(fragment.mContext).getValue("ERP_SERVICE_STATION_CODE_LOGIN");
										else
											erp = PrefsHelper.getInstance(fragment.mContext).getValue("COMMERCIAL_CAR_ERP");
									}

									// This branch only starts authentication, using the serial
									// number written above, and shows a progress dialog; it does
									// not call handleItemClick itself.
									fragment.scanHelper.startRegister(PrefsHelper.getInstance(fragment.mContext).getValue("serialNo"), erp);
									LoadingDialog2.showProgress(fragment.mContext, R.string.chery_vds_registerting);
								}

							}
						} else {

							// Software outside VDS opens directly.
							CarIconFragmentForHDPRO.handleItemClick(fragment, parent, position, carIcon);
						}

					}
				} else {

					// In remove mode the add tile does nothing; otherwise the selection screen
					// starts and dataRefreshed is set on the fragment.
					if (!fragment.removeMode) {
						Intent intent = new Intent(fragment.getActivity(), CommonlyUsedSelectActivity.class);
						intent.putExtra("CommonlyUsed", "CommonlyUsed");
						if (fragment.isGuardTheft) {
							intent.putExtra("guard_theft", "guard_theft");
						}
						fragment.getActivity().startActivity(intent);
						fragment.dataRefreshed = true;
					}
				}
			} else {
				ToastUtils.showError(fragment.mContext, R.string.common_network_unavailable);
			}
		} else {
			ToastUtils.showMessage(fragment.getActivity(), R.string.remotediag_wait_for_other);
		}
	}

	/**
	 * Always returns true, so every long press is consumed, including the cases where nothing is
	 * shown.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		final CarIcon carIcon = (CarIcon) parent.getItemAtPosition(position);
		// No deletion is offered in selection modes or on the add and remove tiles; operator
		// precedence works as in onItemClick.
		if (fragment.commonlyUsed || fragment.removeMode && fragment.pageViews.keyAt(fragment.getCurrentPagePosition()) == 4
				|| "Commonly_used_add".equals(carIcon.softPackageId) || "Commonly_used_remove".equals(carIcon.softPackageId)) {
			return true;
		} else {
			// Deletion is refused whenever needsNetwork reports true, whatever the actual
			// connectivity.
			if (AppUtils.needsNetwork(fragment.mContext)) {
				return true;
			}
			// The icon's layout is passed to the confirm dialogs below.
			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.caricon);
			// No deletion is offered while the page map holds an entry under key 8388608.
			if (fragment.pageViews.get(8388608, null) != null) {
				return true;
			}
			// A merged child cannot be deleted alone: its parent icon is looked up, and an
			// information dialog names the parent instead of offering deletion.
			if (AppUtils.isMergedChild(carIcon.softPackageId, carIcon.softPath)) {
				String id2 = AppUtils.getMergedParentId(carIcon.serialNo, carIcon.softPath);
				CarIcon carIcon1 = fragment.carDataProvider.getCarIcon(carIcon.serialNo, id2);
				String name = "";
				// Chinese locales show the localized name; all others use getName(). Without a
				// parent icon the parent id is shown.
				if (carIcon1 == null) {
					name = id2;
				} else if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
					name = carIcon1.getLocalName(fragment.mContext);
				} else {
					name = carIcon1.getName();
				}

				// The new-energy label is appended when the id is in newEnergyMap, or when the id
				// starts with "EV_" and the name lacks the label. A map hit appends the label even
				// if it is already present; for example, id "EV_X" named "X" gets the label added.
				if (NewEnergyCarList.newEnergyMap.get(id2) != null || id2.startsWith("EV_") && !name.contains(fragment.mContext.getString(R.string.diagnose_new_energy_text))) {
					StringBuilder builder = StringHelper.builderOf(name);
					name = StringHelper.appendString(fragment.mContext, R.string.diagnose_new_energy_text, builder);
				}

				String text = String.format(fragment.getString(R.string.delete_merge_child_tip), name);
				MessageDialog dialogasyncTask = new MessageDialog(fragment.mContext);
				if(GDApplication.customDialogMode)
					dialogasyncTask.setButtonVisibility(0);
				dialogasyncTask.show(fragment.mContext.getResources().getString(R.string.dialog_title_default), text);
			} else {
				// getMergedChildIds lists the packages merged under this one; an empty list means
				// a standalone package.
				List<String> list = AppUtils.getMergedChildIds(carIcon.softPath, carIcon.softPackageId);
				if (list.isEmpty()) {
					String name = "";
					if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
						name = carIcon.getLocalName(fragment.mContext);
					} else {
						name = carIcon.getName();
					}

					if (NewEnergyCarList.newEnergyMap.get(carIcon.softPackageId) != null || carIcon.softPackageId.startsWith("EV_") && !name.contains(fragment.mContext.getString(R.string.diagnose_new_energy_text))) {
						StringBuilder builder = StringHelper.builderOf(name);
						name = StringHelper.appendString(fragment.mContext, R.string.diagnose_new_energy_text, builder);
					}

					String content = String.format(fragment.getString(R.string.dialog_content_delthissoftfile), name);

					// Confirming runs DeleteSingleDialogTask, which removes the vehicle directory
					// and the package record.
					ActionDialog dialog = new DeleteSingleDialogTask(this, carIcon);
					dialog.show(fragment.mContext, layout, fragment.mContext.getResources().getString(R.string.dialog_title_default), content, true);
					// In customDialogMode, setButtonVisibility(0) is applied after show, and only
					// when the diagnose mode is LEARN_DIAG.
					if(GDApplication.customDialogMode)
						if (DiagnoseFlow.getInstance().diagnoseMode.equals("LEARN_DIAG")) {
							dialog.setButtonVisibility(0);
						}
				} else {
					// Builds the child name list: names are joined with "、" and the last index
					// adds "。", so children A and B give "A、B。". Ids with no icon for this serial
					// number are skipped, and a trailing "、" left that way becomes "。".
					StringBuffer strBuf = new StringBuffer();
					for (int i = 0; i < list.size(); i++) {
						CarIcon caricon = fragment.carDataProvider.getCarIcon(carIcon.serialNo, list.get(i));
						if (caricon != null) {
							String name = "";
							if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
								name = caricon.getLocalName(fragment.mContext);
							} else {
								name = caricon.getName();
							}

							if (NewEnergyCarList.newEnergyMap.get(list.get(i)) != null || list.get(i).startsWith("EV_") && !name.contains(fragment.mContext.getString(R.string.diagnose_new_energy_text))) {
								StringBuilder builder = StringHelper.builderOf(name);
								name = StringHelper.appendString(fragment.mContext, R.string.diagnose_new_energy_text, builder);
							}

							strBuf.append(name + (i == list.size() - 1 ? "。":"、"));
						}
					}
					if (strBuf.length() > 0 && strBuf.charAt(strBuf.length() - 1) == '、') {
						strBuf.setCharAt(strBuf.length() - 1, '。');
					}
					//通用Caricon名称
					String caricon = "";
					if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
						caricon = carIcon.getLocalName(fragment.mContext);
					} else {
						caricon = carIcon.getName();
					}

					if (NewEnergyCarList.newEnergyMap.get(carIcon.softPackageId) != null || carIcon.softPackageId.startsWith("EV_") && !caricon.contains(fragment.mContext.getString(R.string.diagnose_new_energy_text))) {
						StringBuilder builder = StringHelper.builderOf(caricon);
						caricon = StringHelper.appendString(fragment.mContext, R.string.diagnose_new_energy_text, builder);
					}

					// The tip is the first template filled with the parent name, then the child
					// list, then the second template, which uses the parent name twice.
					StringBuilder text = StringHelper.builderOf(String.format(fragment.getString(R.string.delete_merge_parent_tip1), caricon));
					text.append(strBuf.toString());
					String htmlStr = StringHelper.concat(text.toString(), String.format(fragment.getString(R.string.delete_merge_parent_tip2), caricon, caricon));

					// Confirming deletes every listed child as well as the parent.
					ActionDialog dialog = new DeleteMergeDialogTask(this, list, carIcon);
					dialog.show(fragment.mContext, layout, fragment.mContext.getResources().getString(R.string.dialog_title_default), htmlStr, true);
					if(GDApplication.customDialogMode)
						if (DiagnoseFlow.getInstance().diagnoseMode.equals("LEARN_DIAG")) {
							dialog.setButtonVisibility(0);
						}
				}
			}
			return true;
		}
	}

	public ItemListener(CarIconFragmentForHDPRO fragment) {
		this.fragment = fragment;
	}
}
