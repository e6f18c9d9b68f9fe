/*
 * Builds a secondary tool menu from the "packageName" intent extra. The extra picks a screen title
 * and a family of companion apps, and each installed app in that family becomes a HomeItemView
 * tile. The tiles are padded with placeholder views and handed to SignUtils.fillItems along with a
 * click listener, then the panels are stacked into the container. A tap reaches launchToolForView,
 * which matches the tile's text against the name strings and asks the ToolLauncher singleton to
 * launch with a fixed number. GDApplication.themedHome switches icon sources and text styling, and
 * GDApplication.singleRowHome decides whether the bottom row is built and attached.
 */
package com.renvenix.x431pro.activity.tools;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;

import app.adas.diag.StringUtils;
import app.main.module.ui.toolbox.ToolItemClickListener;
import app.core.client.feature.tools.ToolLauncher;
import app.adas.diag.AppUtils;
import app.home.listeners.HomeItemView;
import app.core.pro.module.grid.SignUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * All state lives in public fields that onCreate fills once; the other methods only read them or
 * clear the views they hold.
 */
public class ToolsSecondActivity extends BaseActivity {

    public LinearLayout container;
    /**
     * One tile per installed companion app, in the order the branches below check them, so its
     * size alone picks the padding case further down.
     */
    public List<HomeItemView> toolItems;
    /**
     * toolItems plus placeholder views; this exact list, not toolItems, is what
     * SignUtils.fillItems lays into the left panel.
     */
    public List<HomeItemView> displayItems;
    /**
     * Receives every tile through SignUtils.fillItems; rightPanel is created with the same
     * parameters and added to the container, but nothing is put into it here.
     */
    public LinearLayout leftPanel;
    public LinearLayout rightPanel;
    public LinearLayout bottomPanel;//下方五个位置
    /**
     * Raw "packageName" extra, null when the intent lacks it; every comparison keeps the literal
     * on the left, so a null value just falls through to the default branches.
     */
    public String toolPackage;
    /**
     * Style values used only by the themed branches, through setTextStyle and setMarginTop;
     * non-themed tiles never read them.
     */
    public int textGravity, textSize, textPadding, itemPadding, itemMarginTop;//Items文字布局,字号,padding,间距
    public Typeface typeface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolPackage = getIntent().getStringExtra("packageName");
        int titleId;
        // The title choice and the tile choice below are separate tests, so a value matched only
        // below, such as either oscilloscope string, gets the management title.
        if ("com.renvenix.sensor".equals(toolPackage) || "com.renvenix.signal".equals(toolPackage)) {
            titleId = R.string.tool_item_name_sensor;
        } else if ("com.renvenix.batterytest".equals(toolPackage) || "com.renvenix.battery".equals(toolPackage) || "com.renvenix.bst360".equals(toolPackage)) {
            titleId = R.string.tool_item_name_battery_detection;
        } else if ("com.renvenix.multimeter.MultimeterActivity".equals(toolPackage)) {
            titleId = R.string.tool_item_name_multimeter;
        } else {
            titleId = R.string.management;
        }
        // The container is looked up only after this call, which is handed the home_page_activity
        // layout that holds it.
        setTitleLayout(Integer.valueOf(titleId), 0, R.layout.home_page_activity, new int[0]);
        container = (LinearLayout) findViewById(R.id.container);
        // The background drawable comes from a theme attribute resolved by AppUtils.getAttrResId,
        // so it follows the active theme rather than a fixed resource.
        container.setBackground(context.getResources().getDrawable(AppUtils.getAttrResId(context, R.attr.home_page_bg)));
        if (GDApplication.themedHome) {
            setTitleLeftVisible(false);
        }
        // Installed tiles get zero spacing through setWeight, while every placeholder below uses
        // the home_page_item_margin_value dimension instead.
        itemPadding = 0;
        // getDimension returns pixels as a float; the cast drops the fraction, for example 12.75
        // becomes 12.
        itemMarginTop = (int) context.getResources().getDimension(R.dimen.home_page_margin_top);
        context.getResources().getDimension(R.dimen.dp_35);
        // These four values must be set before the tile branches run, because the themed branches
        // copy them into each tile at creation.
        textGravity = Gravity.CENTER;
        typeface = Typeface.DEFAULT;
        textSize = 22;
        textPadding = 10;
        toolItems = new ArrayList<>();
        // At this point only container is non-null, so this strips whatever children the inflated
        // layout placed in it and skips the not-yet-created panels.
        clearLayouts();
        // One shared params object for all three panels: weight 1 with MATCH_PARENT means they
        // split the container's space evenly along its orientation.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        leftPanel = new LinearLayout(context);
        leftPanel.setLayoutParams(params);
        rightPanel = new LinearLayout(context);
        rightPanel.setLayoutParams(params);

