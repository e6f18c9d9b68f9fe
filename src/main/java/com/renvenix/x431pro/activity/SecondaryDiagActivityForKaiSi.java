/*
 * Builds a secondary home screen of tiles that open diagnosis functions and tools. onCreate
 * applies the locale, loads the layout, reads sizes, builds every tile and its click action in
 * createHomeItems, then creates the HomePagePresenter that most tile clicks call into. Tiles are
 * built once, but every onResume empties the container and the three rows with clearRows and
 * places the tiles again with addItemsToRows. Three clicks write this class name to preferences
 * before their presenter call. The tool tiles skip the presenter and start their tools through
 * ToolLauncher or ToolsSecondActivity.
 */
package com.renvenix.x431pro.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.tools.ToolsSecondActivity;

import app.core.base.prefs.PrefsHelper;
import app.core.common.util.locale.LocaleUtils;
import shared.core.ui.event.EventSubscriber;
import shared.core.ui.utils.ServiceLocator;
import home.presenter.HomePagePresenter;
import app.core.client.feature.tools.ToolLauncher;
import shared.core.app.listener.ItemClickListener2;
import app.home.listeners.HomeItemView;

/**
 * All fields are filled in onCreate. createHomeItems must run before the first onResume, because
 * addItemsToRows dereferences the stored tile fields and the rows without any null check.
 */
public class SecondaryDiagActivityForKaiSi extends BaseActivity {
    public HomeItemView adasItem;
    public HomeItemView batteryItem;
    public LinearLayout container;
    /**
     * One instance is shared by all three rows, so changing it changes the sizing of every row at
     * once.
     */
    public LinearLayout.LayoutParams rowLayoutParams;
    public LinearLayout firstRow;
    public HomeItemView endoscopeItem;
    /**
     * Assigned in onCreate only after createHomeItems. This works because the tile listeners read
     * this field when a click happens, not when the listener is created.
     */
    public HomePagePresenter actionHandler;
    public HomeItemView localDiagItem;
    public Typeface boldTypeface;
    /**
     * itemPadding, textSize, itemHeight, itemMargin, marginTop and boldTypeface are set once in
     * onCreate and passed unchanged to every tile in addItemsToRows.
     */
    public int itemPadding;
    public int textSize;
    public HomeItemView onlineProgrammingItem;
    public HomeItemView oscilloscopeItem;
    public HomeItemView personalItem;
    public HomeItemView tpmsItem;
    public int itemHeight;
    public int itemMargin;
    public HomeItemView sensorItem;
    public LinearLayout secondRow;
    public HomeItemView specialFunctionItem;
    public LinearLayout thirdRow;
    public int marginTop;


    @Override
    public void dispatchTitleClick(int viewId, View view) {
        // If no menuClickListener has been set, the title click is dropped without any action.
        ItemClickListener2 listener = menuClickListener;
        if (listener != null) {
            listener.onItemClick(viewId, view);
        }
    }

