/*
 * Supplies the car-software tiles of a diagnostic grid to an Android AdapterView, one recycled
 * tile per CarIcon in items. getView sets each tile's size, name text, icon, badges and background
 * from app-wide flags, the hosting fragment or activity, and fields of the item. updateItemLayout
 * must run before tiles are bound if they are to get a computed size, because it fills the shared
 * gridParams that getView applies to every tile. Items arrive through setItems, updateItems or
 * filterItems. filterItems matches names on a worker thread and returns the result through
 * handler, which calls updateItems and refreshes the host's bottom select button.
 */
package app.diagnose.caricon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForAll;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForMoto;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForReset;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnosticSoftwareClearActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnosticSoftwareClearFragment;
import com.renvenix.x431pro.activity.golo.function.GoloFunctionActivity;
import com.renvenix.x431pro.activity.setting.FeedbackActivity;

import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import diag.common.helper.text.TextUtil;
import app.adas.diag.model.CarIcon;
import app.data.shop.ShopCart;
import app.data.shop.ProductPrice;
import app.data.text.SignUtils;
import app.device.env.FeatureFlags;
import app.diagnose.CarTypeUtils;
import app.diagnose.search.ItemController;
import app.core.base.prefs.PrefsHelper;
import app.core.common.util.LogUtil;
import app.core.common.util.locale.LocaleUtils;
import app.ui.util.DensityUtil;
import app.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class CarIconAdapter2 extends BaseAdapter implements ItemController {

    /**
     * Read once, when the class is loaded, from the serialNo_Prefix preference. getView compares
     * it with "98569" to turn on fake-bold names and a shifted reset-icon margin. Because the
     * field is static, a later change to the preference is not picked up by this class.
     */
    public static String serialNoPrefix = PrefsHelper.getInstance(GDApplication.appContext).getString
            ("serialNo_Prefix");

    /**
     * Used to read resources and, through instanceof checks, to choose behaviour that depends on
     * the host. Several branches cast it to BaseActivity or Activity, so those paths expect such a
     * context.
     */
    public Context context;
    public LayoutInflater inflater;
    /**
     * Only compared in getView, and never assigned in this class apart from its initial 0. A value
     * of 2 gives the isArtimni tile a fixed 210 px height and turns off the isGradientStyle
     * branch.
     */
    public int layoutMode = 0;
    /**
     * Chosen once in the constructor and used for every inflate. Changing the flavour flags
     * afterwards does not change the layout of tiles.
     */
    public int layoutRes;
    /**
     * True when tiles use the English views (nameEuropro, logoEn, nameEn) instead of nameZh. The
     * constructor, setItems and updateItems recompute it. getView overwrites it per tile while
     * useLocalName is set, so between calls it holds whatever the last bound tile left.
     */
    public boolean showEnglish = false;
    public com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
    public List<CarIcon> items;
    /**
     * Null until updateItemLayout runs. One LayoutParams instance is shared by every tile, so
     * changing it affects every tile at its next bind.
     */
    public RelativeLayout.LayoutParams gridParams;
    public Typeface typeface;
    /**
     * Set by updateItemLayout even when that method returns early. getView's isMatco styling
     * switches on this count, so it must match the grid's real column count.
     */
    public int columnCount = 5;
    /**
     * The holder of the tile bound most recently by getView. adjustLineSpacing works on this
     * field, so that helper only makes sense during or after a getView call for the intended tile.
     */
    public ViewHolder holder;
    /**
     * Moto mode picks the content width in updateItemLayout, enables the BMS_ and MT_ badges, and
     * skips the learn-state background and the cart icon.
     */
    public boolean isMoto;
    public RelativeLayout.LayoutParams rightParams;
    public RelativeLayout.LayoutParams bottomParams;
    /**
     * Created only when cart support is on, otherwise left null. It maps a master id, taken from
     * an item's path, to "1" to force that tile's cart icon visible. getView treats null as having
     * no entries.
     */
    public Map<String, String> checkedMap;
    public RelativeLayout.LayoutParams marginParams;
    /**
     * Copy of showEnglish taken at each recompute. The per-tile override in getView does not
     * change it, so it keeps the list-wide decision.
     */
    public boolean useLocalName = false;
    /**
     * Edit mode keeps tile backgrounds unshaded in the isMatco styling, shows check boxes, and in
     * updateItemLayout drops the gutters on wide screens.
     */
    public boolean isEditMode = false;
    /**
     * When true, isMatco English tiles treat an item with an empty package id, or with serial
     * number 986499999999, as placeholder tiles. These get their own background and no cart icon.
     */
    public boolean hasEmptyItem = false;
    /**
     * The item being bound. getItemViewType stores it for the queried position, and getView
     * reloads it from position partway through. The earlier part of getView reads whatever
     * getItemViewType stored last.
     */
    public CarIcon currentItem;
    /**
     * Keyed by the product id from CommonUtils.getProductId. While it is null, or has no entry for
     * an item, no price is shown.
     */
    public Map<String, ProductPrice> priceMap;
    /**
     * Read only for the software-clear fragment in edit mode. While true, the check box shows on
     * every tile there; while false, only on tiles whose path contains the package id.
     */
    public boolean showChecked = true;
    public boolean isSelectMode = false;
    /**
     * initLayoutParams replaces this 40 with the red_special_function_icon_width dimension in
     * pixels. Red icons use it as their width and height.
     */
    public int iconSize = 40;
    public float density;
    public boolean isRed = false;
    public String serialNo;
    public RelativeLayout.LayoutParams checkParamsAlt;
    /**
     * getView indexes this with position % 12 in the isGradientStyle branch. It starts empty, so
     * it must hold at least 12 entries before that branch runs.
     */
    public int[] colors = new int[0];

    /**
     * Set as the paint shader of nameEn in the gradient styles. One instance is shared by every
     * tile.
     */
    public LinearGradient gradient;
    public RelativeLayout.LayoutParams checkParams;
    /**
     * Built by updateLayoutParams. getView applies it to the hide icon only in edit mode while
     * checkParams is non-null.
     */
    public RelativeLayout.LayoutParams hideParams;
    public ItemClickListener callback;
    public String imageUrl;
    /**
     * Null means the adapter is not tied to a fragment. Its type selects the reset or moto sizing,
     * the pin mark, the badge rules and the cart rules.
     */
    public Fragment hostFragment = null;
    /**
     * When true, the reset icon layout block at the end of getView applies to every tile, not only
     * to tiles in the reset fragment. It also zeroes the landscape logo margin.
     */
    public boolean forceHide = false;

    /** Counts filterItems calls; only the result of the latest call is applied. */
    private int searchGeneration = 0;


    /**
     * Created with no looper argument, so it runs on the looper of the thread that constructs the
     * adapter. Results that filterItems posts from its worker thread are applied there. Only what
     * == 1 from the latest filterItems call is handled, and obj must be the List<CarIcon> that
     * filterItems builds.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && msg.arg1 == searchGeneration) {
                // The serif typeface is reloaded from assets for every result while the serif
                // option is on. When the option is off, updateItems receives whatever the shared
                // GDApplication field already holds.
                if (NetworkUtils.isSerifFontEnabled()) {
                    GDApplication.serifHeavyTypeface = Typeface.createFromAsset(context.getAssets(),
                            "fonts/SOURCEHANSERIFSC-HEAVY" + ".OTF");
                }
                List<CarIcon> searchItems = (List<CarIcon>) msg.obj;
                updateItems(searchItems, GDApplication.serifHeavyTypeface);
                // The button is only synced for the all-software fragment in select or edit mode,
                // and only when the context is a BaseActivity, because it drives that activity's
                // bottom button 0.
                if (isSelectMode || isEditMode) {
                    if (hostFragment != null && hostFragment instanceof CarIconFragmentForAll && context instanceof
                            BaseActivity) {
                        // totalCount counts the tiles that can be selected. DEMO and ECUAID
                        // entries are removed, and select mode removes two more. For example, 10
                        // results with one DEMO entry in select mode give 10 - 1 - 2 = 7. Since 7
                        // > 0, the button is enabled and reads unselect if any item is selected,
                        // and select otherwise.
                        int totalCount = searchItems.size();
                        int selectCount = 0;
                        for (int i = 0; i < searchItems.size(); i++) {
                            if (searchItems.get(i).checked) {
                                selectCount++;
                            }
                            if ("DEMO".equals(searchItems.get(i).softPackageId.toUpperCase()) ||
                                    "ECUAID".equalsIgnoreCase(searchItems.get(i).softPackageId)) {
                                totalCount--;
                            }
                        }
                        if (isSelectMode) {
                            totalCount = totalCount - 2;
                        }
                        // If no selectable tiles remain, the button is forced to select,
                        // unhighlighted and disabled, whatever selectCount is.
                        if (totalCount > 0) {
                            if (selectCount > 0) {
                                ((BaseActivity) context).setBottomButtonText(0, R.string.common_unselect);
                                ((BaseActivity) context).setBottomButtonBackgroundState(0, true);
                            } else {
                                ((BaseActivity) context).setBottomButtonText(0, R.string.common_select);
                                ((BaseActivity) context).setBottomButtonBackgroundState(0, false);
                            }
                            ((BaseActivity) context).setBottomButtonEnabled(0, true);
                        } else {
                            ((BaseActivity) context).setBottomButtonText(0, R.string.common_select);
                            ((BaseActivity) context).setBottomButtonBackgroundState(0, false);
                            ((BaseActivity) context).setBottomButtonEnabled(0, false);
                        }
                    }
                }

            }
        }
    };

    /**
     * Reads the stored serial number, builds the image options, picks the display mode and tile
     * layout, and sets up the shared layout params. gridParams is still null afterwards and stays
     * so until updateItemLayout runs.
     */
    public CarIconAdapter2(Context context) {
        serialNo = PrefsHelper.getInstance(context).getString("serialNo");
        // A missing serial number becomes "", so the startsWith checks later in this class never
        // meet null.
        if (serialNo == null) {
            serialNo = "";
        }
        this.context = context;
        // imageOptions is built once from this builder. getView passes it with every file-URL icon
        // it hands to ImageLoader.getInstance().displayImage. Both drawable fields point at the unknown-logo image.
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.ic_golo_logo_unknow);
        builder.showImageOnFail(R.drawable.ic_golo_logo_unknow);
        builder.cacheInMemory(false);
        builder.cacheOnDisk(false);
        builder.considerExifParams(true);
        imageOptions = builder.build();
        // English names are shown only when all three of these hold. First, the app is not
        // customized, or it is serial-customized. Second, a serial-customized app has a serial
        // starting with 98519. Third, the language is not zh, or English names are forced. For
        // example, a customized app that is not serial-customized always gets false. A standard
        // app in zh gets false unless English names are forced. setItems and updateItems repeat
        // this expression to undo the per-tile overrides made in getView.
        showEnglish = (!AppUtils.isCustomizedApp(context) || AppUtils.isSerialCustomizedApp(context))
                && (!AppUtils.isSerialCustomizedApp(context) || serialNo.startsWith("98519"))
                && (!LocaleUtils.getLanguage().equalsIgnoreCase("zh") || AppUtils.isEnglishNameForced(context));
        useLocalName = showEnglish;
        inflater = LayoutInflater.from(context);
        // The customized layout is picked exactly when one of the first two English conditions
        // fails, so that layout always goes with showEnglish false. Otherwise the matco layout is
        // used when isMatco holds, and the glide layout in all other cases. The same test later
        // gates the customized-app block in getView.
        layoutRes = (AppUtils.isCustomizedApp(context) && !AppUtils.isSerialCustomizedApp(context))
                || (AppUtils.isSerialCustomizedApp(context) && !serialNo.startsWith("98519"))
                ? R.layout.diagnose_caricon_item_customized : AppUtils.isMatco() ? R
                .layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide;
        // A vertical gradient from light grey to mid grey over the first 20 px, mirrored beyond
        // that, so taller text repeats the band.
        gradient = new LinearGradient(0, 0, 0, 20, 0xffeeeeee, 0xffa0a0a0, Shader.TileMode.MIRROR);
        // Must run after context is stored, because it reads resources and the display density.
        initLayoutParams();
    }

    /** Adapter of a fragment's page: tiles use layoutRes, and images load for that fragment. */
    public CarIconAdapter2(Context context, Fragment hostFragment, int layoutRes) {
        this(context);
        this.hostFragment = hostFragment;
        this.layoutRes = layoutRes;
    }

    /** Same, with edit mode (check boxes on every tile) on or off from the start. */
    public CarIconAdapter2(Context context, Fragment hostFragment, boolean editMode, int layoutRes) {
        this(context, hostFragment, layoutRes);
        this.isEditMode = editMode;
    }

    @Override
    public void setItems(List<CarIcon> items) {
        // The list is kept by reference, not copied. Null is allowed and makes getCount return 0.
        this.items = items;
        showEnglish = (!AppUtils.isCustomizedApp(context) || AppUtils.isSerialCustomizedApp(context))
                && (!AppUtils.isSerialCustomizedApp(context) || serialNo.startsWith("98519"))
                && (!LocaleUtils.getLanguage().equalsIgnoreCase("zh") || AppUtils.isEnglishNameForced(context));
        useLocalName = showEnglish;
        // Loads each item's names before the refresh. getView still calls loadName itself for a
        // tile whose chineseName is empty.
        int count = getCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                if (this.items.size() > i) {
                    CarIcon carIcon = this.items.get(i);
                    carIcon.loadName(context);
                }
            }
        }
        // Asks the AdapterView to rebind. Tiles show the new list and the recomputed showEnglish
        // only after this.
        notifyDataSetChanged();
    }


    /**
     * True only on fixed-resolution builds whose host fragment is the reset or the motorcycle
     * fragment. A null host gives false, because instanceof is false for null.
     */
    public final boolean isResetOrMoto() {
        if (GDApplication.isFixedResolution && (hostFragment instanceof CarIconFragmentForReset ||
                hostFragment instanceof CarIconFragmentForMoto)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds hideParams, which places the hide icon to the left of the check box. getView uses
     * it only in edit mode while checkParams is set, so it must run before such tiles are bound.
     */
    public void updateLayoutParams() {
        int maigin;
        // In a one-third or half split window on API 24+, the hide icon is a fixed 25x25 px with a
        // top margin of 10 px on wide screens and 7 px otherwise. Any other window wraps its
        // content with a 15 px margin.
        if (Build.VERSION.SDK_INT >= 24 && context instanceof BaseActivity && (((BaseActivity) context)
                .getWindowPercent() == 33 || ((BaseActivity) context).getWindowPercent() == 50)) {
            hideParams = new RelativeLayout.LayoutParams(25, 25);
            maigin = GDApplication.isWideScreen ? 10 : 7;
        } else {
            hideParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            maigin = 15;
        }
        // The EuroPro and throttle styles without standard margins use a 20 px top and right
        // margin, and ignore maigin.
        if ((AppUtils.isEuroPro(context) || AppUtils.isThrottle()) && !AppUtils.isStandardMargin(context)) {
            hideParams.setMargins(0, 20, 20, 0);

        } else {
            // maigin is replaced by the home_page_item_margin_value dimension on BST360 builds. On
            // other builds it is replaced only on devices whose manufacturer and model strings
            // match the listed values.
            if (FeatureFlags.isBst360()) {
                maigin = NetworkUtils.getDimen(context, R.dimen.home_page_item_margin_value);
            } else {
                String deviceModel = Build.MODEL;
                String deviceBrand = Build.MANUFACTURER;
                String deviceName = Build.DISPLAY;
                boolean isShowBst360InPro = false;
                if (deviceBrand.equals("LENOVO") || deviceBrand.equals("QUALCOMM")) {
                    if (deviceModel.contains("8505F") || deviceModel.contains("8504F")) {
                        isShowBst360InPro = true;
                    } else {
                        isShowBst360InPro = false;
                    }
                } else {
                    if (deviceModel.contains("X-431 PRO V4.0") || deviceModel.contains("X-431 PROSPLUS V4.0")) {
                        isShowBst360InPro = true;
                    } else {
                        isShowBst360InPro = false;
                    }
                }
                LogUtil.debug("jdoe", "isShowBst360InPro.result = " + isShowBst360InPro);
                if (isShowBst360InPro) {
                    maigin = NetworkUtils.getDimen(context, R.dimen.home_page_item_margin_value);
                }
            }
            // Only a top margin is set in this branch; left, right and bottom are zero.
            hideParams.setMargins(0, maigin, 0, 0);
        }

        // Anchors hideParams to the left of caricon_check, so both views must be siblings in the
        // same RelativeLayout.
        hideParams.addRule(RelativeLayout.LEFT_OF, R.id.caricon_check);
    }

    /**
     * Also stores the item in currentItem, which the earlier part of getView reads. Type 2 means
     * softPath is empty or contains the package id, type 1 means any other path, and type 0 means
     * an exception, for example a null list or a position out of range. For example, softPath
     * "/x/ABC" with package id ABC gives 2, and "/x/DEF" gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            currentItem = items.get(position);
            if (TextUtils.isEmpty(currentItem.softPath)) {
                return 2;
            } else {
                if (currentItem.softPath.contains(currentItem.softPackageId)) {
                    return 2;
                }
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;

    }

    /**
     * Three types, matching the 0, 1 and 2 that getItemViewType returns. An AdapterView requires
     * every returned type to be below this count.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * On phone layouts the call is ignored and forceHide keeps its previous value.
     */
    public void setForceHide(boolean forceHide) {
        if (!GDApplication.isPhoneLayout) {
            this.forceHide = forceHide;
        }
    }

    /**
     * Like setItems, but it also stores the typeface and does not call loadName. The typeface
     * reaches only tiles inflated after this call, because getView applies it when it creates a
     * holder, not when it reuses one.
     */
    public void updateItems(List<CarIcon> items, Typeface typeface) {
        this.typeface = typeface;

        this.items = items;
        showEnglish = (!AppUtils.isCustomizedApp(context) || AppUtils.isSerialCustomizedApp(context))
                && (!AppUtils.isSerialCustomizedApp(context) || serialNo.startsWith("98519"))
                && (!LocaleUtils.getLanguage().equalsIgnoreCase("zh") || AppUtils.isEnglishNameForced(context));
        useLocalName = showEnglish;
        notifyDataSetChanged();
    }

    /**
     * Computes the size of one tile in a grid of columnCount columns and stores it in the shared
     * gridParams. It does not refresh the list, so tiles take the new size at their next bind.
     * Counts outside 2 to 8 leave gridParams as it was.
     */
    public void updateItemLayout(int columnCount, View view) {
        this.columnCount = columnCount;
        // Hosts of type GoloFunctionActivity that are not customized keep their previous
        // gridParams. columnCount is still updated, so getView's per-column styling follows the
        // new count.
        if (context instanceof GoloFunctionActivity) {
            if (!AppUtils.isCustomizedApp(context)) {
                return;
            }
        }
        // gap is used only by the EuroPro branch of the six-column case.
        int gap = (int) context.getResources().getDimension(R.dimen.dp_5);

        int padding = 0;
        // padding is the gutter between columns. It is subtracted once per gap, except when
        // editing on a wide screen.
        if (GDApplication.isFixedResolution) {
            padding = DensityUtil.scaleSize(10);
        } else {
            padding = DensityUtil.dp2px(NetworkUtils.getDimen(context, R.dimen.caricon_spacing));
        }

        // The outer margin is 40 px on each side on wide screens when the wide-margin flag is on.
        // Narrow spacing also sets 40 and shrinks the gutter to dp_5.
        int marginLeftRight = 0;
        if (FeatureFlags.isWideMargin() && GDApplication.isWideScreen) {
            marginLeftRight = 40;
        }
        if (GDApplication.isNarrowSpacing) {
            padding = (int) context.getResources().getDimension(R.dimen.dp_5);
            marginLeftRight = 40;
        }
        // In a split window (API 24+, windowPercent not 100) the width comes from the activity's
        // title width. A moto adapter in a BaseActivity then overrides it with the content width.
        int fullWidth = 0;
        if (Build.VERSION.SDK_INT >= 24 && BaseActivity.windowPercent != 100) {
            fullWidth = ((BaseActivity) context).getTitleWidth();
        }
        if (this.isMoto && context instanceof BaseActivity) {
            fullWidth = ((BaseActivity) context).getContentWidth();
        }
        // A width of 0 means neither source applied or a source returned 0. The code then falls
        // back to 1920 on fixed-resolution builds, or otherwise to the real screen width, which
        // needs context to be an Activity.
        if (fullWidth == 0) {
            if (GDApplication.isFixedResolution) {
                fullWidth = 1920;
            } else {
                fullWidth = DensityUtil.getScreenSize((Activity) context)[0];
            }
        }

        // PadXPro subtracts the padding from the integer resource on both sides, then adds one
        // gutter back.
        if (GDApplication.isPadXPro) {
            fullWidth = fullWidth - context.getResources().getInteger(R.integer.padxpro_main_padding_left_right) * 2 +
                    padding;
        }
        // Any non-null view reserves dp_100 of width; nothing else is read from the view.
        if (view != null) {
            fullWidth = fullWidth - DensityUtil.dp2px(NetworkUtils.getDimen(context, R.dimen.dp_100));
        }
        // This local equals isResetOrMoto(), because that method already requires a host fragment
        // of a given type. Inside the isResetOrMoto() branches below it is therefore always true,
        // so the ternaries there always pick smallGap and half height.
        boolean isResetOrMoto = false;
        if (hostFragment != null && isResetOrMoto()) {
            isResetOrMoto = true;
        }
        switch (columnCount) {
            case 2: {
                // Reset and moto tiles use a gap of 5 scaled units for both margin and gutter, and
                // are half as tall as wide. For example, with fullWidth 1920 and smallGap 5
                // outside edit mode: (1920 - 10 - 10) / 2 = 950 wide and 475 tall.
                if (isResetOrMoto()) {
                    int smallGap = DensityUtil.scaleSize(5);
                    // 复位功能外间距缩小
                    int columnWidth = (fullWidth - (isResetOrMoto ? smallGap : marginLeftRight) * 2 - (isEditMode ?
                            0 : 2 * (isResetOrMoto ? smallGap : padding))) / 2;
                    gridParams = new RelativeLayout.LayoutParams(columnWidth, isResetOrMoto ?
                            columnWidth / 2 : columnWidth);
                } else {
                    // minHeight is the caricon_count dimension truncated to an int. It is compared
                    // with 3 here, and with 4 in the three-column case, to decide whether reset
                    // tiles lose 30 px of height.
                    int minHeight = (int) context.getResources().getDimension(R.dimen.caricon_count);
                    // A phone reset fragment puts one tile per row, even though columnCount is 2.
                    // This branch subtracts one margin and one gutter. For example, fullWidth
                    // 1920, no margin, padding 10 and weight 2 give (1920 - 10) / 2 = 955, a
                    // square tile.
                    int weight = (GDApplication.isPhoneLayout && hostFragment instanceof CarIconFragmentForReset) ? 1 : 2;
                    int columnWidth = (fullWidth - marginLeftRight - (isEditMode && GDApplication.isWideScreen ? 0 : padding)) /
                            weight;
                    int columnHeight = columnWidth;
                    // && binds tighter than ||. Short icons therefore always lose 30 px, while the
                    // reset layout does so only with minHeight 3 on builds that are not HK.
                    if (AppUtils.isShortIcon() || GDApplication.isResetIconLayout() && isResetOrMoto && minHeight == 3
                            && !FeatureFlags.isHkVersion()) {
                        columnHeight = columnWidth - 30;
                    }
                    gridParams = new RelativeLayout.LayoutParams(columnWidth, columnHeight);
                }

                break;
            }
            case 3: {
                // Same rule as the two-column reset branch, divided by 3. With fullWidth 1920 and
                // gap 5: (1920 - 20) / 3 = 633 wide and 316 tall.
                if (isResetOrMoto()) {
                    int smallGap = DensityUtil.scaleSize(5);
                    // 复位功能外间距缩小
                    int columnWidth = (fullWidth - (isResetOrMoto ? smallGap : marginLeftRight) * 2 - (isEditMode ?
                            0 : 2 * (isResetOrMoto ? smallGap : padding))) / 3;
                    gridParams = new RelativeLayout.LayoutParams(columnWidth, isResetOrMoto ?
                            columnWidth / 2 : columnWidth);
                } else {
                    int minHeight = (int) context.getResources().getDimension(R.dimen.caricon_count);
                    // A phone reset fragment uses two tiles per row here. This branch subtracts
                    // both margins and two gutters, e.g. (1920 - 20) / 3 = 633 with padding 10.
                    int weight = (GDApplication.isPhoneLayout && hostFragment instanceof CarIconFragmentForReset) ? 2 : 3;
                    int columnWidth = (fullWidth - marginLeftRight * 2 - (isEditMode && GDApplication.isWideScreen ? 0 : (2 *
                            padding))) / weight;
                    // In a one-third split window, short icons grow 30 px taller instead of
                    // shrinking. This is the opposite of the rule for the full window below.
                    if (Build.VERSION.SDK_INT >= 24 && BaseActivity.windowPercent == 33) {
                        int columnHeight;
                        if (AppUtils.isShortIcon()) {
                            columnHeight = columnWidth + 30;
                        } else if (GDApplication.isResetIconLayout() && isResetOrMoto && minHeight == 4
                                && !FeatureFlags.isHkVersion()) {
                            columnHeight = columnWidth - 30;
                        } else {
                            columnHeight = columnWidth;
                        }
                        gridParams = new RelativeLayout.LayoutParams(columnWidth, columnHeight);
                    } else {
                        int columnHeight = columnWidth;
                        if (AppUtils.isShortIcon() || GDApplication.isResetIconLayout() && isResetOrMoto
                                && minHeight == 4 && !FeatureFlags.isHkVersion()) {
                            columnHeight = columnWidth - 30;
                        }
                        gridParams = new RelativeLayout.LayoutParams(columnWidth, columnHeight);
                    }
                }

                break;
            }
            case 4: {
                // Three gutters are subtracted, unless editing on a wide screen. For example,
                // fullWidth 1920, no margin and padding 10 give (1920 - 30) / 4 = 472. Red builds
                // ignore gutters and get 1920 / 4 = 480.
                int width = fullWidth - marginLeftRight * 2;
                int columnWidth = (width - (isEditMode && GDApplication.isWideScreen ? 0 :
                        padding * 3)) / 4;
                if (AppUtils.isRedVersion(context)) {
                    columnWidth = width / 4;
                }
                // In a half split window the tile is always square. Elsewhere short icons lose 30
                // px of height.
                if (Build.VERSION.SDK_INT >= 24 && BaseActivity.windowPercent == 50) {
                    gridParams = new RelativeLayout.LayoutParams(columnWidth, columnWidth);
                } else {
                    gridParams = new RelativeLayout.LayoutParams(columnWidth,
                            AppUtils.isShortIcon() ? columnWidth - 30 : columnWidth);

                }
                break;
            }
            case 5: {
                // In a two-thirds window tiles are square. Otherwise one pixel is added to the
                // width, e.g. (1920 - 40) / 5 + 1 = 377 with padding 10. Short icons then lose 60
                // px on PadXPro or 120 px elsewhere.
                if (Build.VERSION.SDK_INT >= 24 && BaseActivity.windowPercent == 67) {
                    int columnWidth = (fullWidth - marginLeftRight * 2 - (isEditMode && GDApplication.isWideScreen ? 0 :
                            4 * padding)) / 5;
                    gridParams = new RelativeLayout.LayoutParams(columnWidth, columnWidth);
                } else {
                    int columnWidth = (fullWidth - marginLeftRight * 2 - (isEditMode && GDApplication.isWideScreen ? 0 :
                            4 * padding)) / 5 + 1;
                    this.gridParams = new RelativeLayout.LayoutParams(columnWidth, AppUtils.isShortIcon()
                            ? columnWidth - (GDApplication.isPadXPro ? 60 : 120) : columnWidth);

                }

                break;
            }
            case 6: {
                int width;
                // EuroPro subtracts five dp_5 gaps instead of five paddings, and red builds
                // subtract no gutter at all. For example, 1920 with padding 10 gives (1920 - 50) /
                // 6 = 311.
                if (AppUtils.isEuroPro(context)) {
                    width = fullWidth - marginLeftRight * 2 - gap * 5;
                } else {
                    width = fullWidth - marginLeftRight * 2;
                    if (!AppUtils.isRedVersion(context)) {
                        width -= isEditMode && GDApplication.isWideScreen ? 0 : padding * 5;
                    }
                }
                int columnWidth = width / 6;
                this.gridParams = new RelativeLayout.LayoutParams(columnWidth,
                        AppUtils.isShortIcon() ? columnWidth - 60 : columnWidth);
                break;
            }
            case 7: {
                // Six gutters for seven columns, and seven in the eight-column case, are removed
                // unless editing on a wide screen. For example, (1920 - 60) / 7 = 265 with padding
                // 10.
                int columnWidth = (fullWidth - marginLeftRight * 2 - (isEditMode && GDApplication.isWideScreen ? 0 :
                        padding * 6)) / 7;
                this.gridParams = new RelativeLayout.LayoutParams(columnWidth,
                        AppUtils.isShortIcon() ? columnWidth - 30 : columnWidth);
                break;
            }
            case 8: {
                int columnWidth = (fullWidth - marginLeftRight * 2 - (isEditMode && GDApplication.isWideScreen ? 0 :
                        padding * 7)) / 8;
                this.gridParams = new RelativeLayout.LayoutParams(columnWidth,
                        AppUtils.isShortIcon() ? columnWidth - 30 : columnWidth);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 初始化布局参数
     */
    public final void initLayoutParams() {
        // The constructor calls this once, after context is set. checkedMap is created only here,
        // so with cart support off it stays null.
        if (ShopCart.isCartEnabled()) {
            checkedMap = new HashMap<>();
        }
        // These three params exist only on throttle builds, and getView uses them only under the
        // same flag. marginParams shifts diagnosticFor 10 dp right, rightParams pins the check box
        // top-right, and bottomParams puts the hide icon at the bottom, right of
        // layout_car_icon_subview.
        if (AppUtils.isThrottle()) {
            marginParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            marginParams.setMargins(DensityUtil.dp2px(10), 0, 0, 0);
            rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightParams.setMargins(0, DensityUtil.dp2px(5), DensityUtil.dp2px(5), 0);
            bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomParams.addRule(RelativeLayout.RIGHT_OF, R.id.layout_car_icon_subview);

            bottomParams.setMargins(DensityUtil.dp2px(5), 0, 0, DensityUtil.dp2px(5));
        }
        density = context.getResources().getDisplayMetrics().density;
        // Reads the dimension as a pixel size. getView passes the result straight to
        // LayoutParams, which takes pixels.
        iconSize = context.getResources().getDimensionPixelSize(R.dimen.red_special_function_icon_width);
    }

    public void setMode(int mode) {
    }

    /**
     * Replaces the view's layout params with new RelativeLayout params, so any rules the view had
     * are dropped. A fixed 10 px margin is set on each side.
     */
    public final void setIconSize(ImageView iv, int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.setMargins(10, 10, 10, 10);
        iv.setLayoutParams(params);
    }

    /**
     * getView's OBD info area calls this listener on click. It must be set before such a tile can
     * be tapped.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.callback = listener;
    }

    /**
     * Receives taps on the info area of the tile whose alias or name equals the austria_obd
     * string.
     */
    public interface ItemClickListener {

        void onObdClick();
    }


    /**
     * Only redMode is stored; carBrand is not read. isRed matters only on red builds with red
     * icons enabled.
     */
    public void setRedMode(boolean redMode, String carBrand) {
        isRed = redMode;
    }

    //车型搜索过滤
    @Override
    public void filterItems(final List<CarIcon> list, final String search) {
        final int generation = ++searchGeneration;
        // A null or empty source list clears the adapter instead of filtering; setItems(null)
        // makes getCount return 0.
        if (list == null || list.isEmpty()) {
            setItems(null);
            return;
        }
        // An empty query shows the whole list at once through setItems. Any other query is matched
        // on a new thread and delivered through handler to updateItems, which, unlike setItems,
        // does not call loadName.
        if (TextUtils.isEmpty(search)) {
            setItems(list);
        } else {
            // Filled only on the worker thread, then handed to handler. Nothing touches it after
            // it is posted.
            final List<CarIcon> resultList = new ArrayList<>();
            new Thread(new Runnable() {
                private CarIcon stopCar;
                private CarIcon addCar;

                @Override
                public void run() {
                    for (CarIcon carIcon : list) {
                        // The add and remove shortcut entries never take part in matching. They
                        // are held back and put at the front of the result whenever they are in
                        // the list, even if nothing else matches.
                        if ("Commonly_used_add".equals(carIcon.softPackageId)) {
                            addCar = carIcon;
                            continue;
                        }
                        if ("Commonly_used_remove".equals(carIcon.softPackageId)) {
                            stopCar = carIcon;
                            continue;
                        }
                        // 英文
                        if (!LocaleUtils.getLanguage().equalsIgnoreCase("zh")
                                && (!AppUtils.isCustomizedApp(context) || AppUtils.isSerialCustomizedApp(context))
                                && (!AppUtils.isSerialCustomizedApp(context) || serialNo.startsWith("98519"))) {
                            // Uses the showEnglish test without its forced-English clause. The
                            // match is a case-insensitive substring test on the displayed English
                            // name, and RESET ids are first translated through getResetName. For
                            // example, the query "ab" matches a name "XABY".
                            String carName = (carIcon.softPackageId.contains("RESET")) &&
                                    !TextUtils.isEmpty(carIcon.getName()) ?
                                    SignUtils.getResetName(context,
                                            carIcon.softPackageId, carIcon.getName()) :
                                    carIcon.getName();
                            if (carName.toLowerCase().contains(search.toLowerCase())) {
                                resultList.add(carIcon);
                            }
                            continue;
                        }
                        // The other locales match on the local name after the cleanup below. Items
                        // with an empty local name never match.
                        String carName = carIcon.getLocalName(context);
                        /**--过滤已选取的车型中,符号影响过滤的进行过滤,不影响名字--**/
                        if (!TextUtils.isEmpty(carName)) {
                            // A character class of ASCII and full-width punctuation, plus newline
                            // and space. Removing these lets a query match names written with
                            // separators, e.g. "A B" is compared as "AB".
                            String reg = "[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。， 、？]";
                            Pattern p = Pattern.compile(reg);
                            Matcher m = p.matcher(carName);

                            carName = m.replaceAll("").trim();
                            /**--过滤已选车型--**/
                            String PinyinFirst = SignUtils.getPinyinInitials(carName);
                            // A tile matches in any of these cases: the pinyin initials or the
                            // full pinyin contain the query, ignoring case; the stripped name
                            // contains the query exactly; or, on HK builds, the English name
                            // contains the query, ignoring case. If both pinyin strings are empty,
                            // the item is skipped.
                            String Pinyin = SignUtils.getPinyin(carName);
                            if (!TextUtils.isEmpty(PinyinFirst) || !TextUtils.isEmpty(Pinyin)) {
                                if (PinyinFirst.toLowerCase().contains(search.toLowerCase())
                                        || Pinyin.toLowerCase().contains(search.toLowerCase())
                                        || carName.contains(search) || (FeatureFlags.isHkVersion() && carIcon.getName()
                                        .toLowerCase().contains(search.toLowerCase()))) {
                                    resultList.add(carIcon);
                                }
                            }
                        }
                    }
                    // remove is inserted at index 0 first and add after it, so add ends up first
                    // and remove second.
                    if (stopCar != null) {
                        resultList.add(0, stopCar);
                    }
                    if (addCar != null) {
                        resultList.add(0, addCar);
                    }
                    // Posts what 1 with the list as obj, which handler treats as a search result.
                    // Each query starts its own thread; arg1 carries the query's generation so
                    // that only the result of the latest query is applied.
                    handler.obtainMessage(1, generation, 0, resultList).sendToTarget();
                }

            }).start();
        }
    }

    public void onEditModeChanged(boolean editMode) {
    }

    //调整车标的截行间距
    public final void adjustLineSpacing() {
        // Keeps the extra line spacing but resets the multiplier to 1 on the current holder. This
        // undoes the 0.8 that long reset names set, when a tile view is reused.
        holder.nameEuropro.setLineSpacing(holder.nameEuropro.getLineSpacingExtra(), 1);
        holder.nameZh.setLineSpacing(holder.nameZh.getLineSpacingExtra(), 1);
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list. getItem has no such guard, so it must only be called with a
        // position below this count.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one tile in a fixed order of stages. It reuses or creates the holder, applies the size
     * and the select or edit marks, handles the shortcut tiles and badges, and picks the name.
     * Then flavour branches run; the red, isArtimni, gradient and dual-name ones return early. The
     * rest sets price, names, text sizes, logos and colours. Later stages overwrite visibility,
     * backgrounds and sizes set by earlier ones, so moving a block changes the result.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Views are looked up once per inflated tile. Ids missing from the chosen layout leave
        // null fields. Some later steps check these for null (commonlyUsed, cariconSecond,
        // immoArea, the five labels, softInfo) before using them.
        if (convertView == null) {
            // holder is a field, not a local, so helpers such as adjustLineSpacing reach the tile
            // that is being bound.
            holder = new ViewHolder();
            convertView = inflater.inflate(layoutRes, parent, false);
            holder.logoEn = (ImageView) convertView.findViewById(R.id.car_logo_en);
            holder.nameEn = (TextView) convertView.findViewById(R.id.car_name_en);
            holder.logo = (ImageView) convertView.findViewById(R.id.car_logo);
            holder.nameZh = (TextView) convertView.findViewById(R.id.car_name_zh);
            holder.nameCn = (TextView) convertView.findViewById(R.id.car_name);
            holder.nameHk = (TextView) convertView.findViewById(R.id.car_name_hk);
            holder.nameHkCustomized = (TextView) convertView.findViewById(R.id.car_name_hk_customized);
            // redName is looked up only on red or isArtimni builds. On other builds it stays null,
            // and only those two branches use it.
            if (AppUtils.isRedVersion(context) || AppUtils.isArtimni(context)) {
                holder.redName = (TextView) convertView.findViewById(R.id.car_name_red);
            }
            holder.nameEuropro = (TextView) convertView.findViewById(R.id.europro_car_name_en);
            holder.diagnosticFor = (TextView) convertView.findViewById(R.id.diagnostic_for);
            holder.downloadIcon = (ImageView) convertView.findViewById(R.id.iv_download);
            holder.byLaunch = (TextView) convertView.findViewById(R.id.by_launch);
            holder.nameMatco = (TextView) convertView.findViewById(R.id.matco_car_name_en);
            holder.caricon = (RelativeLayout) convertView.findViewById(R.id.caricon);
            holder.cariconSecond = (RelativeLayout) convertView.findViewById(R.id.caricon_second);
            holder.commonlyUsed = (RelativeLayout) convertView.findViewById(R.id.commonlyUsed);
            holder.topIcon = (ImageView) convertView.findViewById(R.id.isTop);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.caricon_check);
            holder.hideIcon = (ImageView) convertView.findViewById(R.id.caricon_hide);
            holder.commonlyIcon = (ImageView) convertView.findViewById(R.id.commonly);
            holder.commonlyText = (TextView) convertView.findViewById(R.id.commonly_text);
            holder.europroArea = (LinearLayout) convertView.findViewById(R.id.europro_car_name_en_area);
            holder.immoArea = (LinearLayout) convertView.findViewById(R.id.immo);
            // For these host activities, cariconSecond is stretched to fill the tile, replacing
            // the layout params it got from XML.
            if (context instanceof CarIconActivity || context instanceof
                    DiagnosticSoftwareClearActivity || context instanceof GoloFunctionActivity || context
                    instanceof DiagnoseActivity || context instanceof FeedbackActivity) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                if (holder.cariconSecond != null) {
                    holder.cariconSecond.setLayoutParams(params);
                }
            }
            // price exists only when prices are enabled. Its first visibility follows isShowPrice,
            // and the price block further down refines it on each bind.
            if (AppUtils.isPriceEnabled()) {
                holder.price = (TextView) convertView.findViewById(R.id.car_price);
                if (AppUtils.isShowPrice(context)) {
                    holder.price.setVisibility(View.VISIBLE);
                } else {
                    holder.price.setVisibility(View.GONE);
                }
            }
            if (AppUtils.isMatco()) {
                holder.cartIcon = (ImageView) convertView.findViewById(R.id.cart);
            }
            holder.softInfo = (RelativeLayout) convertView.findViewById(R.id.soft_info);
            // The typeface is applied only when a holder is created. Styled flavours (gradient,
            // red, customized) keep the fonts from their layouts.
            if (typeface != null) {
                if (!AppUtils.isGradientStyle(context) && !AppUtils.isRedVersion(context)
                        && !AppUtils.isCustomizedApp(context)) {
                    holder.nameCn.setTypeface(typeface);
                    holder.nameEuropro.setTypeface(typeface);
                    holder.nameZh.setTypeface(typeface);
                    holder.nameHk.setTypeface(typeface);
                    // Fake bold is added only when the stored serial prefix equals 98569.
                    if ("98569".equals(serialNoPrefix)) {
                        holder.nameZh.getPaint().setFakeBoldText(true);
                        holder.nameEuropro.getPaint().setFakeBoldText(true);
                        holder.nameHk.getPaint().setFakeBoldText(true);
                        holder.nameCn.getPaint().setFakeBoldText(true);
                    }
                }
            }
            if (GDApplication.hasResetIcon()) {
                holder.resetIcon = (ImageView) convertView.findViewById(R.id.reset_icon);
            }
            holder.heavyTruckLabel = (TextView) convertView.findViewById(R.id.heavy_truck_label);
            holder.newEnergyLabel = (TextView) convertView.findViewById(R.id.new_energy_label);
            holder.dieselCarLabel = (TextView) convertView.findViewById(R.id.diesel_car_label);
            holder.mtLabel = (TextView) convertView.findViewById(R.id.mt_label);
            holder.bmsLabel = (TextView) convertView.findViewById(R.id.bms_car_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // gridParams from updateItemLayout is applied on every bind, including reused views. While
        // it is null, the size from the XML stays.
        if (Build.VERSION.SDK_INT >= 18 && gridParams != null) {
            holder.caricon.setLayoutParams(gridParams);
        }
        // In select mode, the two shortcut entries and the DEMO and ECUAID tiles get the pressed
        // no-learn background and no check box. Every other tile shows a check box. This reads
        // currentItem as set by getItemViewType for this position.
        if (isSelectMode) {
            if ("Commonly_used_add".equals(
                    currentItem.getSoftPackageId())
                    || "Commonly_used_remove".equals(
                    currentItem.getSoftPackageId()) ||
                    "DEMO".equals(currentItem.getSoftPackageId().toUpperCase()) ||
                    "ECUAID".equalsIgnoreCase(currentItem.getSoftPackageId())) {
                holder.caricon.setBackgroundResource(R.drawable
                        .caricon_bg_nolearn_pressed);
                if ("Commonly_used_add".equals(currentItem.getSoftPackageId())) {
                    holder.commonlyIcon.setBackgroundResource(R.drawable
                            .soft_commonly_add_disable);

                }

                if ("Commonly_used_remove".equals(currentItem.getSoftPackageId())) {
                    holder.commonlyIcon.setBackgroundResource(R.drawable
                            .soft_commonly_detele_disable);
                }

                holder.checkIcon.setVisibility(View.GONE);
            } else {
                if (AppUtils.isAuscan(context)) {
                    holder.caricon.setBackgroundResource(R.drawable
                            .select_car_icon_auscan_bg);
                } else {
                    holder.caricon.setBackgroundResource(R.drawable
                            .select_car_icon_bg);

                }
                holder.caricon.setSelected(false);
                holder.checkIcon.setVisibility(View.VISIBLE);
            }
            // The check box art follows isChecked: a theme attribute or a blue drawable when
            // checked, and a PadX or plain box when not. Edit mode repeats this further down.
            if (currentItem.isChecked()) {
                if (AppUtils.isMatcoCheckBox()) {
                    holder.checkIcon.setBackgroundResource
                            (AppUtils.getAttrResId(context, R.attr.matco_check_box_checked));

                } else {
                    holder.checkIcon.setBackgroundResource
                            (R.drawable.check_box_blue_select_no_theme);
                }
            } else {
                if (GDApplication.isPadXTheme()) {
                    holder.checkIcon.setBackgroundResource
                            (R.drawable.checkbox_padx);
                } else {
                    holder.checkIcon.setBackgroundResource
                            (R.drawable.matco_check_box_normal);
                }
            }
        } else {
            // Outside select mode, the shortcut icons use the enabled art, and the OurAuto variant
            // on OurAuto builds. Any check box left from select mode is hidden.
            if ("Commonly_used_add".equals(currentItem.getSoftPackageId())) {
                if (GDApplication.isOurAuto()) {
                    holder.commonlyIcon.setBackgroundResource(R.drawable.soft_commonly_add_ourauto);
                } else {
                    holder.commonlyIcon.setBackgroundResource(R.drawable.soft_commonly_add);
                }
            }

            if ("Commonly_used_remove".equals(currentItem.getSoftPackageId())) {
                if (GDApplication.isOurAuto()) {
                    holder.commonlyIcon.setBackgroundResource(R.drawable.soft_commonly_detele_ourauto);
                } else {
                    holder.commonlyIcon.setBackgroundResource(R.drawable.soft_commonly_detele);
                }
            }

            if (AppUtils.isAuscan(context)) {
                holder.caricon.setBackgroundResource(R.drawable
                        .select_car_icon_auscan_bg);
            } else {
                holder.caricon.setBackgroundResource(R.drawable
                        .select_car_icon_bg);

            }
            holder.caricon.setSelected(false);
            holder.checkIcon.setVisibility(View.GONE);
        }

        // In edit mode with manage mode or editing enabled, the check box shows on every tile,
        // overriding the GONE set above. This includes the shortcut tiles, which return just
        // below.
        if ((GDApplication.isManageMode() || AppUtils.isEditEnabled(context)) && isEditMode) {
            holder.checkIcon.setVisibility(View.VISIBLE);

        }
        // The add shortcut shows only the commonlyUsed panel with the add text, then returns;
        // nothing below runs for it.
        if ("Commonly_used_add".equals(currentItem.getSoftPackageId())) {
            holder.commonlyUsed.setVisibility(View.VISIBLE);
            holder.cariconSecond.setVisibility(View.GONE);
            holder.commonlyText.setText(context.getString(R.string.add_status));
            return convertView;
        }
        // A reused view may have shown a shortcut panel, so the panel is hidden and the normal
        // content shown again before the remove test, and again after it.
        if (holder.commonlyUsed != null) {
            holder.commonlyUsed.setVisibility(View.GONE);
        }
        if (holder.cariconSecond != null) {
            holder.cariconSecond.setVisibility(View.VISIBLE);
        }
        if ("Commonly_used_remove".equals(currentItem.getSoftPackageId())) {
            holder.commonlyUsed.setVisibility(View.VISIBLE);
            holder.cariconSecond.setVisibility(View.GONE);
            holder.commonlyText.setText(context.getString(R.string.btn_del));
            return convertView;
        }
        if (holder.commonlyUsed != null) {
            holder.commonlyUsed.setVisibility(View.GONE);
        }
        if (holder.cariconSecond != null) {
            holder.cariconSecond.setVisibility(View.VISIBLE);
        }

        // The IMM_ area shows only on builds with immo enabled, for ids starting with IMM_. Builds
        // without immo hide the area wherever the layout has one.
        if (GDApplication.isImmoEnabled()) {
            if (currentItem.getSoftPackageId().startsWith("IMM_")) {
                holder.immoArea.setVisibility(View.VISIBLE);
            } else {
                holder.immoArea.setVisibility(View.GONE);
            }
        } else {
            if (holder.immoArea != null) {
                holder.immoArea.setVisibility(View.GONE);

            }
        }

        // Badges are set only when all five label views exist in the layout. Heavy truck shows
        // outside manage mode or in the software-clear activity. MT_ ids show their badge when the
        // host is not the moto fragment or the adapter is in moto mode. BMS_ ids show theirs only
        // in moto mode.
        if (holder.heavyTruckLabel != null && holder.newEnergyLabel != null && holder.dieselCarLabel !=
                null && holder.mtLabel != null && holder.bmsLabel != null) {
            if (CarTypeUtils.isHeavyTruck(currentItem.getCarType()) && (!GDApplication.isManageMode() ||
                    (context instanceof DiagnosticSoftwareClearActivity))) {
                holder.heavyTruckLabel.setVisibility(View.VISIBLE);
            } else {
                holder.heavyTruckLabel.setVisibility(View.GONE);
            }
            if (CarTypeUtils.isNewEnergy(currentItem.getSoftPackageId())) {
                holder.newEnergyLabel.setVisibility(View.VISIBLE);
            } else {
                holder.newEnergyLabel.setVisibility(View.GONE);
            }
            // Reads showEnglish before this call's per-tile override below. It therefore sees the
            // value left by the constructor, setItems, updateItems or the previous tile.
            if (!showEnglish && CarTypeUtils.isDiesel(currentItem.getSoftPackageId())) {
                holder.dieselCarLabel.setVisibility(View.VISIBLE);
            } else {
                holder.dieselCarLabel.setVisibility(View.GONE);
            }
            if (!TextUtil.isEmpty(currentItem.getSoftPackageId()) && currentItem.getSoftPackageId()
                    .startsWith("MT_") && ((hostFragment != null && !(hostFragment instanceof
                    CarIconFragmentForMoto)) || (isMoto))) {
                holder.mtLabel.setVisibility(View.VISIBLE);
            } else {
                holder.mtLabel.setVisibility(View.GONE);
            }
            if (isMoto && !TextUtil.isEmpty(currentItem.getSoftPackageId())
                    && currentItem.getSoftPackageId().startsWith("BMS_")) {
                holder.bmsLabel.setVisibility(View.VISIBLE);
            } else {
                holder.bmsLabel.setVisibility(View.GONE);
            }
        }



        // When useLocalName is on and there is no host fragment, or the host is not the fragment
        // GDApplication reports as current, a tile shows English exactly when its software is
        // downloaded. This writes the shared field, which later stages of this call and the next
        // calls read.
        if (useLocalName && (hostFragment == null || (hostFragment != null && !hostFragment
                .getClass().getName().equals(GDApplication.getCurrentFragmentName())))) {
            showEnglish = currentItem.isDownloaded();
        }
        // 港版特殊处理
        if (!showEnglish || FeatureFlags.isHkVersion()) {
            // The Chinese and HK displays need chineseName, so it is loaded here when it is empty.
            if (TextUtil.isEmpty(currentItem.chineseName)) {
                currentItem.loadName(context);
            }
        }

        String name = "";
        // Non-zh locales use the upper-cased alias or plain name, and a moto HEAVYDUTY item shows
        // its package id instead. zh uses chineseName. RESET ids are renamed through getResetName,
        // and an empty result, such as an empty chineseName in zh, falls back to the upper-cased
        // alias or name.
        if (!LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
            if (isMoto && "HEAVYDUTY".equalsIgnoreCase(currentItem.getCarType())) {
                name = currentItem.getSoftPackageId();
            } else {
                name = (NetworkUtils.useAliasName() ? currentItem.getAliasName() : currentItem.getName())
                        .toUpperCase(Locale.getDefault());
            }
        } else {
            name = currentItem.chineseName;
        }
        if (currentItem.getSoftPackageId().contains("RESET") && !TextUtils.isEmpty(name)) {
            name = SignUtils.getResetName(context, currentItem.getSoftPackageId(), name);
        }
        if (TextUtils.isEmpty(name)) {
            name = (NetworkUtils.useAliasName() ? currentItem.getAliasName() : currentItem.getName())
                    .toUpperCase(Locale.getDefault());
        }
        //去除首尾的空格符
        String carName = name.trim();
        // currentItem is reloaded from position here; everything above used the value that
        // getItemViewType stored.
        currentItem = (CarIcon) this.getItem(position);
        // These are base visibilities for the name views. The flavour branches below override them
        // for their own cases.
        holder.logoEn.setVisibility(showEnglish ? View.VISIBLE : View.GONE);
        holder.nameEn.setVisibility(showEnglish ? View.VISIBLE : View.GONE);
        holder.nameCn.setVisibility(showEnglish ? View.VISIBLE : View.GONE);
        holder.nameZh.setVisibility(!showEnglish ? View.VISIBLE : View.GONE);
        holder.downloadIcon.setVisibility(View.GONE);


        //设置车型 文字的颜色
        if (AppUtils.isEuroTitle(context)) {
            holder.byLaunch.setTextColor(context.getResources().getColor(R.color.car_icon_title_text));
        }
        // The pin mark needs topFlag to be exactly 1 and a host fragment to be present. A null
        // topFlag counts as not pinned.
        if (currentItem.getTopFlag() != null && currentItem.getTopFlag() == 1 && hostFragment != null) {
            holder.topIcon.setVisibility(View.VISIBLE);
        } else {
            holder.topIcon.setVisibility(View.GONE);
        }

        // nameEuropro starts visible only on EuroPro or EuroTitle builds in English mode. Later
        // branches show it in more cases.
        if (AppUtils.isEuroPro(context) || AppUtils.isEuroTitle(context)) {
            holder.nameEuropro.setVisibility(showEnglish ? View.VISIBLE : View.GONE);

        } else {
            holder.nameEuropro.setVisibility(View.GONE);
        }
        // In edit mode, tiles outside manage mode get 5 dp of side padding and 20 dp of bottom
        // padding on nameZh, which leaves room for the check box.
        if ((GDApplication.isManageMode() || AppUtils.isEditEnabled(context)) && isEditMode) {
            if (!GDApplication.isManageMode()) {
                holder.nameZh.setPadding(DensityUtil.dp2pxRounded(5), 0, DensityUtil.dp2pxRounded(5), DensityUtil
                        .dp2pxRounded(20));
            }
            // The check box and hide-icon positions are replaced only when checkParams is set.
            // checkParams applies outside one-third and half windows, and checkParamsAlt, if set,
            // inside them.
            if (checkParams != null) {
                if ((Build.VERSION.SDK_INT < 24 || !(context instanceof BaseActivity)
                        || ((BaseActivity) context).getWindowPercent() != 33)
                        && ((BaseActivity) context).getWindowPercent() != 50) {
                    holder.checkIcon.setLayoutParams(checkParams);
                } else if (checkParamsAlt != null) {
                    //CheckBox小方块的位置
                    holder.checkIcon.setLayoutParams(checkParamsAlt);
                }
                holder.hideIcon.setLayoutParams(hideParams);
            }
            if (currentItem.isChecked()) {
                if (AppUtils.isMatcoCheckBox()) {
                    holder.checkIcon.setBackgroundResource
                            (AppUtils.getAttrResId(context, R.attr.matco_check_box_checked));

                } else {
                    holder.checkIcon.setBackgroundResource
                            (R.drawable.check_box_blue_select_no_theme);
                }
            } else {
                if (GDApplication.isPadXTheme()) {
                    holder.checkIcon.setBackgroundResource
                            (R.drawable.checkbox_padx);
                } else {
                    holder.checkIcon.setBackgroundResource
                            (R.drawable.matco_check_box_normal);
                }

            }
            // In the software-clear fragment, the hide icon marks items whose hideFlag is 1. The
            // check box shows when showChecked is on or the path contains the package id, with a
            // further isMatco exception tied to DEMO.
            if (hostFragment != null && hostFragment instanceof DiagnosticSoftwareClearFragment) {
                if (currentItem.getHideFlag() != null && currentItem.getHideFlag() == 1) {
                    holder.hideIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.hideIcon.setVisibility(View.GONE);
                }
                if ((showChecked || currentItem.getPath().contains
                        (currentItem.getSoftPackageId())) && !(AppUtils.isMatco() && showChecked && "DEMO"
                        .contains(currentItem.getSoftPackageId()))) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.checkIcon.setVisibility(View.GONE);
                }
            }
        }
        // Red builds finish the bind in this block, so nothing below runs for them.
        if (AppUtils.isRedVersion(context)) {
            if (AppUtils.isRedIconEnabled(context) && isRed) {
                int iconId = 0;
                // The resource name is the package id lower-cased in the English locale with
                // spaces removed, e.g. "Ab C" gives red_icon_abc. getIdentifier returns 0 when no
                // such drawable exists.
                iconId = context.getResources().getIdentifier(
                        "red_icon_" + currentItem.getSoftPackageId().toLowerCase(Locale.ENGLISH)
                                .replace(" ", ""),
                        "drawable", context.getPackageName());
                holder.caricon.setBackgroundResource(R.drawable
                        .red_baseview_item_bg);
                holder.logoEn.setVisibility(View.VISIBLE);
                holder.logoEn.setImageResource(iconId);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSize,
                        iconSize);
                holder.logoEn.setLayoutParams(params);
                holder.redName.setVisibility(View.VISIBLE);
                holder.redName.setText((currentItem.getName()).toUpperCase(Locale.getDefault()));
                holder.redName.setTextColor(Color.WHITE);
                holder.redName.setTextSize(18);
                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams)
                        holder.redName.getLayoutParams();
                textParams.setMargins(0, 0, 0, 20);
                holder.redName.setLayoutParams(textParams);
            } else if (AppUtils.isRedVersion(context)) {
                if (isMoto) {
                    holder.caricon.setBackgroundColor(context.getResources()
                            .getColor(com.artifex.mupdflib.R.color.white));
                }
                int iconId = 0;
                // Without red icons, the plain icon_ drawable is used. If it is missing, the logo
                // becomes transparent and the name moves to nameEuropro at size 30, replacing
                // redName.
                iconId = context.getResources().getIdentifier(
                        "icon_" + currentItem.getSoftPackageId().toLowerCase(Locale.ENGLISH).replace(" ",
                                ""),
                        "drawable", context.getPackageName());
                holder.logo.setVisibility(View.VISIBLE);
                if (iconId != 0) {
                    holder.logo.setBackgroundResource(iconId);
                    holder.redName.setVisibility(View.VISIBLE);
                    holder.redName.setText((currentItem.getName()).toUpperCase(Locale.getDefault()));

                } else {
                    holder.logo.setBackgroundColor(context.getResources().getColor(R
                            .color.transparent));
                    holder.redName.setVisibility(View.GONE);
                    holder.nameEuropro.setVisibility(View.VISIBLE);
                    holder.nameEuropro.setText(carName);
                    holder.nameEuropro.setTextSize(30);
                }
            } else {
                int iconId = context.getResources().getIdentifier(
                        "icon_" + currentItem.getSoftPackageId().toLowerCase(Locale.ENGLISH).replace(" ",
                                ""),
                        "drawable", context.getPackageName());
                holder.logo.setVisibility(View.VISIBLE);
                if (iconId != 0) {
                    holder.logo.setBackgroundResource(iconId);
                } else {
                    holder.logo.setBackgroundResource(R.drawable.icon_default);
                }
                holder.redName.setVisibility(View.VISIBLE);
                holder.redName.setText(currentItem.getName().toUpperCase(Locale.getDefault()));
                holder.redName.setBackgroundResource(R.drawable.icon_text_bg);
            }
            // Every red layout hides the brand lines and nameZh, because redName carries the name.
            holder.diagnosticFor.setVisibility(View.GONE);
            holder.byLaunch.setVisibility(View.GONE);
            holder.nameZh.setVisibility(View.GONE);
            return convertView;
        }
        // isArtimni builds also finish the bind here, with the name in white in redName over a
        // default logo.
        if (AppUtils.isArtimni(context)) {
            holder.redName.setVisibility(View.VISIBLE);
            holder.redName.setText(carName);
            holder.redName.setTextColor(context.getResources().getColor(com.artifex.mupdflib.R.color.white));
            // Size depends on the name's length: 20 or more characters get 18, 15 to 19 get 20,
            // and shorter names get 24. For example, a 17-character name gets 20.
            if (carName.length() >= 20) {
                holder.redName.setTextSize(18);
            } else if (carName.length() >= 15) {
                holder.redName.setTextSize(20);
            } else {
                holder.redName.setTextSize(24);
            }
            holder.redName.setTypeface(Typeface.DEFAULT);
            holder.redName.setSingleLine(false);
            holder.redName.setMinLines(2);
            holder.redName.setGravity(Gravity.CENTER);
            holder.logoEn.setVisibility(View.VISIBLE);
            holder.logoEn.setImageDrawable(context.getResources().getDrawable(R.drawable
                    .icon_default_artimni));
            // Reset ids swap the default logo for icon_<id> when that drawable exists; otherwise
            // the default stays.
            if (currentItem.getSoftPackageId().toLowerCase().contains("reset") || currentItem.getSoftPackageId()
                    .toLowerCase().contains("tpmsrelearn")) {
                int iconId = context.getResources().getIdentifier(
                        "icon_" + currentItem.getSoftPackageId().toLowerCase(Locale.ENGLISH).replace(
                                " ", ""),
                        "drawable", context.getPackageName());
                if (iconId != 0) {
                    holder.logoEn.setImageDrawable(context.getResources().getDrawable(iconId));
                }
            }
            holder.diagnosticFor.setVisibility(View.GONE);
            holder.byLaunch.setVisibility(View.GONE);
            holder.nameZh.setVisibility(View.GONE);
            // layoutMode 2 replaces the shared gridParams with a full-width, 210 px-high tile for
            // this view only. The next bind sets gridParams again.
            if (layoutMode == 2) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, 210);
                holder.caricon.setLayoutParams(params);
            }
            return convertView;
        }
        // The gradient style finishes the bind here, unless layoutMode is 2.
        if (AppUtils.isGradientStyle(context) && layoutMode != 2) {
            holder.diagnosticFor.setVisibility(View.GONE);
            holder.byLaunch.setVisibility(View.GONE);
            holder.logoEn.setVisibility(View.VISIBLE);
            holder.nameEn.setVisibility(View.VISIBLE);
            holder.nameCn.setVisibility(View.VISIBLE);
            holder.nameZh.setVisibility(View.GONE);

            // position % 12 cycles the logo through the first twelve entries of colors.
            holder.logoEn.setImageResource(colors[position % 12]);
            holder.nameEn.setText(carName);
            holder.nameEn.getPaint().setShader(gradient);
            holder.nameCn.setText(carName);
            holder.nameCn.setSingleLine(false);
            holder.nameCn.setTextSize(22);

            holder.nameCn.setTextColor(context.getResources().getColor(R.color.black));

            // Names with a space are split at the first space into two lines. The size comes from
            // the longer part: over 22 characters gives 14, over 19 gives 16, over 14 gives 18,
            // over 11 gives 20, and anything else 22. For example, "ABCDE FGHIJKLMNOPQ" splits
            // into 5 and 12 characters and gets 20.
            if (carName.contains(" ")) {
                String car1 = carName.substring(0, carName.indexOf(" "));
                String car2 = carName.substring(carName.indexOf(" ") + 1, carName.length());
                String ca = car1 + "\r\n" + car2;

                holder.nameEn.setText(ca);
                holder.nameCn.setText(ca);

                if (car1.length() > 22 || car2.length() > 22) {
                    holder.nameCn.setTextSize(14);
                } else if (car1.length() > 19 || car2.length() > 19) {
                    holder.nameCn.setTextSize(16);
                } else if (car1.length() > 14 || car2.length() > 14) {
                    holder.nameCn.setTextSize(18);
                } else if (car1.length() > 11 || car2.length() > 11) {
                    holder.nameCn.setTextSize(20);
                } else {
                    holder.nameCn.setTextSize(22);
                }
            } else {
                // Without a space, the name is split before the first '(', which starts the second
                // line. nameEn gets 17 when a part is over 11 characters, 19 when over 9, and 20
                // otherwise.
                if (carName.contains("(")) {
                    String car1 = carName.substring(0, carName.indexOf("("));
                    String car2 = carName.substring(carName.indexOf("("), carName.length());
                    String ca = car1 + "\r\n" + car2;

                    holder.nameEn.setText(ca);
                    holder.nameCn.setText(ca);
                    if (car1.length() > 11 || car2.length() > 11) {
                        holder.nameEn.setTextSize(17);
                    } else if (car1.length() > 9 || car2.length() > 9) {
                        holder.nameEn.setTextSize(19);
                    } else {
                        holder.nameEn.setTextSize(20);
                    }

                } else {
                    // A single-line name shrinks with its length, e.g. 13 characters is over 11
                    // and gets 17, and 30 characters gets 12.
                    if (carName.length() > 24) {
                        holder.nameEn.setTextSize(12);
                    } else if (carName.length() > 16) {
                        holder.nameEn.setTextSize(14);
                    } else if (carName.length() > 14) {
                        holder.nameEn.setTextSize(16);
                    } else if (carName.length() > 11) {
                        holder.nameEn.setTextSize(17);
                    } else if (carName.length() > 9) {
                        holder.nameEn.setTextSize(19);
                    } else {
                        holder.nameEn.setTextSize(22);
                    }
                }
            }
            return convertView;
        }
        // The dual-name style applies only to downloaded items, and it finishes the bind in every
        // branch.
        if (AppUtils.isDualNameStyle(context) && currentItem.isDownloaded()) {
            holder.logoEn.setVisibility(View.GONE);
            holder.nameEn.setVisibility(View.GONE);
            // Non-reset items show the name in large text. On HK builds, nameZh holds the English
            // name and nameHkCustomized holds carName; elsewhere, nameEuropro holds carName.
            if (!currentItem.getSoftPackageId().toLowerCase().contains("reset") && !currentItem
                    .getSoftPackageId().toLowerCase().contains("tpmsrelearn")) {
                holder.nameCn.setVisibility(View.GONE);
                TextView nameView;
                if (FeatureFlags.isHkVersion()) {
                    holder.nameZh.setVisibility(View.VISIBLE);
                    holder.nameEuropro.setVisibility(View.GONE);
                    holder.diagnosticFor.setVisibility(View.GONE);
                    holder.byLaunch.setVisibility(View.GONE);
                    holder.nameHkCustomized.setVisibility(View.VISIBLE);
                    holder.nameZh.setText(currentItem.getName().toUpperCase(Locale.getDefault()));
                    nameView = holder.nameHkCustomized;
                } else {
                    holder.nameZh.setVisibility(View.GONE);
                    holder.nameEuropro.setVisibility(View.VISIBLE);
                    nameView = holder.nameEuropro;
                }
                nameView.setText(carName.toUpperCase(Locale.getDefault()));
                // nameEuropro is split at '(' even on HK builds, where nameView is
                // nameHkCustomized. Without '(', the size is 22 when a name containing - or _ is
                // over 10 characters, or when any other name is over 10 characters or has a RESET
                // id. Everything else gets 24, including a '(' name whose parts are both 10
                // characters or less. For example, "A_BCDEFGHIJK" gets 22 and "ABC_D" gets 24.
                if (carName.contains("(")) {
                    String car1 = carName.substring(0, carName.indexOf("("));
                    String car2 = carName.substring(carName.indexOf("("), carName.length());
                    holder.nameEuropro.setText(car1 + "\r\n" + car2);
                    if (car1.length() > 10 || car2.length() > 10) {
                        holder.nameEuropro.setTextSize(22);
                        return convertView;
                    }
                } else if (carName.contains("-") || carName.contains("_") ? carName.length() > 10
                        : currentItem.getSoftPackageId().contains("RESET") || carName.length() > 10) {
                    holder.nameEuropro.setTextSize(22);
                    return convertView;
                }
                holder.nameEuropro.setTextSize(24);
                return convertView;
            }
            // Reset items in this style show nameZh, with chineseName in zh and the upper-cased
            // name elsewhere, and load the logo below.
            holder.nameZh.setVisibility(View.VISIBLE);
            holder.nameZh.setText(LocaleUtils.getLanguage().equalsIgnoreCase("zh") ? currentItem.chineseName :
                    currentItem.getName().toUpperCase(Locale.getDefault()));
            holder.nameZh.setSelected(true);
            // With no icon, the request source is a file URL to ICONCN.PNG in the item's path. It
            // is a drawable id when the icon name does not contain the package id, and a file URL
            // of the icon otherwise. The builder comes from Glide.with(hostFragment) when there
            // is a host fragment, else from Glide.with(context), and the request ends bound to
            // holder.logo.
            DrawableRequestBuilder<?> request;
            if (TextUtils.isEmpty(currentItem.getIcon())) {
                imageUrl = "file://" + currentItem.getPath() + "/" + "ICONCN.PNG";
                RequestManager manager;
                if (hostFragment != null) {
                    manager = Glide.with(hostFragment);
                } else {
                    manager = Glide.with(context);
                }
                request = manager.load(imageUrl);
            } else if (!currentItem.getIcon().contains(currentItem.getSoftPackageId())) {
                int iconId = context.getResources().getIdentifier(currentItem.getIcon(),
                        "drawable", context.getPackageName());
                request = (hostFragment == null ? Glide.with(context) : Glide.with(hostFragment))
                        .load(Integer.valueOf(iconId));
            } else {
                imageUrl = "file://" + currentItem.getIcon();
                RequestManager manager;
                if (hostFragment != null) {
                    manager = Glide.with(hostFragment);
                } else {
                    manager = Glide.with(context);
                }
                request = manager.load(imageUrl);
            }
            request.dontAnimate();
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            request.fitCenter();
            request.into(holder.logo);
            return convertView;
        }
        // A price shows only for ids other than AUTOSEARCH, DEMO, EOBD and EOBD2, when priceMap is
        // set and has an entry for the product id. The text is the price followed directly by the
        // currency, e.g. 99 and USD give "99USD".
        if (AppUtils.isPriceEnabled()) {
            if (AppUtils.isShowPrice(context)) {
                String softPackageId = currentItem.getSoftPackageId();
                if (priceMap != null && !"AUTOSEARCH".equalsIgnoreCase(softPackageId) && !"DEMO"
                        .equalsIgnoreCase(
                                softPackageId) && !"EOBD".equalsIgnoreCase(softPackageId) && !"EOBD2"
                        .equalsIgnoreCase(
                                softPackageId)) {
                    String productId = CommonUtils.getProductId(softPackageId);
                    ProductPrice price = priceMap.get(productId);
                    if (price != null) {
                        holder.price.setVisibility(View.VISIBLE);
                        holder.price.setText(price.getPrice() + price
                                .getCurrency());
                    } else {
                        holder.price.setVisibility(View.GONE);
                    }
                } else {
                    holder.price.setVisibility(View.GONE);
                }
            } else {
                holder.price.setVisibility(View.GONE);
            }
        }
        // isMatco builds drop both brand lines and start from the white tile background. Column
        // styling below may change it.
        if (AppUtils.isMatco()) {
            holder.byLaunch.setVisibility(View.GONE);
            holder.diagnosticFor.setVisibility(View.GONE);
            holder.caricon.setBackgroundResource(R.drawable
                    .select_car_icon_bg_matco_white);
        }
        // English mode. isMatco builds use nameMatco; all others use nameEuropro, or nameHk on HK
        // builds.
        if (this.showEnglish) {
            if (AppUtils.isMatco()) {
                if (hostFragment != null && hostFragment instanceof
                        CarIconFragmentForReset && GDApplication.hasResetIcon()) {
                    // In the reset fragment, reset icons use a drawable named after the
                    // lower-cased id with a _matco suffix. If none exists, the previous image
                    // stays.
                    String fileName = currentItem.getSoftPackageId().toLowerCase() + "_matco";
                    int iconId = context.getResources().getIdentifier(fileName, "drawable", context
                            .getPackageName());
                    if (iconId != 0) {
                        holder.resetIcon.setImageResource(iconId);
                    }
                }
                holder.caricon.setBackgroundResource(R.drawable
                        .select_car_icon_bg_matco_white);
                holder.nameCn.setVisibility(View.GONE);
                holder.nameEn.setVisibility(View.GONE);
                holder.nameMatco.setVisibility(currentItem.isDownloaded() ? View.VISIBLE :
                        View.GONE);

                // carName is rebuilt from the raw name and ignores the alias or local name chosen
                // earlier. Only the "ETS RESET" name is passed through getResetName here.
                if (isMoto && "HEAVYDUTY".equalsIgnoreCase(currentItem.getCarType())) {
                    carName = (currentItem.getSoftPackageId());
                } else {
                    carName = (currentItem.getName().toUpperCase(Locale.getDefault()));

                }
                if (currentItem.getSoftPackageId().contains("RESET") && "ETS RESET".equalsIgnoreCase(carName)) {
                    carName = SignUtils.getResetName(context, currentItem.getSoftPackageId(), carName);
                }
                holder.nameMatco.setText(carName);
                String masterId = ShopCart.getMasterId(currentItem.getPath());
                // A master id marked "1" in checkedMap always shows the cart. Otherwise the cart
                // shows only with cart support on, for unpurchased items, outside moto mode, and
                // outside the reset and all-software fragments.
                if (masterId == null || checkedMap == null || checkedMap.get(masterId) == null || !
                        "1".equals(checkedMap.get(
                                masterId))) {
                    if (ShopCart.isCartEnabled() && !ShopCart.isPurchased(currentItem) && !isMoto
                            && !(hostFragment instanceof CarIconFragmentForReset)
                            && !(hostFragment instanceof CarIconFragmentForAll)) {
                        holder.cartIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.cartIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.cartIcon.setVisibility(View.VISIBLE);
                }
                // The click listener is set again on every bind, so a reused view always opens the
                // cart for the current context.
                holder.cartIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShopCart.openCart(context);
                    }
                });
                int titleColor = AppUtils.getAttrResId(context, R.attr.matco_theme_shade_font_color);
                int resetBack = R.drawable.matco_caricon_bg_reset_selector;
                // resetBack is the unshaded background for reset and moto tiles; compact and lite
                // builds use the plain tile background.
                if (GDApplication.isMatcoCompact() || GDApplication.isMatcoLite()) {
                    resetBack = R.drawable.select_car_icon_bg_matco;
                }
                // 按列数设置背景和车名字号
                switch (columnCount) {
                    // The shading pattern is applied only outside edit mode; in edit mode the
                    // white background set above stays. Every case uses smaller text dimensions in
                    // split windows.
                    default:
                        break;
                    case 2:
                        if (!isEditMode) {
                            if (AppUtils.isShaded(position)) {
                                holder.nameMatco.setTextColor(context.getResources()
                                        .getColor(titleColor));
                                holder.caricon.setBackgroundResource(isResetOrMoto() ?
                                        AppUtils.getAttrResId(context, R.attr.car_icon_bg_reset)
                                        : AppUtils.getAttrResId(context, R.attr.car_icon_bg));
                                holder.cartIcon.setBackgroundResource(AppUtils.getAttrResId(context, R.attr
                                        .maxflex_cart));
                                holder.cartIcon.setBackgroundResource(R.drawable
                                        .car_cart_bg_white_selector);
                            } else {
                                holder.nameMatco.setTextColor(context.getResources().getColor(R.color.black));
                                holder.caricon.setBackgroundResource(isResetOrMoto() ?
                                        resetBack :
                                        (R.drawable.select_car_icon_bg_matco_white));
                                holder.cartIcon.setBackgroundResource(AppUtils.getAttrResId(context,
                                        R.attr.maxflex_cart));
                            }
                        }
                        if (Build.VERSION.SDK_INT >= 24 && BaseActivity.windowPercent != 100) {
                            holder.nameMatco.setTextSize(TypedValue.COMPLEX_UNIT_SP, NetworkUtils
                                    .getDimen(context, R.dimen.sp_15));

                        } else {
                            holder.nameMatco.setTextSize(TypedValue.COMPLEX_UNIT_SP, NetworkUtils
                                    .getDimen(context, R.dimen.sp_20));
                        }
                        break;
                    case 3:
                        // Reset and moto hosts with three columns use the reset backgrounds, and
                        // text sizes one step larger than the other three-column tiles.
                        if (hostFragment != null && isResetOrMoto()) {
                            if (!isEditMode) {
                                if (AppUtils.isShaded(position)) {
                                    holder.nameMatco.setTextColor(context.getResources().getColor(titleColor));
                                    holder.caricon.setBackgroundResource(AppUtils.getAttrResId
                                            (context, R.attr.car_icon_bg_reset));
                                    holder.cartIcon.setBackgroundResource(R.drawable
                                            .car_cart_bg_white_selector);
                                } else {
                                    holder.nameMatco.setTextColor(context.getResources().getColor(R.color.black));
                                    holder.caricon.setBackgroundResource(resetBack);
                                    holder.cartIcon.setBackgroundResource(AppUtils
                                            .getAttrResId(context, R.attr
                                                    .maxflex_cart));
                                }
                            }
                            if (Build.VERSION.SDK_INT >= 24 && BaseActivity.windowPercent != 100) {
                                holder.nameMatco.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                                        NetworkUtils
                                                .getDimen(context, R.dimen.sp_16));

                            } else {
                                holder.nameMatco.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                                        NetworkUtils
                                                .getDimen(context, R.dimen.sp_24));
                            }

                        } else {
                            if (!isEditMode) {
                                if (AppUtils.isShaded(position)) {
                                    holder.nameMatco.setTextColor(context.getResources().getColor(titleColor));
                                    holder.caricon.setBackgroundResource(AppUtils.getAttrResId
                                            (context, R.attr.car_icon_bg));
                                    holder.cartIcon.setBackgroundResource(R.drawable
                                            .car_cart_bg_white_selector);
                                } else {
                                    holder.nameMatco.setTextColor(context.getResources().getColor(R.color
                                            .black));
                                    holder.caricon.setBackgroundResource(isResetOrMoto() ?
                                            resetBack :
                                            (R.drawable.select_car_icon_bg_matco_white));
                                    holder.cartIcon.setBackgroundResource(AppUtils
                                            .getAttrResId(context, R.attr
                                                    .maxflex_cart));
                                }
                            }

                            if (Build.VERSION.SDK_INT >= 24 && BaseActivity.windowPercent != 100) {
                                holder.nameMatco.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                                        NetworkUtils
                                                .getDimen(context, R.dimen.sp_16));

                            } else {
                                holder.nameMatco.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                                        NetworkUtils
                                                .getDimen(context, R.dimen.sp_20));
                            }

                        }

                        break;
                    case 4:
                        if (!isEditMode) {
                            if (AppUtils.isShaded(position)) {
                                holder.nameMatco.setTextColor(context.getResources().getColor(titleColor));
                                holder.caricon.setBackgroundResource(AppUtils.getAttrResId(context, R.attr
                                        .car_icon_bg));
                                holder.cartIcon.setBackgroundResource(R.drawable
                                        .car_cart_bg_white_selector);
                            } else {
                                holder.nameMatco.setTextColor(context.getResources().getColor(R.color.black));
                                holder.caricon.setBackgroundResource(R.drawable
                                        .select_car_icon_bg_matco_white);
                                holder.cartIcon.setBackgroundResource(AppUtils.getAttrResId(context,
                                        R.attr.maxflex_cart));
                            }
                            if (GDApplication.isMatcoCompact()) {
                                setIconSize(holder.cartIcon, 70, 70);
                            }

                        }
                        if (Build.VERSION.SDK_INT >= 24 && BaseActivity.windowPercent != 100) {
                            holder.nameMatco.setTextSize(TypedValue.COMPLEX_UNIT_SP, NetworkUtils
                                    .getDimen(context, R.dimen.sp_16));
                        } else {
                            holder.nameMatco.setTextSize(TypedValue.COMPLEX_UNIT_SP, NetworkUtils
                                    .getDimen(context, R.dimen.sp_24));
                        }

                        break;
                    case 5:
                        if (!isEditMode) {
                            if (AppUtils.isShaded(position)) {
                                holder.nameMatco.setTextColor(context.getResources().getColor(titleColor));
                                holder.caricon.setBackgroundResource(AppUtils.getAttrResId
                                        (context, R.attr.car_icon_bg));
                                holder.cartIcon.setBackgroundResource(R.drawable
                                        .car_cart_bg_white_selector);
                            } else {
                                holder.nameMatco.setTextColor(context.getResources().getColor(R.color.black));
                                holder.caricon.setBackgroundResource(R.drawable
                                        .select_car_icon_bg_matco_white);
                                holder.cartIcon.setBackgroundResource(AppUtils
                                        .getAttrResId(context, R.attr
                                                .maxflex_cart));
                            }
                            if (GDApplication.isMatcoCompact()) {
                                setIconSize(holder.cartIcon, 70, 70);
                            }
                        }
                        if (Build.VERSION.SDK_INT >= 24 && BaseActivity.windowPercent != 100) {
                            holder.nameMatco.setTextSize(TypedValue.COMPLEX_UNIT_SP, NetworkUtils
                                    .getDimen(context, R.dimen.sp_18));

                        } else {
                            holder.nameMatco.setTextSize(TypedValue.COMPLEX_UNIT_SP, NetworkUtils
                                    .getDimen(context, R.dimen.sp_24));
                        }
                        break;
                    case 6:
                        if (!isEditMode) {
                            // With six columns, the shade test for the position is inverted
                            // whenever isShaded holds for the row number, position / 6. This can
                            // shift the pattern by one tile from row to row. For example, position
                            // 8 is in row 1.
                            if (AppUtils.isShaded((position / 6)) ? !AppUtils.isShaded(position) :
                                    AppUtils.isShaded(position)) {
                                holder.nameMatco.setTextColor(context.getResources().getColor(titleColor));
                                holder.caricon.setBackgroundResource(AppUtils.getAttrResId(context, R.attr
                                        .car_icon_bg));
                                holder.cartIcon.setBackgroundResource(R.drawable
                                        .car_cart_bg_white_selector);
                            } else {
                                holder.nameMatco.setTextColor(context.getResources().getColor(R.color.black));
                                holder.caricon.setBackgroundResource(R.drawable
                                        .select_car_icon_bg_matco_white);
                                holder.cartIcon.setBackgroundResource(AppUtils.getAttrResId(context,
                                        R.attr.maxflex_cart));
                            }
                            if (GDApplication.isMatcoCompact()) {
                                setIconSize(holder.cartIcon, 60, 60);
                            }
                        }
                        if (Build.VERSION.SDK_INT >= 24 && BaseActivity.windowPercent != 100) {
                            holder.nameMatco.setTextSize(TypedValue.COMPLEX_UNIT_SP, NetworkUtils
                                    .getDimen(context, R.dimen.sp_18));

                        } else {
                            holder.nameMatco.setTextSize(TypedValue.COMPLEX_UNIT_SP, NetworkUtils
                                    .getDimen(context, R.dimen.sp_22));
                        }
                        break;
                    case 7:
                        if (!isEditMode) {
                            if (AppUtils.isShaded(position)) {
                                holder.nameMatco.setTextColor(context.getResources().getColor(titleColor));
                                holder.caricon.setBackgroundResource(AppUtils.getAttrResId
                                        (context, R.attr.car_icon_bg));
                                holder.cartIcon.setBackgroundResource(R.drawable
                                        .car_cart_bg_white_selector);
                            } else {
                                holder.nameMatco.setTextColor(context.getResources().getColor(R.color.black));
                                holder.caricon.setBackgroundResource(R.drawable
                                        .select_car_icon_bg_matco_white);
                                holder.cartIcon.setBackgroundResource(AppUtils
                                        .getAttrResId(context, R.attr
                                                .maxflex_cart));
                            }


                        }
                        // Compact builds shrink the cart icon to 50 px here and to 70 or 60 px for
                        // four to six columns. setIconSize drops its earlier layout rules.
                        if (GDApplication.isMatcoCompact()) {
                            setIconSize(holder.cartIcon, 50, 50);
                        }

                    // Case 7 has no break, so it runs into this case, and seven and eight columns
                    // both get sp_22 minus 2 for the name.
                    case 8:
                        holder.nameMatco.setTextSize(TypedValue.COMPLEX_UNIT_SP, NetworkUtils
                                .getDimen(context, R.dimen.sp_22) - 2);
                        break;

                }
                // A name with '(' is split before it onto two lines in nameMatco. The size chosen
                // by the column switch stays.
                if (carName.contains("(")) {
                    String car1 = carName.substring(0, carName.indexOf("("));
                    String car2 = carName.substring(carName.indexOf("("), carName.length());
                    String ca = car1 + "\r\n" + car2;
                    carName = ca;
                    holder.nameMatco.setText(carName);
                }
                // Placeholder tiles override the column styling that came before, and always hide
                // the cart.
                if (hasEmptyItem && TextUtils.isEmpty(currentItem.getSoftPackageId())) {

                    holder.caricon.setBackgroundResource(R.drawable.matco_caricon_empty_selector);
                    holder.nameMatco.setTextColor(context.getResources().getColor(R.color.black));
                    holder.cartIcon.setVisibility(View.GONE);
                } else if (hasEmptyItem && "986499999999".equals(currentItem.getSerialNo())) {

                    holder.caricon.setBackgroundResource(AppUtils.getAttrResId(context, R.attr
                            .car_icon_bg));

                    holder.nameMatco.setTextColor(context.getResources().getColor(com.artifex.mupdflib.R.color
                            .white));
                    holder.cartIcon.setVisibility(View.GONE);
                }

            } else {
                // English mode on builds other than isMatco: only nameEuropro (and nameHk on HK
                // builds) carry the name.
                holder.logoEn.setVisibility(View.GONE);
                holder.nameEn.setVisibility(View.GONE);
                holder.nameCn.setVisibility(View.GONE);
                holder.nameZh.setVisibility(View.GONE);
                holder.nameEuropro.setVisibility(View.VISIBLE);
                TextView nameView;
                // HK builds show carName in nameHk and the upper-cased alias or name in
                // nameEuropro, unless small reset text is on.
                if (FeatureFlags.isHkVersion() && !GDApplication.isSmallResetText()) {
                    holder.nameHk.setVisibility(View.VISIBLE);
                    holder.nameEuropro.setText((NetworkUtils.useAliasName() ? currentItem.getAliasName() :
                            currentItem.getName()).toUpperCase(Locale.getDefault()));

                    carName = carName.toUpperCase(Locale.getDefault());
                    nameView = holder.nameHk;
                } else {
                    nameView = holder.nameEuropro;
                }
                nameView.setText(carName);

                if (!AppUtils.isEuroPro(context) && !AppUtils.isEuroTitle(context)) {
                    holder.nameEuropro.setTextColor(context.getResources().getColor(R.color.black));
                }
                // carName is re-read from nameEuropro. In the HK case, the split and the sizes
                // below therefore use the English alias or name, not the text shown in nameHk, and
                // the split text goes only to nameEuropro.
                carName = holder.nameEuropro.getText().toString();
                if (carName.contains("(")) {
                    String car1 = carName.substring(0, carName.indexOf("("));
                    String car2 = carName.substring(carName.indexOf("("), carName.length());
                    String ca = car1 + "\r\n" + car2;
                    carName = ca;
                    holder.nameEuropro.setText(carName);
                    // A part over 10 characters gives 22, otherwise 24. The branches for names
                    // without '(' follow the same 10-character limit.
                    if (car1.length() > 10 || car2.length() > 10) {
                        holder.nameEuropro.setTextSize(22);
                    } else {
                        holder.nameEuropro.setTextSize(24);
                    }
                } else {
                    if (carName.contains("-") || carName.contains("_")) {
                        if (carName.length() > 10) {
                            holder.nameEuropro.setTextSize(22);
                        } else {
                            holder.nameEuropro.setTextSize(24);
                        }
                    } else if (carName.length() > 10) {
                        holder.nameEuropro.setTextSize(22);
                    } else {
                        holder.nameEuropro.setTextSize(24);
                    }
                }
            }

        } else {
            holder.nameZh.setText(currentItem.chineseName.trim());
            holder.nameZh.setSelected(true);

            //如果下载没有完成的话
            if (!currentItem.isDownloaded()) {
                // Software not yet downloaded shows its name in nameEuropro, with price and the
                // other name views hidden.
                if (AppUtils.isPriceEnabled()) {
                    holder.price.setVisibility(View.GONE);
                }
                holder.nameCn.setVisibility(View.GONE);
                holder.nameMatco.setVisibility(View.GONE);
                holder.nameZh.setVisibility(View.GONE);
                holder.nameEn.setVisibility(View.GONE);
                holder.nameEuropro.setVisibility(View.VISIBLE);
                // The download icon is hidden only in CarIconActivity, and there only when
                // isDownloadIconShown is false.
                if (!(context instanceof CarIconActivity) || GDApplication.isDownloadIconShown()) {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                }
                // With useLocalName the English alias or name is shown. Otherwise the local name
                // is shown, falling back to the alias or name when the local name is empty.
                if (useLocalName) {
                    holder.nameEuropro
                            .setText((NetworkUtils.useAliasName() ? currentItem.getAliasName()
                                    : currentItem.getName()).toUpperCase(Locale.getDefault()));
                } else {
                    holder.nameEuropro
                            .setText((TextUtils.isEmpty(currentItem.getLocalName(context)) ? (NetworkUtils
                                    .useAliasName() ? currentItem.getAliasName() : currentItem.getName())
                                    : currentItem.getLocalName(context)));
                }

                if (!AppUtils.isEuroPro(context) && !AppUtils.isEuroTitle(context)) {
                    holder.nameEuropro.setTextColor(context.getResources().getColor(R.color.black));
                }
                // carName now holds the text shown in nameEuropro, and the text-size and split
                // steps below use that.
                carName = holder.nameEuropro.getText().toString();
            }
            // HK builds show carName upper-cased in nameHk and the English alias or name in
            // nameEuropro, unless small reset text is on.
            if (FeatureFlags.isHkVersion() && !GDApplication.isSmallResetText()) {
                holder.nameZh.setVisibility(View.GONE);
                holder.nameHk.setVisibility(View.VISIBLE);
                if (FeatureFlags.isHkBottomPadding()) {
                    holder.nameHk.setPadding(0, 0, 0, DensityUtil.dp2px(20));
                }
                // Portrait clears all padding, including the 20 dp bottom padding set just above.
                // Landscape sets only a top padding: 5 for reset tiles in the reset icon layout,
                // and 20 otherwise.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    holder.nameHk.setPadding(0, 0, 0, 0);
                } else {
                    holder.nameHk.setPadding(0, (GDApplication.isResetIconLayout() && hostFragment != null
                            && hostFragment instanceof CarIconFragmentForReset ? 5 : 20), 0, 0);
                }
                holder.nameEuropro.setVisibility(View.VISIBLE);
                holder.nameEuropro.setText((NetworkUtils.useAliasName() ? currentItem.getAliasName() : currentItem
                        .getName()).toUpperCase(Locale.getDefault()));
                holder.nameHk.setText(carName.toUpperCase(Locale.getDefault()));

            }
        }
        // This style hides the brand lines on every tile, but changes the name views only in the
        // reset fragment.
        if (AppUtils.isGradientResetStyle(context)) {
            holder.diagnosticFor.setVisibility(View.GONE);
            holder.byLaunch.setVisibility(View.GONE);
            if (hostFragment instanceof CarIconFragmentForReset) {
                holder.logoEn.setVisibility(View.VISIBLE);
                holder.nameEn.setVisibility(View.VISIBLE);
                holder.nameCn.setVisibility(View.VISIBLE);
                holder.nameZh.setVisibility(View.GONE);
                holder.nameEuropro.setVisibility(View.GONE);
                // logoEn is forced to 150 px wide, and adjustViewBounds lets its height follow the
                // image's aspect ratio.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.logoEn
                        .getLayoutParams();
                params.width = 150;
                holder.logoEn.setAdjustViewBounds(true);
                holder.logoEn.setLayoutParams(params);
                holder.nameEn.setText(carName);
                holder.nameEn.getPaint().setShader(gradient);
                holder.nameCn.setText(carName);
                holder.nameCn.setSingleLine(false);
                holder.nameCn.setTextSize(22);
                // A name with '(' is split before it; a part over 11 characters gives 17, over 9
                // gives 19, otherwise 20.
                if (carName.contains("(")) {
                    String car1 = carName.substring(0, carName.indexOf("("));
                    String car2 = carName.substring(carName.indexOf("("), carName.length());
                    String ca = car1 + "\r\n" + car2;
                    carName = ca;
                    holder.nameEn.setText(carName);
                    holder.nameCn.setText(carName);

                    if (car1.length() > 11 || car2.length() > 11) {
                        holder.nameEn.setTextSize(17);
                    } else if (car1.length() > 9 || car2.length() > 9) {
                        holder.nameEn.setTextSize(19);
                    } else {
                        holder.nameEn.setTextSize(20);
                    }

                } else {
                    // A name containing - or _ gets 17 over 11 characters, 19 over 9, and 22
                    // otherwise. Any other RESET id always gets 17. All remaining names get 16
                    // over 14 characters, 17 over 11, 19 over 9, and 22 otherwise.
                    if (carName.contains("-") || carName.contains("_")) {
                        if (carName.length() > 11) {
                            holder.nameEn.setTextSize(17);
                        } else if (carName.length() > 9) {
                            holder.nameEn.setTextSize(19);
                        } else {
                            holder.nameEn.setTextSize(22);
                        }
                    } else if (currentItem.getSoftPackageId().contains("RESET")) {
                        holder.nameEn.setTextSize(17);
                    } else if (carName.length() > 14) {
                        holder.nameEn.setTextSize(16);
                    } else if (carName.length() > 11) {
                        holder.nameEn.setTextSize(17);
                    } else if (carName.length() > 9) {
                        holder.nameEn.setTextSize(19);
                    } else {
                        holder.nameEn.setTextSize(22);
                    }
                }
            }
        }

        // Text-size dimension ids are chosen in order, and each later rule wins: the default, HK,
        // HK small, large text, the PadX theme, then the small-reset or is_reset_textSize override
        // for reset tiles. For example, a large-text HK build ends with sp_24 unless the item is a
        // reset tile on a small-reset build, which gets sp_18.
        int enTextSize = R.dimen.text_size_en_caricon;
        int cnTextSize = R.dimen.text_size_cn_caricon;
        if (FeatureFlags.isHkVersion()) {
            enTextSize = R.dimen.text_size_hk_caricon;
            cnTextSize = R.dimen.text_size_hk_caricon;
            if (GDApplication.isHkSmallText()) {
                enTextSize = R.dimen.sp_16;
                cnTextSize = R.dimen.sp_16;
            }
        }

        if (GDApplication.isLargeText()) {
            enTextSize = R.dimen.sp_24;
            cnTextSize = R.dimen.sp_24;
        }

        if (GDApplication.isPadXTheme()) {
            enTextSize = R.dimen.common_text_size;
            cnTextSize = R.dimen.common_text_size;
            holder.nameEuropro.setTextColor(context.getResources().getColor(com.artifex.mupdflib.R.color.white));
            holder.nameZh.setTextColor(context.getResources().getColor(com.artifex.mupdflib.R.color.white));
        }


        // The RESET test here is case-sensitive, unlike the lower-cased test in the reset icon
        // block further down.
        if (currentItem.getSoftPackageId().contains("RESET")
                || currentItem.getSoftPackageId().equalsIgnoreCase("DIGITALER_SERVICE")) {
            if (GDApplication.isSmallResetText()) {
                enTextSize = R.dimen.sp_18;
                cnTextSize = R.dimen.sp_18;
            } else if (context.getResources().getBoolean(R.bool.is_reset_textSize)) {
                enTextSize = R.dimen.text_size_caricon_reset;
                cnTextSize = R.dimen.text_size_caricon_reset;

            }
            holder.nameEuropro.setTextSize(TypedValue.COMPLEX_UNIT_SP, NetworkUtils
                    .getDimen(context, enTextSize));
            holder.nameZh.setTextSize(TypedValue.COMPLEX_UNIT_SP, NetworkUtils
                    .getDimen(context, cnTextSize));
            // Line spacing tightens to 0.8 for long names outside country CN. && binds tighter
            // than ||, so the limit is 15 in a one-third window on API 24+ or in any half window,
            // and 29 otherwise. For example, windowPercent 50 and a 20-character name give 0.8.
            if (!LocaleUtils.getCountry().equalsIgnoreCase("CN") && carName.length() > (Build.VERSION.SDK_INT >= 24 &&
                    BaseActivity.windowPercent == 33 || BaseActivity.windowPercent == 50 ? 15 : 29)) {
                holder.nameEuropro.setLineSpacing(holder.nameEuropro.getLineSpacingExtra(), 0.8f);
                holder.nameZh.setLineSpacing(holder.nameZh.getLineSpacingExtra(), 0.8f);
            } else if (FeatureFlags.isCompactReset() || FeatureFlags.isResetLineSpacing()) {
                LogUtil.debug("jdoe", "reset here.");
                holder.nameEuropro.setLineSpacing(holder.nameEuropro.getLineSpacingExtra(), 0.8f);
                holder.nameZh.setLineSpacing(holder.nameZh.getLineSpacingExtra(), 0.8f);
            } else {
                // Otherwise the spacing multiplier goes back to 1, so a reused view does not keep
                // the 0.8.
                adjustLineSpacing();
            }
        } else {
            // Names that are not reset names are split before the first ASCII '(' if there is one,
            // else before a full-width '('. Only nameZh gets the two-line text, and all three
            // branches set the same sizes.
            if (carName.contains("(") || carName.contains("（")) {
                String car1 = "";
                String car2 = "";
                if (carName.contains("(")) {
                    car1 = carName.substring(0, carName.indexOf("("));
                    car2 = carName.substring(carName.indexOf("("), carName.length());
                } else if (carName.contains("（")) {
                    car1 = carName.substring(0, carName.indexOf("（"));
                    car2 = carName.substring(carName.indexOf("（"), carName
                            .length());
                }
                String ca = car1 + "\n" + car2;
                carName = ca;
                holder.nameZh.setText(carName);
                holder.nameEuropro.setTextSize(TypedValue.COMPLEX_UNIT_SP, NetworkUtils
                        .getDimen(context, enTextSize));
                holder.nameZh.setTextSize(TypedValue.COMPLEX_UNIT_SP, NetworkUtils
                        .getDimen(context, cnTextSize));
                adjustLineSpacing();
            } else if (carName.contains("-") || carName.contains("_")) {
                holder.nameEuropro.setTextSize(TypedValue.COMPLEX_UNIT_SP, NetworkUtils
                        .getDimen(context, enTextSize));
                holder.nameZh.setTextSize(TypedValue.COMPLEX_UNIT_SP, NetworkUtils
                        .getDimen(context, cnTextSize));
                adjustLineSpacing();
            } else {
                holder.nameEuropro.setTextSize(TypedValue.COMPLEX_UNIT_SP, NetworkUtils
                        .getDimen(context, enTextSize));
                holder.nameZh.setTextSize(TypedValue.COMPLEX_UNIT_SP, NetworkUtils
                        .getDimen(context, cnTextSize));
                adjustLineSpacing();
            }
        }

        if (AppUtils.isMatco()) {
            float fontScale = context.getResources().getConfiguration().fontScale;
            // These are exact float comparisons, so only font scales of exactly 1.5 and 1.3 shrink
            // the names. Compact builds use a fixed 9 or 14, which setTextSize(float) takes as sp.
            if (fontScale == 1.5f) {
                if (!GDApplication.isMatcoCompact()) {
                    holder.nameEuropro.setTextSize(TypedValue.COMPLEX_UNIT_SP, NetworkUtils
                            .getDimen(context, R.dimen.sp_16));
                    holder.nameMatco.setTextSize(TypedValue.COMPLEX_UNIT_SP, NetworkUtils
                            .getDimen(context, R.dimen.sp_16));
                } else {
                    holder.nameEuropro.setTextSize(9f);
                    holder.nameMatco.setTextSize(9f);
                }

            } else if (fontScale == 1.3f) {
                if (!GDApplication.isMatcoCompact()) {
                    holder.nameEuropro.setTextSize(TypedValue.COMPLEX_UNIT_SP, NetworkUtils
                            .getDimen(context, R.dimen.sp_20));
                    holder.nameMatco.setTextSize(TypedValue.COMPLEX_UNIT_SP, NetworkUtils
                            .getDimen(context, R.dimen.sp_20));
                } else {
                    holder.nameEuropro.setTextSize(14f);
                    holder.nameMatco.setTextSize(14f);
                }

            }
        }


        // Throttle builds restyle colours, the tile background and the check-box and hide-icon
        // positions with the params from initLayoutParams. These override the earlier choices.
        if (AppUtils.isThrottle()) {
            holder.nameEn.setTextColor(AppUtils.getAttrColor(context, R.attr
                    .setting_normal_text_color));
            holder.nameEuropro.setTextColor(AppUtils.getAttrColor(context, R.attr
                    .setting_normal_text_color));
            holder.byLaunch.setTextColor(context.getResources().getColor(com.artifex.mupdflib.R.color.white));
            holder.byLaunch.setGravity(Gravity.RIGHT | Gravity.CENTER);
            holder.diagnosticFor.setLayoutParams(marginParams);
            holder.caricon.setBackgroundResource(AppUtils.getAttrResId(context, R.attr
                    .throttle_caricon_bg_new_one));
            // In a one-third window on API 24+, the check box moves only if checkParamsAlt is set;
            // elsewhere it is pinned top-right.
            if (Build.VERSION.SDK_INT >= 24 && BaseActivity.windowPercent == 33) {
                if (checkParamsAlt != null) {
                    holder.checkIcon.setLayoutParams(checkParamsAlt);
                }
            } else {
                holder.checkIcon.setLayoutParams(rightParams);
            }

            holder.hideIcon.setLayoutParams(bottomParams);
            holder.heavyTruckLabel.setTextColor(context.getResources().getColor(com.artifex.mupdflib.R.color
                    .white));
            holder.mtLabel.setTextColor(context.getResources().getColor(com.artifex.mupdflib.R.color
                    .white));
        }
        // OurAuto builds hide the by-line and recolour diagnosticFor.
        if (GDApplication.isOurAuto()) {
            holder.byLaunch.setVisibility(View.GONE);
            holder.diagnosticFor.setTextColor(context.getResources().getColor(R.color
                    .menu_line));
        }
        // The same condition that picked the customized layout in the constructor. Customized
        // tiles show the logo and nameZh, and in non-zh locales nameZh shows the raw name.
        if ((AppUtils.isCustomizedApp(context) &&
                !AppUtils.isSerialCustomizedApp(context)) || (AppUtils.isSerialCustomizedApp(context)
                && !serialNo.startsWith("98519"))) {
            holder.byLaunch.setVisibility(View.GONE);
            holder.diagnosticFor.setVisibility(View.GONE);
            holder.logo.setVisibility(View.VISIBLE);
            holder.nameZh.setVisibility(View.VISIBLE);
            holder.nameCn.setVisibility(View.GONE);
            holder.nameEn.setVisibility(View.GONE);
            if (!LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {

                holder.nameZh.setText(currentItem.getName());
            }
            // HK builds swap the logo for nameEuropro on undownloaded items. Other builds hide
            // both the logo and nameZh for undownloaded items.
            if (FeatureFlags.isHkVersion()) {
                holder.nameHk.setVisibility(View.GONE);
                if (currentItem.isDownloaded()) {
                    holder.logo.setVisibility(View.VISIBLE);
                    holder.nameEuropro.setVisibility(View.GONE);

                } else {
                    holder.logo.setVisibility(View.GONE);
                    holder.nameEuropro.setVisibility(View.VISIBLE);
                }
            } else {
                if (!currentItem.isDownloaded()) {
                    holder.logo.setVisibility(View.GONE);
                    holder.nameZh.setVisibility(View.GONE);
                } else {
                    holder.logo.setVisibility(View.VISIBLE);
                    holder.nameZh.setVisibility(View.VISIBLE);
                }
            }
            LogUtil.info("asmith", "SoftPackageId:" + currentItem.getSoftPackageId()
                    + "  icon:" + currentItem.getIcon());
            // AUTOSEARCH always uses the icon_autosearch drawable, whatever icon the item has.
            if ("AUTOSEARCH".equalsIgnoreCase(currentItem.getSoftPackageId())) {

                int autoSearchIconResID = context.getResources().getIdentifier("icon_autosearch",
                        "drawable", context.getPackageName());
                holder.logo.setImageResource(autoSearchIconResID);

            } else {
                // An icon path that contains the package id is loaded as a file URL when the file
                // exists. Icon names without the package id are looked up as drawable names, which
                // give id 0 when absent.
                if (!TextUtils.isEmpty(currentItem.getIcon())) {
                    if (currentItem.getIcon().contains(currentItem.getSoftPackageId())) {
                        imageUrl = "file://" + currentItem.getIcon();
                        if (new File(currentItem.getIcon()).exists()) {
                            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, holder.logo, imageOptions, null);
                        } else {
                            // A missing path ending in ICONCN.PNG falls back to ICON.PNG in the
                            // same folder, if the check on the ICONCN URL finds nothing. Any other
                            // missing path is tried as a drawable name.
                            if (currentItem.getIcon().endsWith("ICONCN.PNG")) {
                                if (!new File(imageUrl).exists()) {
                                    imageUrl = "file://" + currentItem.getIcon().replace("ICONCN" +
                                            ".PNG", "ICON.PNG");
                                }
                                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, holder
                                        .logo, imageOptions, null);
                            } else {
                                int iconId = context.getResources().getIdentifier(
                                        currentItem.getIcon(), "drawable", context.getPackageName
                                                ());
                                holder.logo.setImageResource(iconId);
                            }
                        }

                    } else {
                        int iconId = context.getResources().getIdentifier(currentItem.getIcon(),
                                "drawable", context.getPackageName());
                        holder.logo.setImageResource(iconId);
                    }
                } else {
                    // With no icon, the DEMO, HD_DEMO and EOBD2 items use their icon_ drawables.
                    // Every other item uses ICONCN.PNG in its path, or ICON_CN.PNG when that file
                    // does not exist.
                    if (currentItem.getSoftPackageId().equals("DEMO") || currentItem.getSoftPackageId().equals("HD_DEMO")
                            || currentItem.getSoftPackageId().equals("EOBD2")) {
                        int resourceId = context.getResources().getIdentifier("icon_" + currentItem.getSoftPackageId()
                                .toLowerCase(Locale.ENGLISH)
                                .replace(" ", ""), "drawable", context.getPackageName());
                        holder.logo.setImageResource(resourceId);
                    } else {
                        imageUrl = "file://" + currentItem.getPath() + "/" + "ICONCN" +
                                ".PNG";
                        if (!new File(currentItem.getPath() + "/" + "ICONCN" + ".PNG").exists()) {
                            imageUrl = "file://" + currentItem.getPath() + "/ICON_CN.PNG";
                        }
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, holder.logo, imageOptions, null);

                    }
                }
            }
        }
        // This runs after the flavour blocks, so on learn-state builds it replaces any background
        // set above on tiles outside moto mode.
        if (GDApplication.isLearnStateEnabled() && !isMoto) {
            if (currentItem.isNoLearn()) {
                holder.caricon.setBackgroundResource(R.drawable
                        .select_car_icon_nolearn_bg);
            } else if (AppUtils.isAuscan(context)) {
                holder.caricon.setBackgroundResource(R.drawable.select_car_icon_auscan_bg);
            } else {
                holder.caricon.setBackgroundResource(R.drawable.select_car_icon_bg);

            }
        }
        /**--提供obd服务--**/
        if (context.getString(R.string.austria_obd).equals(
                NetworkUtils
                        .useAliasName() ? currentItem
                        .getAliasName()
                        : currentItem.getName())) {
            // The info area appears only on the tile whose alias or name equals the austria_obd
            // string. Other tiles hide it where the layout has one.
            holder.softInfo.setVisibility(View.VISIBLE);
            // The click calls callback, so setItemClickListener must have been called before this
            // tile can be tapped.
            holder.softInfo
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onObdClick();
                        }
                    });
        } else {
            if (holder.softInfo != null) {
                holder.softInfo.setVisibility(View.GONE);
            }
        }
        // Outside manage mode, reset-fragment tiles (or every tile while forceHide is set) on the
        // reset icon layout get a logo above the name, with the name pinned to the bottom.
        if (!GDApplication.isManageMode() && (hostFragment instanceof CarIconFragmentForReset || forceHide)
                && GDApplication.isResetIconLayout()) {
            holder.byLaunch.setVisibility(View.GONE);
            holder.diagnosticFor.setVisibility(View.GONE);
            holder.logo.setVisibility(View.VISIBLE);
            int width = NetworkUtils.getDimen(context, R.dimen
                    .reset_icon_width);
            // The logo is half a grid cell wide when cells are wider than 100 px, e.g. 377 gives
            // 188; otherwise it uses the reset_icon_width dimension.
            if (this.gridParams != null && this.gridParams.width > 100) {
                width = this.gridParams.width / 2;
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // The home-item style swaps in the home page background, bold names and a logo that
            // wraps its content width.
            if (AppUtils.isHomeItemStyle(context)) {
                holder.caricon.setBackgroundResource(AppUtils.getAttrDrawableRes(context, R.attr
                        .backgroud_homepage_item));
                holder.nameEn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.nameCn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.nameEuropro.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
            }
            // The logo sits above the English name area on English or HK tiles, and above nameZh
            // otherwise. This matches the view pinned to the bottom below.
            params.addRule(RelativeLayout.ABOVE, (showEnglish || FeatureFlags.isHkVersion()) ?
                    R.id.europro_car_name_en_area : R.id.car_name_zh);
            // In portrait, a caricon_count dimension of exactly 3 uses the portrait top margin, or
            // none on compact reset builds; other counts use the normal top margin.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                int fullPortraitSize = (int) context.getResources().getDimension(R.dimen
                        .caricon_count);
                if (fullPortraitSize == 3) {
                    if (FeatureFlags.isCompactReset()) {
                        params.setMargins(0, 0, 0, 0);
                    } else {
                        params.setMargins(0, DensityUtil.dp2px(NetworkUtils.getDimen(context,
                                R.dimen.caricon_carname_margin_top_portrait)), 0, 0);
                    }

                } else {
                    params.setMargins(0, DensityUtil.dp2px(NetworkUtils.getDimen(context,
                            R.dimen.caricon_carname_margin_top)), 0, 0);

                }

            } else {
                if (AppUtils.isHomeItemStyle(context) || FeatureFlags.isCompactReset()) {
                    params.setMargins(0, 0, 0, 0);
                } else {
                    params.setMargins(0, DensityUtil.dp2px(NetworkUtils.getDimen(context,
                            R.dimen.caricon_carname_margin_top)), 0, 0);
                }

                // In landscape, HK builds override the margin: the top margin is reduced by 20 px
                // for the 98569 prefix, and zero otherwise. forceHide zeroes it last.
                if (FeatureFlags.isHkVersion()) {
                    if ("98569".equals(serialNoPrefix)) {
                        params.setMargins(0, DensityUtil.dp2px(NetworkUtils.getDimen(context, R.dimen
                                .caricon_carname_margin_top)) - 20, 0, 0);
                    } else {
                        params.setMargins(0, 0, 0, 0);
                    }
                }
                if (forceHide) {
                    params.setMargins(0, 0, 0, 0);
                }
            }

            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            holder.logo.setLayoutParams(params);

            RelativeLayout.LayoutParams carNameParams = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            carNameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            carNameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Bottom margin is 0 for compact names, 10 dp for OurAuto or the home-item style, and
            // 5 px otherwise.
            int bottomMargin = GDApplication.isCompactName() ? 0
                    : (GDApplication.isOurAuto() || AppUtils.isHomeItemStyle(context)) ? DensityUtil.dp2px(10) : 5;
            carNameParams.setMargins(0, 0, 0, bottomMargin);
            // Chinese mode pins nameZh to the bottom, and the English area too on HK builds.
            // English mode pins the parent LinearLayout of nameEuropro, so that parent must be a
            // LinearLayout inside the tile's RelativeLayout.
            if (!showEnglish) { //显示中文的车系
                holder.nameZh.setLayoutParams(carNameParams);
                if (holder.europroArea != null) {
                    if (FeatureFlags.isHkVersion()) {
                        holder.europroArea.setLayoutParams(carNameParams);
                    }
                }
            } else {
                // 车系名称
                LinearLayout carNameLayout = (LinearLayout) holder.nameEuropro.getParent();
                carNameLayout.setLayoutParams(carNameParams);
            }
            // Reset-like ids (reset, mulodo, DIGITALER_SERVICE) replace the logo image with a
            // bundled drawable named after the id, when one exists.
            if (currentItem.getSoftPackageId().toLowerCase().contains("reset")
                    || currentItem.getSoftPackageId().toLowerCase().contains("tpmsrelearn")
                    || currentItem.getSoftPackageId().equalsIgnoreCase("mulodo") || currentItem
                    .getSoftPackageId().equalsIgnoreCase("DIGITALER_SERVICE")) {
                // Lower-casing uses the default locale. In a Turkish locale 'I' becomes a dotless
                // 'ı', which is replaced with 'i' so the drawable name still matches.
                String softPackageId = currentItem.getSoftPackageId().toLowerCase();
                if (softPackageId.contains("ı")) {
                    softPackageId = softPackageId.replaceAll("ı", "i");
                }
                // Builds with Spanish icons look for the id with an _es suffix first; there is no
                // fallback to the name without the suffix.
                String iconName = GDApplication.isSpanishIcons() ? softPackageId + "_es" : softPackageId;
                int iconId = context.getResources().getIdentifier(iconName,
                        "drawable", context.getPackageName());
                // Without a bundled drawable, the item's icon is used. Names without the package
                // id are looked up as drawables, and paths containing it go with imageOptions to
                // ImageLoader.getInstance().displayImage as a file URL.
                if (iconId == 0) {
                    if (TextUtils.isEmpty(currentItem.getIcon())) {
                        imageUrl = "file://" + currentItem.getPath() + "/" + "ICONCN.PNG";
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, holder.logo, imageOptions, null);
                    } else {
                        if (!currentItem.getIcon().contains(currentItem.getSoftPackageId())) {
                            iconId = context.getResources().getIdentifier(currentItem
                                    .getIcon(), "drawable", context.getPackageName());
                            holder.logo.setImageResource(iconId);
                        } else {
                            imageUrl = "file://" + currentItem.getIcon();
                            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, holder.logo, imageOptions, null);
                        }

                    }
                } else {
                    holder.logo.setImageResource(iconId);
                }

            }

            String language = Locale.getDefault().getLanguage();
            // The integer dimension is reduced by 2 for Hungarian compact names and by 4 in
            // one-third or half windows on API 24+. For example, 20 becomes 14 when both apply.
            // setTextSize(float) reads the result as sp.
            int textSize = NetworkUtils.getDimen(context, R.dimen.home_page_bottom_menu_text20);
            if (GDApplication.isCompactName() && "hu".equals(language)) {
                textSize -= 2;
            }
            if (Build.VERSION.SDK_INT >= 24 && (BaseActivity.windowPercent == 33 ||
                    BaseActivity.windowPercent == 50)) {
                textSize -= 4;
            }
            holder.nameCn.setTextSize(textSize);
            holder.nameEuropro.setTextSize(textSize);
            holder.nameZh.setTextSize(textSize);
            holder.nameHk.setTextSize(textSize);
            // Auscan sizes nameEuropro by name length: 20 or more characters get 18, 15 to 19 get
            // 20, and shorter names get 24. This overrides the size set just above.
            if (AppUtils.isAuscan(context)) {
                holder.nameEn.setVisibility(View.GONE);
                holder.nameEn.setText(carName);
                if (carName.length() >= 20) {
                    holder.nameEuropro.setTextSize(18);
                } else if (carName.length() >= 15) {
                    holder.nameEuropro.setTextSize(20);
                } else {
                    holder.nameEuropro.setTextSize(24);
                }
                holder.nameEuropro.setTypeface(Typeface.DEFAULT);
                holder.nameEuropro.setSingleLine(false);
            }
        }
        // Hiding the brand label runs after every other rule, so it wins over any branch that
        // showed the by-line.
        if (GDApplication.isBrandLabelHidden()) {
            holder.byLaunch.setVisibility(View.GONE);
            holder.diagnosticFor.setVisibility(View.GONE);
        }

        // White text runs after every other rule, so it overrides earlier colours of nameHk and
        // nameEuropro.
        if (AppUtils.isWhiteText(context) || AppUtils.isArtimni(context)) {
            holder.nameHk.setTextColor(context.getResources().getColor(com.artifex.mupdflib.R.color
                    .white));
            holder.nameEuropro.setTextColor(context.getResources().getColor(com.artifex.mupdflib.R.color.white));
        }

        return convertView;
    }

    /**
     * One holder per inflated tile, stored as the view's tag. Fields stay null when the layout
     * lacks the id or a flavour skips the lookup: redName outside red and isArtimni builds, price
     * without prices, cartIcon outside isMatco, resetIcon without reset icons.
     */
    public class ViewHolder {
        public RelativeLayout caricon, cariconSecond, commonlyUsed, softInfo;
        public TextView mtLabel, bmsLabel;
        public ImageView logoEn, logo;
        public TextView nameEn, nameCn, nameHkCustomized, nameEuropro, nameZh, nameHk, nameMatco, diagnosticFor,
                byLaunch, redName, commonlyText;
        public ImageView downloadIcon, commonlyIcon, topIcon, checkIcon, hideIcon, cartIcon,
                resetIcon;
        public TextView price;

        public TextView heavyTruckLabel, newEnergyLabel, dieselCarLabel;

        public LinearLayout europroArea, immoArea;
    }

    /** Pauses icon loading while the grid flings and resumes it when the grid settles. */
    public void setImageLoadEnabled(boolean enabled) {
        if (enabled) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().resume();
        } else {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().pause();
        }
    }

    /** True while the grid is flung: icon loading waits until it settles. */
    public void setScrolling(boolean scrolling) {
        setImageLoadEnabled(!scrolling);
    }

    /**
     * Shows the list of one BMS battery area (passenger car, commercial vehicle or battery box);
     * the caller passes the list already taken from that area's key, so areaType only names it.
     */
    public void setData(List<CarIcon> items, int areaType) {
        setItems(items);
    }

    /** Same as setForceHide: tiles in the reset-function style. */
    public void setResetMode(boolean resetMode) {
        setForceHide(resetMode);
    }
}