        toolItems.clear();
        if ("com.renvenix.sensor".equals(toolPackage) || "com.renvenix.signal".equals(toolPackage)) {
            // The null checks before each unboxing matter: a key missing from the map would throw
            // a NullPointerException when a null Boolean is unboxed in the condition.
            Map<String, Boolean> map = AppUtils.getInstalledMap(context, "com.renvenix.sensor", "com.renvenix.signal");
            // Non-themed tiles take fixed drawables and no text style or top margin; the themed
            // branch resolves icons from theme attributes instead.
            if (!GDApplication.themedHome) {
                if (map.get("com.renvenix.sensor") != null && map.get("com.renvenix.sensor")) {
                    HomeItemView item = new HomeItemView(context);
                    item.setIcon(R.drawable.tools_sensor_old);
                    item.setTitleResource(R.string.sensor_name1);
                    item.setWeightAndMargin(1, itemPadding);
                    toolItems.add(item);
                }
                if (map.get("com.renvenix.signal") != null && map.get("com.renvenix.signal")) {
                    HomeItemView item = new HomeItemView(context);
                    item.setIcon(R.drawable.tools_sensor_new);
                    item.setTitleResource(R.string.sensor_name2);
                    item.setWeightAndMargin(1, itemPadding);
                    toolItems.add(item);
                }
            } else {
                // Themed tiles also receive the text style and top margin set earlier in onCreate.
                if (map.get("com.renvenix.sensor") != null && map.get("com.renvenix.sensor")) {
                    HomeItemView item = new HomeItemView(context);
                    item.setIcon(AppUtils.getAttrResId(context, R.attr.tools_sensor_normal));
                    item.setTitleResource(R.string.sensor_name1);
                    item.setWeightAndMargin(1, itemPadding);
                    item.setTextStyle(textGravity, typeface, textSize, textPadding);
                    item.setTopMargin(itemMarginTop);
                    toolItems.add(item);
                }
                if (map.get("com.renvenix.signal") != null && map.get("com.renvenix.signal")) {
                    HomeItemView item = new HomeItemView(context);
                    item.setIcon(AppUtils.getAttrResId(context, R.attr.tools_sensor_normal_new));
                    item.setTitleResource(R.string.sensor_name2);
                    item.setWeightAndMargin(1, itemPadding);
                    item.setTextStyle(textGravity, typeface, textSize, textPadding);
                    item.setTopMargin(itemMarginTop);
                    toolItems.add(item);
                }
            }
        } else if ("com.renvenix.batterytest".equals(toolPackage) || "com.renvenix.battery".equals(toolPackage) || "com.renvenix.bst360".equals(toolPackage)) {
            // Same lookup-then-check pattern as the sensor family, but through
            // AppUtils.queryInstalled and with a third app.
            Map<String, Boolean> map = AppUtils.queryInstalled(context, "com.renvenix.batterytest", "com.renvenix.battery", "com.renvenix.bst360");
            if (!GDApplication.themedHome) {
                if (map.get("com.renvenix.batterytest") != null && map.get("com.renvenix.batterytest")) {
                    HomeItemView item = new HomeItemView(context);
                    item.setIcon(R.drawable.tools_multimeter_old);
                    item.setTitleResource(R.string.battery_name1);
                    item.setWeightAndMargin(1, itemPadding);
                    toolItems.add(item);
                }
                if (map.get("com.renvenix.battery") != null && map.get("com.renvenix.battery")) {
                    HomeItemView item = new HomeItemView(context);
                    item.setIcon(R.drawable.tools_multimeter_new);
                    item.setTitleResource(R.string.battery_name2);
                    item.setWeightAndMargin(1, itemPadding);
                    toolItems.add(item);
                }
                if (map.get("com.renvenix.bst360") != null && map.get("com.renvenix.bst360")) {
                    HomeItemView item = new HomeItemView(context);
                    item.setIcon(R.drawable.tools_bst360);
                    item.setTitleResource(R.string.battery_name3);
                    item.setWeightAndMargin(1, itemPadding);
                    toolItems.add(item);
                }
            } else {
                if (map.get("com.renvenix.batterytest") != null && map.get("com.renvenix.batterytest")) {
                    HomeItemView item = new HomeItemView(context);
                    item.setIcon(AppUtils.getAttrResId(context, R.attr.tools_batterycheck_normal));
                    item.setTitleResource(R.string.battery_name1);
                    item.setWeightAndMargin(1, itemPadding);
                    item.setTextStyle(textGravity, typeface, textSize, textPadding);
                    item.setTopMargin(itemMarginTop);
                    toolItems.add(item);
                }
                if (map.get("com.renvenix.battery") != null && map.get("com.renvenix.battery")) {
                    HomeItemView item = new HomeItemView(context);
                    item.setIcon(AppUtils.getAttrResId(context, R.attr.tools_batterycheck_normal_new));
                    item.setTitleResource(R.string.battery_name2);
                    item.setWeightAndMargin(1, itemPadding);
                    item.setTextStyle(textGravity, typeface, textSize, textPadding);
                    item.setTopMargin(itemMarginTop);
                    toolItems.add(item);
                }
                if (map.get("com.renvenix.bst360") != null && map.get("com.renvenix.bst360")) {
                    HomeItemView item = new HomeItemView(context);
                    // This tile uses the same plain drawable in both branches, unlike its two
                    // siblings, which switch to theme attributes.
                    item.setIcon(R.drawable.tools_bst360);
                    item.setTitleResource(R.string.battery_name3);
                    item.setWeightAndMargin(1, itemPadding);
                    item.setTextStyle(textGravity, typeface, textSize, textPadding);
                    item.setTopMargin(itemMarginTop);
                    toolItems.add(item);
                }
            }
        } else if ("com.renvenix.multimeter.MultimeterActivity".equals(toolPackage)) {
            Map<String, Boolean> map = AppUtils.getInstalledMap(context, "com.renvenix.sensor", "com.renvenix.signal");
            if (!GDApplication.themedHome) {
                if (map.get("com.renvenix.sensor") != null && map.get("com.renvenix.sensor")) {
                    HomeItemView item = new HomeItemView(context);
                    item.setIcon(R.drawable.tools_sensor_old);
                    item.setTitleResource(R.string.multimeter_name1);
                    item.setWeightAndMargin(1, itemPadding);
                    toolItems.add(item);
                }
                if (map.get("com.renvenix.signal") != null && map.get("com.renvenix.signal")) {
                    HomeItemView item = new HomeItemView(context);
                    item.setIcon(R.drawable.tools_sensor_new);
                    item.setTitleResource(R.string.multimeter_name2);
                    item.setWeightAndMargin(1, itemPadding);
                    toolItems.add(item);
                }
            } else {
                if (map.get("com.renvenix.sensor") != null && map.get("com.renvenix.sensor")) {
                    HomeItemView item = new HomeItemView(context);
                    item.setIcon(AppUtils.getAttrResId(context, R.attr.tools_multimeter_normal));
                    item.setTitleResource(R.string.multimeter_name1);
                    item.setWeightAndMargin(1, itemPadding);
                    item.setTextStyle(textGravity, typeface, textSize, textPadding);
                    item.setTopMargin(itemMarginTop);
                    toolItems.add(item);
                }
                if (map.get("com.renvenix.signal") != null && map.get("com.renvenix.signal")) {
                    HomeItemView item = new HomeItemView(context);
                    item.setIcon(AppUtils.getAttrResId(context, R.attr.tools_multimeter_normal));
                    item.setTitleResource(R.string.multimeter_name2);
                    item.setWeightAndMargin(1, itemPadding);
                    item.setTextStyle(textGravity, typeface, textSize, textPadding);
                    item.setTopMargin(itemMarginTop);
                    toolItems.add(item);
                }
            }
        } else if ("com.renvenix.oscilloscope".equals(toolPackage) || "com.micsig.tbook.tbookscope".equals(toolPackage)) {
            // This family has no themed variant, so its tiles look the same whichever home style
            // is active.
            Map<String, Boolean> map = AppUtils.getInstalledMap(context, "com.renvenix.oscilloscope", "com.micsig.tbook.tbookscope");
            if (map.get("com.renvenix.oscilloscope") != null && map.get("com.renvenix.oscilloscope")) {
                HomeItemView item = new HomeItemView(context);
                item.setIcon(R.drawable.tools_oscilloscope_old);
                item.setTitleResource(R.string.oscilloscope_name1);
                item.setWeightAndMargin(1, itemPadding);
                toolItems.add(item);
            }
            if (map.get("com.micsig.tbook.tbookscope") != null && map.get("com.micsig.tbook.tbookscope")) {
                HomeItemView item = new HomeItemView(context);
                item.setIcon(R.drawable.tools_oscilloscope_new);
                item.setTitleResource(R.string.oscilloscope_name2);
                item.setWeightAndMargin(1, itemPadding);
                toolItems.add(item);
            }
        }