    public void createHomeItems() {
        // Weight 1.0 with MATCH_PARENT in both directions. All three rows get this same weight, so
        // none of them is given more space than another.
        rowLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 1.0f);
        new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 0.67f);
        new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 0.333f);
        // New LinearLayouts are horizontal by default, so the tiles added to each row sit side by
        // side.
        firstRow = new LinearLayout(context);
        secondRow = new LinearLayout(context);
        thirdRow = new LinearLayout(context);
        firstRow.setLayoutParams(rowLayoutParams);
        secondRow.setLayoutParams(rowLayoutParams);
        thirdRow.setLayoutParams(rowLayoutParams);

        // adas calibration
        HomeItemView adasHomeItemView = new HomeItemView(this);
        adasHomeItemView.setIconRes(R.drawable.home_page_adas_diag);
        adasHomeItemView.setTitleResource(R.string.adas);
        View.OnClickListener adasClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionHandler.openAdasCalibration();
            }
        };
        // apply the listener directly once the view exists, otherwise keep it for later
        if (adasHomeItemView.viewCreated) {
            adasHomeItemView.setClickListener(adasClickListener);
        } else {
            adasHomeItemView.clickListener = adasClickListener;
        }
        // addItemsToRows reaches tiles only through fields like this one. A tile that is never
        // stored in a field cannot be placed by that method.
        adasItem = adasHomeItemView;

        // 本地诊断
        HomeItemView localDiagHomeItemView = new HomeItemView(this);
        localDiagHomeItemView.setIconRes(R.drawable.home_page_diag);
        localDiagHomeItemView.setTitleResource(R.string.personal_infomation_local_diagnose);
        View.OnClickListener localDiagClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The class name is stored under the key before openLocalDiagnosis is called, so
                // the value is already saved when the presenter acts. Special function and online
                // programming repeat this write; the other tiles do not.
                PrefsHelper.getInstance(context).putString("secondary_homepage_kaisi", "com.renvenix.x431pro.activity.SecondaryDiagActivityForKaiSi");
                actionHandler.openLocalDiagnosis();
            }
        };
        if (localDiagHomeItemView.viewCreated) {
            localDiagHomeItemView.setClickListener(localDiagClickListener);
        } else {
            localDiagHomeItemView.clickListener = localDiagClickListener;
        }
        localDiagItem = localDiagHomeItemView;

        // tpms
        HomeItemView tpmsHomeItemView = new HomeItemView(this);
        tpmsHomeItemView.setIconRes(R.drawable.icon_tpms_img);
        tpmsHomeItemView.setTitleResource(R.string.tire_pressure_diag);
        View.OnClickListener tpmsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes straight to the presenter. No preference is written here, unlike
                // the local diagnosis click.
                actionHandler.openTirePressure();
            }
        };
        if (tpmsHomeItemView.viewCreated) {
            tpmsHomeItemView.setClickListener(tpmsClickListener);
        } else {
            tpmsHomeItemView.clickListener = tpmsClickListener;
        }
        tpmsItem = tpmsHomeItemView;

        // 特殊功能
        HomeItemView specialFunctionHomeItemView = new HomeItemView(this);
        specialFunctionHomeItemView.setIconRes(R.drawable.home_page_special_function);
        specialFunctionHomeItemView.setTitleResource(R.string.diagnose_reset_title);
        View.OnClickListener specialFunctionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.getInstance(context).putString("secondary_homepage_kaisi", "com.renvenix.x431pro.activity.SecondaryDiagActivityForKaiSi");
                // Same order as the local diagnosis click: the preference is written first, then
                // the reset diagnosis screen is opened.
                actionHandler.openResetDiagnosis();
            }
        };
        if (specialFunctionHomeItemView.viewCreated) {
            specialFunctionHomeItemView.setClickListener(specialFunctionClickListener);
        } else {
            specialFunctionHomeItemView.clickListener = specialFunctionClickListener;
        }
        specialFunctionItem = specialFunctionHomeItemView;

        // 远程诊断
        HomeItemView remoteDiagHomeItemView = new HomeItemView(this);
        remoteDiagHomeItemView.setIconRes(R.drawable.home_page_remote_diag);
        remoteDiagHomeItemView.setTitleResource(R.string.dialog_remotediag_handler_title);
        View.OnClickListener remoteDiagClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remote diagnosis is handled by the presenter. This tile is held only in a local
                // variable.
                actionHandler.openRemoteDiagnosis();
            }
        };
        if (remoteDiagHomeItemView.viewCreated) {
            remoteDiagHomeItemView.setClickListener(remoteDiagClickListener);
        } else {
            remoteDiagHomeItemView.clickListener = remoteDiagClickListener;
        }
        // 一键反馈
        HomeItemView dynamicFeedbackHomeItemView = new HomeItemView(this);
        dynamicFeedbackHomeItemView.setIconRes(R.drawable.home_page_diag_feedback);
        dynamicFeedbackHomeItemView.setTitleResource(R.string.setting_onekey_feedback_txt);
        View.OnClickListener feedbackClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback is handled entirely by the presenter.
                actionHandler.openFeedback();
            }
        };
        if (dynamicFeedbackHomeItemView.viewCreated) {
            dynamicFeedbackHomeItemView.setClickListener(feedbackClickListener);
        } else {
            dynamicFeedbackHomeItemView.clickListener = feedbackClickListener;
        }
        // 诊断记录
        HomeItemView diagRecordView = new HomeItemView(this);
        diagRecordView.setIconRes(R.drawable.home_page_diag_record);
        diagRecordView.setTitleResource(R.string.diagnostic_history);
        View.OnClickListener diagRecordClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Diagnostic history is opened through the presenter.
                actionHandler.openDiagnosticHistory();
            }
        };
        if (diagRecordView.viewCreated) {
            diagRecordView.setClickListener(diagRecordClickListener);
        } else {
            diagRecordView.clickListener = diagRecordClickListener;
        }

        HomeItemView maintenanceHomeItemView = new HomeItemView(this);
        maintenanceHomeItemView.setIconRes(R.drawable.home_page_maintenance_information);
        maintenanceHomeItemView.setTitleResource(R.string.home_maintance_text);
        View.OnClickListener maintenanceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maintenance is opened through the presenter.
                actionHandler.openMaintenance();
            }
        };
        if (maintenanceHomeItemView.viewCreated) {
            maintenanceHomeItemView.setClickListener(maintenanceClickListener);
        } else {
            maintenanceHomeItemView.clickListener = maintenanceClickListener;
        }

        // 个人中心
        HomeItemView personItemView = new HomeItemView(this);
        personItemView.setIconRes(R.drawable.home_page_personal);
        personItemView.setTitleResource(R.string.personal_center);
        View.OnClickListener personalClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionHandler.openPersonalCenter();
            }
        };
        if (personItemView.viewCreated) {
            personItemView.setClickListener(personalClickListener);
        } else {
            personItemView.clickListener = personalClickListener;
        }
        personalItem = personItemView;
        // Only the personal centre tile gets the activity context passed through attachContext
        // after its listener is set up.
        personalItem.attachContext(context);

        // 在线服务
        HomeItemView onlineServiceHomeItemView = new HomeItemView(this);
        onlineServiceHomeItemView.setIconRes(R.drawable.home_page_online_service);
        onlineServiceHomeItemView.setTitleResource(R.string.mine_customer_service_title);
        View.OnClickListener onlineServiceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The online service click goes only to the presenter.
                actionHandler.openOnlineService();
            }
        };
        if (onlineServiceHomeItemView.viewCreated) {
            onlineServiceHomeItemView.setClickListener(onlineServiceClickListener);
        } else {
            onlineServiceHomeItemView.clickListener = onlineServiceClickListener;
        }

        // 其他
        HomeItemView othersHomeItemView = new HomeItemView(this);
        othersHomeItemView.setIconRes(R.drawable.home_page_other);
        othersHomeItemView.setTitleResource(R.string.other);
        View.OnClickListener othersClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The others click goes only to the presenter.
                actionHandler.openOther();
            }
        };
        if (othersHomeItemView.viewCreated) {
            othersHomeItemView.setClickListener(othersClickListener);
        } else {
            othersHomeItemView.clickListener = othersClickListener;
        }

        // 在线编程
        HomeItemView onlineProgrammingItemView = new HomeItemView(this);
        onlineProgrammingItemView.setIconRes(R.drawable.home_page_online_programming);
        onlineProgrammingItemView.setTitleResource(R.string.home_online_programming_text);
        View.OnClickListener onlineProgrammingClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.getInstance(context).putString("secondary_homepage_kaisi", "com.renvenix.x431pro.activity.SecondaryDiagActivityForKaiSi");
                // The same preference key is written before the presenter call, as in the local
                // diagnosis and special function clicks.
                actionHandler.openOnlineProgrammingEntry();
            }
        };
        if (onlineProgrammingItemView.viewCreated) {
            onlineProgrammingItemView.setClickListener(onlineProgrammingClickListener);
        } else {
            onlineProgrammingItemView.clickListener = onlineProgrammingClickListener;
        }
        onlineProgrammingItem = onlineProgrammingItemView;

        // 示波器
        HomeItemView oscilloscopeItemView = new HomeItemView(this);
        oscilloscopeItemView.setIconRes(R.drawable.tools_oscilloscope_normal);
        oscilloscopeItemView.setTitleResource(R.string.tool_item_name_oscillograph);
        View.OnClickListener oscilloscopeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is bypassed. The ToolLauncher singleton receives the context and a
                // fixed integer code.
                ToolLauncher.getInstance().launch(context, 25165824);
            }
        };
        if (oscilloscopeItemView.viewCreated) {
            oscilloscopeItemView.setClickListener(oscilloscopeClickListener);
        } else {
            oscilloscopeItemView.clickListener = oscilloscopeClickListener;
        }
        oscilloscopeItem = oscilloscopeItemView;

        // 蓄电池检测
        HomeItemView batteryDetection = new HomeItemView(this);
        batteryDetection.setIconRes(R.drawable.tools_batterycheck_normal);
        batteryDetection.setTitleResource(R.string.tool_item_name_battery_detection);
        View.OnClickListener batteryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Battery test and sensor both start ToolsSecondActivity. Only the packageName
                // extra tells them apart, so that extra must match what the target activity reads.
                Intent localIntent = new Intent(context, ToolsSecondActivity.class);
                localIntent.putExtra("packageName", "com.renvenix.batterytest");
                context.startActivity(localIntent);
            }
        };
        if (batteryDetection.viewCreated) {
            batteryDetection.setClickListener(batteryClickListener);
        } else {
            batteryDetection.clickListener = batteryClickListener;
        }
        batteryItem = batteryDetection;

        HomeItemView sensorTestItem = new HomeItemView(this);
        sensorTestItem.setIconRes(R.drawable.tools_sensor_normal);
        sensorTestItem.setTitleResource(R.string.tool_item_name_sensor);
        View.OnClickListener sensorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent(context, ToolsSecondActivity.class);
                // Same launch path as battery detection, with a different packageName extra.
                localIntent.putExtra("packageName", "com.renvenix.sensor");
                context.startActivity(localIntent);
            }
        };
        if (sensorTestItem.viewCreated) {
            sensorTestItem.setClickListener(sensorClickListener);
        } else {
            sensorTestItem.clickListener = sensorClickListener;
        }
        sensorItem = sensorTestItem;

        HomeItemView endoscopeItemView = new HomeItemView(this);
        endoscopeItemView.setIconRes(R.drawable.tools_endoscopy);
        endoscopeItemView.setTitleResource(R.string.tool_item_name_endoscope);
        View.OnClickListener endoscopeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launched like the oscilloscope tile, through ToolLauncher with its own fixed
                // integer code.
                ToolLauncher.getInstance().launch(context, 524288);
            }
        };
        if (endoscopeItemView.viewCreated) {
            endoscopeItemView.setClickListener(endoscopeClickListener);
        } else {
            endoscopeItemView.clickListener = endoscopeClickListener;
        }
        endoscopeItem = endoscopeItemView;
    }

    /**
     * Places the stored tiles in the three rows and then puts the rows into the container. It must
     * only run after clearRows. Android's addView throws IllegalStateException for a view that
     * already has a parent, so a second call without clearing would fail on the first tile.
     */
    @SuppressLint("NewApi")
    public void addItemsToRows() {
        //第一行
        LinearLayout row1 = firstRow;
        // The first row holds only local diagnosis. The second row holds special function, ADAS,
        // TPMS and online programming. The third row holds oscilloscope, battery, sensor and
        // endoscope.
        HomeItemView view1 = localDiagItem;
        // Every tile gets the same weight, 1.0. In the four-tile rows, all four share the row
        // equally, and the single first-row tile gets the whole row.
        view1.applyWeightAndMargin(1.0f, itemMargin);
        view1.styleTitle(
                itemHeight,
                boldTypeface,
                itemPadding,
                textSize);
        view1.centerIcon(marginTop);
        // getView supplies the tile's actual view. The row holds that view, not the HomeItemView
        // wrapper.
        row1.addView(view1.getView());

        // 特殊功能
        LinearLayout row5 = secondRow;
        // Within a row, tiles appear in the order they are added. Special function is added before
        // ADAS even though its code follows the local diagnosis block.
        HomeItemView view5 = specialFunctionItem;
        view5.applyWeightAndMargin(1.0f, itemMargin);
        view5.styleTitle(
                itemHeight,
                boldTypeface,
                itemPadding,
                textSize);
        view5.centerIcon(marginTop);
        row5.addView(view5.getView());

        // adas
        LinearLayout row2 = secondRow;
        HomeItemView view2 = adasItem;
        view2.applyWeightAndMargin(1.0f, itemMargin);
        view2.styleTitle(
                itemHeight,
                boldTypeface,
                itemPadding,
                textSize);
        view2.centerIcon(marginTop);
        row2.addView(view2.getView());

        // tpms
        LinearLayout row4 = secondRow;
        HomeItemView view4 = tpmsItem;
        view4.applyWeightAndMargin(1.0f, itemMargin);
        view4.styleTitle(
                itemHeight,
                boldTypeface,
                itemPadding,
                textSize);
        view4.centerIcon(marginTop);
        row4.addView(view4.getView());

        // 在线编程
        LinearLayout row8 = secondRow;
        HomeItemView view8 = onlineProgrammingItem;
        view8.applyWeightAndMargin(1.0f, itemMargin);
        view8.styleTitle(
                itemHeight,
                boldTypeface,
                itemPadding,
                textSize);
        view8.centerIcon(marginTop);
        row8.addView(view8.getView());

        // 示波器
        LinearLayout row9 = this.thirdRow;
        HomeItemView view9 = oscilloscopeItem;
        view9.applyWeightAndMargin(1.0f, itemMargin);
        view9.styleTitle(
                itemHeight,
                boldTypeface,
                itemPadding,
                textSize);
        view9.centerIcon(marginTop);
        row9.addView(view9.getView());

        LinearLayout row10 = this.thirdRow;
        HomeItemView view10 = batteryItem;
        view10.applyWeightAndMargin(1.0f, itemMargin);
        view10.styleTitle(
                itemHeight,
                boldTypeface,
                itemPadding,
                textSize);
        view10.centerIcon(marginTop);
        row10.addView(view10.getView());

        LinearLayout row11 = this.thirdRow;
        HomeItemView view11 = sensorItem;
        view11.applyWeightAndMargin(1.0f, itemMargin);
        view11.styleTitle(
                itemHeight,
                boldTypeface,
                itemPadding,
                textSize);
        view11.centerIcon(marginTop);
        row11.addView(view11.getView());

        LinearLayout row12 = this.thirdRow;
        HomeItemView view12 = endoscopeItem;
        view12.applyWeightAndMargin(1.0f, itemMargin);
        view12.styleTitle(
                itemHeight,
                boldTypeface,
                itemPadding,
                textSize);
        view12.centerIcon(marginTop);
        row12.addView(view12.getView());
        // The rows are attached only after they are filled. The order of these three addView calls
        // decides the vertical order of the rows in the container.
        container.addView(firstRow);
        container.addView(secondRow);
        container.addView(thirdRow);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any getString or getDimension call below. This
        // means the title and all later resource lookups come after the locale is applied.
        LocaleUtils.applyLocale(this);
        super.onCreate(savedInstanceState);

        // Subscribes this activity to one event id. onEvent below only forwards to the base class,
        // so any handling happens there.
        EventSubscriber eventSubscriber = ServiceLocator.getService(EventSubscriber.class, EventSubscriber.class);
        eventSubscriber.subscribe(this, 2456);
        String title = getResources().getString(R.string.personal_infomation_diagnose);
        int layoutId = R.layout.home_page_activity;
        // switchContent loads the home page layout with this title. The findViewById call must
        // come after it, or container would be null and clearRows would fail on the first
        // onResume.
        switchContent(title, 0, layoutId, new int[0]);
        container = (LinearLayout) findViewById(abbi.io.abbisdk.R.id.container);

        // 初始化资源
        itemMargin = (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value);
        marginTop = (int) context.getResources().getDimension(R.dimen.home_page_margin_top);
        context.getResources().getDimension(R.dimen.dp_20);
        // These styling values are fixed numbers, not resources, so they do not change with screen
        // density or locale.
        itemHeight = 80;


        boldTypeface = Typeface.DEFAULT_BOLD;
        itemPadding = 0;
        textSize = 15;
        // 创建HomeView
        createHomeItems();
        actionHandler = new HomePagePresenter(this);

        // Both search keys are reset to empty strings every time this activity is created.
        PrefsHelper.getInstance(context).putString("search_key", "");
        PrefsHelper.getInstance(context).putString("search_key_simulation", "");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Detaches everything first, so addItemsToRows can re-add the same tile views without a
        // parent conflict.
        clearRows();
        addItemsToRows();
    }

    @Override
    public void onEvent(Object sender, int eventId, Object... args) {
        // Events from the subscription made in onCreate arrive here and are passed unchanged to
        // BaseActivity.
        super.onEvent(sender, eventId, args);
    }

    /**
     * The container is emptied first, which detaches the three rows. Each row is then emptied,
     * which detaches its tiles. After this, every view can be added again. Before createHomeItems
     * has run, the rows are null and this method would fail.
     */
    public void clearRows() {
        container.removeAllViews();
        firstRow.removeAllViews();
        secondRow.removeAllViews();
        thirdRow.removeAllViews();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is handled here; every result goes to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Nothing is released here beyond what BaseActivity does.
        super.onDestroy();
    }


    @Override
    public void onPause() {
        // Only the base class handles pausing.
        super.onPause();
    }


    @Override
    public void onStart() {
        // Only BaseActivity handles start.
        super.onStart();
    }

    @Override
    public void onStop() {
        // Only BaseActivity handles stop.
        super.onStop();
    }

}
