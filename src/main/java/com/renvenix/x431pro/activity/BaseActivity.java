package com.renvenix.x431pro.activity;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mobstat.StatService;
import com.renvenix.diagnosemodule.bean.BasicButtonBean;
import com.renvenix.im.NewIMActivity;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.data.ReportSigleActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.fragment.UniversityWebViewFragment;
import com.renvenix.x431pro.widget.ConfigChangeLayout;

import shared.core.SizeChangeListener;
import shared.core.WindowPercentProvider;
import home.presenter.ActivityRouter;
import shared.core.app.activity.ButtonItem;
import shared.core.app.activity.MenuHelper;
import shared.core.app.activity.TagClickListener;
import shared.core.app.activity.TouchDelayListener;
import core.app.main.ui.account.type.AccountTypeHelper;
import app.diag.dtc.DtcSearchHelper;
import core.app.pro.activity.remote.callback.ActivityResultHandler;
import core.app.pro.activity.remote.callback.ConnectionCallback;
import shared.core.app.activity.speech.engine.SpeechFeedback;
import shared.core.app.activity.speech.engine.SpeechManager;
import shared.core.app.init.AppInitializer;
import shared.core.app.listener.ClickActions;
import shared.core.app.listener.DialogManager;
import shared.core.app.listener.FragmentListener;
import shared.core.app.listener.ItemClickListener;
import shared.core.app.listener.ItemClickListener2;
import shared.core.app.listener.ScrollListener;
import shared.core.app.model.menu.MenuItem;
import shared.core.app.model.session.SessionHelper;
import app.core.client.stats.sign.SignUtils;
import shared.core.app.model.window.WindowModeUtils;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import shared.core.app.utils.TextChecker;
import app.diagnose.flow.DiagnoseFlow;
import app.core.pro.widget.dialog.BaseDialog;
import app.core.base.prefs.PrefsHelper;
import shared.core.common.data.ViewCleaner;
import app.core.base.net.http.RequestException;
import shared.core.common.net.request.CommonCallback;
import shared.core.common.net.request.RequestManager;
import app.core.common.util.LogUtil;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import app.device.env.FeatureFlags;
import core.platform.im.FragmentNavigator;
import core.platform.pro.data.remote.session.RemoteSessionManager;
import shared.core.ui.event.EventSubscriber;
import app.ui.util.DensityUtil;
import shared.core.ui.utils.DiagnoseViewListener;
import shared.core.ui.utils.ServiceLocator;
import app.util.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * As the CommonCallback passed to menuStyleHelper, request results return to onSuccess, onFailure
 * and doInBackground here. As the WindowPercentProvider, it reports the bucket that
 * updateWindowSize stores.
 */
