/*
 * Builds and configures one tile on the home page: an icon, a title, an optional count badge and,
 * in some layouts, a toggle or right-hand text. Views come from one of several layouts, chosen by
 * global mode flags and product style, either in the Context constructor or in an init or setup
 * method. Setters such as setTitleLater, setIconRes and applyWeightAndMargin store their values in
 * the ItemState while viewCreated is false. getView or getViewWithPadding then replays those values
 * once and flips viewCreated, so later calls apply directly. The no-argument and resource
 * constructors inflate nothing and create no state, so an init or setup method must run before
 * these setters or getView.
 */
package app.home.listeners;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.ADAS.ADASActivity;
import com.renvenix.x431pro.activity.GDApplication;
import app.adas.diag.AppUtils;
import app.core.base.prefs.PrefsHelper;
import app.device.env.FeatureFlags;
import app.ui.util.DensityUtil;
import app.adas.diag.StringUtils;
import app.core.theme.skin.loader.DrawableLoader;
import app.core.home.common.item.BaseItemView;
import app.shared.view.text.TextColorHelper;

/**
 * @Description: Home Item View
 */

public class HomeItemView extends BaseItemView {
    /**
     * Used for resources and style checks; the Context constructor and every init or setup method
     * overwrite it with their own argument.
     */
    public Context context;
    /**
     * The inflated layout that getView returns; each init or setup method replaces it, so views
     * set up on an earlier layout are not carried over.
     */
    public LinearLayout root;
    /**
     * Looked up in the chosen layout; the red new-style and the main layout hold the toggle, so
     * setToggleState works with those.
     */
    public LinearLayout toggleLayout;
    public ImageView iconImage;
    public TextView titleText;
    /**
     * Badge view driven by setTipCount.
     */
    public TextView tipNum;
    public TextView rightText;
    /**
     * Found only in the euroDiag layout, together with rightText; setRightText checks both for
     * null so it does nothing on other layouts.
     */
    public LinearLayout rightArea;
    public TextView toggleText;
    /**
     * Attached through setClickListener during the first getView; it must be assigned before that
     * call, because later assignments are not picked up.
     */
    public View.OnClickListener clickListener;
    public ImageView extraImage;
    /**
     * Read by styleTitle to choose between a left padding and none.
     */
    public boolean textPadded = false;
    public ImageView toggleOnImage;
    public ImageView  toggleOffImage;
    /**
     * Holds values given before the view is set up.
     */
    public ItemState state;

