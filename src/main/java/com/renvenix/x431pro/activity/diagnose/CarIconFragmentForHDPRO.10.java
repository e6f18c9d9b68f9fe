/*
 * Shows vehicle software icons on swipeable grid pages and routes taps and long presses on them. A
 * tap on cell 0 picks a serial number for the current page and starts the add-car flow. A tap on
 * any other cell maps to list entry position - 1, marks that icon as used, stores the serial that
 * matches its area type, and starts diagnosis, unless an edition check or a waiting remote session
 * stops it first. A long press opens a delete dialog whose text differs for merged child icons,
 * parent icons with children, and plain icons. buildTabViews lazily creates one grid and adapter
 * per flagged page, and refreshTabAdapter redraws the adapter behind the current pager page;
 * preferences hold the serial numbers these paths share.
 */
package com.renvenix.x431pro.activity.diagnose;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.button.IconButton;

import app.diagcore.view.DiagnoseViewListener;
import app.diagservice.RemoteService;
import app.framework.log.LogUtil;
import app.framework.prefs.PrefsHelper;
import app.framework.utils.ToastUtils;
import app.framework.utils.locale.LocaleUtils;
import app.messaging.RemoteMessageHandler;
import app.outline.strings.StringUtils;
import app.pro.activity.connect.presenter.ConnectPresenter;
import app.pro.activity.diagnose.DistributorsSpan;
import app.diagnose.link.HdproCallback;
import app.pro.activity.diagnose.IconTypeMap;
import app.pro.activity.diagnose.MergeDeleteAction;
import app.pro.activity.diagnose.ProductInfoSpan;
import app.pro.activity.diagnose.SingleDeleteAction;
import app.pro.activity.diagnose.StoreClickListener;
import app.diagnose.caricon.CarIconAdapter;
import app.diagnose.caricon.CarListData;
import app.pro.activity.diagnose.listener.DiagnoseEventListener;
import app.pro.activity.diagnose.listener.ItemController;
import app.pro.activity.diagnose.tab.CarIconItemListener;
import app.caricon.CarIconLoader;
import app.pro.activity.remote.callback.ActivityResultHandler;
import app.pro.activity.remote.callback.ConnectionCallback;
import app.pro.engine.link.session.RemoteSessionManager;
import app.adas.diag.AppConfig;
import app.adas.diag.AppUtils;
import app.pro.util.SoftLibInfo;
import app.pro.util.TextChecker;
import app.pro.util.db.DiagnoseDatabase;
import app.diagnose.flow.DiagnoseFlow;
import app.pro.util.model.CarIcon;
import app.pro.widget.dialog.LoadingDialog;
import app.pro.widget.dialog.MessageDialog;
import app.remote.RemoteDiagnoseManager;

import java.util.List;

public class CarIconFragmentForHDPRO extends BaseFragment implements DiagnoseEventListener, ActivityResultHandler, DiagnoseViewListener {

    public IconButton leftIconButton;
    public GridView commercialVehicleGrid;
    public IconButton centerIconButton;
    public GridView batteryBoxGrid;
    public IconButton rightIconButton;
    public CarIconAdapter primaryAdapter;
    public CarIconAdapter secondaryAdapter;
    public CarIconAdapter tertiaryAdapter;
    public CarIconAdapter quaternaryAdapter;
    public CarIconAdapter quinaryAdapter;
    public ConnectPresenter connectPresenter;
    public LoadingDialog loadingDialog;
    public LoadingDialog carIconLoadingDialog;
    public boolean hasPendingRefresh;
    public View passengerCarPage;
    public View commercialVehiclePage;
    public boolean hasSearched;
    public View batteryBoxPage;
    public MyViewPager carViewPager;
    public CarIconAdapter area4Adapter;
    public MyViewPager searchViewPager;
    public String serialNo;
    public CarIconAdapter area1024Adapter;
    public CarIconAdapter area8Adapter;
    public String heavydutySerialNo;
    public CarIconAdapter area128Adapter;
    public String carSerialNo;
    public CarIconAdapter area16Adapter;
    public MessageDialog deleteDialog;
    /**
     * Keyed by the same flag values that buildTabViews uses for its pages. It is created lazily
     * there and only ever added to, so entries from earlier calls stay in place.
     */
    public SparseArray<ItemController> controllerMap;
    public CarIconAdapter area32Adapter;
    public CarIconAdapter area64Adapter;
    public CarIconAdapter area65536Adapter;
    public CarIconAdapter area131072Adapter;
    public DiagnoseDatabase carDataProvider;
    public GridView commonGridView;
    public CarIconAdapter passengerCarAdapter;
    public CarIconAdapter commercialVehicleAdapter;
    public GridView searchGridView;
    public CarIconAdapter batteryBoxAdapter;
    public CarListData diagnoseAdapter;
    public MessageDialog chainDialog;
    public boolean isDiagnoseStarted;
    public IconButton iconButton;
    public GridView passengerCarGrid;
    public int selectedIndex = -1;
    public Handler handler = new Handler();
    public String searchKeyword = "";
    public boolean isCarMode = false;
    public boolean commonlyUsed = false;
    public boolean returnedFromConnect = false;
    public boolean isNormalSelect = false;
    public boolean pendingSelect = false;
    public ConnectionCallback presenter = null;
    /**
     * Null until assigned. refreshTabAdapter and confirmDeleteItem both read it by key, so it must
     * be set before either of them runs.
     */
    public SparseArray<View> pageViews = null;