public class BaseActivity extends ActivityRouter implements CommonCallback, View.OnClickListener,
        DiagnoseViewListener, WindowPercentProvider {
    public static boolean globalFlag;
    /**
     * Static, so it is shared by every instance. A newly created activity starts from the bucket
     * the last instance computed until its own updateWindowSize call overwrites it.
     * getWindowPercent treats 0 as unset and falls back to MainActivity.defaultWindowPercent.
     */
    public static int windowPercent = 100;
    public final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Set to this in onCreate and cleared to null in onDestroy. onFailure checks it for null so a
     * late network callback after destruction shows no toast.
     */
    public Context context;

    public RelativeLayout containerMidLayout;

    public RelativeLayout headLayout;

    public TextView messageBadgeView;

    public TextView bottomLeftTextOne;
    public TextView bottomLeftTextTwo;
    public TextView bottomLeftTextThree;

    public FragmentManager fragmentManager;

    public View titleLeftView;

    public View titleRightView;

    public View titleMiddleView;

    public TextView zoomTipView;

    public TextView titleTipView;

    public LinearLayout bottomLeftLayout;

    public LinearLayout popupMenuLayout;

    public MenuHelper menuHelper;

    public View titleRightMenuView;

    public LinearLayout bottomRightLayout;
    public LinearLayout bottomTopLayout;

    public RelativeLayout mainLayout;

    public ImageView littleLaunchIcon;

    public Dialog popupMenuDialog;

    public LinearLayout bottomLayout;

    public LayoutInflater layoutInflater;

    /**
     * Holds the subclass content. setContentView(View) keeps the child at index 0 and treats index
     * 1 as the single replaceable content slot.
     */
    public ViewFlipper contentFlipper;

    /**
     * Keyed by a class name, one handler per key. A second addResultListener with the same name
     * replaces the earlier handler. onActivityResult sends every result to every handler.
     */
    public HashMap<String, ActivityResultHandler> resultListeners = new HashMap<String, ActivityResultHandler>();

    public ScrollListener scrollListener;

    public FragmentListener fragmentListener;

    public ItemClickListener menuListener;

    public ItemClickListener2 menuClickListener;

    public ConfigChangeLayout.ConfigChangeListener configChangeListener;

    /**
     * True only between onResume and onPause. The receiver and refreshMessageBadge check it so
     * badges are not redrawn while the activity is in the background.
     */
    public boolean resumed;

    public SizeChangeListener sizeChangeListener;

    public boolean leftButtonEnabled = true;

    public boolean showImIcon = true;

    /**
     * Ordered bottom-bar buttons. Each view's plain tag holds the index reported to
     * notifyMenuItem. The list is rebuilt from scratch by setBottomButtonsRes and
     * setBottomButtons, and layoutBottomButtons moves these same views between the bottom rows.
     */
    public List<View> bottomButtons = new ArrayList<View>();
    /**
     * Running count of visible bottom buttons. It is reset to the full list size on each rebuild
     * and changed only when a visibility call actually flips a view, so repeated calls do not
     * drift. It decides whether the bottom bar is shown or hidden.
     */
    public int visibleBottomButtonCount = 0;
    /**
     * Shares one map between two key spaces: Integer indexes written by
     * setBottomButtonBackgroundState and String button texts written by
     * setBottomButtonBackgroundByText. Each isButtonChecked overload reads only its own kind of
     * key.
     */
    public Map<Object, Boolean> buttonCheckedStates = new HashMap<Object, Boolean>();
    public LinearLayout titleRightLayout;
    public LinearLayout titleRightPlusLayout;
    public LinearLayout titleLeftLayout;
    public int titleResId;
    public View contentView;
    /**
     * Used by setMenuEnabled and cancelRequest, with this activity passed as the callback for the
     * result.
     */
    public RequestManager menuStyleHelper;
    public boolean multiWindowMode = false;

    /**
     * Records the visibility last asked of setMenuVisibility, even when that call forced the bar
     * to GONE. setBottomLayoutShown uses it to restore the bar to what was last requested.
     */
    public boolean bottomLayoutShown;
    /**
     * Tap counter for the header's five-tap gesture; it works together with lastClickTime as a
     * 1500 ms window.
     */
    public int clickCount = 0;
    public long lastClickTime = 0L;
    public ViewGroup titleLayout;
    public float densityFloat;
    public float sizeFloat;
    /**
     * Widths in pixels passed to updateWindowSize. lastSizeProgress changes only on size-change
     * calls, so a configuration change that reports an unchanged width returns early without
     * recomputing.
     */
    public int sizeProgress;
    public int lastSizeProgress;
    /**
     * Once switchTitleLayout has run, this stays true for the life of the instance and every later
     * call to it returns at once.
     */
    public boolean titleLocked;
    public boolean timerFlag;
    public Timer hideTimer;

    public View titleLeftButton;

    /**
     * One receiver handles all three broadcast actions. Which actions it actually receives depends
     * on the filter built near the end of onCreate, and onDestroy unregisters it.
     */
    public BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The upgrade count changed, so the left button's badge is recomputed.
            // refreshMessageBadge does nothing until titleTipView exists and the activity is
            // resumed.
            if (action.equals("unupgradeSoftNumChanged")) {
                refreshMessageBadge();
            } else if ("in_or_out_window".equals(action)) {
                boolean flag = intent.getBooleanExtra("isWindow", false);
                // The onMenuRefresh hook runs on every window change. The new flag is copied into
                // multiWindowMode and menuHelper only when a fragmentListener is attached, and
                // that listener is then told about it.
                onMenuRefresh();
                if (fragmentListener != null) {
                    multiWindowMode = flag;
                    if (menuHelper != null) {
                        menuHelper.multiWindow = multiWindowMode;
                    }
                    fragmentListener.isMultiWindowChanged(flag);
                }
            } else if (action.equals("mineMessageNumChanged")) {
                // Unread-message changes that arrive in the background are dropped here; onResume
                // calls refreshMessageBadgeState to catch up.
                if (!resumed) {
                    return;
                }
                // A badge is drawn only when a user id is stored and addRightMessageButton has
                // already created messageBadgeView. A count of 0 or below hides the badge.
                if (!TextUtils.isEmpty(PrefsHelper.getInstance(BaseActivity.this).getString("user_id", ""))
                        && messageBadgeView != null) {
                    int sysMsgNum = FragmentNavigator.getInstance(BaseActivity.this).getUnreadCount();
                    if (sysMsgNum > 0) {
                        messageBadgeView.setVisibility(View.VISIBLE);
                        messageBadgeView.setText("" + sysMsgNum);
                    } else {
                        messageBadgeView.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * The listener receives (current, previous) percent only from updateWindowSize calls made with
     * sizeChange true, which means from onConfigurationChanged and not from onCreate or onResume.
     */
    public void setOnMutiSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    /**
     * Hook for subclasses. 0 inflates layout_base_all and 1 inflates layout_drawerlayout. 3
     * inflates nothing and binds no frame views, so contentFlipper, headLayout and bottomLayout
     * stay null. Any other value binds the frame views without inflating a frame here.
     */
    public int getLayoutType() {
        return 0;
    }

    /**
     * Hook for subclasses; null here.
     */
    public Object getExtraData() {
        return null;
    }

    /**
     * Hook for subclasses; no offset here.
     */
    public int getHeaderOffset() {
        return 0;
    }

    public MenuHelper getMenuHelper() {
        return menuHelper;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public LinearLayout getRightTitleLayout() {
        return titleRightLayout;
    }

    /**
     * Feature flags, locale and session are initialized before super.onCreate, so they are already
     * set when the superclass and the rest of this method run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        FeatureFlags.init(this);
        LocaleUtils.init(this);
        SessionHelper.init(this);
        super.onCreate(savedInstanceState);
        // Starting guess from the platform. When multi-window is supported, the updateWindowSize
        // call at the end of onCreate replaces it with a value derived from the width bucket.
        multiWindowMode = isInMultiWindow();
        ((EventSubscriber) ServiceLocator.get(EventSubscriber.class, EventSubscriber.class))
                .register(this, new int[]{629137, 629138});
        if (GDApplication.themedHeader) {
            NetworkUtils.applyHomeStyle(this);
        }

        LogUtil.info("---Activity", this.getClass().getSimpleName());
        // Orientation rules. When is_screen_switch is true, Orientation 0 gives landscape, 1 gives
        // portrait, and anything else, including the default 2, follows the sensor. Otherwise
        // default_screen_orientation "portrait", in any case, gives portrait, and every other
        // value, including the default "landscape", gives landscape.
        boolean isFixedOrientation = PrefsHelper.getInstance(this).getBoolean("is_screen_switch", false);
        if (isFixedOrientation) {
            if (PrefsHelper.getInstance(this).getInt("Orientation", 2) == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (PrefsHelper.getInstance(this).getInt("Orientation", 2) == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } else {
            String fixedVal = PrefsHelper.getInstance(this).getString("default_screen_orientation", "landscape");
            if (fixedVal.equalsIgnoreCase("portrait")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        // These four are set before the frame is built because the view setup below and the menu
        // and fragment helpers rely on them.
        context = this;
        layoutInflater = LayoutInflater.from(context);
        fragmentManager = getFragmentManager();
        menuStyleHelper = RequestManager.getInstance(context);
        AppInitializer.init(this);
        // super.setContentView is used on purpose. The override of setContentView(int) in this
        // class routes into switchTitleLayout and would try to place the frame inside its own
        // content flipper.
        if (getLayoutType() == 1) {
            super.setContentView(R.layout.layout_drawerlayout);
        } else if (getLayoutType() == 0) {
            super.setContentView(R.layout.layout_base_all);
        }
        if (getLayoutType() != 3) {
            contentFlipper = (ViewFlipper) super.findViewById(R.id.layout_container);
            headLayout = (RelativeLayout) super.findViewById(R.id.layout_head);
            if (GDApplication.themedHeader) {
                // The themed header uses a fixed 80 px height and a background resolved from a
                // theme attribute.
                RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80);
                headLayout.setLayoutParams(l);
                headLayout.setBackground(context.getResources().getDrawable(
                        AppUtils.getThemeAttr(context, R.attr.home_head_backgroud)));
            }
            if (GDApplication.testEntryEnabled) {
                // Five quick taps on the header open the external test tool.
                headLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Each tap must come within 1500 ms of the previous counted tap. Taps at
                        // 0, 1000, 2000, 3000 and 4000 ms reach clickCount 5 on the fifth, which
                        // resets both fields and launches. A gap over 1500 ms resets the count to
                        // 0 and does not count that tap, so the next tap starts a new run.
                        long preTime = lastClickTime;
                        long currTime = System.currentTimeMillis();
                        if (preTime == 0) {
                            lastClickTime = currTime;
                            clickCount++;
                        } else {
                            if (currTime - lastClickTime > 1500L) {
                                lastClickTime = 0L;
                                clickCount = 0;
                            } else {
                                lastClickTime = System.currentTimeMillis();
                                clickCount++;
                                if (clickCount == 5) {
                                    lastClickTime = 0L;
                                    clickCount = 0;
                                    // If the external test package is not installed, a toast is
                                    // shown. Otherwise its main activity is started by explicit
                                    // component, and any exception from the launch is only
                                    // printed.
                                    if (!AppUtils.isAppInstalled(context, "com.renvenix.httsetestdemo")) {
                                        ToastUtils.show(context, R.string.install_htttestdemo);
                                    } else {
                                        try {
                                            ComponentName comp = new ComponentName("com.renvenix.httsetestdemo",
                                                    "com.renvenix.htt.httsetestdemo.MainActivity");
                                            Intent intent = new Intent();
                                            intent.setComponent(comp);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }

            // The grey-header check runs after this, so when both apply the grey background
            // replaces the education blue.
            if (GDApplication.educationTheme) {
                headLayout.setBackgroundColor(context.getResources().getColor(R.color.edu_blue));
            }

            if (AppUtils.isGreyHeader(context)) {
                headLayout.setBackgroundColor(context.getResources().getColor(R.color.grey_999));
            }

            bottomLeftTextOne = (TextView) findViewById(R.id.bottom_left_text_one);
            bottomLeftTextTwo = (TextView) findViewById(R.id.bottom_left_text_two);
            bottomLeftTextThree = (TextView) findViewById(R.id.bottom_left_text_three);
            zoomTipView = (TextView) findViewById(R.id.bottom_show_can_zoom);
            mainLayout = (RelativeLayout) findViewById(R.id.main);

            // On the pad-pro layout, the middle container sits between the header and the bottom
            // bar with side padding taken from an integer resource. The home page keeps its own
            // layout. adjustContainerMidLayout applies the same parameters later.
            if (GDApplication.padProLayout && !(this instanceof HomePageActivityNew)) {
                containerMidLayout = (RelativeLayout) findViewById(R.id.container_mid);
                int padding = getResources().getInteger(R.integer.padxpro_main_padding_left_right);
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                rl.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
                rl.addRule(RelativeLayout.BELOW, R.id.layout_head);
                rl.setMargins(padding, 0, padding, 0);
                containerMidLayout.setLayoutParams(rl);
            }

            bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
            // A running diagnosis hides the bottom bar from the start. Later show requests also
            // check isDiagnoseRunning.
            if (isDiagnoseRunning()) {
                setMenuVisibility(View.GONE);
            }

            bottomLeftLayout = (LinearLayout) findViewById(R.id.bottom_left_layout);
            // menuHelper builds every title and bottom-bar button below, so it must exist before
            // any title or menu call. It receives the starting multi-window flag.
            menuHelper = new MenuHelper(this, layoutInflater);
            menuHelper.multiWindow = multiWindowMode;

            titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
            titleRightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
            if (AppUtils.needsTitlePadding(context)) {
                titleRightLayout.setPadding(0, 5, 5, 5);
            }
            titleRightPlusLayout = (LinearLayout) findViewById(R.id.title_right_layout_plus);
            titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
            // The left-menu style switches the bottom texts and zoom tip to white and shows both
            // new-session icons. hideNewSessionIcons may hide the icons again further down.
            if (AppUtils.isLeftMenuStyle()) {
                bottomLeftTextOne.setTextColor(getResources().getColor(com.artifex.mupdflib.R.color.white));
                bottomLeftTextTwo.setTextColor(getResources().getColor(com.artifex.mupdflib.R.color.white));
                bottomLeftTextThree.setTextColor(getResources().getColor(com.artifex.mupdflib.R.color.white));
                zoomTipView.setTextColor(getResources().getColor(com.artifex.mupdflib.R.color.white));
                ((ImageView) findViewById(R.id.new_session_left)).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.new_session_right)).setVisibility(View.VISIBLE);
            } else if (GDApplication.whiteBottomText) {
                bottomLeftTextOne.setTextColor(getResources().getColor(com.artifex.mupdflib.R.color.white));
                bottomLeftTextTwo.setTextColor(getResources().getColor(com.artifex.mupdflib.R.color.white));
                bottomLeftTextThree.setTextColor(getResources().getColor(com.artifex.mupdflib.R.color.white));
            }
            // Custom-font style, except in ReportSigleActivity: a brand image is shown and
            // titleRightLayout is detached from the parent's right edge. Tapping the image opens a
            // web fragment inside ReportSigleActivity, with a title and a URL chosen by the
            // primary-brand check.
            if (AppUtils.isCustomFontStyle(context) && !(this instanceof ReportSigleActivity)) {
                ImageView audatexnewImg = (ImageView) findViewById(R.id.audatexnew_img);
                audatexnewImg.setVisibility(View.VISIBLE);
                if (!AppUtils.isPrimaryBrand(context)) {
                    audatexnewImg.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_red_left));
                }
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) titleRightLayout.getLayoutParams();
                rl.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                titleRightLayout.setLayoutParams(rl);
                audatexnewImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String registracteMerchant = !AppUtils.isPrimaryBrand(context)
                                ? "http://portal.example/redhome"
                                : "http://portal.example/website";
                        Intent intent = new Intent(context, ReportSigleActivity.class);
                        intent.putExtra("fragment_name", UniversityWebViewFragment.class.getName());
                        intent.putExtra("title", context.getString(R.string.regist_merchant_company_intro));
                        intent.putExtra("url", registracteMerchant);
                        context.startActivity(intent);
                    }
                });
            }
        }
        // The receiver is registered even if no feature check adds an action, which keeps the
        // unconditional unregisterReceiver in onDestroy valid.
        IntentFilter intentFilter = new IntentFilter();
        if (AppUtils.isLeftMenuStyle()) {
            intentFilter.addAction("unupgradeSoftNumChanged");
        }
        if (AppUtils.isMultiWindowSupported()) {
            intentFilter.addAction("in_or_out_window");
        }
        if (!AppUtils.isMessageDisabled(context) && AppUtils.isImSupported()) {
            intentFilter.addAction("mineMessageNumChanged");
        }
        registerReceiver(messageReceiver, intentFilter);

        // In floating-window mode, touches on the title are handled by a TouchDelayListener with a
        // 3000 ms delay.
        if (WindowModeUtils.isFloating(this) && titleLayout != null) {
            titleLayout.setOnTouchListener(new TouchDelayListener(this, 3000L));
        }

        // Only a top-level activity, one with no parent, hides the new-session icons in split
        // screen. onDestroy shows them again under the same flag.
        if (GDApplication.splitScreen && getParent() == null) {
            hideNewSessionIcons();
        }

        // From Android O on, the whole window and its descendants are excluded from autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        // Default title-click handler. It is replaced by setMenuClickListener, cleared by
        // removeMenuClickListener, and called from dispatchTitleClick.
        menuClickListener = new ItemClickListener2() {

            @Override
            public void onItemClick(int resId, View view) {
                if (view != null) {
                    try {
                        // The resource id stored under view_tag_menu is read back. A repeat click
                        // on the same id within 2000 ms is ignored. Home-style ids send the
                        // "home_click" broadcast and then open MainActivity with showHome; all
                        // other ids do nothing here.
                        Object tag = view.getTag(R.id.view_tag_menu);
                        if (tag instanceof Integer) {
                            int viewId = ((Integer) tag);
                            if (AppUtils.isFastClick(2000L, viewId)) {
                                return;
                            }
                            switch (viewId) {
                                case R.attr.home_btn:
                                case R.drawable.select_right_top_btn_home:
                                case R.drawable.select_right_top_btn_home_gray:
                                case R.string.back_root:
                                    sendBroadcast(new Intent("home_click"));
                                    openHomePage();
                                    break;

                                default:
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The first bucket is computed with sizeChange false, so sizeChangeListener and
        // onTitleLayoutChanged are not called and lastSizeProgress stays unset.
        if (AppUtils.isMultiWindowSupported()) {
            updateWindowSize(DensityUtil.getScreenWidth(this), false);
        }
    }

    /**
     * Both icon views must exist before either is hidden, but MainActivity.newSessionIconVisible
     * is cleared in every case.
     */
    public void hideNewSessionIcons() {
        if (findViewById(R.id.new_session_left) != null && findViewById(R.id.new_session_right) != null) {
            ((ImageView) findViewById(R.id.new_session_left)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.new_session_right)).setVisibility(View.GONE);
        }
        MainActivity.newSessionIconVisible = false;
    }

    /**
     * Returns the enabled state of the first title-right ImageView whose image resource matches
     * the home drawable. It returns true in split screen, when the right layout is hidden or
     * missing, or when no child matches.
     */
    public boolean isHomeButtonEnabled() {
        if (!GDApplication.splitScreen) {
            if (titleRightLayout != null && titleRightLayout.getVisibility() != View.GONE) {
                int childCount = titleRightLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {

                    View childView = titleRightLayout.getChildAt(i);

                    if (childView instanceof ImageView) {
                        ImageView imv = (ImageView) childView;
                        // Reads the private image resource id of the ImageView.
                        Field[] fields = imv.getClass().getDeclaredFields();
                        // The id stays 0 when no field of that name is found. getDeclaredFields
                        // does not list superclass fields, so an ImageView subclass always reads 0
                        // and is skipped.
                        Integer integer = 0;
                        for (Field field : fields) {
                            if (field.getName().equals("mResource")) {
                                field.setAccessible(true);
                                try {
                                    integer = field.getInt(imv);
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if ((integer == null ? 0 : integer) == R.drawable.select_right_top_btn_home) {
                            return childView.isEnabled();
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Runs only for the left-menu style when the parent is MainActivity. The view is tagged
     * "matco_left_button" so setLeftButtonVisible can find it. The action comes from the parent
     * and is skipped while clicks are locked. After it runs, an embedded activity asks the parent
     * to switch to this class.
     */
    public void setupLeftTitleButton() {
        if (AppUtils.isLeftMenuStyle() && getParent() instanceof MainActivity) {
            titleLeftButton = createLeftTitleView(true);
            titleLeftButton.setTag("matco_left_button");
            titleLayout.addView(titleLeftButton);

            final ClickActions.Action action = ((MainActivity) getParent()).getLeftButtonAction();
            View button = titleLeftButton;
            // In the large-button layout the listener goes on the inner top_layout view that
            // createLeftTitleView sets up, not on the wrapper that also holds the badge.
            if (GDApplication.largeButtonLayout) {
                button = titleLeftButton.findViewById(R.id.top_layout);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!AppUtils.isClickLocked()) {
                        action.perform();
                        if (getParent() != null && isEmbeddedInMain()) {
                            ((MainActivity) getParent()).switchActivity(BaseActivity.this.getClass());
                        }
                    }
                }
            });
            refreshMessageBadge();
        }
    }

    /**
     * True only for a DiagnoseActivity that has a current task, when either
     * MainActivity.isDiagnoseMode is set or the task's status is 0. This check keeps the
     * bottom bar hidden in many show paths.
     */
    public boolean isDiagnoseRunning() {
        return this instanceof DiagnoseActivity && DiagnoseFlow.getInstance().getCurrentTask() != null
                && (MainActivity.isDiagnoseMode
                || DiagnoseFlow.getInstance().getCurrentTask().getDiagnoseStatue() == 0);
    }

    /**
     * In split screen the bar is first hidden and the titles are joined into the header.
     * setBottomButtonsRes then shows the bar again whenever it receives ids and no diagnosis is
     * running. Outside split screen the bar is shown unless a diagnosis is running, and the three
     * left texts are filled in.
     */
    public void showBottomButtons(String[] title, int... resId) {
        if (GDApplication.splitScreen) {
            setMenuVisibility(View.GONE);
            showMessage(title);
        } else {
            setBottomLayoutVisible(true);
            showTitleTexts(title);
        }
        setBottomButtonsRes(resId);
    }

    /**
     * Rearranges the same bottomButtons views between bottomTopLayout and bottomRightLayout and
     * gives them shared layout parameters. It depends on orientation, the multi-window flag and
     * the window percent. It requires that setBottomButtonsRes or setBottomButtons has bound
     * bottomRightLayout and bottomTopLayout.
     */
    public final void layoutBottomButtons() {
        // l2 positions the right row: right-aligned and vertically centred, 112 px high when
        // fixedBottomHeight is set, otherwise the menu-height dimension. l1 is used for the top
        // row, at 105 px or its own dimension.
        RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                GDApplication.fixedBottomHeight ? 112 : (int) getResources().getDimension(
                        R.dimen.home_page_bottom_menu_height));
        l2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        l2.addRule(RelativeLayout.CENTER_VERTICAL);
        LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                GDApplication.fixedBottomHeight ? 105
                        : (int) getResources().getDimension(R.dimen.home_page_bottom_menu_height_top));
        l1.setMargins((int) getResources().getDimension(R.dimen.bottom_button_margin), 0, (int) getResources()
                .getDimension(R.dimen.bottom_button_margin), 0);
        l1.gravity = Gravity.RIGHT;
        int mCurrentOrientation = getResources().getConfiguration().orientation;
        // Splits the buttons by current visibility and keeps list order inside each group. The
        // index of a button in these lists decides which row it lands in.
        List<View> internalList = new ArrayList<View>();// hidden buttons
        List<View> externalList = new ArrayList<View>();// visible buttons
        for (int i = 0; i < bottomButtons.size(); i++) {
            if (bottomButtons.get(i).getVisibility() == View.VISIBLE) {
                externalList.add(bottomButtons.get(i));
            } else {
                internalList.add(bottomButtons.get(i));
            }
        }
        boolean multiWindow = AppUtils.isMultiWindowSupported();
        int percent = getWindowPercent();
        LinearLayout.LayoutParams l;
        // The stacked branch is taken in portrait without multi-window, and in multi-window at
        // 33%, at 50% with more than 4 visible, or at 67% with more than 5 visible (more than 4
        // when the language is "es"). For example, 67% with 5 visible takes this branch in "es"
        // and the landscape branch otherwise.
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT && !multiWindow
                || multiWindow && (percent == 33 || percent == 50 && externalList.size() > 4
                || percent == 67 && externalList.size() > (LocaleUtils.getLanguage().equalsIgnoreCase("es") ? 4 : 5))) {
            if (bottomRightLayout != null) {
                // Per-row capacity is 3 for the three-button layout and 5 otherwise, or 4 with
                // either flag. Multi-window overrides it: 3 at 33% with at most 6 visible, and 4
                // in every other case.
                int showCount = AppUtils.isThreeButtonLayout(context) ? 3 : 5;
                if (GDApplication.testEntryEnabled || GDApplication.fourBottomButtons) {
                    showCount = 4;
                }
                if (multiWindow) {
                    if (percent == 33 && externalList.size() <= 6) {
                        showCount = 3;
                    } else {
                        showCount = 4;
                    }
                }
                // Everything fits in one row when the total button count is within capacity,
                // unless 33% multi-window has more than 3 visible. The top row is hidden, the left
                // texts are hidden once more than 3 buttons show, and the rows are left as they
                // are.
                if (bottomButtons.size() <= showCount && (!multiWindow || percent != 33 || externalList.size() <= 3)) {
                    if (externalList.size() > 3) {
                        bottomLeftLayout.setVisibility(View.GONE);
                    }
                    bottomTopLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams l3 = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    l3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bottomLayout.setLayoutParams(l3);
                } else {
                    RelativeLayout.LayoutParams l3 = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    l3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bottomLayout.setLayoutParams(l3);
                    bottomRightLayout.removeAllViews();
                    bottomTopLayout.removeAllViews();
                    bottomTopLayout.setVisibility(View.VISIBLE);
                    bottomTopLayout.setLayoutParams(l1);
                    // Overflow case, for example capacity 4 with 6 visible and 1 hidden: the top
                    // row gets visible 0 to 3, and the right row gets visible 4 and 5 and then the
                    // hidden one. The left texts are hidden.
                    if (externalList.size() > showCount) {
                        bottomTopLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < showCount; i++) {
                            bottomTopLayout.addView(externalList.get(i));
                        }
                        for (int i = 0; i < externalList.size() - showCount; i++) {
                            bottomRightLayout.addView(externalList.get(i + showCount));
                        }
                        for (int i = 0; i < internalList.size(); i++) {
                            bottomRightLayout.addView(internalList.get(i));
                        }
                        bottomLeftLayout.setVisibility(View.GONE);
                    } else {
                        if (externalList.size() > 3) {
                            bottomLeftLayout.setVisibility(View.GONE);
                        }
                        bottomTopLayout.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams l4 = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        l4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        bottomLayout.setLayoutParams(l4);
                        for (int i = 0; i < externalList.size(); i++) {
                            bottomRightLayout.addView(externalList.get(i));
                        }
                        for (int i = 0; i < showCount - externalList.size(); i++) {
                            bottomRightLayout.addView(internalList.get(i));
                        }
                        for (int i = 0; i < internalList.size() - (showCount - externalList.size()); i++) {
                            bottomTopLayout.addView(internalList.get(showCount - externalList.size() + i));
                        }
                    }
                }
                bottomRightLayout.setGravity(Gravity.CENTER_VERTICAL);
                l2.setMargins((int) getResources().getDimension(R.dimen.bottom_button_margin), 0,
                        (int) getResources().getDimension(R.dimen.bottom_button_margin), 0);

                bottomRightLayout.setLayoutParams(l2);

                // The buttons are split evenly across the width: width = (screenWidth - (count +
                // 1) * 2 * margin) / count. Count is 4 when both rows hold fewer than capacity,
                // otherwise the capacity. For example, width 1200, margin 10 and count 4 give
                // (1200 - 100) / 4 = 275 px per button.
                int bottomCount = (bottomRightLayout.getChildCount() < showCount
                        && bottomTopLayout.getChildCount() < showCount) ? 4 : showCount;
                int[] screenSize = DensityUtil.getScreenSize(this);
                int screenWidth = screenSize[0];
                // A partial multi-window uses DensityUtil.getScreenWidth instead of the first
                // value of getScreenSize.
                if (multiWindow && percent != 100) {
                    screenWidth = getScreenWidth();
                }
                int width = (screenWidth - ((bottomCount + 1) * 2 * (int) getResources().getDimension(
                        R.dimen.bottom_button_margin))) / bottomCount;
                l = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                l.setMargins((int) getResources().getDimension(R.dimen.bottom_button_margin), 0,
                        (int) getResources().getDimension(R.dimen.bottom_button_margin), 0);
            } else {
                l = null;
            }
        } else if ((mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) || multiWindow) {

            // Landscape or multi-window: the left texts are shown again first. The rebuild below
            // may hide them.
            if (bottomLeftLayout != null) {
                bottomLeftLayout.setVisibility(View.VISIBLE);
            }

            // All buttons return to the right row in list order when there are more than 5
            // buttons, when multi-window is at 67% or 100% with more than 3 visible, or at 50%.
            // This undoes an earlier two-row split.
            if ((bottomRightLayout != null && bottomButtons.size() > 5)
                    || bottomRightLayout != null && multiWindow && externalList.size() > 3
                    && (percent == 67 || percent == 100) || bottomRightLayout != null && multiWindow
                    && percent == 50) {
                bottomRightLayout.removeAllViews();
                bottomTopLayout.removeAllViews();
                for (View view : bottomButtons) {
                    bottomRightLayout.addView(view);
                }
            }
            if (bottomTopLayout != null) {
                bottomTopLayout.setVisibility(View.GONE);
            }

            if (bottomLayout != null) {
                RelativeLayout.LayoutParams l3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                l3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(l3);
                l2.setMargins(0, 0, (int) getResources().getDimension(R.dimen.home_page_item_padding_value), 0);
            }

            if (bottomRightLayout != null) {
                bottomRightLayout.setLayoutParams(l2);
                bottomRightLayout.setGravity(Gravity.CENTER_VERTICAL);
            }

            // Up to 6 visible buttons keep their natural width for country codes HK, CN and EN.
            // Any other code lowers this to 4, or 5 with fiveButtonLandscape.
            int showButtonCount = 6;
            String tet = AppUtils.getCountryCode();
            if (!"HK".equalsIgnoreCase(tet) && !"CN".equalsIgnoreCase(tet) && !"EN".equalsIgnoreCase(tet)) {
                showButtonCount = 4;
                if (GDApplication.fiveButtonLandscape) {
                    showButtonCount = 5;
                }
            }

            // Too many visible buttons get an equal share: (screenWidth - (n + 1) * 2 * margin) /
            // n. For example, width 1280, margin 8 and 7 visible give (1280 - 128) / 7 = 164 px.
            // One large-layout device model uses five margins per gap instead of two, and
            // fixedButtonWidth forces 148 px.
            if (externalList.size() > showButtonCount) {
                int[] screenSize = DensityUtil.getScreenSize(this);
                int screenWidth = screenSize[0];
                int magMargin = (int) this.getResources().getDimension(R.dimen.home_page_item_margin_value) * 2;
                int width = (screenWidth - (externalList.size() + 1) * magMargin) / externalList.size();
                if (GDApplication.largeButtonLayout && Build.MODEL.equals("MAXLITEA_MT6761")) {
                    width = (screenWidth - (externalList.size() + 1)
                            * ((int) this.getResources().getDimension(R.dimen.home_page_item_margin_value) * 5))
                            / externalList.size();
                }
                if (GDApplication.fixedButtonWidth) {
                    width = 148;
                }
                l = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);

                // With five-button landscape, the first 5 visible buttons go to the top row, and
                // the remaining visible buttons and all hidden ones go to the right row.
                if (GDApplication.fiveButtonLandscape && showButtonCount == 5) {
                    bottomRightLayout.removeAllViews();
                    bottomTopLayout.removeAllViews();
                    bottomTopLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < showButtonCount; i++) {
                        bottomTopLayout.addView(externalList.get(i));
                    }
                    for (int i = 0; i < externalList.size() - showButtonCount; i++) {
                        bottomRightLayout.addView(externalList.get(i + showButtonCount));
                    }
                    for (int i = 0; i < internalList.size(); i++) {
                        bottomRightLayout.addView(internalList.get(i));
                    }
                    bottomLeftLayout.setVisibility(View.GONE);
                } else {
                    bottomTopLayout.setVisibility(View.GONE);
                }
            } else {
                if (bottomTopLayout != null) {
                    bottomTopLayout.setVisibility(View.GONE);
                }
                l = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // The pad layout adds 10 px of vertical and right margin around every button; the
            // right margin also includes the item margin dimension.
            int padding = GDApplication.padProLayout ? 10 : 0;
            l.setMargins(0, padding, (int) getResources().getDimension(R.dimen.home_page_item_margin_value) + padding,
                    padding);
        } else {
            l = null;
        }

        // The computed parameters are applied when the right row exists outside split screen, when
        // it exists in the large-button layout, or in any multi-window state.
        if (bottomRightLayout != null && !GDApplication.splitScreen
                || bottomRightLayout != null && GDApplication.largeButtonLayout || multiWindow) {
            if (multiWindow && bottomButtons != null && bottomButtons.size() != 0) {
                // Above 50% the buttons get a minimum width of 192 px and text size 15, otherwise
                // 80 px and 10. The size is scaled by DensityUtil.scale and rounded; for example,
                // scale 1.5 with 15 gives (int)(22.5 + 0.5) = 23.
                int textSize = getWindowPercent() > 50 ? 15 : 10;
                int width = getWindowPercent() > 50 ? 192 : 80;
                for (View view : bottomButtons) {
                    if (view instanceof RelativeLayout) {
                        view.setMinimumWidth(width);
                        View childAt = ((RelativeLayout) view).getChildAt(0);
                        if (childAt != null && childAt instanceof TextView) {
                            ((TextView) childAt).setTextSize((int) (textSize * DensityUtil.scale + 0.5f));
                        }
                    }
                }
            }

            // One LayoutParams object is shared by all buttons, so every button gets the same
            // width and margins.
            for (int i = 0; i < bottomButtons.size(); i++) {
                bottomButtons.get(i).setLayoutParams(l);
            }
        }
    }

    /**
     * Counts from the views themselves, independent of visibleBottomButtonCount.
     */
    public int countVisibleBottomButtons() {
        int count = 0;
        for (int i = 0; i < bottomButtons.size(); i++) {
            View view = bottomButtons.get(i);
            if (view.getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    /**
     * Indexes past the list are ignored. The counter changes only when the visibility actually
     * flips. After the relayout, split screen hides the bar at zero visible buttons, and any
     * positive count shows it unless a diagnosis is running. Zero outside split screen leaves the
     * bar as it is.
     */
    public void setBottomButtonVisible(int index, boolean visible) {
        if (bottomButtons.size() <= index) {
            return;
        }
        View view = bottomButtons.get(index);
        if (view != null) {
            if (visible) {
                if (view.getVisibility() != View.VISIBLE) {
                    visibleBottomButtonCount++;
                }
                view.setVisibility(View.VISIBLE);
            } else {
                if (view.getVisibility() == View.VISIBLE) {
                    visibleBottomButtonCount--;
                }
                view.setVisibility(View.GONE);
            }
            layoutBottomButtons();
            if (visibleBottomButtonCount == 0 && GDApplication.splitScreen) {
                setMenuVisibility(View.GONE);
            } else if (visibleBottomButtonCount > 0 && !isDiagnoseRunning()) {
                setMenuVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the right title menu from the login state and always returns false. A logged-out user
     * gets the login button. A logged-in user gets the account-type button, or the right icons are
     * hidden, depending on layout and style flags. Left-menu style and the two login-menu flags
     * skip the whole method.
     */
    public boolean checkLoginState() {
        if (!AppUtils.isLeftMenuStyle() && !GDApplication.skipLoginMenu && !GDApplication.hideLoginMenu) {
            if (DtcSearchHelper.isLoggedIn(context)) {
                if (AppUtils.isThreeButtonLayout(context)) {
                    showTitleMenuButtons(new int[]{AccountTypeHelper.getInstance().getAccountType(context)});
                } else if (AppUtils.isCustomFontStyle(context)) {
                    setRightIconsVisible(false, new int[0]);
                } else if (!AppUtils.isMessageDisabled(context) && !GDApplication.simpleTitleBar) {
                    if (GDApplication.themedHeader) {
                        setRightIconsVisible(false, new int[0]);
                    } else if (!GDApplication.testEntryEnabled && !GDApplication.whiteBottomText
                            && !GDApplication.hideAccountMenu) {
                        showTitleMenuButtons(new int[]{AccountTypeHelper.getInstance().getAccountType(context)});
                    }
                } else {
                    setRightIconsVisible(false, new int[0]);
                }
            } else {
                showTitleMenuButtons(new int[]{R.string.login_right});
            }
        }
        return false;
    }

    /**
     * The left variant wraps the button, given id top_layout, in a RelativeLayout together with
     * titleTipView. The badge sits right of the button and is pulled back over it by a negative
     * left margin. setTitleBadgeCount and refreshMessageBadge write this titleTipView. The right
     * variant only gets a left margin.
     */
    public View createLeftTitleView(boolean leftBtn) {
        int resId = leftBtn ? R.attr.matco_top_left : R.attr.matco_top_right;
        View view = menuHelper.createMenuView(AppUtils.getThemeAttr(this, resId));
        if (leftBtn) {
            RelativeLayout layout = new RelativeLayout(context);
            view.setId(R.id.top_layout);
            view.setFocusable(true);
            layout.addView(view);
            titleTipView = new TextView(context);
            titleTipView.setTextColor(getResources().getColor(com.artifex.mupdflib.R.color.white));
            titleTipView.setGravity(Gravity.CENTER);
            titleTipView.setBackgroundResource(R.drawable.bg_title_tip);
            titleTipView.setVisibility(View.GONE);
            titleTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, NetworkUtils.getDimenPx(context, R.dimen.sp_18));
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.RIGHT_OF, R.id.top_layout);
            rl.setMargins(-NetworkUtils.getDimenPx(context, R.dimen.home_page_item_padding_value), 0, 0, 0);
            titleTipView.setMinWidth(GDApplication.largeButtonLayout ? 40 : (GDApplication.fiveButtonLandscape ? 25 : 35));
            titleTipView.setLayoutParams(rl);

            layout.addView(titleTipView);
            RelativeLayout.LayoutParams rlParentL = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlParentL.addRule(RelativeLayout.CENTER_VERTICAL);
            rlParentL.setMargins(NetworkUtils.getDimenPx(context, R.dimen.caricon_checkerboard_margin_top),
                    GDApplication.largeButtonLayout
                            ? NetworkUtils.getDimenPx(context, R.dimen.caricon_checkerboard_margin_top) : 0,
                    0, GDApplication.largeButtonLayout
                            ? NetworkUtils.getDimenPx(context, R.dimen.caricon_checkerboard_margin_top) : 0);
            layout.setLayoutParams(rlParentL);
            return layout;
        }
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        l.setMargins((int) getResources().getDimension(com.chad.library.R.dimen.dp_10), 0, 0, 0);
        view.setLayoutParams(l);
        return view;
    }

    /**
     * Returns null for an index past the list.
     */
    public View getBottomButton(int i) {
        if (bottomButtons.size() <= i) {
            return null;
        }
        return bottomButtons.get(i);
    }

    /**
     * Assumes each button is a RelativeLayout with its label TextView at child 0, as menuHelper
     * builds them. Enabled text is black, or the shade-theme colour. Under the custom-font style,
     * the clear-code label turns red and the confirm and report labels green, matched by localized
     * text. Disabled text uses a grey for the theme.
     */
    public void setBottomButtonEnabled(int i, boolean enabled) {
        if (bottomButtons.size() <= i) {
            return;
        }
        View view = bottomButtons.get(i);
        if (view != null) {
            view.setEnabled(enabled);
            TextView tv = (TextView) ((RelativeLayout) view).getChildAt(0);
            if (enabled) {
                if (tv == null) {
                    return;
                }
                int fontColor = R.color.black;
                if (AppUtils.isShadeTheme()) {
                    if (GDApplication.themedHeader) {
                        fontColor = getTitleTextColor();
                    } else {
                        fontColor = AppUtils.getThemeAttr(context, R.attr.matco_theme_shade_font_color);
                    }
                }
                tv.setTextColor(context.getResources().getColor(fontColor));
                if (AppUtils.isCustomFontStyle(context)) {
                    int red = R.color.black;
                    if (AppUtils.isShadeTheme()) {
                        if (GDApplication.themedHeader) {
                            red = getTitleTextColor();
                        } else {
                            red = AppUtils.getThemeAttr(context, R.attr.matco_theme_shade_font_color);
                        }
                    }
                    tv.setTextColor(context.getResources().getColor(red));
                    String content = tv.getText().toString();

                    if (content.equals(context.getString(R.string.btn_clear_code))) {
                        tv.setTextColor(context.getResources().getColor(R.color.red));
                    } else if (content.equals(context.getString(R.string.btn_confirm))
                            || content.equals(context.getString(R.string.btn_report))) {
                        tv.setTextColor(context.getResources().getColor(R.color.green_normal));
                    }
                }

            } else {
                if (tv == null) {
                    return;
                }
                int fontColor = AppUtils.isShadeTheme() ? R.color.dark_gray_matco : R.color.bottom_text_disable;
                tv.setTextColor(context.getResources().getColor(fontColor));
            }
        }
    }

    /**
     * Called from onConfigurationChanged after the window bucket is recomputed.
     */
    public void updateBottomLayout() {
        layoutBottomButtons();
    }

    /**
     * Clears the container background and reapplies the same pad-pro side margins that onCreate
     * set.
     */
    public void adjustContainerMidLayout() {
        if (containerMidLayout != null && GDApplication.padProLayout) {
            containerMidLayout.setBackgroundResource(0);
            int padding_left_right = getResources().getInteger(R.integer.padxpro_main_padding_left_right);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rl.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
            rl.addRule(RelativeLayout.BELOW, R.id.layout_head);
            rl.setMargins(padding_left_right, 0, padding_left_right, 0);
            containerMidLayout.setLayoutParams(rl);
        }
    }

    /**
     * A request to show is turned into GONE while a diagnosis is running.
     */
    public void setBottomLayoutVisible(boolean b) {
        setMenuVisibility(b && !isDiagnoseRunning() ? View.VISIBLE : View.GONE);
    }

    /**
     * A DiagnoseActivity is forced to GONE when MainActivity.diagnoseMenuHidden is set and no
     * remote diagnosis is active. bottomLayoutShown still records the visibility that was asked
     * for, not the one applied.
     */
    public final void setMenuVisibility(int visibility) {
        if (MainActivity.diagnoseMenuHidden && this instanceof DiagnoseActivity && !RemoteSessionManager.getInstance().active
                && visibility == View.VISIBLE) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(visibility);
        }
        bottomLayoutShown = visibility == View.VISIBLE;
    }

    /**
     * Applies the same enabled and disabled colours as setBottomButtonEnabled to every button,
     * without the custom-font red and green labels.
     */
    public void setBottomButtonsEnabled(boolean enabled) {
        for (int i = 0; i < bottomButtons.size(); i++) {
            TextView tv = (TextView) ((RelativeLayout) bottomButtons.get(i)).getChildAt(0);
            View view = bottomButtons.get(i);
            if (view != null) {
                view.setEnabled(enabled);
                if (tv != null) {
                    int fontColor1 = R.color.black;
                    int fontColor2 = AppUtils.isShadeTheme() ? R.color.dark_gray_matco : R.color.bottom_text_disable;
                    if (AppUtils.isShadeTheme()) {
                        if (GDApplication.themedHeader) {
                            fontColor1 = getTitleTextColor();
                        } else {
                            fontColor1 = AppUtils.getThemeAttr(context, R.attr.matco_theme_shade_font_color);
                        }
                    }
                    tv.setTextColor(context.getResources().getColor(enabled ? fontColor1 : fontColor2));
                }
            }
        }
    }

    /**
     * Matches by exact label text. Every button with that text is changed, not just the first.
     */
    public void setBottomButtonEnabledByText(String text, boolean enabled) {
        for (int i = 0; i < bottomButtons.size(); i++) {
            TextView tv = (TextView) ((RelativeLayout) bottomButtons.get(i)).getChildAt(0);
            if (tv.getText().toString().equals(text)) {
                View view = bottomButtons.get(i);
                if (view != null) {
                    view.setEnabled(enabled);
                    int fontColor1 = R.color.black;
                    int fontColor2 = AppUtils.isShadeTheme() ? R.color.dark_gray_matco : R.color.bottom_text_disable;
                    if (AppUtils.isShadeTheme()) {
                        if (GDApplication.themedHeader) {
                            fontColor1 = getTitleTextColor();
                        } else {
                            fontColor1 = AppUtils.getThemeAttr(context, R.attr.matco_theme_shade_font_color);
                        }
                    }
                    tv.setTextColor(context.getResources().getColor(enabled ? fontColor1 : fontColor2));
                }

            }
        }
    }

    public void hideBottomLayout() {
        if (bottomLayout != null) {
            setMenuVisibility(View.GONE);
        }
    }

    /**
     * The button is appended after the existing right-title buttons. The test-entry and
     * simple-title-bar modes clear them first. A tap opens the IM screen only when the network and
     * user check passes. The badge view is kept in messageBadgeView and filled at once from the
     * stored unread count.
     */
    public TextView addRightMessageButton() {
        View view = layoutInflater.inflate(R.layout.title_right_msg_layout, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DtcSearchHelper.ensureLoggedIn(BaseActivity.this, 1)) {
                    startActivity(new Intent(BaseActivity.this, NewIMActivity.class));
                }
            }
        });
        if (GDApplication.testEntryEnabled || GDApplication.simpleTitleBar) {
            titleRightLayout.removeAllViews();
        }
        titleRightLayout.addView(view, titleRightLayout.getChildCount());

        adjustTitleButtonParams();
        messageBadgeView = (TextView) view.findViewById(R.id.tips);
        refreshMessageBadgeState();
        return messageBadgeView;
    }

    /**
     * Buttons come from beans starting at startPos, and each button's tag is the bean index, not
     * its list position. With startPos 2 and 5 beans, the list holds three buttons tagged 2, 3 and
     * 4: clicks report 2 to 4, while index-based setters use 0 to 2. The bar is hidden when no
     * bean lies past startPos.
     */
    public void setBottomButtons(int startPos, ArrayList<BasicButtonBean> buttonBeans) {
        bottomButtons.clear();
        bottomLayout.setVisibility(View.VISIBLE);
        int count = buttonBeans.size();
        bottomRightLayout = (LinearLayout) findViewById(R.id.bottom_right_layout);
        bottomTopLayout = (LinearLayout) findViewById(R.id.bottom_top_layout);
        bottomTopLayout.setVisibility(View.GONE);
        clearViews(bottomRightLayout);
        if (bottomRightLayout != null) {
            bottomRightLayout.setVisibility(count > startPos ? View.VISIBLE : View.GONE);
            bottomLayout.setVisibility(count > startPos ? View.VISIBLE : View.GONE);
            for (int i = startPos; i < count; i++) {
                View view = menuHelper.createTextButton(buttonBeans.get(i).getTitle());
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View btn) {
                        int id = (Integer) btn.getTag();
                        notifyMenuItem(id, btn);
                    }
                });
                LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The margin is set after setLayoutParams, but both use the same object, so every
                // button except the last gets the 10 dp right margin.
                if (i != count - 1) {
                    view.setLayoutParams(l1);
                    l1.setMargins(0, 0, DensityUtil.floatDpToPx(10.0f), 0);
                }
                bottomButtons.add(view);
                bottomRightLayout.addView(view, l1);
            }
            visibleBottomButtonCount = bottomButtons.size();
        }
        layoutBottomButtons();
    }

    /**
     * Removes the click listener; setBottomButtonClickListener restores the standard one.
     */
    public void clearBottomButtonClick(int index) {
        if (bottomButtons.size() <= index) {
            return;
        }
        View view = bottomButtons.get(index);
        if (view != null) {
            view.setOnClickListener(null);
        }
    }

    /**
     * Indexes past the list are ignored. The label is assumed to be child 0 of a RelativeLayout.
     */
    public void setButtonText(int index, String text) {
        if (bottomButtons.size() <= index) {
            return;
        }
        RelativeLayout rl = (RelativeLayout) bottomButtons.get(index);
        if (rl != null) {
            ((TextView) rl.getChildAt(0)).setText(text);
        }
    }

    /**
     * Renames every button whose label equals origin exactly.
     */
    public void setButtonTextByText(String origin, String text) {
        for (int i = 0; i < bottomButtons.size(); i++) {
            TextView tv = (TextView) ((RelativeLayout) bottomButtons.get(i)).getChildAt(0);
            if (tv.getText().toString().equals(origin)) {
                tv.setText(text);
            }
        }
    }

    public void setBottomButtonText(int index, int resid) {
        if (bottomButtons.size() <= index) {
            return;
        }
        RelativeLayout rl = (RelativeLayout) bottomButtons.get(index);
        if (rl != null) {
            ((TextView) rl.getChildAt(0)).setText(resid);
        }
    }

    /**
     * Rebuilds the bar from resource ids, and null counts as none. Each view is tagged with its
     * position, which notifyMenuItem reports, and with its resource id under view_tag_menu.
     * Margins are 5 px top and bottom, with a right gap of 10 dp (7 px for the large layout) and 5
     * px (0) after the last button. Zero ids hide the right row.
     */
    public void setBottomButtonsRes(int... resid) {
        bottomButtons.clear();
        int count = resid == null ? 0 : resid.length;
        bottomRightLayout = (LinearLayout) findViewById(R.id.bottom_right_layout);
        bottomTopLayout = (LinearLayout) findViewById(R.id.bottom_top_layout);
        bottomTopLayout.setVisibility(View.GONE);
        clearViews(bottomRightLayout);
        if (bottomRightLayout != null) {
            if (count > 0 && !isDiagnoseRunning()) {
                setMenuVisibility(View.VISIBLE);
            } else if (GDApplication.splitScreen) {
                setMenuVisibility(View.GONE);
            }
            bottomRightLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            for (int i = 0; i < count; i++) {
                View view = menuHelper.createMenuView(resid[i], count);
                if (GDApplication.largeButtonLayout || GDApplication.wideBottomButtons) {
                    view.setMinimumWidth(200);
                }

                view.setTag(i);
                view.setTag(R.id.view_tag_menu, resid[i]);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View btn) {
                        int id = (Integer) btn.getTag();
                        notifyMenuItem(id, btn);
                    }
                });
                LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                if (i == count - 1) {
                    l1.setMargins(0, 5, GDApplication.largeButtonLayout ? 0 : 5, 5);
                } else {
                    view.setLayoutParams(l1);
                    l1.setMargins(0, 5, GDApplication.largeButtonLayout ? 7 : DensityUtil.floatDpToPx(10.0f), 5);
                }
                bottomButtons.add(view);
                bottomRightLayout.addView(view, l1);
            }
            visibleBottomButtonCount = bottomButtons.size();
        }
        layoutBottomButtons();
    }

    /**
     * The int is boxed to an Integer key, so only states stored by index match. An unknown index
     * reads false.
     */
    public boolean isButtonChecked(int index) {
        if (buttonCheckedStates.size() == 0 || !buttonCheckedStates.containsKey(index)) {
            return false;
        } else {
            return buttonCheckedStates.get(index);
        }
    }

    /**
     * Only states stored by setBottomButtonBackgroundByText match this String key.
     */
    public boolean isButtonChecked(String btnName) {
        if (buttonCheckedStates.size() == 0 || !buttonCheckedStates.containsKey(btnName)) {
            return false;
        } else {
            return buttonCheckedStates.get(btnName);
        }
    }

    public void setBottomButtonBackground(int index, int background) {
        if (bottomButtons.size() <= index) {
            return;
        }
        View view = bottomButtons.get(index);
        if (view != null) {
            view.setBackgroundResource(background);
        }
    }

    /**
     * flag true gives the pressed background: a selector drawable or a theme attribute under the
     * shade theme, otherwise a fixed drawable unless the custom-font or themed-button check picks
     * the attribute. false restores the normal background in the same way. The result is recorded
     * under the Integer index.
     */
    public void setBottomButtonBackgroundState(int index, boolean flag) {
        if (bottomButtons.size() <= index) {
            return;
        }
        View view = bottomButtons.get(index);
        if (view != null) {
            boolean shadeTheme = AppUtils.isShadeTheme();
            if (flag) {
                if (shadeTheme) {
                    if (GDApplication.selectorButtonBackground) {
                        Drawable drawable = ContextCompat.getDrawable(context,
                                R.drawable.bottom_btn_bg_press_selector);
                        view.setBackground(drawable);
                    } else {
                        view.setBackgroundResource(AppUtils.getThemeAttr(this, R.attr.bottom_button_bg_pressed));
                    }
                } else {
                    int resId;
                    if (!AppUtils.isCustomFontStyle(context) && !AppUtils.useThemedButtonBg(context)) {
                        resId = R.drawable.bottom_button_bg_pressed;
                    } else {
                        resId = AppUtils.getThemeAttr(this, R.attr.bottom_button_bg_pressed);
                    }
                    view.setBackgroundResource(resId);
                }
            } else {
                if (shadeTheme) {
                    view.setBackgroundDrawable(AppUtils.getButtonBackground(this, new Object[0]));
                } else {
                    view.setBackgroundResource(!AppUtils.isCustomFontStyle(context)
                            && !AppUtils.useThemedButtonBg(context)
                            ? R.drawable.bottom_button_bg
                            : AppUtils.getThemeAttr(this, R.attr.bottom_button_bg));
                }
                if (!view.isEnabled()) {
                    view.setEnabled(false);
                }
            }
            buttonCheckedStates.put(index, flag);
        }
    }

    /**
     * Same background rules as setBottomButtonBackgroundState, applied to every button with this
     * label. The state is recorded under the text key, so isButtonChecked(int) does not see it.
     */
    public void setBottomButtonBackgroundByText(String text, boolean flag) {
        for (int i = 0; i < bottomButtons.size(); i++) {
            TextView tv = (TextView) ((RelativeLayout) bottomButtons.get(i)).getChildAt(0);
            if (tv.getText().toString().equals(text)) {
                View view = bottomButtons.get(i);
                if (view != null) {
                    boolean shadeTheme = AppUtils.isShadeTheme();
                    if (flag) {
                        if (shadeTheme) {
                            if (GDApplication.selectorButtonBackground) {
                                Drawable drawable = ContextCompat.getDrawable(context,
                                        R.drawable.bottom_btn_bg_press_selector);
                                view.setBackground(drawable);
                            } else {
                                view.setBackgroundResource(
                                        AppUtils.getThemeAttr(this, R.attr.bottom_button_bg_pressed));
                            }
                        } else {
                            int resId;
                            if (!AppUtils.isCustomFontStyle(context) && !AppUtils.useThemedButtonBg(context)) {
                                resId = R.drawable.bottom_button_bg_pressed;
                            } else {
                                resId = AppUtils.getThemeAttr(this, R.attr.bottom_button_bg_pressed);
                            }
                            view.setBackgroundResource(resId);
                        }
                    } else {
                        if (shadeTheme) {
                            view.setBackgroundDrawable(AppUtils.getButtonBackground(this, new Object[0]));
                        } else {
                            view.setBackgroundResource(!AppUtils.isCustomFontStyle(context)
                                    && !AppUtils.useThemedButtonBg(context)
                                    ? R.drawable.bottom_button_bg
                                    : AppUtils.getThemeAttr(this, R.attr.bottom_button_bg));
                        }
                        if (!view.isEnabled()) {
                            view.setEnabled(false);
                        }
                    }
                    buttonCheckedStates.put(text, flag);
                }
            }
        }
    }

    /**
     * Gives the container a bottom margin from homepage_magin_bottom, first read in pixels and
     * then passed through DensityUtil.dpToPx.
     */
    public void adjustBottomLayoutParams() {
        if (containerMidLayout != null || GDApplication.padProLayout) {
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rl.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
            rl.addRule(RelativeLayout.BELOW, R.id.layout_head);
            rl.setMargins(0, 0, 0,
                    DensityUtil.dpToPx(NetworkUtils.getDimenPx(this, R.dimen.homepage_magin_bottom)));
            containerMidLayout.setLayoutParams(rl);
        }
    }

    /**
     * Always clears the container background. true also drops every margin so the container fills
     * the space between the header and the bottom bar.
     */
    public void setBottomContainerBackground(boolean transparent) {
        if (containerMidLayout != null || GDApplication.padProLayout) {
            containerMidLayout.setBackgroundResource(0);
            if (transparent) {
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rl.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
                rl.addRule(RelativeLayout.BELOW, R.id.layout_head);
                rl.setMargins(0, 0, 0, 0);
                containerMidLayout.setLayoutParams(rl);
            }
        }
    }

    public void hideTitleTexts() {
        bottomLeftTextOne.setVisibility(View.GONE);
        bottomLeftTextTwo.setVisibility(View.GONE);
        bottomLeftTextThree.setVisibility(View.GONE);
    }

    /**
     * The first three entries go to the three bottom-left texts. Later entries reuse the third
     * view, so {"a", "b", "c", "d"} leaves "d" in the third. Blank entries hide their view. Other
     * entries are trimmed, shown, and make the left layout visible.
     */
    public void setTitleTexts(String[] title) {
        TextView tv = null;
        for (int i = 0; i < title.length; i++) {
            String text = title[i];
            if (i == 0) {
                tv = bottomLeftTextOne;
            } else if (i == 1) {
                tv = bottomLeftTextTwo;
            } else if (i == 2) {
                tv = bottomLeftTextThree;
            }
            if (tv != null) {
                if (text == null || CommonUtils.isEmptyOrNullText(text)) {
                    tv.setVisibility(View.GONE);
                } else {
                    tv.setText(text.trim());
                    tv.setVisibility(View.VISIBLE);
                    bottomLeftLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 0 hides the badge; any other value, negative ones included, is shown as text.
     */
    public void setTitleBadgeCount(int count) {
        if (titleTipView != null) {
            if (count != 0) {
                titleTipView.setText(count + "");
                titleTipView.setVisibility(View.VISIBLE);
            } else {
                titleTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * All three texts are hidden first, so a null array simply clears them.
     */
    public void showTitleTexts(String[] texts) {
        hideTitleTexts();
        if (texts == null) {
            return;
        }
        if (GDApplication.splitScreen) {
            showMessage(texts);
        } else {
            setTitleTexts(texts);
        }
    }

    /**
     * Non-empty entries are joined, each followed by two spaces: {"DTC", null, "P0300"} becomes
     * "DTC  P0300  ". A blank result leaves the title unchanged. Otherwise applyTitle takes its
     * String path.
     */
    public final void showMessage(String[] msgs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < msgs.length; i++) {
            if (msgs[i] != null && !msgs[i].isEmpty()) {
                sb.append(msgs[i]);
                sb.append("  ");
            }

        }
        if (TextChecker.isBlank(sb.toString())) {
            return;
        }
        applyTitle(sb.toString());
    }

    /**
     * The bar appears only if the caller asks for it, the last setMenuVisibility request was
     * VISIBLE, and no diagnosis is running.
     */
    public void setBottomLayoutShown(boolean visible) {
        bottomLayout.setVisibility(visible && bottomLayoutShown && !isDiagnoseRunning() ? View.VISIBLE : View.GONE);
    }

    /**
     * Page-end statistics use the same page name as the page-start call in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        StatService.onPageEnd(this, SignUtils.getPageName(this.getClass().getSimpleName()));
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        LogUtil.debug("devlog", "---Activity:" + this.getClass().getName());
        StatService.onPageStart(this, SignUtils.getPageName(this.getClass().getSimpleName()));
        // Resumes with a fresh width bucket, using sizeChange false so no size listeners run, and
        // then updates both badges missed while paused.
        if (AppUtils.isMultiWindowSupported()) {
            int screenWidth = DensityUtil.getScreenWidth(this);
            updateWindowSize(screenWidth, false);
        }
        refreshMessageBadgeState();
        refreshMessageBadge();
    }

    /**
     * Works only when login_state is "1" and a user id is stored. A count of 0 hides the badge and
     * clears its text.
     */
    public final void refreshMessageBadgeState() {
        String state = PrefsHelper.getInstance(context).getString("login_state", "0");
        if (state == null || !state.equals("1") || TextUtils.isEmpty(
                PrefsHelper.getInstance(context).getString("user_id", ""))) {
            return;
        }
        int sysMsgNum = FragmentNavigator.getInstance(context).getUnreadCount();
        if (messageBadgeView != null) {
            if (sysMsgNum == 0) {
                messageBadgeView.setVisibility(View.GONE);
                messageBadgeView.setText("");
            } else {
                messageBadgeView.setText("" + sysMsgNum);
                messageBadgeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An existing fragment with this tag is detached in a separate commit, and a new instance is
     * always created and put in the container. The class name is the tag and the back-stack name.
     * Both commits allow state loss, so they do not throw after onSaveInstanceState.
     */
    public void replaceFragment(String fragmentName, Bundle bundle, boolean addToBackstack) {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentName);
        if (fragment != null) {
            FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
            transaction.detach(fragment).commitAllowingStateLoss();
        }
        fragment = Fragment.instantiate(context, fragmentName, bundle);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.layout_fragment_contanier, fragment, fragmentName);
        if (addToBackstack) {
            transaction.addToBackStack(fragmentName);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same as replaceFragment, with no arguments and no back-stack entry.
     */
    public void replaceFragmentSimple(String fragmentName) {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentName);
        if (fragment != null) {
            FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
            transaction.detach(fragment).commitAllowingStateLoss();
        }
        fragment = Fragment.instantiate(context, fragmentName);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.layout_fragment_contanier, fragment, fragmentName);
        transaction.commitAllowingStateLoss();

    }

    /**
     * Reuses a fragment already registered under this tag instead of creating one. The fragment
     * must be a BaseFragment, because the bundle is always passed through setBundle. setArguments
     * is only called while the fragment is not added.
     */
    public void replaceFragmentWithBundle(String fragmentName, Bundle bundle, boolean addToBackstack) {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentName);
        if (fragment == null) {
            fragment = Fragment.instantiate(context, fragmentName);
        }
        ((BaseFragment) fragment).setBundle(bundle);
        if (!fragment.isAdded()) {
            fragment.setArguments(bundle);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.layout_fragment_contanier, fragment, fragmentName);
        if (addToBackstack) {
            transaction.addToBackStack(fragmentName);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * The whole back stack is popped at once (null name, inclusive) before the replacement, so the
     * new fragment ends up as the only entry.
     */
    public void replaceFragmentPopBack(String fragmentName, Bundle bundle, boolean addToBackstack) {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        replaceFragmentWithBundle(fragmentName, bundle, addToBackstack);
    }

    /**
     * Adds on top of whatever the container holds, without removing it. The plain commit throws if
     * the activity state is already saved, unlike the replace helpers.
     */
    public void addFragment(String fragmentName, Bundle bundle) {
        Fragment fragment = Fragment.instantiate(context, fragmentName, bundle);
        if (null != bundle) {
            ((BaseFragment) fragment).setBundle(bundle);
        }
        getFragmentManager().beginTransaction().add(R.id.layout_fragment_contanier, fragment, fragmentName).commit();
    }

    public void addRightFragmentByName(String fragName) {
        addRightFragment(fragName, null);
    }

    /**
     * Targets the separate right-hand container; only layouts that contain it can use this.
     */
    public void addRightFragment(String fragName, Bundle bundle) {
        Fragment fragment = Fragment.instantiate(context, fragName, bundle);
        getFragmentManager().beginTransaction().add(R.id.layout_fragment_contanier_right, fragment, fragName).commit();
    }

    public void addFragmentByName(String fragName) {
        addFragment(fragName, null);
    }

    /**
     * Both entry points go through switchTitleLayout, so only the first call on an instance has
     * any effect.
     */
    public void switchContent(String title, int menuId, int contentId, int... menuItems) {
        View menuView = menuHelper.createMenuView(menuId, new int[0]);
        View contentView = layoutInflater.inflate(contentId, null);
        switchTitleLayout(title, menuView, contentView, menuItems);
    }

    public void setTitleLayout(Integer title, int menuId, int containerId, int... menuItems) {
        View menuView = menuHelper.createMenuView(menuId, new int[0]);
        View contentView = layoutInflater.inflate(containerId, null);
        switchTitleLayout(title, menuView, contentView, menuItems);
    }

    /**
     * Routes through switchTitleLayout with title 0 and no buttons. Because titleLocked stays true
     * afterwards, a second call on the same instance returns without replacing the content.
     */
    @Override
    public void setContentView(int layoutResID) {
        setTitleLayout(Integer.valueOf(0), 0, layoutResID, new int[0]);
    }

    /**
     * Bypasses the frame and sets the layout directly on the window.
     */
    public void setContentViewDirect(int layoutResId) {
        super.setContentView(layoutResId);
    }

    /**
     * Keeps child 0 of the flipper and replaces only the content slot at index 1. contentFlipper
     * is null for layout type 3.
     */
    @Override
    public void setContentView(View view) {
        if (contentFlipper.getChildCount() > 1) {
            contentFlipper.removeViewAt(1);
        }
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        contentFlipper.addView(view, l);
        contentFlipper.setDisplayedChild(contentFlipper.indexOfChild(view));
        contentView = view;
    }

    @Override
    public void onSuccess(int action, Object result) {

    }

    /**
     * Codes -999 and -200 show the network-error alert, and -400 shows the network-unavailable
     * toast. Every other code is silent. A null context, after onDestroy, suppresses both.
     */
    @Override
    public void onFailure(int action, int errorCode, Object message) {
        switch (errorCode) {
            case -999:
            case -200:
                if (context != null) {
                    ToastUtils.showAlert(context, R.string.common_network_error);
                }
                break;
            case -400:
                if (context != null) {
                    ToastUtils.show(context, R.string.common_network_unavailable);
                }
                break;
            default:

                break;
        }
    }

    /**
     * No background work at this level; subclasses that start requests override it.
     */
    @Override
    public Object doInBackground(int actionId) throws RequestException {
        return null;
    }

    /**
     * Null names and null handlers are ignored.
     */
    public void addResultListener(String clazzName, ActivityResultHandler listener) {
        if (resultListeners == null) {
            resultListeners = new HashMap<String, ActivityResultHandler>();
        }
        if (null == clazzName) {
            return;
        }
        if (null == listener) {
            return;
        }
        resultListeners.put(clazzName, listener);
    }

    public void removeResultListener(String clazzName) {
        if (resultListeners == null) {
            return;
        }
        if (null == clazzName) {
            return;
        }
        resultListeners.remove(clazzName);
    }

    public void setZoomTipVisible(boolean show) {
        zoomTipView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Finds views by the "matco_left_button" tag that setupLeftTitleButton sets, so it only has an
     * effect after that has run.
     */
    public void setLeftButtonVisible(boolean enable) {
        for (int i = 0; i < titleLayout.getChildCount(); i++) {
            if ("matco_left_button".equals(titleLayout.getChildAt(i).getTag())) {
                titleLayout.getChildAt(i).setVisibility(enable ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setConfigChangeListener(ConfigChangeLayout.ConfigChangeListener onChangedListener) {
        this.configChangeListener = onChangedListener;
    }

    public void setFragmentListener(FragmentListener listener) {
        this.fragmentListener = listener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;

    }

    public void setMenuListener(ItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setMenuClickListener(ItemClickListener2 menuListener) {
        this.menuClickListener = menuListener;
    }

    /**
     * Read only when switchTitleLayout runs, so it must be set before the content is first set.
     */
    public void setLeftButtonEnabled(Boolean leftButtonEnabled) {
        this.leftButtonEnabled = leftButtonEnabled;
    }

    /**
     * The id is stored for getTitleResId and drawn through the Integer path of applyTitle.
     */
    @Override
    public void setTitle(int resId) {
        titleResId = resId;
        applyTitle(Integer.valueOf(resId));
    }

    /**
     * Rebuilds the title view. An Integer is treated as a string resource built by createMenuView,
     * anything else as text built by createTitleText in white. The useAppNameTitle check replaces
     * either with the app name. Nothing happens without a titleLayout.
     */
    public void applyTitle(Object title) {
        if (titleLayout == null) {
            return;
        }
        // The previous left and right title views are hidden and removed from titleLayout before
        // the new one is added, so repeated calls do not stack titles.
        setTitleViewVisibility(View.GONE);
        clearViews(null, new View[]{titleLeftView, titleRightView});
        int textSizeRes = R.dimen.title_left_textsize;
        View titleView;
        if (title instanceof Integer) {
            if (AppUtils.useAppNameTitle(context)) {
                title = com.renvenix.socket.R.string.app_name;
            }
            // Text size: split screen without the themed header uses the dialog title size, the
            // small-title flag uses the minimum size, and the default is title_left_textsize. The
            // large and pad-pro layouts read that default through NetworkUtils.getDimenPx instead.
            // For Integer titles, pad-pro with white bottom text follows the normal rules.
            if (!GDApplication.largeButtonLayout && (!GDApplication.padProLayout || GDApplication.whiteBottomText)) {
                if (GDApplication.splitScreen) {
                    if (!GDApplication.themedHeader) {
                        textSizeRes = R.dimen.dialog_txttitle_size;
                    }
                } else if (FeatureFlags.useSmallTitle()) {
                    textSizeRes = R.dimen.title_left_textsize_min;
                }
                titleView = menuHelper.createMenuView((Integer) title,
                        (int) getResources().getDimension(textSizeRes));
            } else {
                titleView = menuHelper.createMenuView((Integer) title,
                        NetworkUtils.getDimenPx(context, R.dimen.title_left_textsize));
            }
        } else {
            if (AppUtils.useAppNameTitle(context)) {
                title = context.getResources().getString(com.renvenix.socket.R.string.app_name);
            }
            if (!GDApplication.largeButtonLayout && !GDApplication.padProLayout) {
                if (GDApplication.splitScreen) {
                    if (!GDApplication.themedHeader) {
                        textSizeRes = R.dimen.dialog_txttitle_size;
                    }
                } else if (FeatureFlags.useSmallTitle()) {
                    textSizeRes = R.dimen.title_left_textsize_min;
                }
                titleView = menuHelper.createTitleText((String) title, com.artifex.mupdflib.R.color.white,
                        (int) getResources().getDimension(textSizeRes));
            } else {
                titleView = menuHelper.createTitleText((String) title, com.artifex.mupdflib.R.color.white,
                        NetworkUtils.getDimenPx(context, R.dimen.title_left_textsize));
            }
        }
        if (titleView != null && titleLayout != null) {
            onLayoutChanged();
            View wrappedView = wrapTitleView(titleView);
            // In these styles a plain TextView title, outside the home page, gets a back-arrow
            // drawable at its left, and a tap sends a synthetic back key through performBackClick.
            if ((GDApplication.padProLayout || AppUtils.isThreeButtonLayout(context) || AppUtils.isGreyHeader(context)
                    || GDApplication.testEntryEnabled || GDApplication.simpleTitleBar || showsBackButton())
                    && titleView instanceof TextView && !(this instanceof HomePageActivityNew)) {
                TextView backTv = (TextView) titleView;
                Drawable drawable = context.getResources().getDrawable(R.drawable.padx_back);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                backTv.setCompoundDrawablePadding(NetworkUtils.getDimenPx(context, R.dimen.dp_20));
                backTv.setCompoundDrawables(drawable, null, null, null);
                backTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performBackClick(null);
                    }
                });
            }
            RelativeLayout.LayoutParams l3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Split screen centres the title with 200 px side margins and hides it while a visible
            // middle view occupies the centre.
            if (GDApplication.splitScreen) {
                l3.addRule(RelativeLayout.CENTER_IN_PARENT);
                l3.setMargins(200, 0, 200, 0);
                titleLayout.addView(wrappedView, l3);
                if (titleMiddleView != null && titleMiddleView.getVisibility() == View.VISIBLE) {
                    wrappedView.setVisibility(View.GONE);
                } else {
                    wrappedView.setVisibility(View.VISIBLE);
                }
            } else if (AppUtils.showBrandIcon(context)) {
                ImageView img = new ImageView(context);
                img.setImageResource(R.drawable.ic_red_left);
                LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imgParam.gravity = Gravity.CENTER_VERTICAL;

                float scale = context.getResources().getDisplayMetrics().density;
                int padding = (int) (context.getResources().getDimensionPixelSize(R.dimen.title_margin) / scale);
                img.setPadding(padding, padding, 60, 0);
                img.setLayoutParams(imgParam);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent();
                        intent.putExtra("fragment_name", UniversityWebViewFragment.class.getName());
                        intent.putExtra("title", context.getString(R.string.regist_merchant_company_intro));
                        intent.putExtra("url", "https://redirect.example/v1/redirect.php?pp=uiblue&uc=1");
                        openMineFragmentActivity(ReportSigleActivity.class, intent);
                    }
                });
                View oldImg = titleLayout.findViewWithTag("brand_icon");
                if (oldImg != null) {
                    titleLayout.removeView(oldImg);
                }
                img.setTag("brand_icon");
                titleLayout.addView(img);

                l3.addRule(RelativeLayout.LEFT_OF);
                l3.setMargins(200, 0, 200, 0);
                titleLayout.addView(wrappedView, l3);
            } else if (GDApplication.headImageEnabled && this instanceof HomePageActivityNew) {
                ImageView img = new ImageView(context);
                img.setImageResource(R.drawable.es_head_image);
                RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rlParam.addRule(RelativeLayout.CENTER_VERTICAL);
                rlParam.setMargins(10, 5, 10, 5);
                titleLayout.addView(img, rlParam);
            } else {
                // Default branch: titleLeftLayout is cleared, an animated icon is optionally
                // added, and then the title is appended. Tapping the icon stops speech and shows
                // the dialog that DialogManager holds under id -2, if there is one.
                titleLeftLayout.removeAllViews();
                if (AppUtils.getAppPackageName(context).equals("com.renvenix.x431.pro6")
                        || AppUtils.showLittleLaunch(context)) {
                    littleLaunchIcon = new ImageView(context);
                    littleLaunchIcon.setPadding(20, 0, 0, 0);
                    littleLaunchIcon.setImageResource(R.drawable.little_launch);
                    ((AnimationDrawable) littleLaunchIcon.getDrawable()).start();
                    titleLeftLayout.addView(littleLaunchIcon);
                    littleLaunchIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            SpeechManager.getInstance().stopSpeech();
                            BaseDialog dialog = DialogManager.getInstance().getDialog(-2);
                            if (null != dialog) {
                                dialog.show();
                            }
                        }
                    });

                }
                titleLeftLayout.addView(wrappedView);
            }
            // Remembered so the next call can remove it from titleLayout.
            titleLeftView = wrappedView;
        }
        // The themed header, except for CarIconActivity and the home page, puts a home button in
        // titleLeftLayout. clearViews empties that layout first, so the button becomes its only
        // child, sized to the title-button dimensions.
        if (GDApplication.themedHeader && !(this instanceof CarIconActivity)
                && !(this instanceof HomePageActivityNew)) {
            int[] titleBtns = new int[]{AppUtils.getThemeAttr(context, R.attr.home_btn)};
            clearViews(titleLeftLayout, new View[]{titleRightView});
            int buttonCount = titleBtns.length;
            if (buttonCount != 0) {
                if (titleLeftLayout != null && titleBtns[0] != 0) {
                    titleLeftLayout.setVisibility(buttonCount > 0 ? View.VISIBLE : View.GONE);
                    for (int i = 0; i < buttonCount; i++) {
                        View view = menuHelper.createMenuView(titleBtns[i]);
                        view.setTag(i);
                        view.setOnClickListener(new TagClickListener(this));
                        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        if (GDApplication.themedHeader) {
                            l.setMargins(0, 0, 0, 0);
                            view.setPadding(0, 5, 0, 5);
                        } else {
                            l.setMargins((int) getResources().getDimension(R.dimen.home_page_item_padding), 0, 0, 0);
                        }
                        l.addRule(RelativeLayout.CENTER_VERTICAL);
                        titleLeftLayout.setLayoutParams(l);
                        titleLeftLayout.addView(view);
                    }
                }
                int orientation = getResources().getConfiguration().orientation;
                LinearLayout.LayoutParams l = null;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    l = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.title_button_width),
                            (int) getResources().getDimension(R.dimen.title_button_height));
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    l = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.title_button_width),
                            (int) getResources().getDimension(R.dimen.title_button_height));
                }
                if (titleLeftLayout != null) {
                    for (int i = 0; i < titleLeftLayout.getChildCount(); i++) {
                        titleLeftLayout.getChildAt(i).setLayoutParams(l);
                    }
                }
            }
            // The first left child is tagged with the home_btn attribute id, the value the default
            // menuClickListener treats as home.
            if (titleLeftLayout.getChildAt(0) != null) {
                titleLeftLayout.getChildAt(0).setTag(R.id.view_tag_menu, Integer.valueOf(R.attr.home_btn));
            }
        }
    }

    /**
     * Looks the layout up by id on every call, so it works even before the field is bound.
     */
    public void setTitleLeftVisible(boolean visible) {
        LinearLayout left = (LinearLayout) findViewById(R.id.title_left_layout);
        if (left != null) {
            left.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleRightVisible(boolean visible) {
        LinearLayout right = (LinearLayout) findViewById(R.id.title_right_layout);
        if (right != null) {
            right.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hook for subclasses, called just before a new title view is added.
     */
    public void onLayoutChanged() {

    }

    public void showLittleLaunchIcon() {
        if (null != littleLaunchIcon) {
            littleLaunchIcon.setVisibility(View.VISIBLE);
        }
    }

    public void hideLittleLaunchIcon() {
        if (null != littleLaunchIcon) {
            littleLaunchIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the standard handler, which reports the view's tag index to notifyMenuItem.
     */
    public void setBottomButtonClickListener(int index) {
        if (bottomButtons.size() <= index) {
            return;
        }
        View view = bottomButtons.get(index);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = (Integer) v.getTag();
                    notifyMenuItem(id, v);
                }
            });
        }
    }

    public int getScreenWidth() {
        return DensityUtil.getScreenWidth(this);
    }

    public void setButtonBackground(String btnTxt, int background) {
        for (int i = 0; i < bottomButtons.size(); i++) {
            TextView tv = (TextView) ((RelativeLayout) bottomButtons.get(i)).getChildAt(0);
            if (tv.getText().toString().equals(btnTxt)) {
                bottomButtons.get(i).setBackgroundResource(background);
            }
        }
    }

    /**
     * resId is a theme attribute and is resolved to the actual resource first.
     */
    public void setMainBackground(int resId) {
        View main = findViewById(R.id.main);
        if (main != null) {
            main.setBackgroundResource(AppUtils.getThemeAttr(this, resId));
        }
    }

    /**
     * Clears the listener only if it is the same instance that was registered, and also drops all
     * checked-button states.
     */
    public void removeMenuListener(ItemClickListener listener) {
        if (menuListener == listener) {
            menuListener = null;
            buttonCheckedStates.clear();
        }
    }

    public void removeMenuClickListener(ItemClickListener2 listener) {
        if (menuClickListener == listener) {
            menuClickListener = null;
        }
    }

    /**
     * Bottom-bar clicks end here. With no listener registered the page shown in the fragment
     * container takes the click (BaseFragment.rightBottomClickEvent).
     */
    public void notifyMenuItem(int resId, View owner) {
        if (this.menuListener != null) {
            this.menuListener.onItemClick(resId, owner);
        } else if (getFragmentManager().findFragmentById(R.id.layout_fragment_contanier) instanceof BaseFragment) {
            ((BaseFragment) getFragmentManager().findFragmentById(R.id.layout_fragment_contanier))
                    .rightBottomClickEvent(resId, owner);
        }
    }

    /**
     * Passes the action and flag to menuStyleHelper with this activity as the callback, so the
     * result arrives in onSuccess or onFailure. requestAction always passes true.
     */
    public void setMenuEnabled(int action, boolean enabled) {
        menuStyleHelper.request(action, enabled, this);
    }

    public void requestAction(int action) {
        setMenuEnabled(action, true);
    }

    public void cancelRequest(int action) {
        menuStyleHelper.cancel(action);
    }

    /**
     * The title is resolved from the passed context, and the intent is started from it with
     * NEW_TASK and SINGLE_TOP. The fragment name and title travel as extras.
     */
    public void startMineModelActivity(Context context, String fragmentName, int titleRes) {
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", fragmentName);
        bundle.putString("title", context.getString(titleRes));
        Intent intent = new Intent(this.context, MineModelActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        titleLayout.setOnClickListener(listener);
    }

    public void setTitleRightClickListener(View.OnClickListener listener) {
        LinearLayout titleRightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
        titleRightLayout.setOnClickListener(listener);
    }

    /**
     * With no indices the whole right layout is shown or hidden. Otherwise only the listed
     * children change, and indices out of range are skipped.
     */
    public void setRightIconsVisible(boolean isVisible, int... idxes) {
        if (idxes == null || idxes.length == 0) {
            titleRightLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            return;
        }
        int childCount = titleRightLayout.getChildCount();
        if (childCount <= 0) {
            return;
        }
        for (int idx : idxes) {
            if (idx < 0 || idx >= childCount) {
                continue;
            }
            titleRightLayout.getChildAt(idx).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * In split screen the first id decides the layout: if menuHelper reports type 0 for a non-zero
     * id, the whole list becomes a popup menu behind one trigger button. Otherwise the buttons are
     * laid out inline.
     */
    public void showTitleMenuButtons(int... menuRes) {
        // Split screen does not show a lone home button.
        if (GDApplication.splitScreen && menuRes != null && menuRes.length == 1
                && R.drawable.select_right_top_btn_home == menuRes[0]) {
            return;
        }
        if (GDApplication.splitScreen) {
            if (menuRes == null || menuRes.length <= 0) {
                return;
            }
            int id = menuRes[0];
            int type = menuHelper.getMenuType(id);
            if (type == 0 && id != 0) {
                showPopupMenu(menuRes);
                return;
            }
        }
        setRightMenuButtons(menuRes);
    }

    /**
     * Returns the laid-out title width, or the screen width when titleLayout is missing or has not
     * been measured yet (width 0).
     */
    public int getTitleWidth() {
        if (titleLayout != null && (titleLayout == null || titleLayout.getWidth() != 0)) {
            return titleLayout.getWidth();
        }
        return getScreenWidth();
    }

    /**
     * Clears the right layout and titleRightMenuView first, and a null or empty list stops there.
     * A first id of 0 adds no buttons but still runs the IM check below. Each button is tagged
     * with its position and its resource id, and a click sends the position to dispatchTitleClick.
     */
    public final void setRightMenuButtons(int... menuRes) {
        clearViews(titleRightLayout, new View[]{titleRightView});
        titleRightMenuView = null;
        int buttonCount = menuRes == null ? 0 : menuRes.length;
        if (buttonCount == 0) {
            return;
        }
        if (titleRightLayout != null && menuRes[0] != 0) {
            titleRightLayout.setVisibility(buttonCount > 0 ? View.VISIBLE : View.GONE);
            for (int i = 0; i < buttonCount; i++) {
                int resId = menuRes[i];
                View view = menuHelper.createMenuView(resId);
                view.setTag(i);
                view.setTag(R.id.view_tag_menu, resId);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (Integer) v.getTag();
                        dispatchTitleClick(tag, v);
                    }
                });
                RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                titleRightLayout.addView(view, l);
            }
        }
        // An IM button is appended unless the list already contains one of the two IM drawables
        // and unless showImIcon is off.
        if (!AppUtils.isMessageDisabled(context) && AppUtils.isImSupported() && showImIcon) {
            boolean flag = false;
            for (int i = 0; i < menuRes.length; i++) {
                if (menuRes[i] == R.drawable.select_right_top_btn_immediate_im || menuRes[i]
                        == R.drawable.select_right_top_btn_immediate_im_gray) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                addRightMessageButton();
            }
        }
        if (!AppUtils.isLeftMenuStyle()) {
            adjustTitleButtonParams();
        }
    }

    public void setRightMenuBackground(int menuPos, int bgId) {
        View rightMenuView = titleRightLayout.getChildAt(menuPos);
        if (rightMenuView != null) {
            rightMenuView.setBackgroundResource(bgId);
        }
    }

    /**
     * Every child of parent is removed, but the listed views are removed from titleLayout, not
     * from parent. Null entries are skipped.
     */
    public void clearViews(ViewGroup parent, View... children) {
        if (parent != null) {
            parent.removeAllViews();
        }
        if (children != null && children.length > 0) {
            int count = children.length;
            for (int i = count - 1; i >= 0; i--) {
                View view = children[i];
                if (view != null) {
                    titleLayout.removeView(view);
                }
            }
        }
    }

    /**
     * Only filters rapid repeat clicks. Subclasses that handle clicks override this.
     */
    @Override
    public void onClick(View v) {
        if (CommonUtils.isRapidClick()) {
            return;
        }

    }

    /**
     * The listener is told first, then the window bucket is recomputed with sizeChange true, which
     * fires the size callbacks and skips an unchanged width, and finally the bottom bar is laid
     * out again. screenWidthDp is converted to pixels before bucketing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != this.configChangeListener) {
            this.configChangeListener.onConfigChanged(newConfig);
        }
        if (AppUtils.isMultiWindowSupported()) {
            updateWindowSize(DensityUtil.dpToPx(newConfig.screenWidthDp), true);
        }
        updateBottomLayout();
    }

    /**
     * The Calligraphy wrapper is applied when the custom-font check passes, so views inflated in
     * this activity can take the configured font.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppUtils.isCustomFontStyle(newBase) ? CalligraphyContextWrapper.wrap(newBase) : newBase);
    }

    /**
     * Undoes what onCreate set up: the event subscription and the receiver are unregistered, the
     * content view's drawables and child views are released with failures ignored, and context is
     * cleared. An open popup menu is dismissed. Split screen shows the new-session icons again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((EventSubscriber) ServiceLocator.get(EventSubscriber.class, EventSubscriber.class)).unregister(this);
        unregisterReceiver(messageReceiver);
        View view = contentView;
        if (view != null) {
            try {
                view.destroyDrawingCache();
                ViewCleaner.unbindDrawables(view);
                if (view instanceof ViewGroup) {
                    ViewCleaner.unbindViewGroup((ViewGroup) view);
                }
            } catch (Throwable e) {
                // cleanup failures are ignored
            }
        }
        ViewCleaner.getInstance().unregister(this);
        contentView = null;
        context = null;

        if (popupMenuDialog != null) {
            popupMenuDialog.dismiss();
        }
        if (GDApplication.splitScreen) {
            showNewSessionIcons();
        }
    }

    /**
     * Forwards pointer scrolling to the registered scrollListener after the superclass handles it.
     */
    @Override
    public void onPointerScrollDown() {
        super.onPointerScrollDown();
        if (scrollListener != null) {
            scrollListener.pointerScrollDown();
        }
    }

    @Override
    public void onPointerScrollUp() {
        super.onPointerScrollUp();
        if (scrollListener != null) {
            scrollListener.pointerScrollUp();
        }
    }

    /**
     * Applies to every button with this label. After hiding one, the three-button layout with
     * exactly 3 left runs a second layout pass. A DiagnoseActivity that asks for it hides the bar
     * when none remain.
     */
    public void setBottomButtonVisibleByText(String text, boolean visible) {
        for (int i = 0; i < bottomButtons.size(); i++) {
            TextView tv = (TextView) ((RelativeLayout) bottomButtons.get(i)).getChildAt(0);
            if (tv.getText().toString().equals(text)) {
                View view = bottomButtons.get(i);
                if (view != null) {
                    int visibility = view.getVisibility();
                    if (visible) {
                        if (visibility != View.VISIBLE) {
                            visibleBottomButtonCount++;
                        }
                        view.setVisibility(View.VISIBLE);
                        layoutBottomButtons();
                    } else {
                        if (visibility == View.VISIBLE) {
                            visibleBottomButtonCount--;
                        }
                        view.setVisibility(View.GONE);
                        layoutBottomButtons();
                        if (AppUtils.isThreeButtonLayout(context) && visibleBottomButtonCount == 3) {
                            layoutBottomButtons();
                        }
                    }

                    if (visibleBottomButtonCount == 0 && GDApplication.splitScreen) {
                        setMenuVisibility(View.GONE);
                    } else if (visibleBottomButtonCount > 0 && !isDiagnoseRunning()) {
                        setMenuVisibility(View.VISIBLE);
                    } else if (visibleBottomButtonCount == 0 && this instanceof DiagnoseActivity
                            && ((DiagnoseActivity) this).shouldHideEmptyMenu()) {
                        setMenuVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Only the current title view changes; the right and middle views are not touched.
     */
    public void setTitleViewVisibility(int visibility) {
        if (titleLeftView != null) {
            titleLeftView.setVisibility(visibility);
        }
    }

    public void setTitleMiddleVisible(boolean visible) {
        if (titleMiddleView != null) {
            titleMiddleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Removes the previous middle and right views from titleLayout and centres the new one. A
     * TextView gets a 20 dp size, given in pixels because unit 0 is TypedValue.COMPLEX_UNIT_PX. A
     * null view only removes.
     */
    public void resetTitleMiddleMenu(View view) {
        if (titleLayout == null) {
            return;
        }
        clearViews(null, new View[]{titleMiddleView, titleRightView});
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).setTextSize(0, getResources().getDimension(R.dimen.dp_20));
            }
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rl.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleLayout.addView(view, rl);
            titleMiddleView = view;
        }
    }

    /**
     * The right layout ends up holding only this view. A "userinfo" tag or the brand-icon check
     * routes clicks to dispatchTitleClick with id 0. Setting titleRightMenuView makes
     * adjustTitleButtonParams leave the right buttons unsized.
     */
    public void resetTitleRightMenu(View view) {
        if (titleLayout == null) {
            return;
        }
        clearViews(titleRightLayout, new View[]{titleRightView});
        if (titleRightLayout != null) {
            titleRightLayout.addView(view);
            titleRightLayout.setVisibility(View.VISIBLE);
            if (view.getTag() != null && "userinfo".equals(view.getTag())) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchTitleClick(0, v);
                    }
                });
            }
            if (AppUtils.showBrandIcon(context)) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchTitleClick(0, v);
                    }
                });
            }
            titleRightMenuView = view;
        }
    }

    public void setHeadVisibility(int visible) {
        headLayout.setVisibility(visible);
    }

    public void setHeadBackground(int resId) {
        headLayout.setBackgroundResource(resId);
    }

    /**
     * Removes children tagged "IS_IN_SIMULATION". It walks backwards so a removal does not shift
     * the children still to be checked.
     */
    public void removeSimulationButtons() {
        if (titleLeftLayout != null && titleLeftLayout.getChildCount() > 0) {
            for (int i = titleLeftLayout.getChildCount() - 1; i >= 0; i--) {
                if ("IS_IN_SIMULATION".equals(titleLeftLayout.getChildAt(i).getTag())) {
                    titleLeftLayout.removeViewAt(i);
                }
            }
        }
    }

    public void checkSimulationTags() {
        if (titleLeftLayout != null) {
            for (int i = 0; i < titleLeftLayout.getChildCount(); i++) {
                "IS_IN_SIMULATION".equals(titleLeftLayout.getChildAt(i).getTag());
            }
        }
    }

    public void setTitleText(String title) {
        applyTitle(title);
    }

    public void setBottomViews(ButtonItem... buttonItem) {
        if (buttonItem == null) {
            return;
        }
        bottomLayout.setVisibility(View.VISIBLE);
        if (bottomRightLayout == null) {
            bottomRightLayout = (LinearLayout) findViewById(R.id.bottom_right_layout);
        }
        bottomRightLayout.removeAllViews();
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        l.setMargins(5, 5, 5, 5);
        if (buttonItem.length > 0) {
            ButtonItem item = buttonItem[0];
            bottomRightLayout.setGravity(Gravity.RIGHT);
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.layout_button_item, null);
            tv.setText(item.getText());
            tv.setOnClickListener(item.getClickListener());
            bottomRightLayout.addView(tv, l);
        }
    }

    /**
     * Sends a down event through onKeyDown; when the screen leaves it to the default (which only
     * tracks it for its release), the tap is a back press; btn is not used.
     */
    public void performBackClick(View btn) {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        if (onKeyDown(KeyEvent.KEYCODE_BACK, down) && (down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0) {
            onBackPressed();
        }
    }

    /**
     * Each icon is shown if it exists, and MainActivity.newSessionIconVisible is set in every
     * case.
     */
    public void showNewSessionIcons() {
        if (findViewById(R.id.new_session_left) != null) {
            findViewById(R.id.new_session_left).setVisibility(View.VISIBLE);
        }
        if (findViewById(R.id.new_session_right) != null) {
            findViewById(R.id.new_session_right).setVisibility(View.VISIBLE);
        }
        MainActivity.newSessionIconVisible = true;
    }

    /**
     * Inserts at the front, before any existing right-title buttons.
     */
    public void addTitleRightMenu(View view) {
        if (titleLayout == null) {
            return;
        }
        if (titleRightLayout != null) {
            titleRightLayout.addView(view, 0);
            titleRightLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * menuTwo is forwarded as the third menu level, with 0 as the second.
     */
    public int startSearchDefault(String menuOne, int menuTwo) {
        return startDiagnoseSearch(menuOne, 0, menuTwo);
    }

    /**
     * Returns 161 with a toast for serial numbers starting "98454", 164 when the device check
     * fails, 163 when the network check or the network-and-user check fails, and 160 after
     * starting the diagnosis. The serial checks are skipped when AppUtils.skipSerialCheck says so.
     * A null serial becomes the text "null".
     */
    public int startDiagnoseSearch(String menuOne, int menuTwo, int menuThree) {
        String serialNo = "" + PrefsHelper.getInstance(context).getValue("serialNo");
        if (!AppUtils.skipSerialCheck(context)) {
            if (serialNo.startsWith("98454")) {
                ToastUtils.show(context, R.string.sn_not_support_autosearch);
                return 161;
            }
            if (!AppUtils.checkDevice(this)) {
                return 164;
            }
        }
        if (!NetworkUtils.isNetworkOk(context)) {
            return 163;
        }

        if (DtcSearchHelper.ensureLoggedIn(context, 1)) {
            DiagnoseFlow.getInstance().startDiagnose(this, menuOne, menuTwo, menuThree);
            return 160;
        }
        return 163;
    }

    /**
     * One-shot build order: left button, title, middle view, right buttons, then content. Each
     * later step adds to the titleLayout state that the earlier steps set up.
     */
    public void switchTitleLayout(Object title, View menuView, View contentView, int... buttons) {
        if (titleLocked) {
            return;
        }
        titleLocked = true;
        if (leftButtonEnabled) {
            setupLeftTitleButton();
        }

        applyTitle(title);
        resetTitleMiddleMenu(menuView);
        showTitleMenuButtons(buttons);
        setContentView(contentView);

    }

    /**
     * Uses an exact class comparison, so only plain TextView and ImageView objects are padded
     * directly. Any subclass, a Button for example, is wrapped in a centred LinearLayout with
     * horizontal padding.
     */
    public View wrapTitleView(View view) {
        Class<?> clz = view.getClass();
        int hPadding = (int) getResources().getDimension(R.dimen.dp_12);
        int vPadding = (int) getResources().getDimension(R.dimen.dp_14);
        if (clz.equals(TextView.class)) {
            view.setPadding(hPadding, 0, hPadding, 0);
            return view;
        } else if (clz.equals(ImageView.class)) {
            view.setPadding(hPadding, vPadding, hPadding, vPadding);
            return view;
        } else {
            LinearLayout wrapped = new LinearLayout(this);
            wrapped.setGravity(Gravity.CENTER);
            wrapped.setPadding(hPadding, 0, hPadding, 0);
            wrapped.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return wrapped;
        }

    }

    /**
     * Four known title ids map to popup items, and unknown ids are skipped. The dialog is stored
     * in popupMenuDialog so dismissPopupMenu and onDestroy can close it. A single trigger button
     * replaces the right title buttons and toggles the dialog.
     */
    public void showPopupMenu(int[] menus) {
        List<MenuItem> items = new ArrayList<MenuItem>();
        final List<Integer> positions = new ArrayList<Integer>();
        for (int i = 0; i < menus.length; i++) {
            MenuItem item;
            switch (menus[i]) {
                case R.drawable.select_right_top_btn_exit_diag:
                    item = new MenuItem(R.drawable.matco_right_top_exit_selector, R.string.btn_home);
                    break;
                case R.drawable.select_right_top_btn_home:
                    item = new MenuItem(R.drawable.right_top_btn_home_check, R.string.back_root);
                    break;
                case R.drawable.select_right_top_btn_immediate_im:
                    item = new MenuItem(R.drawable.right_top_btn_immediate_im_check, R.string.im_feedback);
                    break;
                case R.drawable.select_right_top_btn_print:
                    item = new MenuItem(R.drawable.matco_right_top_print_selector,
                            com.artifex.mupdflib.R.string.print);
                    break;
                default:
                    continue;

            }
            items.add(item);
            positions.add(i);
        }
        popupMenuDialog = AppUtils.createPopupMenuDialog(this, items);
        popupMenuLayout = (LinearLayout) popupMenuDialog.findViewById(R.id.title_right_pop_menu_main);
        // Each row reports like the title button it stands for: its position in menus and its id.
        for (int i = 0; popupMenuLayout != null && i < popupMenuLayout.getChildCount(); i++) {
            View row = popupMenuLayout.getChildAt(i);
            row.setTag(positions.get(i));
            row.setTag(R.id.view_tag_menu, menus[positions.get(i)]);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupMenuDialog.dismiss();
                    dispatchTitleClick((Integer) v.getTag(), v);
                }
            });
        }

        clearViews(titleRightLayout, new View[]{titleRightView});
        if (titleRightLayout != null) {
            titleRightLayout.setVisibility(View.VISIBLE);

            View view;
            if (GDApplication.themedHeader) {
                view = menuHelper.createMenuView(R.drawable.matco_more);
                titleRightLayout.setPadding(0, 0, 0, 0);
                view.setPadding(30, 0, 30, 0);
            } else {
                view = menuHelper.createMenuView(AppUtils.getThemeAttr(this, R.attr.matco_top_right));
                view.setFocusable(true);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupMenuDialog.isShowing()) {
                        popupMenuDialog.cancel();
                    } else {
                        popupMenuDialog.show();
                    }
                }
            });
            titleRightLayout.addView(view);

        }
    }

    /**
     * The dialog is stored in popupMenuDialog so onDestroy can close it, and the trigger button's
     * listener toggles it between shown and cancelled.
     */
    public void showSharePopupMenu(int[] icons, int[] texts) {
        final Dialog dialog = AppUtils.createIconMenuDialog(this, icons, texts);
        popupMenuDialog = dialog;
        popupMenuLayout = (LinearLayout) dialog.findViewById(R.id.title_right_pop_menu_main);
        clearViews(titleRightLayout, new View[]{titleRightView});
        if (titleRightLayout != null) {
            titleRightLayout.setVisibility(View.VISIBLE);
            View view = menuHelper.createMenuView(R.drawable.mon_share_message_land);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    } else {
                        dialog.show();
                    }
                }
            });
            titleRightLayout.addView(view);
        }
    }

    public void dismissPopupMenu() {
        if (popupMenuDialog != null) {
            popupMenuDialog.dismiss();
        }
    }

    /**
     * Works only in split screen with a popup menu built. Each popup child is a text row (a
     * TextView) and is matched by text ignoring case. Its enabled state, colour and visibility are
     * all set.
     */
    public void setRightMenuItemState(String text, boolean enabled, int visibility) {
        if (GDApplication.splitScreen && popupMenuLayout != null) {
            for (int i = 0; i < popupMenuLayout.getChildCount(); i++) {
                TextView button = (TextView) popupMenuLayout.getChildAt(i);
                if (button != null && button.getText().toString().equalsIgnoreCase(text)) {
                    int fontColor = enabled ? R.color.black : R.color.dark_gray_matco;
                    button.setEnabled(enabled);
                    button.setTextColor(getResources().getColor(fontColor));
                    button.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * Outside split screen the position selects a right-title child. In split screen it selects a
     * popup button and also recolours it.
     */
    public void setRightMenuEnabled(int pos, boolean enabled) {
        View menuItem = null;
        if (!GDApplication.splitScreen) {
            menuItem = titleRightLayout.getChildAt(pos);
        } else if (popupMenuLayout != null) {
            menuItem = popupMenuLayout.getChildAt(pos);
            if (menuItem != null) {
                TextView menuButton = (TextView) menuItem;
                if (enabled) {
                    menuButton.setEnabled(true);
                    menuButton.setTextColor(getResources().getColor(R.color.black));
                } else {
                    menuButton.setEnabled(false);
                    menuButton.setTextColor(getResources().getColor(R.color.dark_gray_matco));
                }
            }
        }
        if (menuItem != null) {
            menuItem.setEnabled(enabled);
        }
    }

    public void setTitleTextsDirect(String[] title) {
        setTitleTexts(title);
    }

    public void showTitleRightLayout() {
        titleRightPlusLayout.setVisibility(View.VISIBLE);
    }

    public void hidePlusMenu() {
        titleRightPlusLayout.setVisibility(View.GONE);
    }

    /**
     * Picks the badge total from the stored upgrade counts. A heavy-duty serial with an empty car
     * serial shows only the heavy count. A stored heavy serial, or an empty car serial, shows the
     * sum. Otherwise only the car count is shown. For example, car serial "A1" with an empty heavy
     * serial shows the car count alone.
     */
    public void refreshMessageBadge() {
        if (titleTipView == null || !resumed) {
            return;
        }
        int badgeCount1 = PrefsHelper.getInstance(context).getInt(AppUtils.getCarUpgradeCountKey(), 0);
        int badgeCount2 = PrefsHelper.getInstance(context).getInt(AppUtils.getHeavyUpgradeCountKey(), 0);
        int badgeCount = badgeCount1;
        String lastLoginCarSN = PrefsHelper.getInstance(context).getValue("carSerialNo");
        String lastLoginHeaveySN = PrefsHelper.getInstance(context).getValue("heavydutySerialNo");
        if (AppUtils.isHeavyDutySerial(lastLoginHeaveySN, context) && "".equals(lastLoginCarSN)) {
            badgeCount = badgeCount2;
        } else if (!"".equals(lastLoginHeaveySN) || "".equals(lastLoginCarSN)) {
            badgeCount = badgeCount1 + badgeCount2;
        }
        setTitleBadgeCount(badgeCount);
    }

    /**
     * minWidth is the smaller of 150 and title_button_width. Portrait uses the full dimension when
     * web_theme_color is non-zero, otherwise minWidth. Landscape at 33% hides the left title and
     * uses dimension - 60, and at 50% dimension - 40. For example, a dimension of 180 at 33% gives
     * 120, but only when web_theme_color is non-zero; otherwise minWidth applies.
     */
    public final void adjustTitleButtonParams() {
        int orientation = getResources().getConfiguration().orientation;
        int minWidth = 150;
        if ((int) getResources().getDimension(R.dimen.title_button_width) < 150) {
            minWidth = (int) getResources().getDimension(R.dimen.title_button_width);
        }
        int themeColor = PrefsHelper.getInstance(context).getInt("web_theme_color", 0);
        LinearLayout.LayoutParams l = null;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (titleRightMenuView == null) {
                l = new LinearLayout.LayoutParams(themeColor != 0
                        ? (int) getResources().getDimension(R.dimen.title_button_width) : minWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int landWidthDp = (int) getResources().getDimension(R.dimen.title_button_width);
            int percent = getWindowPercent();
            if (percent == 33) {
                setTitleLeftVisible(false);
                landWidthDp = landWidthDp - 60;
            } else if (percent == 50) {
                setTitleLeftVisible(true);
                landWidthDp = landWidthDp - 40;
            } else if (percent == 67 || percent == 100) {
                setTitleLeftVisible(true);
            }
            l = new LinearLayout.LayoutParams(themeColor == 0 ? minWidth : landWidthDp,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Nothing is resized while a custom right view is set, or while either layout is missing.
        // In any other orientation the children would get null parameters.
        if (titleRightMenuView == null && titleRightLayout != null && titleRightPlusLayout != null) {
            for (int i = 0; i < titleRightLayout.getChildCount(); i++) {
                titleRightLayout.getChildAt(i).setLayoutParams(l);
            }
            for (int i = 0; i < titleRightPlusLayout.getChildCount(); i++) {
                titleRightPlusLayout.getChildAt(i).setLayoutParams(l);
            }
        }
    }

    /**
     * Buckets the width as a share of the full screen: above 90% gives 100, above 60% gives 67,
     * below 40% gives 33, and otherwise 50. For example, 1000 px of 1920 is 52, so 50; 700 px is
     * 36, so 33. A width of 0 or below changes nothing. Only size-change calls record
     * lastSizeProgress, notify sizeChangeListener and call onTitleLayoutChanged.
     */
    public final void updateWindowSize(int currentWidth, boolean sizeChange) {
        if (currentWidth == lastSizeProgress && sizeChange) {
            return;
        }
        sizeProgress = currentWidth;
        if (sizeProgress > 0) {
            // Maps the current width to a 33/50/67/100 percent window bucket.
            int progress = sizeProgress * 100 / DensityUtil.getScreenSize(this)[0];
            int curPercent;
            if (progress > 90) {
                curPercent = 100;
                multiWindowMode = false;
            } else if (progress > 60) {
                curPercent = 67;
                multiWindowMode = true;
            } else if (progress < 40) {
                curPercent = 33;
                multiWindowMode = true;
            } else {
                curPercent = 50;
                multiWindowMode = true;
            }
            int prePercent = windowPercent;
            windowPercent = curPercent;
            if (menuHelper != null) {
                menuHelper.multiWindow = multiWindowMode;
                menuHelper.setWindowPercent(curPercent);
            }
            if (sizeChange) {
                lastSizeProgress = currentWidth;
                if (null != sizeChangeListener) {
                    sizeChangeListener.onSizeChange(curPercent, prePercent);
                }
                onTitleLayoutChanged(curPercent, prePercent);
            }
        }
    }

    /**
     * From API 24 on, reports the parent's multi-window state when the activity is hosted in one,
     * otherwise its own. It reports false while the activity is finishing.
     */
    public boolean isInMultiWindow() {
        if (Build.VERSION.SDK_INT > 23 && !this.isFinishing()) {
            if (getParent() != null) {
                return getParent().isInMultiWindowMode();
            } else {
                return this.isInMultiWindowMode();
            }
        }
        return false;
    }

    @Override
    public int getWindowPercent() {
        return windowPercent == 0 ? MainActivity.defaultWindowPercent : windowPercent;
    }

    /**
     * Hook called on every bucket change; by default it only resizes the right title buttons.
     */
    public void onTitleLayoutChanged(int percent, int prePercent) {
        adjustTitleButtonParams();
    }

    /**
     * Hook called first on every window-mode broadcast; empty here.
     */
    public void onMenuRefresh() {
    }

    /**
     * White when the stored theme_type equals 15, black otherwise. The default is 4.
     */
    public final int getTitleTextColor() {
        return PrefsHelper.getInstance(context).getInt("theme_type", 4) == 15
                ? com.artifex.mupdflib.R.color.white : R.color.black;
    }

    /**
     * Handles only the two event ids subscribed in onCreate.
     */
    @Override
    public void onEvent(Object sender, int msgId, Object... params) {
        switch (msgId) {
            case 629137:
                removeSimulationButtons();
                break;
            case 629138:
                checkSimulationTags();
                break;
            default:
                break;
        }
    }

    /**
     * Pins the bar to the bottom-right corner at the given width and the maintitle_height
     * dimension, with 5 px padding.
     */
    public void setBottomLayoutWidth(int width) {
        int hight = (int) getResources().getDimension(R.dimen.maintitle_height);
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(width, hight);
        l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        l.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bottomLayout.setPadding(5, 5, 5, 5);
        bottomLayout.setLayoutParams(l);
    }

    /**
     * Title-bar clicks end here. With no listener registered the click is dropped.
     */
    public void dispatchTitleClick(int id, View v) {
        if (null != menuClickListener) {
            menuClickListener.onItemClick(id, v);
        }
    }

    /**
     * Buttons follow the map's insertion order. Ids of menu type 1 are drawn as white text over a
     * background image, and all others as menu views. Each view is tagged with its key, and every
     * click is sent as id 999, so the listener reads the key from the tag. A null map gives -1 and
     * hides the layout.
     */
    public void setRightMenuItems(LinkedHashMap<String, Integer> items) {
        clearViews(titleRightPlusLayout, new View[0]);
        int buttonCount = items == null ? -1 : items.size();
        if (titleRightPlusLayout != null) {
            titleRightPlusLayout.setVisibility(buttonCount > 0 ? View.VISIBLE : View.GONE);

            if (buttonCount > 0) {
                for (Map.Entry<String, Integer> entry : items.entrySet()) {
                    Integer resId = entry.getValue();
                    View view;
                    if (menuHelper.getMenuType(resId.intValue()) == 1) {
                        RelativeLayout layout = new RelativeLayout(this);
                        view = layout;
                        ImageView bgImg = new ImageView(this);
                        bgImg.setImageResource(R.drawable.title_button_bg_selector);
                        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
                        layout.addView(bgImg, rl);

                        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        layout.addView(menuHelper.createTitleText(getString(resId.intValue()),
                                com.artifex.mupdflib.R.color.white, new int[]{20}), textParams);
                    } else {
                        view = menuHelper.createMenuView(resId.intValue());
                    }
                    view.setTag(entry.getKey());
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatchTitleClick(999, v);
                        }

                    });
                    titleRightPlusLayout.addView(view, new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            adjustTitleButtonParams();
        }
    }

    /**
     * Returns "" for an index past the list.
     */
    public String getBottomButtonText(int index) {
        if (bottomButtons.size() <= index) {
            return "";
        }
        RelativeLayout rl = (RelativeLayout) bottomButtons.get(index);
        if (rl != null) {
            return ((TextView) rl.getChildAt(0)).getText().toString();
        }
        return "";
    }

    /**
     * Returns the first button whose label matches exactly, or null.
     */
    public View findBottomButton(String text) {
        for (int i = 0; i < bottomButtons.size(); i++) {
            TextView tv = (TextView) ((RelativeLayout) bottomButtons.get(i)).getChildAt(0);
            if (tv.getText().toString().equals(text)) {
                return bottomButtons.get(i);
            }
        }
        return null;
    }

    public boolean isVisibleState(int visibility) {
        return visibility == View.VISIBLE;
    }

    public void openHomePage() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("showHome", true);
        // the screens over the host close; a running diagnosis stays open (the diagnosis tab brings it back)
        intent.addFlags(MainActivity.isDiagnoseMode ? 0 : Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Matches the first visible label equal to the spoken text. A disabled label or button view
     * speaks a refusal and still returns true so the command
     * counts as handled. Otherwise the button's tag index goes to notifyMenuItem. Returns false
     * when nothing matches.
     */
    public boolean handleSpeechCommand(String text) {
        for (int i = 0; i < bottomButtons.size(); i++) {
            TextView tv = (TextView) ((RelativeLayout) bottomButtons.get(i)).getChildAt(0);
            if (tv.getVisibility() == View.VISIBLE && tv.getText().toString().equals(text)) {
                if (!tv.isEnabled() || !bottomButtons.get(i).isEnabled()) {
                    SpeechFeedback.getInstance().speak(context.getString(R.string.speech_cannot_deal_cmd));
                    return true;
                }
                notifyMenuItem((Integer) bottomButtons.get(i).getTag(), bottomButtons.get(i));
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug("BaseActivity", "requestCode: " + requestCode + "  ResultCode: " + resultCode);
        // Unless this activity implements ConnectionCallback, the result is passed to the fragment
        // currently in the main container.
        if (!(this instanceof ConnectionCallback)) {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (resultListeners == null || resultListeners.isEmpty()) {
            return;
        }
        // Every registered handler receives every result and must check requestCode itself.
        for (String clazz : resultListeners.keySet()) {
            resultListeners.get(clazz).onActivityResult(requestCode, resultCode, data);
        }
    }

    /** True while a firmware (bin) file downloads; the account screens stay closed meanwhile. */
    public static boolean isDownloadingBin;

    /** True while the connector's firmware is being repaired; diagnosis is refused meanwhile. */
    public static boolean isFirmwareRepairing;

    /** True when this screen runs inside the launcher MainActivity (its LocalActivityManager). */
    public boolean isEmbeddedInMain() {
        return getParent() instanceof MainActivity && !isStandalonePage();
    }

    /**
     * Shows screen target with extras (an Intent, whose extras and flags are used, a Bundle, or
     * null): inside the launcher's host when this screen runs in it, else as a plain activity.
     */
    public void openActivity(Class<? extends android.app.Activity> target, Object extras) {
        Bundle bundle = extras instanceof Intent ? ((Intent) extras).getExtras()
                : extras instanceof Bundle ? (Bundle) extras : null;
        if (getParent() instanceof MainActivity) {
            ((MainActivity) getParent()).openActivity(target, bundle);
            return;
        }
        Intent intent = extras instanceof Intent ? (Intent) extras : new Intent();
        if (bundle != null && !(extras instanceof Intent)) {
            intent.putExtras(bundle);
        }
        intent.setClass(this, target);
        startActivity(intent);
    }

    /** Opens a fragment host screen (the fragment named in the intent's extras). */
    public void openMineFragmentActivity(Class<? extends android.app.Activity> cls, Intent intent) {
        openActivity(cls, intent);
    }

    /** Width of the content area, or the screen width before it is laid out. */
    public int getContentWidth() {
        if (contentFlipper != null && contentFlipper.getWidth() != 0) {
            return contentFlipper.getWidth();
        }
        return getScreenWidth();
    }

    /** True when the screen shows a back arrow on its title (a tap sends the back key). */
    public boolean showsBackButton() {
        return isBackEnabled();
    }

    /** The same choice under the name some screens override: a back arrow on the title. */
    public boolean isBackEnabled() {
        return false;
    }

    /** True for a screen that runs as a page of its own, not as a screen of the launcher's host. */
    public boolean isStandalonePage() {
        return false;
    }

    /** The screen learned a new version number of its data; nothing to do by default. */
    public void updateVersion(long currentVersion) {
    }

    /** Runs request code: doInBackground off the main thread, the answer in onSuccess / onFailure. */
    public void request(int code) {
        requestAction(code);
    }

    /** True when a server answer's code means success (0). */
    public boolean isSuccess(int code) {
        return code == 0;
    }
}
