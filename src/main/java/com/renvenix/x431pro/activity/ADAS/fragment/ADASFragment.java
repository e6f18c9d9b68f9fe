/*
 * Shows the ADAS menu as a grid of tappable tiles and routes each tap to diagnosis, documents,
 * videos or a guide. onActivityCreated reads the theme and edition flags into shared spacing,
 * typeface and text-size fields, then calls initItems, which builds every HomeItemView, attaches
 * its click handler and picks which tiles go into itemList. onResume, onConfigurationChanged and
 * onMultiWindowChange rebuild the grid by calling clearContainer and then layoutItems, after
 * updateColumnCount has set the column counts. The diagnosis tile checks the license, may show a
 * tip dialog, and then goes through showOperateGuide. Open dialogs are hidden on pause and shown
 * again on resume, and the serial-number receiver registered at creation is unregistered in
 * onDestroy.
 */
package com.renvenix.x431pro.activity.ADAS.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;

import app.adas.diag.StringUtils;
import app.core.base.prefs.PrefsHelper;
import app.device.env.FeatureFlags;
import app.adas.dialog.AdasSecondaryDialog;
import app.core.pro.activity.adas.listener.ConfigChangeReceiver;
import app.core.pro.activity.adas.listener.OperateGuideListener;
import app.core.main.module.diagnose.callback.CommonCallback;
import app.core.main.utils.FileUtils;
import app.core.pro.module.grid.SignUtils;
import app.adas.diag.AdasManager;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.core.pro.utils.SystemCodeUtils;
import app.home.listeners.HomeItemView;
import app.core.pro.widget.dialog.ConfirmDialog;
import app.core.pro.widget.dialog.MessageDialog;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on mContext and mContentView inherited from BaseFragment, so nothing here may run before
 * the content view exists.
 */
public class ADASFragment extends BaseFragment {

    /**
     * Columns and minimum rows for landscape; layoutItems uses this pair only when the screen is
     * landscape.
     */
    public int itemsPerRow = 5;
    public int itemsPerRowAlt = 2;
    /**
     * layoutItems adds empty rows until the container holds this many, so a short item list still
     * fills the page height.
     */
    public int minRows = 3;
    /**
     * Portrait minimum rows; updateColumnCount never assigns this field, so it stays 5 for the
     * fragment's whole life.
     */
    public int minRowsAlt = 5;
    /**
     * Read in onKeyDown, which means it is null until onActivityCreated has run.
     */
    public PrefsHelper config;
    /**
     * Holds one horizontal LinearLayout per grid row; it stays null until initItems looks it up.
     */
    public LinearLayout container;
    /**
     * A single instance is shared by every row: full width and height with weight 1, so the rows
     * split the container height evenly.
     */
    public LinearLayout.LayoutParams linearLayoutParams;
    /**
     * The row currently being filled; layoutItems reassigns it for every new row and then pads the
     * last one with placeholders.
     */
    public LinearLayout linearLayout;
    /**
     * Its order is the on-screen order, left to right and then top to bottom.
     */
    public List<HomeItemView> itemList;

    /**
     * These style values are chosen once in onActivityCreated and then applied to every tile and
     * placeholder on each layoutItems pass.
     */
    public int itemGravity;
    public Typeface typeface;
    public int textSize;
    public int paddingValue;
    public int marginValue;
    public int marginTop;

    public HomeItemView supportItem;
    public HomeItemView operateItem;
    public HomeItemView introItem;
    public HomeItemView representationItem;
    public HomeItemView documentItem;
    public HomeItemView bestPracticesItem;
    public HomeItemView simulationItem;
    /**
     * True for the dark theme and also for the black or night application styles; it chooses the
     * black icon variants.
     */
    public boolean isDark;
    public boolean isEsTheme;

    public AdasManager adasManager;

    /**
     * Registered in onActivityCreated and unregistered and nulled in onDestroy.
     */
    public BroadcastReceiver receiver = null;

