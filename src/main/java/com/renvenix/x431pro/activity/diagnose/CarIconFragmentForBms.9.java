/*
 * Backs a grid of vehicle software icons: it handles taps and long presses on the icons, picks the
 * serial number that applies to the tapped entry, prompts before deleting software (including
 * merged parent and child packages), hands a chosen package to DiagnoseLauncher, filters the
 * heavy-duty lists and offers a car type scan. A tap flows from onItemClick, which stores the
 * matching serial number under "serialNo" in PrefsHelper, into onGridItemSelected. A chosen
 * package then reaches onSoftSelected, which either returns it to a calling activity or starts
 * diagnosis. The carSerial and heavydutySerialNo fields are shared by the tap, filter and launch
 * paths. The integer keys of cachedPageViews and heavyDutyPositions tie pager pages to their
 * adapters.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.scanner.CaptureActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.button.IconButton;

import app.base.text.util.StringUtils;
import app.main.common.prefs.PrefsHelper;
import app.main.common.util.LogUtil;
import app.main.common.util.ToastUtils;
import app.main.common.util.locale.LocaleUtils;
import app.main.net.callback.ResponseListener;
import app.main.pro.action.ActivityExitAction;
import app.diagnose.link.DistributorLinkSpan;
import app.main.pro.activity.diagnose.MergeDeleteDialog;
import app.main.pro.activity.diagnose.ProductInfoLinkSpan;
import app.main.pro.activity.diagnose.SerialCheckCallback;
import app.main.pro.activity.diagnose.SingleDeleteDialog;
import app.main.pro.activity.diagnose.SoftNameMap;
import app.main.pro.activity.diagnose.StoreClickListener;
import app.diagnose.caricon.CarIconAdapter;
import app.main.pro.activity.diagnose.adapter.CarIconGridAdapter;
import app.main.pro.activity.diagnose.listener.DiagnoseEventListener;
import app.main.pro.activity.diagnose.listener.ItemController;
import app.main.pro.activity.home.callback.ActivityResultHandler;
import app.main.pro.activity.home.callback.ConnectionCallback;
import app.main.pro.activity.remote.session.RemoteSessionManager;
import app.main.pro.engine.launch.core.DiagnoseLauncher;
import app.adas.diag.AppUtils;
import app.main.pro.util.InstalledSoft;
import app.main.pro.util.PathUtils;
import app.main.pro.util.StringHelper;
import app.main.pro.util.bean.CarIcon;
import app.main.pro.util.database.DiagnoseDatabase;
import app.main.pro.util.session.DiagnoseSession;
import app.main.pro.widget.dialog.BaseDialog;
import app.main.pro.widget.dialog.ConfirmDialog;
import app.main.pro.widget.dialog.InfoDialog;
import app.main.pro.widget.dialog.LoadingDialog3;
import app.main.pro.widget.dialog.MessageDialog;
import app.main.remote.RemoteDiagnoseManager;
import app.main.service.RemoteService;
import app.main.ui.listener.DiagnoseViewListener;

import java.util.List;

public class CarIconFragmentForBms extends BaseFragment implements DiagnoseEventListener, ActivityResultHandler, DiagnoseViewListener {
    public IconButton passengerCarButton;
    public IconButton mechanicsButton;
    public CarIconAdapter adapterC;
    public CarIconAdapter adapterD;
    public CarIconAdapter adapterE;
    public CarIconAdapter adapterF;
    public CarIconAdapter adapterG;
    public GridView gvH;
    public GridView gvI;
    public View pageView1;
    public View pageView2;
    public View pageView3;
    public ClearEditText searchEditText;
    public View pageView4;
    public RemoteSessionManager remoteSessionManager;
    public InfoDialog infoDialog;
    public boolean refreshPending;
    public MyViewPager viewPager;
    public MyViewPager subViewPager;
    public String carName;
    public boolean dialogShown;
    public CarIconAdapter adapterC3;
    /**
     * Heavy-duty serial number. onItemClick refreshes it from PrefsHelper, and onSoftSelected
     * falls back to it when the car serial has no installed match.
     */
    public String heavydutySerialNo;
    public CarIconAdapter carListAdapterE3;
    public String carSerial;
    public CarIconAdapter adapterF3;
    public CarIconAdapter adapterG3;
    public CarIconAdapter adapterH3;
    public CarIconAdapter adapterI3;
    /**
     * Heavy-duty list controllers, keyed by the same integer keys that heavyDutyPositions holds,
     * so filterList can reach one by page index through keyAt.
     */
    public SparseArray<ItemController> adapterMap;
    public CarIconAdapter adapterJ3;
    public CarIconAdapter adapterK3;
    public DiagnoseDatabase carDataSource;
    public CarIconAdapter carListAdapterL3;
    public GridView gvM2;
    public CarIconAdapter adapterM3;
    public GridView gvS2;
    public CarIconAdapter carListAdapterS3;
    public RelativeLayout rootLayout;
    public CarIconGridAdapter gridAdapter;
    public LoadingDialog3 loadingDialog;
    public boolean isInitialized;
    public IconButton allButton;
    public IconButton truckButton;
    public ActivityExitAction exitAction = null;
    public int selectedPosition = -1;
    public Handler handler = new Handler();
    public String searchText = "";
    public boolean isRefreshing = false;
    public boolean isSearchMode = false;
    public boolean isDialogShowing = false;
    public boolean isFirstLoad = false;
    public boolean isSelectCarMode = false;
    public ConnectionCallback connectionCallback = null;
    /**
     * Car pages keyed by integer values. notifyAdapterChanged maps the key at the current page
     * index to an adapter, and onItemLongClick and the car type dialog both test keys in this
     * array.
     */
    public SparseArray<View> cachedPageViews = null;
    /**
     * Heavy-duty pages. The key at a page index selects both the adapterMap controller and the
     * list from getCarListsByPage.
     */
    public SparseArray<View> heavyDutyPositions = null;

    /**
     * Grid position 0 is the serial number entry, so every software icon sits at adapter index
     * position - 1; for example, position 3 reads adapter.getItemAt(2).
     */
    public void onItemClick(CarIconGridAdapter adapter, int position, int type) {
        int index = position - 1;
        // The first item is the serial number entry, the others are software icons.
        if (position == 0) {
            // Three stored serials are read: a combined default, a car-only value and a
            // heavy-duty-only value. The one matching the current car page is written to
            // "serialNo", and the default is used when that one is empty.
            String defaultSerialNo = PrefsHelper.getInstance(mContext).get("carAndHeavydutySerialNo");
            String carSerialNo = PrefsHelper.getInstance(mContext).get("carSerialNo");
            String heavySerialNo = PrefsHelper.getInstance(mContext).get("heavydutySerialNo");
            if (getCarPageIndex() == 0) {
                PrefsHelper.getInstance(mContext).put("serialNo", !TextUtils.isEmpty(carSerialNo) ? carSerialNo : defaultSerialNo);
            } else {
                PrefsHelper.getInstance(mContext).put("serialNo", !TextUtils.isEmpty(heavySerialNo) ? heavySerialNo : defaultSerialNo);
            }
            // "serialNo" has already been written at this point, so a blocked selection still
            // leaves the stored serial updated.
            if (AppUtils.isSerialSelectBlocked(mContext)) {
                return;
            }
            // An unchecked serial goes through DiagnoseSession.checkSerial with a callback that
            // carries the click type. An already checked serial calls onSerialChecked(type)
            // directly.
            if (!AppUtils.isSerialChecked(mContext)) {
                DiagnoseSession.getInstance().checkSerial(mContext, false, new SerialCheckCallback(this, type));
            } else {
                onSerialChecked(type);
            }
        } else {
            // Only in the throttle build does an icon without a package id show a tips dialog
            // instead of opening. When carSerial is empty it returns silently with no dialog.
            if (GDApplication.isThrottleApp && "".equals(((CarIcon) adapter.getItemAt(index)).softPackageId)) {
                if (StringHelper.isEmpty(carSerial)) {
                    return;
                }
                // If the stored apk_soft_name preference does not match that value, the dialog
                // wording depends on whether a heavy-duty serial exists. If it matches, a fixed
                // message is shown with a store button.
                if (!StringUtils.isPrefValue(mContext, "apk_soft_name", "X431_PADVII_Throttle3_APP")) {
                    int tipsId;
                    if (!StringHelper.isEmpty(this.heavydutySerialNo)) {
                        tipsId = R.string.throttle_heavy_tips2;
                    } else {
                        tipsId = R.string.throttle_heavy_tips;
                    }
                    BaseDialog dialog = new MessageDialog(getActivity(), R.string.common_title_tips, tipsId,
                            true, true);
                    String tips = getString(tipsId);
                    SpannableStringBuilder builder = new SpannableStringBuilder(tips);
                    // Link spans are added only to the throttle_heavy_tips text. Each span runs
                    // from where its phrase is found in the message to that start plus the phrase
                    // length.
                    if (tipsId == R.string.throttle_heavy_tips) {
                        // Turn the distributor and product info phrases into links.
                        int distributorStart = tips.indexOf(getString(R.string.throttle_heavy_tips_distributors));
                        int productInfoStart = tips.indexOf(getString(R.string.throttle_heavy_tips_product_info));
                        builder.setSpan(new DistributorLinkSpan(this), distributorStart,
                                getString(R.string.throttle_heavy_tips_distributors).length()
                                + distributorStart, 33);
                        builder.setSpan(new ProductInfoLinkSpan(this), productInfoStart,
                                getString(R.string.throttle_heavy_tips_product_info).length()
                                + productInfoStart, 33);
                    }
                    dialog.messageView.setText(builder);
                    // LinkMovementMethod lets the text view pass taps on to the spans set above;
                    // without it the spans would only be styled text.
                    dialog.messageView.setMovementMethod(LinkMovementMethod.getInstance());
                    dialog.setButtonStyle(2);
                    dialog.setPositiveButton(R.string.btn_confirm, true, null);
                    dialog.show();
                } else {
                    BaseDialog dialog = new MessageDialog(getActivity(), R.string.common_title_tips,
                            R.string.throttle_heavy_tips3, true, true);
                    dialog.setPositiveButton(R.string.btn_confirm, true, null);
                    dialog.setNegativeButton(getString(R.string.store), true, new StoreClickListener(this));
                    dialog.show();
                }
                return;
            }
            // While a remote diagnosis is running, no icon can be opened and a wait message is
            // shown instead.
            if (MainActivity.isRemoteDiagnosing) {
                ToastUtils.show(getActivity(), R.string.remotediag_wait_for_other);
                return;
            }
            CarIcon carIcon = (CarIcon) adapter.getItemAt(index);
            // The icon is marked selected in the database under its car series before any serial
            // or navigation work happens.
            carDataSource.setSelected(carIcon, carIcon.carSeries, true);
            PrefsHelper prefs;
            String serialNo;
            // Heavy-duty icons use the heavy-duty serial and set is_select_heavyduty_area to true.
            // All other groups use carSerialNo and clear the flag. Each branch also refreshes the
            // matching field.
            if (carIcon.group.equalsIgnoreCase("HEAVYDUTY")) {
                this.heavydutySerialNo = PrefsHelper.getInstance(getActivity()).get("heavydutySerialNo", "");
                PrefsHelper.getInstance(mContext).put("is_select_heavyduty_area", true);
                prefs = PrefsHelper.getInstance(getActivity());
                serialNo = this.heavydutySerialNo;
            } else {
                carSerial = PrefsHelper.getInstance(getActivity()).get("carSerialNo", "");
                PrefsHelper.getInstance(mContext).put("is_select_heavyduty_area", false);
                prefs = PrefsHelper.getInstance(getActivity());
                serialNo = carSerial;
            }
            // "serialNo" is written before onGridItemSelected is called, so the selection step
            // sees the serial that matches the tapped icon's group.
            prefs.put("serialNo", serialNo);
            onGridItemSelected(adapter, index);
        }
    }

    /**
     * Always returns true, so every long press is consumed, including when delete is locked and on
     * the serial entry at position 0.
     */
    public boolean onItemLongClick(CarIconGridAdapter adapter, int position) {
        if (AppUtils.isDeleteLocked(this.mContext)) {
            return true;
        }
        int index = position - 1;
        if (position == 0) {
            return true;
        }
        CarIcon carIcon = (CarIcon) adapter.getItemAt(index);
        // Deletion is offered only when cachedPageViews has no view under key 8388608 and the icon
        // has a non-empty package id; otherwise nothing happens.
        if (cachedPageViews.get(8388608, null) == null && !"".equals(carIcon.softPackageId)) {
            // A merge child cannot be deleted by itself. The parent is looked up in the same car
            // series, and a message naming it is shown with no delete action.
            if (AppUtils.isMergeChild(carIcon.softPackageId, carIcon.serialNo)) {
                // A merged child can only be removed together with its parent.
                String parentId = AppUtils.getMergeParentId(carIcon.carSeries, carIcon.serialNo);
                CarIcon parent = carDataSource.findCar(carIcon.carSeries, parentId);
                String parentName = LocaleUtils.getLanguage().equalsIgnoreCase("zh") ? parent.getLocalizedName(this.mContext) : parent.getName();
                String message = String.format(getString(R.string.delete_merge_child_tip), parentName);
                new MessageDialog(this.mContext)
                        .showMessage(this.mContext.getResources().getString(R.string.dialog_title_default),
                        message);
            } else {
                // A package with merge children gets a combined prompt listing them. With no
                // children, a plain single-file delete prompt is shown.
                List<String> childIds = AppUtils.getMergeChildIds(carIcon.serialNo, carIcon.softPackageId);
                if (!childIds.isEmpty()) {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < childIds.size(); i++) {
                        CarIcon child = carDataSource.findCar(carIcon.carSeries, childIds.get(i));
                        // Child ids missing from the database are skipped, so they add neither a
                        // name nor a separator.
                        if (child != null) {
                            String childName;
                            if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                                childName = child.getLocalizedName(this.mContext);
                            } else {
                                childName = child.getName();
                            }
                            // Because && binds tighter than ||, the name is wrapped with the
                            // new-energy text when the id is in SoftNameMap, or when it starts
                            // with "EV_" and the name does not already contain that text. A mapped
                            // id is wrapped even if the text is already present.
                            if (SoftNameMap.entries.get(childIds.get(i)) != null || childIds.get(i).startsWith("EV_")
                                    && !childName.contains(this.mContext.getString(R.string.diagnose_new_energy_text))) {
                                StringBuilder builder = StringUtils.toBuilder(childName);
                                childName = StringUtils.format(this.mContext, R.string.diagnose_new_energy_text,
                                        builder);
                            }
                            int last = childIds.size() - 1;
                            buffer.append(childName);
                            // Every listed child name is followed by one separator character,
                            // except the last index, which gets a different closing character.
                            buffer.append(i != last ? "\u3001" : "\u3002");
                        }
                    }
                    String parentName;
                    if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                        parentName = carIcon.getLocalizedName(this.mContext);
                    } else {
                        parentName = carIcon.getName();
                    }
                    // The message is tip1 formatted with the parent name, then the child list,
                    // then tip2 formatted with the parent name twice.
                    String message = StringUtils.concat(StringUtils.toBuilder(String.format(getString(R.string.delete_merge_parent_tip1),
                            parentName)).append(buffer.toString()).toString(),
                            String.format(getString(R.string.delete_merge_parent_tip2), parentName, parentName));
                    ConfirmDialog dialog = new MergeDeleteDialog(this, childIds, carIcon);
                    Context mContext = this.mContext;
                    dialog.showDialog(mContext,
                            mContext.getResources().getString(R.string.dialog_title_default), message,
                            true);
                    // In the learn edition while diagMode is "LEARN_DIAG", the delete dialog
                    // switches to button mode 0 after it is shown.
                    if (GDApplication.isLearnEdition && DiagnoseSession.getInstance().diagMode.equals("LEARN_DIAG")) {
                        dialog.setButtonMode(0);
                    }
                } else {
                    // Names are localized through getLocalizedName only when the language code is
                    // "zh"; otherwise getName is used, as in the merge branches.
                    String name = LocaleUtils.getLanguage().equalsIgnoreCase("zh") ? carIcon.getLocalizedName(this.mContext) : carIcon.getName();
                    String message = String.format(getString(R.string.dialog_content_delthissoftfile),
                            name);
                    ConfirmDialog dialog = new SingleDeleteDialog(this, carIcon);
                    Context mContext = this.mContext;
                    dialog.showDialog(mContext,
                            mContext.getResources().getString(R.string.dialog_title_default), message,
                            true);
                    if (GDApplication.isLearnEdition && DiagnoseSession.getInstance().diagMode.equals("LEARN_DIAG")) {
                        dialog.setButtonMode(0);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Select mode ends here: the bundle goes back to the caller with result code -1, which is
     * Activity.RESULT_OK, and nothing is launched.
     */
    public final void onSoftSelected(CarIcon carIcon, Bundle data) {
        // In select mode the chosen car is handed back to the caller.
        if (isSelectCarMode) {
            LogUtil.d("mirelo", "---\u9009\u62e9\u8f66\u578b\u540e\u8fd4\u56de----");
            getActivity().setResult(-1, new Intent().putExtras(data));
            getActivity().finish();
            return;
        }
        // The installed package is looked up under carSerial first. Heavy-duty icons retry under
        // heavydutySerialNo, and other groups get no fallback.
        InstalledSoft soft = DiagnoseDatabase.getInstance(mContext).findInstalledSoft(carSerial, carIcon.softPackageId);
        if (soft == null && carIcon.group.equalsIgnoreCase("HEAVYDUTY")) {
            soft = DiagnoseDatabase.getInstance(mContext).findInstalledSoft(heavydutySerialNo, carIcon.softPackageId);
        }
        if (soft != null) {
            // RemoteService.libPath changes only when a package was found, so a failed lookup
            // leaves the previous path in place.
            RemoteService.libPath = PathUtils.toLibPath(soft.getLib_path());
        }
        DiagnoseLauncher launcher = DiagnoseLauncher.getInstance();
        // The bundle is stored on the launcher before event 4113 is sent, so a listener handling
        // the event can read the extras.
        launcher.extras = data;
        ResponseListener listener = launcher.listener;
        if (listener != null) {
            listener.onEvent(4113);
        }
        // The hosting activity finishes after the hand-off unless a remote diagnosis session is
        // active.
        if (!RemoteDiagnoseManager.isActive) {
            getActivity().finish();
        }
    }

    /**
     * On heavy-duty page 0, the first activated category button in the order all, truck,
     * passenger, mechanics picks the query. If none is active, the method returns.
     */
    public final void filterList() {
        if (getHeavydutyPageIndex() == 0) {
            List<CarIcon> carIcons;
            if (allButton.isActivated()) {
                carIcons = carDataSource.queryCarsList("CARS", "HEAVYDUTY", heavydutySerialNo, !AppUtils.isPad(getActivity()));
                ClearEditText text = searchEditText;
                // With an empty or missing search box the method returns after querying and the
                // adapter list is left unchanged. Only non-empty search text reaches updateList.
                if (text == null || StringUtils.isEmpty(text)) {
                    return;
                }
            } else if (truckButton.isActivated()) {
                carIcons = carDataSource.queryCarList("CLA_TRUCK", "HEAVYDUTY", heavydutySerialNo, !AppUtils.isPad(getActivity()));
                ClearEditText text = searchEditText;
                if (text == null || StringUtils.isEmpty(text)) {
                    return;
                }
            } else if (passengerCarButton.isActivated()) {
                carIcons = carDataSource.queryCarList("CLA_PASSENGERCAR", "HEAVYDUTY", heavydutySerialNo, !AppUtils.isPad(getActivity()));
                ClearEditText text = searchEditText;
                if (text == null || StringUtils.isEmpty(text)) {
                    return;
                }
            } else {
                if (!mechanicsButton.isActivated()) {
                    return;
                }
                carIcons = carDataSource.queryCarList("CLA_MECHANICS", "HEAVYDUTY", heavydutySerialNo, !AppUtils.isPad(getActivity()));
                ClearEditText text = searchEditText;
                if (text == null || StringUtils.isEmpty(text)) {
                    return;
                }
            }
            adapterC.updateList(carIcons, searchEditText.getText().toString());
        } else {
            // Other heavy-duty pages take their key from heavyDutyPositions at the current page
            // index, and use that key for both the controller and the list to filter.
            adapterMap.get(heavyDutyPositions.keyAt(getHeavydutyPageIndex())).updateList(getCarListsByPage().get(heavyDutyPositions.keyAt(getHeavydutyPageIndex())), searchEditText.getText().toString());
        }
    }

    public void showKeyboard() {
        // Focus is enabled before requestFocus, because a view that cannot take focus in touch
        // mode would ignore the request.
        if (!searchEditText.hasFocus()) {
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
            searchEditText.requestFocus();
        }
        // showSoftInput with flags 0 asks the system to show the keyboard for the search box.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, 0);
    }

    public final void showCarTypeDialog() {
        final MessageDialog dialog = new MessageDialog(mContext);
        dialog.setTitle(R.string.car_type);
        dialog.setContentView(R.layout.select_car_type);
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) dialog.findViewById(R.id.normal_car)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both options open CaptureActivity through the hosting activity with request code
                // 16, which differ only in target_code_num (5 here, 3 below). The result therefore
                // arrives at the activity, not directly at this fragment.
                Intent intent = new Intent(CarIconFragmentForBms.this.getActivity(), CaptureActivity.class);
                intent.putExtra("target_code_num", 5);
                CarIconFragmentForBms.this.getActivity().startActivityForResult(intent, 16);
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.lite_car)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarIconFragmentForBms.this.getActivity(), CaptureActivity.class);
                intent.putExtra("target_code_num", 3);
                CarIconFragmentForBms.this.getActivity().startActivityForResult(intent, 16);
                dialog.dismiss();
            }
        });
        dialog.show();
        // The dismiss listener is attached after show() and runs for either option or an outside
        // tap. When the first cached page key is 0, the pager moves to page 1.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (CarIconFragmentForBms.this.cachedPageViews.keyAt(0) == 0) {
                    CarIconFragmentForBms.this.viewPager.setCurrentItem(1);
                }
            }
        });
    }

    /**
     * Maps the cachedPageViews key of the current car page to its adapter; for example, key 1024
     * refreshes carListAdapterE3. Keys that are not listed return without refreshing anything.
     */
    public final void notifyAdapterChanged() {
        BaseAdapter adapter;
        switch (cachedPageViews.keyAt(getCarPageIndex())) {
            case 4:
                adapter = adapterC3;
                break;
            case 8:
                adapter = adapterF3;
                break;
            case 16:
                adapter = adapterH3;
                break;
            case 32:
                adapter = adapterI3;
                break;
            case 64:
                adapter = adapterJ3;
                break;
            case 128:
                adapter = adapterG3;
                break;
            case 1024:
                adapter = carListAdapterE3;
                break;
            case 65536:
                adapter = carListAdapterL3;
                break;
            case 131072:
                adapter = adapterM3;
                break;
            default:
                return;
        }
        adapter.notifyDataSetChanged();
    }
}