        //已安装的工具不足四个时用空位补齐
        displayItems = new ArrayList<>();
        List<HomeItemView> otherItems = new ArrayList<>();
        // Pads the grid to four slots: 0 installed gives four placeholders and a toast, 1 gives
        // one tile plus three, 2 gives two plus two, and 3 gives three plus one.
        if (toolItems.size() == 0) {
            // The constructor flag is true for the zero and one cases and false for the two and
            // three cases; the padding count follows the same rule whatever the flag.
            HomeItemView emptyItem1 = new HomeItemView(context, true);
            emptyItem1.setWeightAndMargin(1, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value));
            displayItems.add(emptyItem1);
            HomeItemView emptyItem2 = new HomeItemView(context, true);
            emptyItem2.setWeightAndMargin(1, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value));
            displayItems.add(emptyItem2);
            HomeItemView emptyItem3 = new HomeItemView(context, true);
            emptyItem3.setWeightAndMargin(1, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value));
            displayItems.add(emptyItem3);
            HomeItemView emptyItem4 = new HomeItemView(context, true);
            emptyItem4.setWeightAndMargin(1, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value));
            displayItems.add(emptyItem4);
            // Shown only when no app of the chosen family is installed, so the screen holds
            // nothing but placeholders.
            Toast.makeText(context, R.string.tips_not_installed_all, Toast.LENGTH_SHORT).show();
        } else if (toolItems.size() == 1) {
            displayItems.add(toolItems.get(0));
            HomeItemView emptyItem1 = new HomeItemView(context, true);
            emptyItem1.setWeightAndMargin(1, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value));
            displayItems.add(emptyItem1);
            HomeItemView emptyItem2 = new HomeItemView(context, true);
            emptyItem2.setWeightAndMargin(1, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value));
            displayItems.add(emptyItem2);
            HomeItemView emptyItem3 = new HomeItemView(context, true);
            emptyItem3.setWeightAndMargin(1, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value));
            displayItems.add(emptyItem3);
        } else if (toolItems.size() == 2) {
            displayItems.add(toolItems.get(0));
            displayItems.add(toolItems.get(1));
            HomeItemView emptyItem1 = new HomeItemView(context, false);
            emptyItem1.setWeightAndMargin(1, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value));
            displayItems.add(emptyItem1);
            HomeItemView emptyItem2 = new HomeItemView(context, false);
            emptyItem2.setWeightAndMargin(1, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value));
            displayItems.add(emptyItem2);
        } else if (toolItems.size() == 3) {
            displayItems.add(toolItems.get(0));
            displayItems.add(toolItems.get(1));
            displayItems.add(toolItems.get(2));
            HomeItemView emptyItem1 = new HomeItemView(context, false);
            emptyItem1.setWeightAndMargin(1, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value));
            displayItems.add(emptyItem1);
        }
        // Non-themed screens get one more placeholder, so with two apps installed displayItems
        // holds 2 tiles + 2 fillers + 1 = 5 entries, against 4 on themed screens.
        if (!GDApplication.themedHome) {
            HomeItemView lastItem = new HomeItemView(context, false);
            lastItem.setWeightAndMargin(1, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value));
            displayItems.add(lastItem);
        }
        // The listener is built with this activity; handleToolItemClick is the static path that
        // forwards a tapped view to launchToolForView.
        SignUtils.fillItems((BaseActivity) context, displayItems, leftPanel, new ToolItemClickListener(this));
        //下方五个空位
        bottomPanel = new LinearLayout(context);
        // With a weight sum of 5 and five weight-1 children, each placeholder gets one fifth of
        // the row's width.
        bottomPanel.setWeightSum(5);
        bottomPanel.setLayoutParams(params);
        // Under singleRowHome the bottom panel stays empty and, by the check further down, is
        // never attached to the container.
        if (!GDApplication.singleRowHome) {
            StringUtils.addWeightedItem(new HomeItemView(context, false).getView(), 1.0f, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value), bottomPanel);
            StringUtils.addWeightedItem(new HomeItemView(context, false).getView(), 1.0f, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value), bottomPanel);
            StringUtils.addWeightedItem(new HomeItemView(context, false).getView(), 1.0f, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value), bottomPanel);
            StringUtils.addWeightedItem(new HomeItemView(context, false).getView(), 1.0f, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value), bottomPanel);
            StringUtils.addWeightedItem(new HomeItemView(context, false).getView(), 1.0f, (int) context.getResources().getDimension(R.dimen.home_page_item_margin_value), bottomPanel);
        }
        //放置到主容器中
        container.addView(leftPanel);
        container.addView(rightPanel);

        if (!GDApplication.singleRowHome) {
            container.addView(bottomPanel);
        }
    }

    /**
     * Static entry that takes the activity explicitly, so a caller holding only a reference to it
     * can route a tapped view into launchToolForView.
     */
    public static void handleToolItemClick(ToolsSecondActivity activity, View view) {
        activity.launchToolForView(view);
    }

    @Override
    public void onResume() {
        // Lifecycle callbacks only delegate to BaseActivity; no state here is saved or restored
        // between pauses.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 跳转到实际工具
     *
     * @param view 接收的跳转视图
     */
    public final void launchToolForView(View view) {
        // Looks up R.id.text inside the tapped view; the match below depends on the text that
        // setName put on the tile.
        TextView nameText = view.findViewById(R.id.text);
        // 按条目名称匹配工具,并以对应的功能标志启动
        if (StringUtils.textEquals(nameText, getString(R.string.sensor_name1))) {
            ToolLauncher.getInstance().launch(context, 2097152);
        } else if (StringUtils.textEquals(nameText, getString(R.string.sensor_name2))) {
            ToolLauncher.getInstance().launch(context, 6291456);
        } else if (StringUtils.textEquals(nameText, getString(R.string.multimeter_name1))) {
            ToolLauncher.getInstance().launch(context, 4194304);
        } else if (StringUtils.textEquals(nameText, getString(R.string.multimeter_name2))) {
            ToolLauncher.getInstance().launch(context, 12582912);
        } else if (StringUtils.textEquals(nameText, getString(R.string.battery_name1))) {
            ToolLauncher.getInstance().launch(context, 8388608);
        } else if (StringUtils.textEquals(nameText, getString(R.string.battery_name2))) {
            ToolLauncher.getInstance().launch(context, 3145728);
        } else if (StringUtils.textEquals(nameText, getString(R.string.oscilloscope_name1))) {
            ToolLauncher.getInstance().launch(context, 262144);
        } else if (StringUtils.textEquals(nameText, getString(R.string.oscilloscope_name2))) {
            ToolLauncher.getInstance().launch(context, 25165824);
        } else if (StringUtils.textEquals(nameText, getString(R.string.battery_name3))) {
            // Listed after the oscilloscope names, but order only matters if two name strings ever
            // share the same text.
            ToolLauncher.getInstance().launch(context, 50331648);
        } else if (StringUtils.textEquals(nameText, getString(R.string.current_clamp_name))) {
            ToolLauncher.getInstance().launch(context, 805306368);
        }
    }

    /**
     * 清除布局上所有子视图
     */
    public void clearLayouts() {
        // Every field is null-checked because onCreate calls this before the panels are created,
        // and a second call would otherwise need all four views to exist.
        if (container != null) {
            container.removeAllViews();
        }
        if (leftPanel != null) {
            leftPanel.removeAllViews();
        }
        if (rightPanel != null) {
            rightPanel.removeAllViews();
        }
        if (bottomPanel != null) {
            bottomPanel.removeAllViews();
        }
    }
}