    /**
     * Decides whether openPage and showOperateGuide use the secondary page and dialog instead of
     * opening a document directly.
     */
    public boolean isSupportVedio;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater,
                                     ViewGroup container, Bundle savedInstanceState) {
        // Mobile editions inflate a different layout; both layouts must provide the container id
        // that initItems looks up.
        int resId = R.layout.adas_fragment;
        if (AppUtils.isMobileEdition()) {//特殊处理
            resId = R.layout.adas_fragment_matco;
        }
        return inflater.inflate(resId, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Boolean.parseBoolean returns false for null or for any text other than "true" ignoring
        // case, so a missing config value disables the video paths.
        isSupportVedio = Boolean.parseBoolean(NetworkUtils.getConfigValue(mContext, "is_support_adas_vedios"));
        isDark = AppUtils.isDarkTheme(mContext) || GDApplication.isBlackStyle || GDApplication.isNightStyle;
        isEsTheme = GDApplication.isEsEdition;
        adasManager = new AdasManager(mContext);
        // Once a day opening ADAS asks the server again for the ADAS keys this device holds; a
        // key it no longer grants is deleted.
        if (adasManager.needsPermissionCheck()) {
            adasManager.checkAdasFiles(app.adas.diag.SerialNoUtils.getInstance(mContext).getSerialNoList());
        }
        config = PrefsHelper.getInstance(mContext);

        // Only the first matching style branch applies, so an application with the custom home
        // style never reaches the grey, phoenix or ES settings.
        if (GDApplication.isCustomHomeStyle) {
            mContentView.setBackgroundResource(AppUtils.getAttrResId(mContext, R.attr.home_page_bg));
            marginValue = 0;
            marginTop = (int) (mContext.getResources().getDimension(R.dimen.home_page_margin_top));
            textSize = (int) mContext.getResources().getDimension(R.dimen.dp_35);
            typeface = Typeface.DEFAULT;
            // The fixed value assigned last replaces the dimension read above, and it is this
            // value that layoutItems passes to styleTitle.
            textSize = 22;
            paddingValue = 10;
            itemGravity = Gravity.CENTER;
        } else if (AppUtils.isGreyStyle(mContext)) {
            mContentView.setBackgroundColor(mContext.getResources().getColor(R.color.grey_900));
            marginValue = 0;
            marginTop = (int) (mContext.getResources().getDimension(R.dimen.home_page_margin_top));
            textSize = (int) mContext.getResources().getDimension(R.dimen.dp_20);
            typeface = Typeface.DEFAULT;
            textSize = 26;
            paddingValue = 15;
            itemGravity = Gravity.CENTER;
        } else if (AppUtils.isPhoenixStyle(mContext)) {
            marginValue = 0;
            marginTop = (int) (mContext.getResources().getDimension(R.dimen.home_page_margin_top));
            textSize = (int) mContext.getResources().getDimension(R.dimen.dp_20);
            typeface = Typeface.DEFAULT;
            textSize = 24;
            // Unlike the other branches, this one anchors titles to the top.
            itemGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            paddingValue = 15;
        } else if (GDApplication.isEsEdition) {
            marginValue = (int) (mContext.getResources().getDimension(R.dimen.home_page_item_margin_value));
            marginTop = (int) (mContext.getResources().getDimension(R.dimen.home_page_margin_top));
            textSize = (int) mContext.getResources().getDimension(R.dimen.dp_20);
            typeface = Typeface.DEFAULT;
            textSize = 26;
            itemGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            paddingValue = 15;
        } else {
            // On mobile editions the top margin is 0, so centerIcon gets no top offset.
            if (AppUtils.isMobileEdition()) {//adas 特殊处理
                marginValue = (int) (mContext.getResources().getDimension(R.dimen.home_page_item_margin_value));
                marginTop = 0;
            } else {
                marginValue = (int) (mContext.getResources().getDimension(R.dimen.home_page_item_margin_value));
                marginTop = (int) (mContext.getResources().getDimension(R.dimen.home_page_margin_top));
                textSize = (int) mContext.getResources().getDimension(R.dimen.dp_20);
            }
            typeface = Typeface.DEFAULT_BOLD;
            // Both the mobile and non-mobile cases finish with textSize 0, so the dimension read
            // in the non-mobile case is not what reaches styleTitle.
            textSize = 0;
            paddingValue = 15;
            itemGravity = Gravity.BOTTOM;
        }

        // itemList must exist before onResume calls layoutItems; the fragment lifecycle runs
        // onActivityCreated first.
        initItems();
        // ConfigChangeReceiver is given this fragment and fires on either serial-number action.
        if (receiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("login_change_serialno");
            filter.addAction("changeSerialnum");
            receiver = new ConfigChangeReceiver(this);
            mContext.registerReceiver(receiver, filter);
        }
    }

    /**
     * Only the grey and phoenix styles change the item here; every other style keeps the
     * HomeItemView defaults.
     */
    public final void applyItemStyle(HomeItemView item) {
        if (AppUtils.isGreyStyle(mContext)) {
            item.initPhoenixItem(mContext, 2, false);
        } else if (AppUtils.isPhoenixStyle(mContext)) {
            item.initArtiMiniItem(mContext, false, false);
        }
    }

    public void initItems() {
        // hdMode 0 picks the passenger title, and any other value picks the commercial one.
        setTitle(AdasManager.hdMode == 0 ? R.string.adas_for_passenger : R.string.adas_for_commercial);
        container = (LinearLayout) mContentView.findViewById(abbi.io.abbisdk.R.id.container);
        // Weight 1 with MATCH_PARENT lets each row take an equal share of the container height.
        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);

        supportItem = new HomeItemView(mContext);
        if (AppUtils.isMobileEdition()) {//特殊处理
            supportItem.setupModuleItem(mContext);
        } else {
            applyItemStyle(supportItem);
        }
        // The icon is chosen in this order: phoenix style first, then dark, then ES, and finally
        // the themed attribute.
        supportItem.setIconRes(AppUtils.isPhoenixStyle(mContext) ? R.drawable.btn_adas_calibration_normal_phoenix
                : isDark ? R.drawable.btn_adas_calibration_black : isEsTheme ? R.drawable.es_btn_adas_calibration_normal : AppUtils.getAttrResId(mContext, R.attr.adas_calibration));
        supportItem.setTitleLater(isEsTheme ? getResources().getString(R.string.adas_diag).toUpperCase() : getResources().getString(R.string.adas_diag));
        View.OnClickListener supportClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the same view id that come within 1000 ms of each other are ignored.
                if (AppUtils.isFastClick(1000L, v.getId())) {
                    return;
                }
                String serialno = PrefsHelper.getInstance(getActivity()).getString("serialNo");
                // The license check takes device type 0 for passenger mode and 1 for every other
                // hdMode value.
                int deviceType = AdasManager.hdMode == 0 ? 0 : 1;
                // Despite its name, true here means the license check passed; false shows the
                // expiry message and stops.
                boolean isLimited = FileUtils.isLicenseValid(serialno, getSerialContext(ADASFragment.this), deviceType);
                if (!isLimited) {
                    MessageDialog dialogs = new MessageDialog(mContext, mContext.getString(R.string.common_title_tips), mContext.getString(R.string.expired_tips), false);
                    dialogs.setDialogType(2);
                    dialogs.setConfirmButton(com.renvenix.location.R.string.confirm, true, null);
                    dialogs.show();
                } else {

                    // The tip shows on the first tap because the preference defaults to true, and
                    // only when system-code diagnosis is enabled.
                    if (PrefsHelper.getInstance(mContext).getBoolean("is_show_system_code_diag", true) && SystemCodeUtils.isSystemCodeDiagEnabled()) {
                        mergerTipDialog = new ConfirmDialog(mContext, R.string.tip_txt, R.string.adas_diag_merger_tip) {
                            @Override
                            public void onButtonClicked(int bid, boolean isChecked) {
                                // Button 1 stores the checkbox state as the preference, so a
                                // stored false skips this tip on later taps.
                                if (bid == 1) {
                                    PrefsHelper.getInstance(context).putBoolean("is_show_system_code_diag", isChecked);
                                }
                            }
                        };
                        // Confirming continues into the same path that the no-tip branch takes
                        // directly.
                        mergerTipDialog.setConfirmButton(R.string.btn_confirm, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showOperateGuide(ADASFragment.this);
                            }
                        });
                        // Clearing the field when the dialog is dismissed stops setDialogsVisible
                        // from showing it again on a later resume.
                        mergerTipDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(android.content.DialogInterface dialog) {
                                mergerTipDialog = null;
                            }
                        });
                        if (GDApplication.isWideScreen) {
                            mergerTipDialog.setWindowPosition(1);
                        }
                        mergerTipDialog.show();
                    } else {
                        showOperateGuide(ADASFragment.this);
                    }
                }
            }

        };
        // Items that are not set up yet keep the listener until their view exists.
        if (supportItem.viewCreated) {
            supportItem.setClickListener(supportClickListener);
        } else {
            supportItem.clickListener = supportClickListener;
        }

        demoItem = new HomeItemView(mContext);
        if (AppUtils.isMobileEdition()) {//特殊处理
            demoItem.setupModuleItem(mContext);
        } else {
            applyItemStyle(demoItem);
        }
        // The demo tile has no phoenix or ES icon variant; it only chooses between dark and the
        // themed attribute.
        demoItem.setIconRes(isDark ? R.drawable.icon_adas_demo : AppUtils.getAttrResId(mContext, R.attr.adas_demo));
        demoItem.setTitleLater(getResources().getString(R.string.adas_demo));
        View.OnClickListener demoClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes true, while showOperateGuide passes false for the normal diagnosis start.
                adasManager.startAdasDiagnose(getActivity(), true);
            }
        };
        if (demoItem.viewCreated) {
            demoItem.setClickListener(demoClickListener);
        } else {
            demoItem.clickListener = demoClickListener;
        }
        introItem = new HomeItemView(mContext);
        if (AppUtils.isMobileEdition()) {
            introItem.setupModuleItem(mContext);
        } else {
            applyItemStyle(introItem);
        }
        introItem.setIconRes(AppUtils.isPhoenixStyle(mContext) ? R.drawable.btn_adas_description_normal_phoenix
                : isDark ? R.drawable.btn_adas_description_black : isEsTheme ? R.drawable.es_btn_adas_description_normal : AppUtils.getAttrResId(mContext, R.attr.adas_description));
        introItem.setTitleLater(isEsTheme ? getResources().getString(R.string.adas_description).toUpperCase() : getResources().getString(R.string.adas_description));
        View.OnClickListener introClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppUtils.isFastClick(1000L, v.getId())) {
                    return;
                }
                // The description tile always opens its document directly and never goes through
                // openPage.
                adasManager.openDocument(getActivity(), "ADAS_Description_");
            }
        };
        if (introItem.viewCreated) {
            introItem.setClickListener(introClickListener);
        } else {
            introItem.clickListener = introClickListener;
        }

        operateItem = new HomeItemView(mContext);
        if (AppUtils.isMobileEdition()) {//特殊处理
            operateItem.setupModuleItem(mContext);
        } else {
            applyItemStyle(operateItem);
        }
        operateItem.setIconRes(AppUtils.isPhoenixStyle(mContext) ? R.drawable.btn_adas_operate_guide_normal_phoenix
                : isDark ? R.drawable.btn_adas_operate_guide_black : isEsTheme ? R.drawable.es_btn_adas_operate_guide_normal : AppUtils.getAttrResId(mContext, R.attr.adas_operate_guide));
        // A red edition takes its own guide label ahead of the ES upper-case form.
        String operateItemName = "";
        if (AppUtils.isRedEdition(mContext)) {
            operateItemName = getResources().getString(R.string.adas_operate_guide_red);
        } else if (isEsTheme) {
            operateItemName = getResources().getString(R.string.adas_operate_guide).toUpperCase();
        } else {
            operateItemName = getResources().getString(R.string.adas_operate_guide);
        }
        operateItem.setTitleLater(operateItemName);
        View.OnClickListener operateClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppUtils.isFastClick(1000L, v.getId())) {
                    return;
                }
                // Goes through openPage, so the outcome depends on the mobile edition and
                // isSupportVedio.
                navigateTo(ADASFragment.this, "ADAS_Operate_Guide_");
            }
        };
        if (operateItem.viewCreated) {
            operateItem.setClickListener(operateClickListener);
        } else {
            operateItem.clickListener = operateClickListener;
        }
        representationItem = new HomeItemView(mContext);

        if (AppUtils.isMobileEdition()) {
            representationItem.setupModuleItem(mContext);
        } else {
            applyItemStyle(representationItem);
        }
        representationItem.setIconRes(AppUtils.isPhoenixStyle(mContext) ? R.drawable.btn_adas_instruction_normal_phoenix
                : isDark ? R.drawable.btn_adas_instruction_black : isEsTheme ? R.drawable.es_btn_adas_instruction_normal : AppUtils.getAttrResId(mContext, R.attr.adas_instruction));
        representationItem.setTitleLater(isEsTheme ? getResources().getString(R.string.adas_instruction).toUpperCase() : getResources().getString(R.string.adas_instruction));
        View.OnClickListener representationClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppUtils.isFastClick(1000L, v.getId())) {
                    return;
                }
                navigateTo(ADASFragment.this, "ADAS_User_Manual_");
            }
        };
        if (representationItem.viewCreated) {
            representationItem.setClickListener(representationClickListener);
        } else {
            representationItem.clickListener = representationClickListener;
        }

        documentItem = new HomeItemView(mContext);
        if (AppUtils.isMobileEdition()) {
            documentItem.setupModuleItem(mContext);
        } else {
            applyItemStyle(documentItem);
        }
        documentItem.setIconRes(AppUtils.isPhoenixStyle(mContext) ? R.drawable.icon_adas_test_car_model_phoenix
                : isDark ? R.drawable.icon_adas_test_car_black : isEsTheme ? R.drawable.es_icon_adas_test_car_model : AppUtils.getAttrResId(mContext, R.attr.adas_test_car_model));
        documentItem.setTitleLater(isEsTheme ? getResources().getString(R.string.adas_test_car_model).toUpperCase() : getResources().getString(R.string.adas_test_car_model));
        View.OnClickListener documentClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Has no fast-click guard, unlike most of the other tiles.
                adasManager.openTestableModels(getActivity());
            }
        };
        if (documentItem.viewCreated) {
            documentItem.setClickListener(documentClickListener);
        } else {
            documentItem.clickListener = documentClickListener;
        }

        simulationItem = new HomeItemView(mContext);
        if (AppUtils.isMobileEdition()) {
            simulationItem.setupModuleItem(mContext);
        } else {
            applyItemStyle(simulationItem);
        }
        simulationItem.setIconRes(isDark ? R.drawable.icon_adas_vedios_black : AppUtils.getAttrResId(mContext, R.attr.adas_vedio));
        // Uses setTitleResource rather than setTitleLater, with no upper-case ES form.
        simulationItem.setTitleResource(R.string.adas_vedios);
        View.OnClickListener simulationClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through openPage with the "adas_vedios" key.
                navigateTo(ADASFragment.this, "adas_vedios");
            }
        };
        if (simulationItem.viewCreated) {
            simulationItem.setClickListener(simulationClickListener);
        } else {
            simulationItem.clickListener = simulationClickListener;
        }

        bestPracticesItem = new HomeItemView(mContext);
        if (AppUtils.isMobileEdition()) {
            bestPracticesItem.setupModuleItem(mContext);
        } else {
            applyItemStyle(bestPracticesItem);
        }
        bestPracticesItem.setIconRes(isDark ? R.drawable.icon_adas_best_practices_black : AppUtils.getAttrResId(mContext, R.attr.adas_best_practices));
        bestPracticesItem.setTitleResource(R.string.adas_best_practices);
        View.OnClickListener bestPracticesClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppUtils.isFastClick(1000L, v.getId())) {
                    return;
                }
                // Opens a bundled asset document, using the localized tile name as its title.
                CommonUtils.openAssetDocument(getActivity(), "adas_best_practices_", getString(R.string.adas_best_practices));
            }
        };
        if (bestPracticesItem.viewCreated) {
            bestPracticesItem.setClickListener(bestPracticesClickListener);
        } else {
            bestPracticesItem.clickListener = bestPracticesClickListener;
        }

        // hdMode 1 shows only the diagnosis tile, and a red edition shows three tiles. Otherwise
        // there are five fixed tiles plus up to three extras; for example, with extras enabled,
        // video support on and a non-mobile edition, there are eight tiles.
        itemList = new ArrayList<HomeItemView>();
        if (AdasManager.hdMode == 1) {
            itemList.add(supportItem);
        } else {
            if (AppUtils.isRedEdition(mContext)) {
                itemList.add(supportItem);
                itemList.add(operateItem);
                itemList.add(documentItem);
            } else {
                itemList.add(supportItem);
                if (AppUtils.isAdasExtrasEnabled(mContext)) {
                    itemList.add(demoItem);
                }
                itemList.add(introItem);
                itemList.add(representationItem);
                itemList.add(operateItem);
                itemList.add(documentItem);
                if (isSupportVedio && AppUtils.isAdasExtrasEnabled(mContext) && !AppUtils.isMobileEdition()) {
                    itemList.add(simulationItem);
                }
                if (AppUtils.isAdasExtrasEnabled(mContext) && !AppUtils.isMobileEdition()) {
                    itemList.add(bestPracticesItem);
                }
            }
        }
    }

    /**
     * On mobile editions "mobile_" is joined to the page key. Otherwise video support opens
     * AdasSecondaryPageFragment with the key under "model", and without it the key goes straight
     * to openDocument.
     */
    public final void openPage(String page) {
        if (AppUtils.isMobileEdition()) {
            adasManager.openDocument(getActivity(), StringUtils.concat(page, "mobile_"));
        } else {
            if (isSupportVedio) {
                Bundle bundle = null;
                bundle = StringUtils.bundleOf("model", page);
                replaceFragment(AdasSecondaryPageFragment.class.getName(), bundle);
            } else {
                adasManager.openDocument(getActivity(), page);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In multi-window mode this returns early, because onMultiWindowChange rebuilds the grid
        // after recomputing columns.
        if (AppUtils.isMultiWindowMode()) {
            return;
        }
        // Rotation needs no column recompute here, because layoutItems itself picks the landscape
        // or portrait pair.
        clearContainer();
        layoutItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The column counts must be updated before layoutItems reads them, and the old rows must
        // be removed first so that tiles are not added twice.
        updateColumnCount();
        clearContainer();
        layoutItems();

        // Shows again any guide or tip dialog that onPause hid.
        setDialogsVisible(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides dialogs that are showing but keeps their fields, so onResume can bring them back.
        setDialogsVisible(false);

    }

    @Override
    public void onMultiWindowChange(int state, int windowPercent) {
        super.onMultiWindowChange(state, windowPercent);
        updateColumnCount();
        clearContainer();
        layoutItems();
    }


    /**
     * Only the landscape pair is changed in multi-window mode. For example, a non-mobile edition
     * at 67 percent gets 4 columns and 3 minimum rows, and any percentage other than 100, 67 or 33
     * falls back to 3 columns. The portrait column count changes only outside multi-window mode on
     * non-mobile editions.
     */
    public void updateColumnCount() {
        if (AppUtils.isMultiWindowMode()) {
            if (AppUtils.isMobileEdition()) {//特殊处理
                if (getWindowPercent() == 100) {
                    itemsPerRow = 5;
                    minRows = 2;
                } else if (getWindowPercent() == 67) {
                    itemsPerRow = 4;
                    minRows = 2;
                } else if (getWindowPercent() == 33) {
                    itemsPerRow = 2;
                    minRows = 3;
                } else {
                    itemsPerRow = 3;
                    minRows = 2;
                }
            } else {
                if (getWindowPercent() == 100) {
                    itemsPerRow = 5;
                    minRows = 3;
                } else if (getWindowPercent() == 67) {
                    itemsPerRow = 4;
                    minRows = 3;
                } else if (getWindowPercent() == 33) {
                    itemsPerRow = 2;
                    minRows = 3;
                } else {
                    itemsPerRow = 3;
                    minRows = 3;
                }
            }
        } else {
            if (AppUtils.isMobileEdition()) {
                itemsPerRow = 4;
                minRows = 2;
            } else if (FeatureFlags.isLargeScreen()) {
                itemsPerRow = 5;
                itemsPerRowAlt = 3;
            } else {
                itemsPerRow = 4;
                itemsPerRowAlt = 2;
            }
        }
    }

    /**
     * Each row is emptied before the rows are removed, which detaches every tile from its old
     * parent; Android refuses to add a view that still has a parent, and layoutItems adds the same
     * tile views again.
     */
    public void clearContainer() {
        if (container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof ViewGroup) {
                    ((ViewGroup) container.getChildAt(i)).removeAllViews();
                }
            }
            container.removeAllViews();
        }
    }

    /**
     * For example, 6 tiles at 4 per row start rows at i 0 and 4, pad the second row with 2
     * placeholders, and then add 1 empty row to reach a minimum of 3 rows.
     */
    public final void layoutItems() {
        int setItemsPerRow = itemsPerRow;
        int setMinRows = minRows;
        if (CommonUtils.isLandscape(mContext)) {
            setItemsPerRow = itemsPerRow;
            setMinRows = minRows;
        } else {
            setItemsPerRow = itemsPerRowAlt;
            setMinRows = minRowsAlt;
        }
        // Layout the list of items.
        for (int i = 0; i < itemList.size(); i++) {
            // A new row starts at every multiple of the column count.
            if (i % setItemsPerRow == 0) {
                // Add a new row to accommodate the items.
                linearLayout = new LinearLayout(mContext);
                linearLayout.setLayoutParams(linearLayoutParams);
                container.addView(linearLayout);
            }

            HomeItemView itemView = itemList.get(i);
            // Equal weight gives every tile in a row the same width.
            itemView.applyWeightAndMargin(1, marginValue);
            itemView.styleTitle(itemGravity, typeface, textSize, paddingValue);
            itemView.centerIcon(marginTop);
            linearLayout.addView(itemView.getView());
        }

        // Fill up the last row with placeholder items.
        if (linearLayout.getChildCount() < setItemsPerRow) {
            for (int k = linearLayout.getChildCount(); k < setItemsPerRow; k++) {
                // New placeholders are made on every pass, and clearContainer discards the
                // previous ones.
                HomeItemView dummyItem = SignUtils.createEmptyItem(mContext);
                dummyItem.applyWeightAndMargin(1, marginValue);
                dummyItem.styleTitle(itemGravity, typeface, textSize, paddingValue);
                dummyItem.centerIcon(marginTop);
                linearLayout.addView(dummyItem.getView());

            }
        }

        // Add empty rows as needed.
        if (container.getChildCount() < setMinRows) {
            // These filler rows stay empty but take their weighted share of the height.
            for (int k = container.getChildCount(); k < setMinRows; k++) {
                linearLayout = new LinearLayout(mContext);
                linearLayout.setLayoutParams(linearLayoutParams);
                container.addView(linearLayout);
            }
        }
    }

    /**
     * Created in initItems; it is placed in itemList only when the ADAS extras are enabled.
     */
    public HomeItemView demoItem;
    /**
     * Set only by showOperateGuide on the video path, so that pause and resume can hide and show
     * it.
     */
    public AdasSecondaryDialog operateGuideDialog;
    /**
     * Non-null only while the tip dialog exists; its dismissCallback sets it back to null.
     */
    public ConfirmDialog mergerTipDialog;

    /**
     * When visible is true, the tip dialog is hidden and then shown again; when it is false, only
     * dialogs that are currently showing are hidden.
     */
    public final void setDialogsVisible(boolean visible) {
        if (visible) {
            if (operateGuideDialog != null) {
                operateGuideDialog.show();
            }
            if (mergerTipDialog != null) {
                mergerTipDialog.hide();
                mergerTipDialog.show();
            }
        } else {
            if (operateGuideDialog != null && operateGuideDialog.isShowing()) {
                operateGuideDialog.hide();
            }
            if (mergerTipDialog != null && mergerTipDialog.isShowing()) {
                mergerTipDialog.hide();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigation passes through normally when the device serial is activated or when both
        // the car and heavy-duty serials are stored.
        String deviceSn = AppUtils.getSerialNo(mContext);
        String carSN = config.getString("carSerialNo");
        String hdSN = config.getString("heavydutySerialNo");
        if (AppUtils.isSerialNoActivated(deviceSn, mContext) || (!TextUtils.isEmpty(carSN) && !TextUtils.isEmpty(hdSN))) {
            return super.onKeyDown(keyCode, event);
        }
        // Otherwise the fragment pops the back stack itself and reports the key as not handled.
        getFragmentManager().popBackStackImmediate();
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check together with the nulling keeps a second onDestroy call from
        // unregistering again.
        if (receiver != null && mContext != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Static accessor that lets the anonymous click listener reach the inherited context.
     */
    public static Context getSerialContext(ADASFragment fragment) {
        return fragment.mContext;
    }

    /**
     * Gives anonymous listeners access to openPage through the fragment reference.
     */
    public static void navigateTo(ADASFragment fragment, String page) {
        fragment.openPage(page);
    }

    /**
     * Starts diagnosis directly when the "dialog_adas_operate" preference is set or hdMode is not
     * 0. Otherwise a mobile edition shows the mobile guide document, video support shows an
     * AdasSecondaryDialog titled with the localized guide name and keeps it in operateGuideDialog,
     * and anything else shows the guide document by its asset prefix.
     */
    public static void showOperateGuide(ADASFragment fragment) {
        boolean isOpen = PrefsHelper.getInstance(fragment.mContext).getBoolean("dialog_adas_operate", false);
        if (isOpen || AdasManager.hdMode != 0) {
            fragment.adasManager.startAdasDiagnose(fragment.getActivity(), false);
        } else {
            String assetName = "ADAS_Operate_Guide_";
            if (AppUtils.isMobileEdition()) {
                fragment.adasManager.showDocument(StringUtils.concat("ADAS_Operate_Guide_", "mobile_"));
            } else {
                if (fragment.isSupportVedio) {
                    if (AppUtils.isRedEdition(fragment.mContext)) {
                        assetName = fragment.mContext.getString(R.string.adas_operate_guide_red);
                    } else {
                        assetName = fragment.mContext.getString(R.string.adas_operate_guide);
                    }
                    fragment.operateGuideDialog = new AdasSecondaryDialog(fragment.mContext, assetName, "ADAS_Operate_Guide_");
                    fragment.operateGuideDialog.setOnDismissListener(new OperateGuideListener(fragment));
                    fragment.operateGuideDialog.show();
                } else {
                    fragment.adasManager.showDocument(assetName);
                }
            }
        }
    }

    public static Context getFragmentContext(ADASFragment ADASFragment) {
        return ADASFragment.mContext;
    }
}