    /**
     * A constructor that takes a Context object and variable arguments of boolean values.
     * Inflates the layout for the home page item based on the given context and boolean values.
     * @param context The context to use for inflating the layout.
     * @param padded Optional boolean values; when any is given, the background of the container view is cleared.
     */
    public HomeItemView(Context context, boolean... padded) {
        this.context = context;
        // Branch order sets precedence: ADAS first, then euroDiag, then the red new style unless the
        // isRepairInfo preference is true, then the Audatex style, then the main layout.
        if (GDApplication.adasMode) {
            this.root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.home_page_item_adas, null);
        } else if (GDApplication.euroDiagMode) {
            this.root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.home_page_item_eurodiag, null);
            this.rightArea =  (LinearLayout) root.findViewById(R.id.right_area);
            this.rightText =  (TextView) root.findViewById(R.id.tv_right_text);
        } else if (AppUtils.isRedNewStyle(context) && !PrefsHelper.getInstance(context).getBoolean("isRepairInfo", false)) {
            this.root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.home_page_item_red_new, null);
        } else {
            if (AppUtils.isAudatexStyle(context)) {
                this.root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.home_page_item_audatex_new, null);
            } else {
                // Example: with matcoMode true and throttleMode false the matco layout is used;
                // any other combination of the two flags gives the main layout.
                this.root = (LinearLayout) LayoutInflater.from(context).inflate(AppUtils.isAudatexStyle(context) ? R.layout.home_page_item_red :
                                (!GDApplication.matcoMode || GDApplication.throttleMode) ? R.layout.home_page_item_new_ui_main : R.layout.home_page_item_new_ui_main_matco,
                        null);
            }
        }
        // Runs after every other choice, so with isTorque true the torque layout becomes root
        // whatever mode or style matched above.
        if (FeatureFlags.isTorque()) {
            this.root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.home_page_item_new_ui_main_torque, null);
        }
        this.toggleLayout = (LinearLayout) root.findViewById(R.id.trun_layout);
        this.toggleOnImage = (ImageView) root.findViewById(R.id.trun_img);
        this.toggleOffImage = (ImageView) root.findViewById(R.id.trun_img_grey);
        this.toggleText = (TextView) root.findViewById(R.id.trun_text);
        ImageView newIcon = (ImageView) root.findViewById(R.id.new_icon);
        // Every layout used here must contain views with these text and icon ids, since the title
        // view is styled right away and later calls use both.
        titleText = (TextView) root.findViewById(androidx.work.R.id.text);
        if (AppUtils.isDarkTheme(context)) {
            // Dark theme makes the title white; setTitle may later override this with black in the
            // black-text style.
            titleText.setTextColor(Color.WHITE);
        }
        titleText.setGravity(Gravity.CENTER | Gravity.BOTTOM);
        TextView subtitleText = (TextView) root.findViewById(R.id.subtitle);
        tipNum = (TextView) root.findViewById(R.id.tip_num);
        iconImage = (ImageView) root.findViewById(androidx.work.R.id.icon);
        ImageView imageView = (ImageView) root.findViewById(R.id.image_icon);
        // ItemState reads the outer context in its constructor, so it is created only after
        // context is assigned.
        state = new ItemState();
        // Any padded argument, even a single false, clears the container background; the lookup
        // guards layouts without that container.
        if (padded != null && padded.length > 0 && root.findViewById(abbi.io.abbisdk.R.id.container) != null) {
            root.findViewById(abbi.io.abbisdk.R.id.container).setBackgroundResource(0);
        }
        // The Audatex style also removes the background of the whole tile.
        if (AppUtils.isAudatexStyle(context)) {
            root.setBackground(null);
        }
    }

    /**
     * Does nothing.
     * @param home Ignored.
     */
    public void attachContext(Context home){
    }

    /**
     * Set a click listener on the home page item view.
     * If the value of the boolean variable "GDApplication.largeIconMode" is true,
     * then the click listener will be set only on the icon image.
     * Otherwise, it will be set on the root view.
     * @param listener The click listener to be set.
     */
    public void setClickListener(View.OnClickListener listener) {
        // In large-icon mode only the icon reacts to taps, so tapping the title does nothing.
        if (GDApplication.largeIconMode) {
            iconImage.setOnClickListener(listener);
        } else {
            root.setOnClickListener(listener);
        }
    }

    /**
     * Initialize a new module item view with the provided applicable context argument.
     * @param context The context to use for the module item view.
     * @param padded Optional boolean values; when any is given, the background of the item view is cleared.
     * @return The module item view with the applicable context and layout applied.
     */
    public HomeItemView setupModuleItem(Context context, boolean... padded) {
        this.context = context;
        // Replaces root with the module layout and looks up fresh title, icon and badge views from
        // it.
        root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.module_item, null);
        titleText = (TextView) root.findViewById(androidx.work.R.id.text);
        iconImage = (ImageView) root.findViewById(androidx.work.R.id.icon);
        tipNum = (TextView) root.findViewById(R.id.tip_num);
        RelativeLayout.LayoutParams layoutParams;
        RelativeLayout.LayoutParams layoutParams_text;
        // Large-icon mode makes the icon a centered 100 dp square and puts the title under it; the
        // 20 and -10 margins are raw pixels, so the title slightly overlaps the icon's area.
        if (GDApplication.largeIconMode) {
            layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(100f),
                    DensityUtil.dpToPx(100f));
            layoutParams.setMargins(0, 20, 0, 0);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iconImage.setLayoutParams(layoutParams);
            layoutParams_text = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams_text.setMargins(0, -10, 0, 0);
            layoutParams_text.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams_text.addRule(RelativeLayout.BELOW, androidx.work.R.id.icon);
            titleText.setLayoutParams(layoutParams_text);
        }
        if (GDApplication.focusableIcons) {
            iconImage.setFocusable(true);
        }
        // A new ItemState drops any title, icon or weight stored before this call.
        state = new ItemState();
        // As in the constructor, passing any padded value clears the tile background.
        if (padded != null && padded.length > 0) {
            root.setBackgroundResource(0);
        }
        return this;
    }

    /**
     * Set the title text of the view based on certain conditions.
     * If the title is empty, set the title text view to be invisible.
     * If GDApplication.largeIconMode is true, set the text size based on the length of the title.
     * If AppUtils.isLargeItemStyle(context) is true, set the min number of lines and gravity of the title.
     * Finally, set the title text and make the view visible.
     * @param title The title of the text for the view.
     */
    public void setTitle(String title) {
        // INVISIBLE keeps the title's space in the layout, so tiles with and without titles keep
        // the same height.
        if (StringUtils.isEmpty(title)) {
            titleText.setVisibility(View.INVISIBLE);
        } else {
            if (GDApplication.largeIconMode) {
                // Sizes are in sp. Example: a 17-character title gets 14, a 30-character title
                // gets 12, and a title of 14 characters or fewer keeps the layout's size.
                if (title.length() >= 15 && title.length() <= 20) {
                    titleText.setTextSize(14);
                } else if (title.length() > 20) {
                    titleText.setTextSize(12);
                }
            } else if (AppUtils.isLargeItemStyle(context)) {
                View leftText = root.findViewById(R.id.container_below);
                // The smaller 24 size is used only when the view below the title is showing and
                // the title has at least 25 characters.
                if (leftText != null && leftText.getVisibility() == View.VISIBLE && title.length() >= 25) {
                    titleText.setTextSize(24);
                }
            }
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
            titleText.getContext();
            // Runs after the constructor's dark-theme white, so the black-text style wins when
            // both apply.
            if (AppUtils.isBlackTextStyle()) {
                titleText.setTextColor(titleText.getResources().getColor(R.color.black));
            }
            // Two minimum lines give one-line and two-line titles the same height in the large
            // item style.
            if (AppUtils.isLargeItemStyle(context)) {
                titleText.setMinLines(2);
                titleText.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Style the title of the home page item with the given gravity, typeface and text size.
     * If textPadded is true, add padding to the title text view. If FeatureFlags.isCenteredTitle() is true and the
     * context is not an ADASActivity, the title fills its parent and is centered. If textSize is not 0, set the text
     * size to the given value.
     * If AppUtils.isLargeItemStyle(context) is true and the view below is visible, set the title text size to 24 when
     * the stored title has 25 or more characters.
     * If AppUtils.isFullWidthStyle(context) is true, set the title text size to 22 when the stored title has 25 or more characters.
     * Return the HomeItemView object.
     *
     * @param gravity The gravity of the title text view.
     * @param typeface The typeface of the title text view.
     * @param textSize The text size of the title text view.
     * @param color Not used.
     * @return The HomeItemView object.
     */
    public HomeItemView styleTitle(int gravity, Typeface typeface, int textSize, int color) {
        // The padding is always rewritten, so calling this again without textPadded removes a
        // padding set by an earlier call.
        if (textPadded) {
            titleText.setPadding((int) context.getResources().getDimension(R.dimen.home_page_item_padding_value), 0, 0, 0);
        } else {
            titleText.setPadding(0, 0, 0, 0);
        }
        titleText.setGravity(gravity);
        titleText.setTypeface(typeface);
        // The centered-title flag replaces the title's layout params with MATCH_PARENT ones and
        // overrides the gravity argument with CENTER, except when the context is an ADASActivity.
        if (FeatureFlags.isCenteredTitle() && !(context instanceof ADASActivity)){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            titleText.setLayoutParams(lp);
            titleText.setGravity(Gravity.CENTER);
        }
        // A textSize of 0 keeps the current size.
        if(textSize!= 0) {
            titleText.setTextSize(textSize);
        }
        // Runs after textSize, so it can override it. It reads state.title, which is filled only
        // by setTitleLater before inflation; titles passed straight to setTitle are not seen here.
        if (AppUtils.isLargeItemStyle(context)) {
            View leftText = root.findViewById(R.id.container_below);
            String title = state.title;
            if (leftText != null && leftText.getVisibility() == View.VISIBLE && title != null && title.length() >= 25) {
                titleText.setTextSize(24);
            }
        }
        // Checked last, so when both styles apply a title of 25 or more characters ends at 22; for
        // example, a 30-character title in both styles gets 22.
        if (AppUtils.isFullWidthStyle(context)) {
            String title = state.title;
            if (title != null &&  title.length() >= 25) {
                titleText.setTextSize(22);
            }
        }
        return this;
    }

    /**
     * Sets the icon for the HomeItemView object.
     * If a drawable is resolved for the resource, it is set on the icon, otherwise the resource itself is set.
     * In the gray icon modes a dark gray color filter is applied, except for the listed resources;
     * in the dark theme a white color filter is applied.
     * @param resource The resource ID of the icon to be set.
     */
    public void setIcon(int resource) {
        // Kept for the one-time replay in getView, which would otherwise set icon 0.
        if (state != null) state.iconRes = resource;
        // A drawable returned by DrawableLoader takes priority; a null result falls back to the
        // plain resource id.
        Drawable resolved = DrawableLoader.loadDrawable(null, null, resource);
        if (resolved != null) {
            this.iconImage.setImageDrawable(resolved);
        } else {
            this.iconImage.setImageResource(resource);
        }
        // Gray tinting applies to every icon when grayIcons or the gray icon style is on. With the
        // battery variant it applies to all but the battery icon, and with the translate variant
        // to all but the two listed icons.
        if ((GDApplication.grayIconsExceptBattery && resource != R.drawable.tools_battery_check_normal) || GDApplication.grayIcons || AppUtils.isGrayIconStyle(context)
                || (GDApplication.grayIconsExceptTranslate && resource != R.drawable.tools_file_explorer_gray && resource != R.drawable.tools_google_translate_gray)) {
            // Even in a gray mode, the resources listed here get no filter and keep their own
            // colors.
            if (resource != R.drawable.tools_battery_check_normal && resource != R.drawable.tools_multimeter_old && resource != R.drawable.tools_multimeter_new
                    && resource != R.drawable.tools_bst360 && resource != R.drawable.tools_sensor_old && resource != R.drawable.tools_sensor_new
                    && resource != R.drawable.tools_oscilloscope_old && resource != R.drawable.tools_oscilloscope_new
                    && resource != R.drawable.home_page_maintenance_information_euro
                    && resource != R.drawable.home_page_personal_euro
                    && resource != R.drawable.home_page_report_euro
                    && resource != R.drawable.icon_tpms_img_euro
                    && resource != R.drawable.icon_prog3_euro
                    && resource != R.drawable.tools_endoscopy_normal
                    && resource != R.drawable.newui_smartlink_remote_black && resource != R.drawable.newui_smartlink
                    && resource != R.drawable.icon_twitter_black
                    && resource != R.drawable.home_page_personal_euro
                    && resource != R.drawable.icon_launch_europe_shop
                    && resource != R.drawable.tools_oscilloscope_o2_2) {
                int color = Color.parseColor("#3a3b3d");
                if (iconImage != null) {
                    iconImage.setColorFilter(color);
                }
            }
        } else if (AppUtils.isDarkTheme(context)) {
            int color = Color.parseColor("#FFFFFF");
            if (iconImage != null) {
                iconImage.setColorFilter(color);
            }
        }
    }

    /**
     * Shows the toggle area and sets the state of the toggle.
     * @param turn the state of the toggle: `true` for on, `false` for off
     */
    public void setToggleState(boolean turn) {
        // Shows the toggle area every time it is called. It needs a layout with the toggle (red
        // new style or main).
        toggleLayout.setVisibility(View.VISIBLE);
        if (!turn) {
            // The labels are fixed strings, so they are not localized; exactly one of the two
            // images is visible after each call.
            this.toggleText.setText("OFF");
            TextColorHelper.setTextColor(context, R.color.basedialog_main_text_color, this.toggleText);
            this.toggleOnImage.setVisibility(View.GONE);
            this.toggleOffImage.setVisibility(View.VISIBLE);
        } else {
            this.toggleText.setText("ON");
            TextColorHelper.setTextColor(context, R.color.red_blue_bg, this.toggleText);
            this.toggleOnImage.setVisibility(View.VISIBLE);
            this.toggleOffImage.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves context and state null; an init or setup method sets context first and then creates
     * state, so one must run before any other call.
     */
    public HomeItemView() {

    }

    /**
     * Sets the weight and margin of the item associated with this HomeItemView.
     * @param weight The weight of the item.
     * @param margin The margin of the item.
     */
    public void setWeightAndMargin(float weight, int margin) {
        // The values are also recorded in state, so a later replay or reader sees the latest ones.
        this.state.weight = weight;
        this.state.margin = margin;
        int paddingValue = (int) this.context.getResources().getDimension(R.dimen.home_page_item_padding_value);
        // A width of 0 with a weight lets the LinearLayout parent share its width by weight. For
        // example, weights 1 and 2 get one third and two thirds.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
        // In the full-width style the tile takes the parent's full width; -1 is the MATCH_PARENT
        // value, so the height also matches the parent.
        if (AppUtils.isFullWidthStyle(this.context)){
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, -1, weight);
        }
        // The same pixel margin is set on all four sides; the params are LinearLayout params, so
        // the parent must be a LinearLayout.
        params.setMargins(margin, margin, margin, margin);
        root.setLayoutParams(params);
    }

    @Override
    public int getIconResource() {
        // Gives the id last set by the resource constructor or setIconRes, whether or not the view
        // is set up.
        return iconResource;
    }

    public HomeItemView(Context context, int titleResource, int iconResource) {
        // Only records the title and icon ids; it inflates no layout and creates no state.
        super(titleResource, iconResource);
        this.context = context;
        this.titleResource = titleResource;
        this.iconResource = iconResource;
    }

    /**
     * Sets the icon resource ID for the HomeItemView instance.
     *
     * @param iconResourceId The resource ID of the new icon to be set.
     */
    public HomeItemView setIconRes(int iconResourceId) {
        // iconResource is updated in both branches, so getIconResource reports the new id even
        // before the view is set up.
        this.iconResource = iconResourceId;
        if (this.viewCreated) {
            // The view is already set up, so the icon is applied immediately.
            setIcon(iconResourceId);
        } else {
            // Otherwise, keep the icon resource ID in the state object until the view is set up.
            this.state.iconRes = iconResourceId;
        }
        return this;
    }

    /**
     * Initializes the HomeItemView object for a Phoenix Pro product variant.
     *
     * @param context  The current context of the app.
     * @param modalType  The title variant used without upgrade layout: 1 uses the default text view,
     *                   2 the bottom text view (hiding the top and below views), 3 the top text view (hiding the below view).
     * @param upgrade  Whether to use the upgrade layout.
     * @param padded  Optional boolean values; when any is given, the background of the view is cleared.
     * @return The initialized HomeItemView object.
     */
    public HomeItemView initPhoenixItem(Context context, int modalType, boolean upgrade, boolean... padded) {
        this.context = context;
        // The upgrade flag picks the layout; modalType is considered only when upgrade is false.
        this.root = (LinearLayout) LayoutInflater.from(context).inflate(upgrade ?
                R.layout.home_page_item_phoenixpro_upgrade : R.layout.home_page_item_phoenixpro, null);
        if (!upgrade) {
            // Any modalType other than 1, 2 or 3 without upgrade leaves titleText holding whatever
            // it held before this call.
            if (modalType == 3) {
                root.findViewById(R.id.container_below).setVisibility(View.GONE);
                this.titleText = (TextView) root.findViewById(R.id.text_top);
            } else if (modalType == 1) {
                this.titleText = (TextView) root.findViewById(androidx.work.R.id.text);
            } else if (modalType == 2) {
                root.findViewById(R.id.container_below).setVisibility(View.GONE);
                root.findViewById(R.id.text_top).setVisibility(View.GONE);
                this.titleText = (TextView) root.findViewById(R.id.text_bottom);
                this.titleText.setVisibility(View.VISIBLE);
                // The bottom-text variant gets 5 px of padding on the left and right.
                root.setPadding(5, 0, 5, 0);
            }
        } else {
            this.titleText = (TextView) root.findViewById(androidx.work.R.id.text);
        }
        TextView subtitleText = (TextView) root.findViewById(R.id.subtitle);
        this.tipNum = (TextView) root.findViewById(R.id.tip_num);
        this.iconImage = (ImageView) root.findViewById(androidx.work.R.id.icon);
        // A new state drops values stored before this call, so deferred setters should follow it.
        this.state = new ItemState();
        // Any padded argument clears the tile background.
        if (padded != null && padded.length > 0) {
            root.setBackgroundResource(0);
        }
        return this;
    }

    /**
     * Initializes the ArtiMini item view.
     *
     * @param context         The context to be used for initialization
     * @param textFlag        The flag to determine the text view layout
     * @param upgrade         The flag to determine whether to apply upgrade layout
     * @param padded          Optional boolean values; when any is given, the background of the view is cleared
     * @return The initialized HomeItemView object
     */
    public HomeItemView initArtiMiniItem(Context context, boolean textFlag, boolean upgrade, boolean... padded) {
        this.context = context;
        this.root = (LinearLayout) LayoutInflater.from(context).inflate(upgrade ?
                R.layout.home_page_item_artimini_upgrade:R.layout.home_page_item_artimini, null);
        // textFlag uses the left text view and hides the lower container, but only without
        // upgrade; otherwise the default text view is used.
        if (textFlag && !upgrade) {
            this.root.findViewById(R.id.container_below).setVisibility(View.GONE);
            this.titleText = (TextView) this.root.findViewById(R.id.text_left);
        } else {
            this.titleText = (TextView) this.root.findViewById(androidx.work.R.id.text);
        }
        TextView subtitleText = (TextView) this.root.findViewById(R.id.subtitle);
        this.tipNum = (TextView) this.root.findViewById(R.id.tip_num);
        this.iconImage = (ImageView) this.root.findViewById(androidx.work.R.id.icon);
        // A new state drops values stored before this call.
        this.state = new ItemState();
        if (padded != null && padded.length > 0) {
            this.root.setBackgroundResource(0);
        }
        return this;
    }

    /**
     * Initiates the HomeItemView for an Artipad device with the provided context.
     *
     * @param context The context to be used for initializing the view
     * @param padded Optional boolean values; when any is given, the background of the view is cleared
     * @return The initialized HomeItemView object
     */
    public HomeItemView initArtipadItem(Context context, boolean... padded) {
        this.context = context;
        // Only one Artipad layout exists, so there is no upgrade or text variant here.
        this.root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.home_page_artipad_item, null);
        this.titleText = (TextView) this.root.findViewById(androidx.work.R.id.text);
        LinearLayout rootItemView = (LinearLayout) root.findViewById(R.id.root_item_view);
        TextView subtitleText = (TextView) root.findViewById(R.id.subtitle);
        this.tipNum = (TextView) root.findViewById(R.id.tip_num);
        this.iconImage = (ImageView) root.findViewById(androidx.work.R.id.icon);
        // A new state drops values stored before this call.
        this.state = new ItemState();
        if (padded != null && padded.length > 0) {
            this.root.setBackgroundResource(0);
        }
        return this;
    }

    /**
     * Sets the text to be displayed on the right side of the HomeItemView
     * and adjusts the layout parameters accordingly.
     *
     * @param text    The text to be displayed on the right side of the item view.
     * @param weight  The weight to be applied to the LinearLayout's LayoutParams.
     * @return        The updated HomeItemView object.
     */
    public HomeItemView setRightText(CharSequence text, float weight) {
        // Has a visible effect only on the euroDiag layout; the area gets width 0 with the given
        // weight, so it shares the row with its siblings.
        if (this.rightArea != null) {
            this.rightArea.setVisibility(View.VISIBLE);
            this.rightArea.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight));
        }
        if (this.rightText != null) {
            this.rightText.setText(text);
        }
        return this;
    }

    /**
     * Values kept until the view is set up. The weight starts at 1.
     */
    public class ItemState {
        /**
         * A weight of 1 makes tiles that were never configured share the row equally; margin and
         * iconRes start at 0 and title at null.
         */
        public float weight = 1;
        public int margin;
        public String title;
        public int iconRes;
        public ItemState() {
            // Reads the outer instance's context, so creating a state while context is null fails.
            context.getResources().getDimension(R.dimen.home_page_margin_top);
        }
    }

    /**
     * Sets the weight and margin of the HomeItemView
     * @param w the weight to set
     * @param m the margin to set
     * @return This HomeItemView.
     */
    public HomeItemView applyWeightAndMargin(float w, int m) {
        // Same store-or-apply rule as setTitleLater and setIconRes, so values given before getView
        // are not lost.
        if (viewCreated) {
            setWeightAndMargin(w, m);
        } else {
            state.weight = w;
            state.margin = m;
        }
        return this;
    }

    /**
     * Set the title of this HomeItemView, deferring the actual setting until the view is inflated
     * @param _title the title to set
     */
    public HomeItemView setTitleLater(String _title) {
        // Storing the title also lets styleTitle's length checks see it.
        if (viewCreated) {
            setTitle(_title);
        } else {
            state.title = _title;
        }
        return this;
    }

    /**
     * Places a home item icon in the center of its parent layout
     * @param horizontalOffset the top padding of the icon, applied in the large item style
     */
    public void centerIcon(int horizontalOffset) {
        // Replaces the icon's layout params with wrap-content ones centered in a RelativeLayout
        // parent, dropping any size or margins set earlier, such as in large-icon mode.
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconLayoutParams.setMargins(0, 0, 0, 0);
        iconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iconImage.setLayoutParams(iconLayoutParams);

        // The offset is used only in the large item style, as the icon's top padding in pixels.
        if (AppUtils.isLargeItemStyle(context)) {
            iconImage.setPadding(0, horizontalOffset, 0, 0);
        }
    }

    /**
     * Returns the inflated layout of this item. If the layout is not yet set up, it will be configured with the
     * stored values and click listener.
     *
     * @return The inflated layout of the home item
     */
    public View getView() {
        // The replay sets the icon, then the title, then layout params and the listener. viewCreated
        // is set last, so this block runs once and later setters apply directly.
        if (!viewCreated) {
            setIcon(state.iconRes);
            setTitle(state.title);
            setWeightAndMargin(state.weight, state.margin);
            setClickListener(clickListener);
            viewCreated = true;
        }

        return root;
    }

    /**
     * Set the number of tips to display in the HomeItemView
     * If count is more than 0, make tipNum visible and set its text to the count
     * Otherwise, hide tipNum
     * @param count The number of tips to display
     */
    public void setTipCount(int count) {
        // Zero or a negative count hides the badge with GONE, so it takes no space. Example: a
        // count of 3 shows the text "3".
        if (count > 0) {
            tipNum.setVisibility(View.VISIBLE);
            tipNum.setText(String.valueOf(count));
        } else {
            tipNum.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the inflated view of this item with padding applied. If the view is not yet set up, it will be
     * configured with the stored values and click listener.
     *
     * @return The inflated view of the home item with padding applied
     */
    public View getViewWithPadding() {
        // Same one-time replay as getView.
        if (!viewCreated) {
            setIcon(state.iconRes);
            setTitle(state.title);
            setWeightAndMargin(state.weight, state.margin);
            setClickListener(clickListener);
            viewCreated = true;
        }
        // Applied on every call, not only the first, so it overwrites any padding set on root
        // before.
        root.setPadding(5, 0, 5, 0);
        return root;
    }

    /**
     * Sets the title resource for the HomeItemView and passes its string to setTitleLater.
     *
     * @param resource The resource ID of the title string.
     */
    public HomeItemView setTitleResource(int resource) {
        titleResource = resource;
        // The string is looked up now, so context must already be set; it then follows
        // setTitleLater's store-or-apply rule.
        setTitleLater(context.getString(titleResource));
        return this;
    }

    /** Sets the tile's top margin in pixels (BaseItemView.setTopMargin). */
    public HomeItemView setMarginTop(int px) {
        setTopMargin(px);
        return this;
    }
}
