/*
 * Builds a screen of six tappable tiles in two rows of three below a header, and wires each tile
 * to an action: feedback, launching an external hub app, vehicle coverage, toggling automatic
 * download, the software clear screen, and the personal center. onCreate only loads sizes and
 * style values. onResume rebuilds the tiles with initViews, empties the container, places the
 * tiles with updateHeaderBackground, and sets the auto-download toggle from preferences.
 * onConfigurationChanged does the same rebuild with clearing done first, and rereads the stored
 * toggle state. The auto-download setting lives in the preference key auto_download_select, where
 * 0 means on.
 */
package com.renvenix.x431pro.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnosticSoftwareClearActivity;
import com.renvenix.x431pro.activity.info.RepairInfoActivity;
import com.renvenix.x431pro.activity.setting.FeedbackActivity;
import com.renvenix.x431pro.activity.testablemodels.TestableModelsActivity;

import app.core.base.prefs.PrefsHelper;
import app.core.common.util.ToastUtils;
import home.presenter.HomePagePresenter;
import app.diag.dtc.DtcSearchHelper;
import app.core.client.analytics.mall.MallTracker;
import app.adas.diag.AdasUtils;
import app.home.listeners.HomeItemView;
import app.core.pro.widget.dialog.BaseDialog;
import app.core.pro.widget.dialog.ConfirmDialog;
import app.device.env.FeatureFlags;

public class OtherActivityForRed extends BaseActivity {

    /**
     * One LayoutParams instance, full width and height with weight 1, is shared by both rows so
     * they split bottomContainer equally along its orientation.
     */
    public LinearLayout.LayoutParams params;
    /**
     * px and marginTop come from dimension resources truncated to int, and titleSize is fixed at
     * 80 in onCreate; all three feed the per-tile styling in the addItems methods.
     */
    public int               px, marginTop, titleSize;

    public LinearLayout bottomContainer;
    public LinearLayout topContainer;
    public HomeItemView autoUpdateItem, feedbackItem, smartHubItem, clearCacheItem, VehicleCoverage,userInfoItem;