    /** Runs the pending search on the typed text */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String keyword = searchEditText.getText().toString();
            applySearch();
            // isCarMode is cleared only after applySearch has run, so the search itself still sees
            // the earlier value.
            isCarMode = false;
        }
    };
    /**
     * One listener instance serves as both the click and the long-click listener for every grid
     * that buildTabViews creates.
     */
    public CarIconItemListener itemClickListener = new CarIconGridItemListener(this);

    // ----------------------------------------------------------------------
    // CarIcon callback - handle item click
    // ----------------------------------------------------------------------

    public void handleItemClick(CarListData adapter, int position, int mode) {
        // Cell 0 is the add-car tile, so list entries start at grid position 1. For example, a tap
        // at position 3 reads entry 2.
        int index = position - 1;

        if (position == 0) {
            // The first cell adds a car
            String serialNo = PrefsHelper.getInstance(mContext).getString("carAndHeavydutySerialNo");
            String carSerialNo = PrefsHelper.getInstance(mContext).getString("carSerialNo");
            String heavydutySerialNo = PrefsHelper.getInstance(mContext).getString("heavydutySerialNo");
            // Page 0 prefers carSerialNo and every other page prefers heavydutySerialNo. When the
            // preferred value is empty, the combined carAndHeavydutySerialNo is used instead. The
            // result goes into serialNo before the checks below run.
            if (getCurrentPagePosition() == 0) {
                PrefsHelper.getInstance(mContext).putString("serialNo", !TextUtils.isEmpty(carSerialNo) ? carSerialNo : serialNo);
            } else {
                PrefsHelper.getInstance(mContext).putString("serialNo", !TextUtils.isEmpty(heavydutySerialNo) ? heavydutySerialNo : serialNo);
            }
            // If the intercept returns true, the tap ends here, but serialNo has already been
            // rewritten.
            if (AppUtils.interceptAddCar(mContext))
                return;
            // When the serial is not ready, the check runs with an HdproCallback that holds this
            // fragment and the mode. Otherwise openAiDiagnose runs at once with the same mode.
            if (!AppUtils.isSerialReady(mContext)) {
                DiagnoseFlow.getInstance().checkSerialNo(mContext, false, new HdproCallback(this, mode));
            } else
                openAiDiagnose(mode);
        } else {
            // In the throttle edition, an icon with an empty softPackageId shows a tip instead of
            // starting diagnosis. If the carSerialNo field is empty, nothing is shown at all.
            if (GDApplication.isThrottleEdition && "".equals(((CarIcon) adapter.getItemAt(index)).softPackageId)) {
                if (TextChecker.isEmpty(this.carSerialNo)) {
                    return;
                }
                int msgId = R.string.throttle_heavy_tips;

                // Unless the apk_soft_name preference matches the given value, a text tip is
                // shown. tip2 replaces the first tip whenever a heavy-duty serial is stored in the
                // field.
                if (!StringUtils.isPrefValue(mContext, "apk_soft_name", "X431_PADVII_Throttle3_APP")) {
                    if (!TextChecker.isEmpty(this.heavydutySerialNo)) { // Heavy-duty serial present
                        msgId = R.string.throttle_heavy_tips2;
                    }
                    MessageDialog dialog = new MessageDialog(getActivity(), R.string.common_title_tips, msgId,
                            true, true);
                    String msg = getString(msgId);
                    SpannableStringBuilder sb = new SpannableStringBuilder(msg);
                    // Only the first tip carries links. Each span starts where indexOf finds its
                    // link text and runs for that text's length; for example, link text found at
                    // 10 with length 7 gives a span from 10 to 17.
                    if (msgId == R.string.throttle_heavy_tips) {
                        int distributorsIndex = msg.indexOf(getString(R.string.throttle_heavy_tips_distributors));
                        int productInfoIndex = msg.indexOf(getString(R.string.throttle_heavy_tips_product_info));
                        sb.setSpan(new DistributorsSpan(this), distributorsIndex,
                                getString(R.string.throttle_heavy_tips_distributors).length() + distributorsIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sb.setSpan(new ProductInfoSpan(this), productInfoIndex,
                                getString(R.string.throttle_heavy_tips_product_info).length() + productInfoIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    dialog.contentText.setText(sb);
                    // Without LinkMovementMethod, the spans would be drawn but taps on them would
                    // do nothing.
                    dialog.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                    dialog.setContentGravity(2);
                    dialog.setPositiveButton(R.string.btn_confirm, true, null);
                    dialog.show();
                } else {
                    // When the preference matches, tip3 is shown instead, with a store button
                    // alongside the confirm button.
                    MessageDialog dialog = new MessageDialog(getActivity(), R.string.common_title_tips,
                            R.string.throttle_heavy_tips3, true, true);
                    dialog.setPositiveButton(R.string.btn_confirm, true, null);
                    // Store button
                    dialog.setNegativeButton(getString(R.string.store), true, new StoreClickListener(this));
                    dialog.show();
                }
                // Every throttle-edition tap on an icon with an empty package id stops here,
                // whichever dialog was shown.
                return;
            }

            // Remote diagnose waiting
            if (MainActivity.isRemoteWaiting) {
                ToastUtils.show(getActivity(), R.string.remotediag_wait_for_other);
                return;
            }

            CarIcon carIcon = (CarIcon) adapter.getItemAt(index);
            // The icon is marked as used under its own serial before the area check and before
            // diagnosis starts.
            this.carDataProvider.markUsed(carIcon, carIcon.serialNo, true);
            // For the HEAVYDUTY area (case ignored), heavydutySerialNo is copied from preferences
            // into both the field and serialNo, and the heavy-duty flag is set to true. Any other
            // area uses carSerialNo instead. A missing value becomes "". returnSelectedCar later
            // queries with these fields.
            if (carIcon.areaType.equalsIgnoreCase("HEAVYDUTY")) {// Commercial vehicle
                heavydutySerialNo = PrefsHelper.getInstance(getActivity()).getStringOrDefault("heavydutySerialNo", "");
                PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", true);
                PrefsHelper.getInstance(getActivity()).putString("serialNo", heavydutySerialNo);
            } else { // Passenger car
                carSerialNo = PrefsHelper.getInstance(getActivity()).getStringOrDefault("carSerialNo", "");
                PrefsHelper.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
                PrefsHelper.getInstance(getActivity()).putString("serialNo", carSerialNo);
            }
            // Passes the list index (position - 1), not the grid position.
            startDiagnose((Object) adapter, index);
        }
    }

    // ----------------------------------------------------------------------
    // CarIcon callback - confirm delete item
    // ----------------------------------------------------------------------

    public boolean confirmDeleteItem(CarListData adapter, int index) {
        // Always returns true, so the long press counts as handled whichever branch runs. Guest
        // logins and the add-car cell show nothing.
        if (AppUtils.isGuestLogin(this.mContext)) {
            return true;
        }
        int itemIndex = index - 1;
        if (index == 0) {
            // Add car button - ignore long press
            return true;
        }
        CarIcon carIcon = (CarIcon) adapter.getItemAt(itemIndex);

        // Only while no page is registered under 0x800000 and the icon has a package id
        if (this.pageViews.get(0x800000, null) == null && !"".equals(carIcon.softPackageId)) {
            // For a merged child, the parent is looked up through its merge group and named in a
            // message only; nothing is offered for deletion. Names use the display name when the
            // language is zh, and the English name otherwise.
            if (AppUtils.isMergedChild(carIcon.softPackageId, carIcon.mergeGroup)) {
                // Child icon
                String parentId = AppUtils.getMergeParentId(carIcon.serialNo, carIcon.mergeGroup);
                CarIcon parent = this.carDataProvider.findCarIcon(carIcon.serialNo, parentId);
                String parentName = LocaleUtils.getLanguage().equalsIgnoreCase("zh")
                        ? parent.getDisplayName(this.mContext) : parent.getEnglishName();
                String tip = String.format(getString(R.string.delete_merge_child_tip), parentName);
                new MessageDialog(this.mContext)
                        .showMessage(this.mContext.getResources().getString(R.string.dialog_title_default), tip);
            } else {
                // Parent icon - contains child icons
                List<String> merged = AppUtils.getMergedChildIds(carIcon.mergeGroup, carIcon.softPackageId);
                // Child ids come from the merge group. An empty list falls through to the plain
                // single-icon dialog below.
                if (!merged.isEmpty()) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < merged.size(); i++) {
                        CarIcon child = this.carDataProvider.findCarIcon(carIcon.serialNo, merged.get(i));
                        // Children that cannot be found in the database are skipped and left out
                        // of the listed names.
                        if (child == null)
                            continue;
                        String childName;
                        if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                            childName = child.getDisplayName(this.mContext);
                        } else {
                            childName = child.getEnglishName();
                        }
                        // New-energy children get the new-energy label
                        if (IconTypeMap.aliasMap.get(merged.get(i)) != null || merged.get(i).startsWith("EV_")
                                && !childName.contains(this.mContext.getString(R.string.diagnose_new_energy_text))) {
                            StringBuilder sb2 = StringUtils.newBuilder(childName);
                            childName = StringUtils.appendString(this.mContext, R.string.diagnose_new_energy_text, sb2);
                        }
                        int lastCount = merged.size() - 1;
                        sb.append(childName);
                        // Names are joined with the ideographic comma U+3001, and the last one
                        // ends with the ideographic full stop U+3002. For example, children A, B
                        // and C give "A、B、C。".
                        sb.append(i != lastCount ? "\u3001" : "\u3002");
                    }
                    String carName;
                    if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                        carName = carIcon.getDisplayName(this.mContext);
                    } else {
                        carName = carIcon.getEnglishName();
                    }
                    // The message is tip1 formatted with the car name, then the child list, then
                    // tip2 with the car name filled in twice.
                    String message = StringUtils.concat(StringUtils.newBuilder(String.format(getString(R.string.delete_merge_parent_tip1),
                            carName)).append(sb.toString()).toString(),
                            String.format(getString(R.string.delete_merge_parent_tip2), carName, carName));
                    // MergeDeleteAction receives the child ids along with the parent, whereas
                    // SingleDeleteAction gets only the icon.
                    MergeDeleteAction action = new MergeDeleteAction(this, merged, carIcon);
                    action.showDialog(this.mContext, this.mContext.getResources().getString(R.string.dialog_title_default), message, true);
                    // In the learn edition with diagnose type LEARN_DIAG, the dialog mode is set
                    // to 0 after the dialog has been shown.
                    if (GDApplication.isLearnEdition && DiagnoseFlow.getInstance().diagnoseType.equals("LEARN_DIAG")) {
                        action.setDialogMode(0);
                    }
                } else {
                    // With no merged children, a plain delete confirmation names the single icon.
                    String carName = LocaleUtils.getLanguage().equalsIgnoreCase("zh")
                            ? carIcon.getDisplayName(this.mContext) : carIcon.getEnglishName();
                    String message = String.format(getString(R.string.dialog_content_delthissoftfile), carName);
                    SingleDeleteAction action = new SingleDeleteAction(this, carIcon);
                    action.showDialog(this.mContext, this.mContext.getResources().getString(R.string.dialog_title_default), message, true);
                    if (GDApplication.isLearnEdition && DiagnoseFlow.getInstance().diagnoseType.equals("LEARN_DIAG")) {
                        action.setDialogMode(0);
                    }
                }
            }
        }
        return true;
    }


    // ----------------------------------------------------------------------
    // Return to previous page with selected car
    // ----------------------------------------------------------------------

    public final void returnSelectedCar(CarIcon selectedCar, Bundle resultBundle) {
        // In normal select mode, the result bundle goes back to the calling activity with
        // RESULT_OK and the activity finishes; no database lookup is done.
        if (isNormalSelect) {
            LogUtil.info("selectlog", "---\u9009\u62e9\u8f66\u578b\u540e\u8fd4\u56de----");
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtras(resultBundle));
            getActivity().finish();
        } else {
            // Otherwise, the software entry is looked up under the carSerialNo field. For
            // HEAVYDUTY icons, a miss is retried under heavydutySerialNo. Both fields are set in
            // handleItemClick.
            SoftLibInfo carInfo = DiagnoseDatabase.getInstance(mContext)
                    .querySoft(carSerialNo, selectedCar.softPackageId);
            // If car not found in primary serial, try heavy-duty serial
            if (carInfo == null && selectedCar.areaType.equalsIgnoreCase("HEAVYDUTY")) {
                carInfo = DiagnoseDatabase.getInstance(mContext)
                        .querySoft(heavydutySerialNo, selectedCar.softPackageId);
            }
            // When neither lookup finds the entry, RemoteService.currentLibType keeps whatever
            // value it already had.
            if (carInfo != null) {
                RemoteService.currentLibType = AppConfig.parseLibPath(carInfo.getLib_path());
            }
            RemoteSessionManager session = RemoteSessionManager.getInstance();
            // The bundle is stored on the session singleton before message 4113 goes out, so it is
            // already in place when the handler receives the message.
            session.resultBundle = resultBundle;
            RemoteMessageHandler messageHandler = session.messageHandler;
            if (messageHandler != null) {
                messageHandler.sendMessage(4113);
            }
            // The activity stays open during remote diagnosis and finishes in every other case.
            if (!RemoteDiagnoseManager.isRemoteDiagnose) {
                getActivity().finish();
            }
        }
    }

    // ----------------------------------------------------------------------
    // Refresh the adapter for the current tab page
    // ----------------------------------------------------------------------

    public final void refreshTabAdapter() {
        // The pager position is used as an index into pageViews' keys. SparseArray keeps keys in
        // ascending order, so pages must follow that order. For example, keys {4, 8, 16} at
        // position 1 give key 8 and area8Adapter.
        int key = pageViews.keyAt(getCurrentPagePosition());
        BaseAdapter adapter;
        switch (key) {
            case 4:
                adapter = area4Adapter;
                break;
            case 8:
                adapter = area8Adapter;
                break;
            case 16:
                adapter = area16Adapter;
                break;
            case 32:
                adapter = area32Adapter;
                break;
            case 64:
                adapter = area64Adapter;
                break;
            case 128:
                adapter = area128Adapter;
                break;
            case 1024:
                adapter = area1024Adapter;
                break;
            case 65536:
                adapter = area65536Adapter;
                break;
            case 131072:
                adapter = area131072Adapter;
                break;
            // Any other key returns without a redraw, including the flag keys that buildTabViews
            // registers.
            default:
                return;
        }
        adapter.notifyDataSetChanged();
    }

    // ----------------------------------------------------------------------
    // Heavy-duty tab pages
    // ----------------------------------------------------------------------

    public SparseArray<View> buildTabViews(int flags, SparseArray<List<CarIcon>> tabLists, int columnCount, boolean refreshData) {
        LogUtil.debug("tablog", "getHeavydutyTabLists enter.isRefreshData=" + refreshData);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        SparseArray<View> viewMap = new SparseArray<>();
        // The map is created once and then kept, so controllers from earlier calls stay
        // registered.
        if (controllerMap == null) {
            controllerMap = new SparseArray<>();
        }
        // A null map is replaced with an empty one, so each get below returns null rather than
        // throwing.
        if (tabLists == null) {
            tabLists = new SparseArray<>();
        }

        // Passenger cars
        if (CarIconLoader.hasFlag(flags, 67108864)) {
            // The page, grid and adapter are built on the first call only. Later calls reuse them
            // and update just the column count and, optionally, the data.
            if (passengerCarAdapter == null) {
                passengerCarPage = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                passengerCarGrid = passengerCarPage.findViewById(R.id.gridview);
                boolean isMatco = AppUtils.isMatco();
                // A build check picks one of two item layouts. The adapter also receives the
                // commonlyUsed flag as it is at creation time.
                passengerCarAdapter = new CarIconAdapter(mContext, this, commonlyUsed, isMatco ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                passengerCarGrid.setAdapter(passengerCarAdapter);
                passengerCarGrid.setOnItemClickListener(itemClickListener);
                passengerCarGrid.setOnItemLongClickListener(itemClickListener);
                bindScrollListener(passengerCarGrid);
            }
            // The column count is applied to both the adapter and the grid on every call, so the
            // two always agree.
            passengerCarAdapter.setColumnCount(columnCount, null);
            passengerCarGrid.setNumColumns(columnCount);
            viewMap.put(67108864, passengerCarPage);
            // Data is replaced only when refreshData is true; otherwise the adapter keeps its
            // current list.
            if (refreshData) {
                LogUtil.debug("tablog", "PASSENGER_CAR.list=" + tabLists.get(67108864));
                passengerCarAdapter.setData(tabLists.get(67108864), GDApplication.vehicleAreaType);
            }
            // The adapter itself is registered as the ItemController for this page.
            controllerMap.put(67108864, passengerCarAdapter);
        }

        // Commercial vehicles
        if (CarIconLoader.hasFlag(flags, 134217728)) {
            if (commercialVehicleAdapter == null) {
                commercialVehiclePage = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                commercialVehicleGrid = commercialVehiclePage.findViewById(R.id.gridview);
                boolean isMatco = AppUtils.isMatco();
                commercialVehicleAdapter = new CarIconAdapter(mContext, this, commonlyUsed, isMatco ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                commercialVehicleGrid.setAdapter(commercialVehicleAdapter);
                commercialVehicleGrid.setOnItemClickListener(itemClickListener);
                commercialVehicleGrid.setOnItemLongClickListener(itemClickListener);
                bindScrollListener(commercialVehicleGrid);
            }
            commercialVehicleAdapter.setColumnCount(columnCount, null);
            commercialVehicleGrid.setNumColumns(columnCount);
            viewMap.put(134217728, commercialVehiclePage);
            if (refreshData) {
                LogUtil.debug("tablog", "COMMERCIAL_VEHICLE.list=" + tabLists.get(134217728));
                commercialVehicleAdapter.setData(tabLists.get(134217728), GDApplication.vehicleAreaType);
            }
            controllerMap.put(134217728, commercialVehicleAdapter);
        }

        // Battery box
        if (CarIconLoader.hasFlag(flags, 268435456)) {
            if (batteryBoxAdapter == null) {
                batteryBoxPage = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                batteryBoxGrid = batteryBoxPage.findViewById(R.id.gridview);
                boolean isMatco = AppUtils.isMatco();
                batteryBoxAdapter = new CarIconAdapter(mContext, this, commonlyUsed, isMatco ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                batteryBoxGrid.setAdapter(batteryBoxAdapter);
                batteryBoxGrid.setOnItemClickListener(itemClickListener);
                batteryBoxGrid.setOnItemLongClickListener(itemClickListener);
                bindScrollListener(batteryBoxGrid);
            }
            batteryBoxAdapter.setColumnCount(columnCount, null);
            batteryBoxGrid.setNumColumns(columnCount);
            viewMap.put(268435456, batteryBoxPage);
            if (refreshData) {
                LogUtil.debug("tablog", "BATTERYBOX.list=" + tabLists.get(268435456));
                batteryBoxAdapter.setData(tabLists.get(268435456), GDApplication.vehicleAreaType);
            }
            controllerMap.put(268435456, batteryBoxAdapter);
        }

        // A fresh map is returned on each call. It holds only the pages flagged this time, even if
        // other pages were built on earlier calls.
        return viewMap;
    }

}