    /**
     * Both rows are replaced with new empty LinearLayouts on every initViews call, so a row still
     * inside bottomContainer has to be removed by clearItemViews or it stays on screen.
     */
    public LinearLayout row_1;
    public LinearLayout row_2;
    /**
     * Holds the result of the last onResume read of auto_download_select (true when the stored
     * value is 0); taps on the tile do not update it, and onConfigurationChanged rereads
     * preferences into it.
     */
    public boolean isUpdate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("robin","OtherActivityForRed  onCreate");
        setContentView(R.layout.mine_fragment_red);
        // getDimension returns pixels as a float and the cast truncates, so for example 12.75
        // becomes 12.
        px = (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value);
        marginTop = (int) context.getResources().getDimension(R.dimen.home_page_margin_top);
        context.getResources().getDimension(R.dimen.dp_20);
        titleSize = 80;
        typeface = Typeface.DEFAULT_BOLD;
        marginStart = 0;
        titleMargin = 15;
        // Must exist before any tap on the user info tile, since that listener calls it directly.
        userInfoManager = new HomePagePresenter(this);
    }

    public HomePagePresenter userInfoManager;


    /**
     * Creates fresh rows and tiles and wires their listeners but adds nothing to the screen;
     * placement happens later in updateHeaderBackground. Only the fields are replaced, so rows
     * from an earlier call stay in bottomContainer until clearItemViews removes them.
     */
    public final void initViews() {
        setTitle(R.string.other);
        bottomContainer = findViewById(R.id.bottom_container);
        //订阅续费
        LinearLayout layout_subscription_renewal_service = findViewById(R.id.layout_subscription_renewal_service);
        LinearLayout layout_remote_diagnose = findViewById(R.id.layout_remote_diagnose);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        row_1 = new LinearLayout(context);
        row_2 = new LinearLayout(context);
        topContainer = findViewById(R.id.top_container);
        row_1.setLayoutParams(params);
        row_2.setLayoutParams(params);
        feedbackItem = new HomeItemView(context);
        feedbackItem.setIconRes(R.drawable.ic_red_feedback);
        feedbackItem.setTitleResource(R.string.home_red_feedback);
        // With the feature flag off the feedback screen opens at once. With it on, a login check
        // runs first; if it fails only a toast is shown and the flow stops. Otherwise the prompt dialog
        // appears unless false was stored for is_show_diaglog_tip, which defaults to true.
        // The tracker call at the end runs on every path except a failed login check.
        View.OnClickListener feedbackListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FeatureFlags.isEnabled(OtherActivityForRed.this.context)) {
                    if (!DtcSearchHelper.ensureLoggedIn(OtherActivityForRed.this.context, 1)) {
                        ToastUtils.showToast(OtherActivityForRed.this.context, R.string.login_tip);
                        return;
                    }

                    boolean isShow = PrefsHelper.getInstance(OtherActivityForRed.this.context).getBoolean("is_show_diaglog_tip", true);
                    if (isShow) {
                        BaseDialog dialog = new ConfirmDialog(OtherActivityForRed.this.context, R.string.feedback_information_prompt, R.string.feedback_information_content) {
                            @Override
                            public void onButtonClick(int buttonId, boolean isCheckShow) {
                                // Only button id 1 stores the checkbox state, so closing the
                                // dialog any other way keeps the stored preference as it was.
                                if (buttonId == 1) {
                                    PrefsHelper.getInstance(mContext).putBoolean("is_show_diaglog_tip", isCheckShow);
                                }
                            }
                        };
                        dialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OtherActivityForRed.this.openActivity(FeedbackActivity.class, (Intent) null);
                            }
                        });
                        dialog.show();
                    } else {
                        OtherActivityForRed.this.openActivity(FeedbackActivity.class, (Intent) null);
                    }
                } else {
                    OtherActivityForRed.this.openActivity(FeedbackActivity.class, (Intent) null);
                }
                MallTracker.Holder.reporter.log(AdasUtils.getDeviceSerial(OtherActivityForRed.this.context), "诊断反馈");
            }
        };
        // attach the listener right away once the item view exists, otherwise keep it until the view is built
        if (feedbackItem.viewCreated) {
            feedbackItem.attachClickListener(feedbackListener);
        } else {
            feedbackItem.clickListener = feedbackListener;
        }


        smartHubItem = new HomeItemView(this);
        smartHubItem.setIconRes(R.drawable.ic_red_smart_hub);
        smartHubItem.setTitleResource(R.string.home_red_smart_hub_text);
        View.OnClickListener smartHubListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the hub package is not installed, no launch is attempted and an error toast
                // is shown instead.
                boolean hubInstall = AdasUtils.isAppInstalled(OtherActivityForRed.this.context,"holdings.red.app.hub");
                if(hubInstall){

                    Intent intent = getPackageManager().getLaunchIntentForPackage("holdings.red.app.hub");
                    startActivity(intent);
                }else{
                    ToastUtils.showError(OtherActivityForRed.this.context, R.string.tips_not_install_hub);
                }
            }
        };
        if (smartHubItem.viewCreated) {
            smartHubItem.attachClickListener(smartHubListener);
        } else {
            smartHubItem.clickListener = smartHubListener;
        }


        VehicleCoverage = new HomeItemView(context);
        VehicleCoverage.setIconRes(R.drawable.ic_red_vehicle_coverage);
        VehicleCoverage.setTitleResource(R.string.home_red_vehicle_coverage);
        View.OnClickListener vehicleCoverageListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestableModelsActivity.launch((Activity) OtherActivityForRed.this);

            }
        };
        if (VehicleCoverage.viewCreated) {
            VehicleCoverage.attachClickListener(vehicleCoverageListener);
        } else {
            VehicleCoverage.clickListener = vehicleCoverageListener;
        }


        autoUpdateItem = new HomeItemView(context);
        autoUpdateItem.setIconRes(R.drawable.ic_red_software_auto_update);
        autoUpdateItem.setTitleResource(R.string.home_red_software_auto_update);
        View.OnClickListener autoUpdateListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored 0 means automatic download is on. Example: stored 0 draws the toggle off
                // and writes 1; the next tap reads 1, draws it on and writes 0. The preference is
                // the source of truth here; isUpdate is left unchanged.
                boolean autoUpdateOn = PrefsHelper.getInstance(context).getInt("auto_download_select", 0) == 0;
                if (autoUpdateOn) {
                    autoUpdateItem.setToggleState(false);
                    PrefsHelper.getInstance(context).putInt("auto_download_select", 1);
                } else {
                    autoUpdateItem.setToggleState(true);
                    PrefsHelper.getInstance(context).putInt("auto_download_select", 0);
                }
            }
        };
        if (autoUpdateItem.viewCreated) {
            autoUpdateItem.attachClickListener(autoUpdateListener);
        } else {
            autoUpdateItem.clickListener = autoUpdateListener;
        }



        clearCacheItem = new HomeItemView(context);
        clearCacheItem.setIconRes(R.drawable.ic_red_clear_cache);
        clearCacheItem.setTitleResource(R.string.home_red_clear_cache);
        View.OnClickListener clearCacheListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OtherActivityForRed.this.context,DiagnosticSoftwareClearActivity.class));

            }
        };
        if (clearCacheItem.viewCreated) {
            clearCacheItem.attachClickListener(clearCacheListener);
        } else {
            clearCacheItem.clickListener = clearCacheListener;
        }



        HomeItemView repairItem = new HomeItemView(context);
        repairItem.setIconRes(R.drawable.ic_red_subscription_renewal_service);
        repairItem.setTitleResource(R.string.home_red_subscription_renewal_service);
        View.OnClickListener repairListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OtherActivityForRed.this.context, RepairInfoActivity.class));
            }
        };
        if (repairItem.viewCreated) {
            repairItem.attachClickListener(repairListener);
        } else {
            repairItem.clickListener = repairListener;
        }


        userInfoItem = new HomeItemView(context);
        userInfoItem.setIconRes(R.drawable.ic_red_user_info);
        userInfoItem.setTitleResource(R.string.home_red_user_info);
        View.OnClickListener userInfoListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userInfoManager.openPersonalCenter();
            }
        };
        if (userInfoItem.viewCreated) {
            userInfoItem.attachClickListener(userInfoListener);
        } else {
            userInfoItem.clickListener = userInfoListener;
        }

    }

    /**
     * Puts feedback, smart hub and vehicle coverage in row_1 and auto update, clear cache and user
     * info in row_2, then appends both rows to bottomContainer. Each tile gets weight 1.0, so the
     * three tiles share a row equally. It needs fresh tiles and emptied rows, because Android's
     * addView throws IllegalStateException when a view already has a parent.
     */
    public void addItemsLandscape(){
        feedbackItem.applyWeightAndMargin(1.0F, px);
        feedbackItem.styleTitle(titleSize, typeface, marginStart, titleMargin);
        feedbackItem.centerIcon(marginTop);
        row_1.addView(feedbackItem.getView());
        smartHubItem.applyWeightAndMargin(1.0F, px);
        smartHubItem.styleTitle(titleSize, typeface, marginStart, titleMargin);
        smartHubItem.centerIcon(marginTop);
        row_1.addView(smartHubItem.getView());
        VehicleCoverage.applyWeightAndMargin(1.0F, px);
        VehicleCoverage.styleTitle(titleSize, typeface, marginStart, titleMargin);
        VehicleCoverage.centerIcon(marginTop);
        row_1.addView(VehicleCoverage.getView());
        autoUpdateItem.applyWeightAndMargin(1.0F, px);
        autoUpdateItem.styleTitle(titleSize, typeface, marginStart, titleMargin);
        autoUpdateItem.centerIcon(marginTop);
        row_2.addView(autoUpdateItem.getView());
        clearCacheItem.applyWeightAndMargin(1.0F, px);
        clearCacheItem.styleTitle(titleSize, typeface, marginStart, titleMargin);
        clearCacheItem.centerIcon(marginTop);
        row_2.addView(clearCacheItem.getView());
        userInfoItem.applyWeightAndMargin(1.0F, px);
        userInfoItem.styleTitle(titleSize, typeface, marginStart, titleMargin);
        userInfoItem.centerIcon(marginTop);
        row_2.addView(userInfoItem.getView());
        bottomContainer.addView(row_1);
        bottomContainer.addView(row_2);
    }

    /**
     * Set once in onCreate (titleMargin 15, marginStart 0, bold typeface) and passed unchanged to
     * every tile's styleTitle.
     */
    public int titleMargin, marginStart;
    public Typeface typeface;
    /**
     * Same arrangement as the landscape version; only the header background chosen by
     * updateHeaderBackground differs.
     */
    public void addItemsPortrait(){
        feedbackItem.applyWeightAndMargin(1.0F, px);
        feedbackItem.styleTitle(titleSize, typeface, marginStart, titleMargin);
        feedbackItem.centerIcon(marginTop);
        row_1.addView(feedbackItem.getView());
        smartHubItem.applyWeightAndMargin(1.0F, px);
        smartHubItem.styleTitle(titleSize, typeface, marginStart, titleMargin);
        smartHubItem.centerIcon(marginTop);
        row_1.addView(smartHubItem.getView());
        VehicleCoverage.applyWeightAndMargin(1.0F, px);
        VehicleCoverage.styleTitle(titleSize, typeface, marginStart, titleMargin);
        VehicleCoverage.centerIcon(marginTop);
        row_1.addView(VehicleCoverage.getView());
        autoUpdateItem.applyWeightAndMargin(1.0F, px);
        autoUpdateItem.styleTitle(titleSize, typeface, marginStart, titleMargin);
        autoUpdateItem.centerIcon(marginTop);
        row_2.addView(autoUpdateItem.getView());
        clearCacheItem.applyWeightAndMargin(1.0F, px);
        clearCacheItem.styleTitle(titleSize, typeface, marginStart, titleMargin);
        clearCacheItem.centerIcon(marginTop);
        row_2.addView(clearCacheItem.getView());
        userInfoItem.applyWeightAndMargin(1.0F, px);
        userInfoItem.styleTitle(titleSize, typeface, marginStart, titleMargin);
        userInfoItem.centerIcon(marginTop);
        row_2.addView(userInfoItem.getView());
        bottomContainer.addView(row_1);
        bottomContainer.addView(row_2);
    }


    /**
     * The orientation last read by updateHeaderBackground.
     */
    public int orientation;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        clearItemViews();
        initViews();
        updateHeaderBackground();
        isUpdate = PrefsHelper.getInstance(context).getInt("auto_download_select", 0) == 0;
        autoUpdateItem.setToggleState(isUpdate);

    }


    @Override
    public void onResume() {
        super.onResume();
        initViews();
        clearItemViews();
        updateHeaderBackground();
        // Reread on every resume, so a change stored elsewhere shows up; a missing key defaults to
        // 0 and counts as on.
        isUpdate = PrefsHelper.getInstance(context).getInt("auto_download_select", 0) == 0;
        autoUpdateItem.setToggleState(isUpdate);

    }

    /**
     * Chooses the header drawable and places the tiles for the current orientation. It must follow
     * a fresh initViews and clearItemViews. For ORIENTATION_UNDEFINED or any other value it
     * returns without adding tiles, leaving bottomContainer empty.
     */
    public final void updateHeaderBackground() {
        orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            addItemsPortrait();
            topContainer.setBackground(getResources().getDrawable(R.drawable.red_head_bg_port));
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            addItemsLandscape();
            topContainer.setBackground(getResources().getDrawable(R.drawable.red_head_bg));
        } else {
            // 其他方向
            return;
        }
    }


    /**
     * Detaches the rows from bottomContainer and the tiles from the rows so they can be dropped or
     * added again; all three fields must already be set.
     */
    public void clearItemViews(){
        bottomContainer.removeAllViews();
        row_1.removeAllViews();
        row_2.removeAllViews();
    }
}
