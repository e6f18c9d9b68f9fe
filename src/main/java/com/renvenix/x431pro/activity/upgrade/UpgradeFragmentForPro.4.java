/*
 * Sets up the software upgrade screen once its host activity exists. It reads feature flags from
 * shared preferences and from static GDApplication fields, then builds the title, the bottom menu,
 * the search box, the pager pages, the tab strip and the expandable software lists. The public
 * fields are state shared with helper classes: each click listener, UpgradeSearchWatcher,
 * UpgradeMessageHandler and UpgradeRefreshReceiver is built with this fragment and reaches its
 * views and adapters. The handler and the broadcast receiver are created only after every list and
 * adapter is in place. The first software query runs last, and only if a serial number and a user
 * check allow it.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.utils.db.SerialNumberDao;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.PagerSlidingTabStripMatco;

import app.common.ui.helper.StringUtils;
import app.core.base.prefs.PrefsHelper;
import app.core.base.log.LogUtil;
import app.core.base.task.download.DownloadTaskManager;
import app.core.theme.style.color.FeatureFlags;
import app.core.util.display.DensityUtil;
import app.core.client.activity.device.DeviceInfoBuilder;
import app.core.client.activity.upgrade.AvailableTabClickListener;
import app.core.client.activity.upgrade.CommonChildClickListener;
import app.core.client.activity.upgrade.CommonGroupClickListener;
import app.core.client.activity.upgrade.DownloadableChildClickListener;
import app.core.client.activity.upgrade.DownloadableGroupClickListener;
import app.core.client.activity.upgrade.DownloadedChildClickListener;
import app.core.client.activity.upgrade.DownloadedGroupClickListener;
import app.core.client.activity.upgrade.DownloadedTabClickListener;
import app.core.client.activity.upgrade.ImmoChildClickListener;
import app.core.client.activity.upgrade.ImmoGroupClickListener;
import app.core.client.activity.upgrade.MineChildClickListener;
import app.core.client.activity.upgrade.MineGroupClickListener;
import app.core.client.activity.upgrade.ParticleGroupClickListener;
import app.core.client.activity.upgrade.SearchClickListener;
import app.upgrade.UpgradeMessageHandler;
import app.core.client.activity.upgrade.UpgradeRefreshReceiver;
import app.upgrade.UpgradeSearchWatcher;
import app.upgrade.list.SoftwareListAdapter;
import app.upgrade.list.ViewPagerAdapter;
import app.core.client.activity.upgrade.convert.DownloadListConverter;
import app.core.client.activity.diagnose.search.SearchTextWatcher;
import app.core.client.data.soft.manager.SoftDataAdapter;
import app.core.client.data.soft.model.SoftInfo;
import app.adas.diag.AppUtils;
import app.core.client.utils.DimenUtils;
import app.core.client.utils.serial.SerialItem;
import app.core.client.utils.serial.store.SerialDataManager;
import app.core.client.utils.database.DiagnoseDatabase;
import app.core.client.widget.dialog.LoadingDialog3;
import java.util.ArrayList;
import java.util.List;

/**
 * 更新页面
 */
@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /** 可下载软件列表视图 */
    public ExpandableListView downloadableExpandList;
    /**
     * List on the first page when the immo tab layout is used; otherwise it stays null and
     * diagnosticListView is used instead.
     */
    public ExpandableListView velreVoListView;
    /**
     * In the immo layout, downloadedAdapterQ2Ref points to the same object as detailAdapter and
     * downloadableAdapterQ2Ref to the same object as downloadableAdapterQ2, so either name changes
     * the same list.
     */
    public SoftwareListAdapter downloadableAdapterQ2Ref, downloadedAdapterQ2Ref,
            downloadableAdapterQ2;
    /**
     * Pager pages by index: 0 holds the downloaded list and 1 the downloadable list. The dark
     * theme can add extra pages after them for the mine and particle tabs.
     */
    public ArrayList<View> pageViews;
    public LinearLayout bottomBar;
    /** 已下载tab文本 */
    public TextView downloadedTab;
    /** 升级列表tab文本 */
    public TextView availableTab;
    public MyViewPager viewPager;
    /**
     * Created empty on every call to onActivityCreated, so any earlier contents are dropped.
     */
    public List<SoftInfo> newSoftList;
    /**
     * Only created on token devices; on other devices it stays null.
     */
    public List<SoftInfo> incrSoftList;
    public SerialNumberDao serialNumberDao;
    /**
     * Read at the end of onActivityCreated through size(), so it must be non-null by then;
     * loadSerialNumber runs earlier in that method.
     */
    public List<SerialItem> serialList;
    public SoftDataAdapter adapter;
    /**
     * Particle tab list, found on page 2; only set when GDApplication.hasParticleTab() is true and
     * the immo layout is off.
     */
    public ExpandableListView expandableList;
    /**
     * Mine tab list, also found on page 2; only set when hasMineTab is true and the immo layout is
     * off.
     */
    public ExpandableListView expandableListUpgraded;
    /**
     * Only one of tabStrip and tabStripMatco is set: tabStripMatco in title switch mode, tabStrip
     * otherwise.
     */
    public PagerSlidingTabStrip tabStrip;
    public PagerSlidingTabStripMatco tabStripMatco;
    public ViewPagerAdapter pagerAdapter;
    /**
     * Shows the upgradable count; it starts as the label followed by "(0)".
     */
    public TextView titleView;
    public SoftwareListAdapter detailAdapter;
    /**
     * adapter2 and extraDownloadedAdapter are the same object, used for the mine tab.
     */
    public SoftwareListAdapter adapter2;
    public SoftwareListAdapter extraDownloadedAdapter;
    public SoftwareListAdapter particleSoftAdapter;
    public SoftwareListAdapter diagAdapter;
    /**
     * Same object as diagAdapter; the downloaded list is bound through this name.
     */
    public SoftwareListAdapter diagnosticSection;
    /**
     * Same object as downloadableAdapter, used for the downloadable page when the immo layout is
     * off.
     */
    public SoftwareListAdapter diagPadAdapter;
    public SoftwareListAdapter downloadableAdapter;
    public ExpandableListView diagnosticListView;
    public ExpandableListView downloadableList;
    /**
     * Only assigned here in token all-serial mode, from the "tokenseriralno" preference.
     */
    public String serialNo;

    /**
     * Stays null until UpgradeMessageHandler is created near the end of onActivityCreated, so code
     * that posts to it earlier sees null.
     */
    public Handler handler = null;
    public DiagnoseDatabase configManager;
    /**
     * Can stay null if the chosen layout lacks the search box, which is why later code checks it
     * before use.
     */
    public ClearEditText searchEditText;

    public SearchTextWatcher searchTextWatcher;

    /**
     * Registered on mContext in onActivityCreated; Android needs a matching unregisterReceiver on
     * the same context, or the receiver leaks.
     */
    public BroadcastReceiver refreshReceiver = null;

    /**
     * Only inflated in title switch mode, where it holds the search box outside the content view.
     */
    public RelativeLayout rightMenuLayout;
    public boolean certificateSeparation;
    /**
     * Both flags default to false when their preference keys are absent.
     */
    public boolean divisionUpgradeShow = false;

    /**
     * Cleared on each creation so that helpers checking it treat the page as live again.
     */
    public boolean destroyed;

    public DownloadListConverter listConverter;

    /**
     * Only looked up in the light theme, so it is null in the other themes.
     */
    public RelativeLayout bottomLayout;
    public RelativeLayout moreArea;
	public TextView serialNoView;

    /**
     * Runs once the activity exists, because it looks up views such as the pager, the tab strip
     * and the size view in the activity rather than in this fragment's own layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        destroyed = false;
        // configManager must exist before listConverter, which is built with it on the next line.
        configManager = DiagnoseDatabase.getInstance(this.mContext);
        listConverter = new DownloadListConverter(this.mContext, configManager);
        divisionUpgradeShow = PrefsHelper.getInstance(this.mContext).getBoolean("is_division_upgrade_show", false);
        certificateSeparation = PrefsHelper.getInstance(this.mContext).getBoolean("is_certificate_separation", false);
        PrefsHelper.getInstance(this.mContext).getBoolean("enable_breakpointresume", false);
        setBGNoTransparent(false);
        LogUtil.debug("yhx", "onActivityCreated\uff0cisDivisionUpgradeShow=" + divisionUpgradeShow);
        moreArea = (RelativeLayout) mContentView.findViewById(R.id.more_area);
        newSoftList = new ArrayList<SoftInfo>();
        // On token devices the shared DownloadTaskManager singleton is switched to token mode, and
        // the extra incremental list is created only here.
        if (GDApplication.isTokenDevice) {
            DownloadTaskManager.getInstance().setTokenAllSerial(GDApplication.isTokenAllSerial);
            DownloadTaskManager.getInstance().tokenMode = true;
            incrSoftList = new ArrayList<SoftInfo>();
        }
        // Marks the upgrade page as open on the shared download manager, so the flag is seen by
        // any code that holds the same singleton.
        DownloadTaskManager.getInstance().upgradePageOpened = true;
        if (GDApplication.isAltSearchLayout) {
        	getActivity().findViewById(R.id.size).setVisibility(View.GONE);
        }
        // In install mode the title is blanked; otherwise one of two title strings is chosen by
        // AppUtils.useUpgradeTitle.
        if (!AppUtils.isInstallMode()) {
            setTitle(AppUtils.useUpgradeTitle(this.mContext) ? R.string.home_item_name_uptate : R.string.home_softupdate_text);
        } else {
            setTitle("");
        }
        resetTitleRightMenu(new int[] { R.drawable.select_right_top_btn_home });
		// 展示底部按钮区域
		String[] tabs = new String[0];
		// Five bottom menu entries by index: 0 refresh, 1 select all or unselect, 2 delete mode, 3
		// install or download, 4 buy. No tab labels are passed.
		int[] menuItemIds = new int[5];
		menuItemIds[0] = R.string.btn_refresh;
		// In title switch mode the second button starts as select all; in every other mode it
		// starts as unselect.
		menuItemIds[1] = GDApplication.isTitleSwitchMode ? R.string.select_all : R.string.common_unselect;
		menuItemIds[2] = R.string.btn_delmode;
		getActivity();
		menuItemIds[3] = AppUtils.isInstallMode() ? R.string.install : R.string.upgrade_download_txt;
		menuItemIds[4] = R.string.cy_buy;
		initBottomView(tabs, menuItemIds);
		// Hides entry 4, the buy button, by its index, while the next line hides the delete-mode
		// button by its text, so that button text must match the string resource exactly.
		resetBottomRightVisibility(4, false);
		resetBottomRightVisibilityByText(getString(R.string.btn_delmode), false);
		titleView = (TextView) mContentView.findViewById(R.id.tv_upgrade_num);
		// Both the count text and its parent are set to wrap content, so a long localized label
		// can grow in height instead of being cut off.
		ViewGroup.LayoutParams params = titleView.getLayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		titleView.setLayoutParams(params);
		ViewGroup titleViewLinear = (ViewGroup) titleView.getParent();
		ViewGroup.LayoutParams linearLayout = titleViewLinear.getLayoutParams();
		linearLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		titleViewLinear.setLayoutParams(linearLayout);
		titleView.setText(this.getString(R.string.scalable_software) + "(0)");
		serialNoView = (TextView) mContentView.findViewById(R.id.tv_spinner_serialNo);
		// Only the light theme restyles the subtitle bar background and the count text color.
		if (GDApplication.isLightTheme) {
			bottomLayout = (RelativeLayout) mContentView.findViewById(R.id.upgrade_subtitle);
			bottomLayout.setBackgroundResource(AppUtils.getAttrResId(this.mContext, R.attr.upgrade_subtitle_bg));
			StringUtils.applyTextColor(this.mContext, R.color.successful_installation, titleView);
		}
		TextView remarks = (TextView) mContentView.findViewById(R.id.tv_remarks);
		TextView remarkedTv = (TextView) mContentView.findViewById(R.id.upgrade_version);

		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(60f), DensityUtil.dp2px(60f));
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Picks one of three search boxes: the alt layout hides the default box and shows the _htt
		// box, title switch mode inflates a separate search_view_matco layout, and all other modes
		// use the default box.
		if (GDApplication.isAltSearchLayout) {
			mContentView.findViewById(R.id.edit_search_cars).setVisibility(View.GONE);
			searchEditText = (ClearEditText) mContentView.findViewById(R.id.edit_search_cars_htt);
			searchEditText.setVisibility(View.VISIBLE);
		} else if (GDApplication.isTitleSwitchMode) {
			LinearLayout titleParentLinear = (LinearLayout) mContentView.findViewById(R.id.title);
			// Outside the light theme, title switch mode hides the count and renames the column
			// headers; child indexes 2 and 3 of the title row must be TextViews, or the casts
			// fail.
			if (!GDApplication.isLightTheme) {
				titleView.setVisibility(View.GONE);
				((TextView) mContentView.findViewById(R.id.textView3)).setText(R.string.matco_upgrade_app);
				((TextView) titleParentLinear.getChildAt(2)).setText(R.string.matco_upgrade_downloaded_version);
				((TextView) titleParentLinear.getChildAt(3)).setText(R.string.matco_upgrade_late_version);
			} else {
				titleParentLinear.getChildAt(1).setVisibility(View.GONE);
			}
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rightMenuLayout = (RelativeLayout) inflater.inflate(R.layout.search_view_matco, null);
			searchEditText = (ClearEditText) rightMenuLayout.findViewById(R.id.edit_search_cars);
			// Only the exact font scales 1.15 and 1.3 get a smaller fixed size, 18sp and 16sp; any
			// other scale keeps the size from the layout.
			float fontScale = getResources().getConfiguration().fontScale;
			if (fontScale == 1.15F) {
				searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			} else if (fontScale == 1.3F) {
				searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
			// Outside the light theme the size column is hidden; in the light theme the search
			// text is made black instead.
			if (!GDApplication.isLightTheme) {
				mContentView.findViewById(R.id.upgrade_size).setVisibility(View.GONE);
			} else {
				searchEditText.setTextColor(getResources().getColor(R.color.black));
			}
			if (GDApplication.isMaxLiteLayout) {
				searchEditText.setMaxWidth(DensityUtil.dp2px(130f));
			}
		} else {
			searchEditText = (ClearEditText) mContentView.findViewById(R.id.edit_search_cars);
            if (GDApplication.isWideSearchLayout) {
                // These widths are raw pixels, while the max lite branch above converts 130 from
                // dp.
                searchEditText.setMaxWidth(300);
                searchEditText.setEllipsize(TextUtils.TruncateAt.END);
            } else if (GDApplication.isNarrowSearchLayout) {
                searchEditText.setMaxWidth(250);
                searchEditText.setEllipsize(TextUtils.TruncateAt.END);
            }
		}
		if (searchEditText != null) {
			// Caps search input at 20 characters; the watcher and the click listener both receive
			// this fragment, so they work on its lists directly.
			searchEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			searchTextWatcher = new UpgradeSearchWatcher(this);
			searchEditText.addTextChangedListener(searchTextWatcher);
			searchEditText.setOnClickListener(new SearchClickListener(this));
		}
        
        // 序列号
        serialNumberDao = SerialDataManager.getInstance(this.mContext).daoSession.serialNumberDao;
        adapter = new SoftDataAdapter(this.mContext);
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        // 选项卡相关
        pageViews = new ArrayList<View>();
        // The light theme always gets exactly two pages. The dark theme adds one more page for the
        // mine tab and one more for the particle tab, so it can hold up to four.
        if (GDApplication.isLightTheme) {
            pageViews.add(mInflater.inflate(R.layout.t_upgrade_downloaded_list_view, null));
            pageViews.add(mInflater.inflate(R.layout.t_upgrade_downloadable_list_view, null));
        } else {
            pageViews.add(mInflater.inflate(R.layout.upgrade_downloaded_list_view, null));
            pageViews.add(mInflater.inflate(R.layout.upgrade_downloadable_list_view, null));
            if (GDApplication.hasMineTab) {
                pageViews.add(mInflater.inflate(R.layout.upgrade_downloaded_list_view, null));
            }
            if (GDApplication.hasParticleTab()) {
                pageViews.add(mInflater.inflate(R.layout.upgrade_downloaded_list_view, null));
            }
        }
        // Tab titles are chosen in priority order: mine, then particle, then immo, then the
        // default two. The immo case uses its own common and immo titles in place of available and
        // downloaded.
        if (GDApplication.hasMineTab) {
			pagerAdapter = new ViewPagerAdapter(pageViews, this.getString(R.string.matco_upgrade_available),
					GDApplication.isMainSoftLabel ? this.getString(R.string.update_main_soft) : this.getString(R.string.downloaded),
					this.getString(R.string.carproblem_mine));
		}else if (GDApplication.hasParticleTab()) {
			pagerAdapter = new ViewPagerAdapter(pageViews, this.getString(R.string.matco_upgrade_available),
					GDApplication.isMainSoftLabel ? this.getString(R.string.update_main_soft) : this.getString(R.string.downloaded),
					this.getString(R.string.particle_soft));
		} else if (GDApplication.hasImmoTab) {
             pagerAdapter = new ViewPagerAdapter(pageViews, this.getString(R.string.upgrade_tab_common), this.getString(R.string.upgrade_tab_immo));
         } else {
			pagerAdapter = new ViewPagerAdapter(pageViews, this.getString(R.string.matco_upgrade_available),
					GDApplication.isMainSoftLabel ? this.getString(R.string.update_main_soft) : this.getString(R.string.downloaded));
		}
        // The pager lives in the activity layout, not in mContentView, so this lookup depends on
        // the host activity's views.
        viewPager = (MyViewPager) getActivity().findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        // In title switch mode the tabs are two TextViews in the middle title menu; the max lite
        // layout picks its own inflated variant.
        if (GDApplication.isTitleSwitchMode) {
            if (GDApplication.isMaxLiteLayout) {
                bottomBar = (LinearLayout) mInflater.inflate(R.layout.diag_module_title_swtich_maxlite, null);
            } else {
                bottomBar = (LinearLayout) mInflater.inflate(R.layout.diag_module_title_swtich, null);
            }
            resetTitleMiddleMenu(bottomBar);
            availableTab = (TextView) bottomBar.findViewById(R.id.new_session);
            // Starts at a count of 0, matching the count text set above.
            availableTab.setText(this.getString(R.string.matco_upgrade_available) + "(" + 0 + ")");
            availableTab.setTextColor(getResources().getColor(
                    AppUtils.getAttrResId(this.mContext, R.attr.matco_theme_shade_font_color)));
            TextView unreadTv = (TextView) bottomBar.findViewById(R.id.maintenance_reset);
            unreadTv.setVisibility(View.GONE);
            downloadedTab = (TextView) bottomBar.findViewById(R.id.pervious_sessions);
            downloadedTab.setText(GDApplication.isLightTheme ? this.getString(R.string.downloaded) : this.getString(R.string.downloaded));
            downloadedTab.setTextColor(getResources().getColor(R.color.black));

            // 顶部tab切换监听
            availableTab.setOnClickListener(new AvailableTabClickListener(this));

            downloadedTab.setOnClickListener(new DownloadedTabClickListener(this));

            // The Matco strip is still bound to the pager and to this fragment as page listener,
            // then hidden, so page changes keep reaching onPageChange while only the title tabs
            // are visible.
            tabStripMatco = (PagerSlidingTabStripMatco) getActivity().findViewById(R.id.table);
            tabStripMatco.setShouldExpand(false);
            tabStripMatco.setViewPager(viewPager);
            tabStripMatco.setOnPageChangeListener(this);
            // Selects the first tab so that the strip and the pager start on the same page.
            tabStripMatco.selectTab(0);
            tabStripMatco.setIsdividerPaddingShow(false);

            tabStripMatco.setVisibility(View.GONE);

            // In the light theme the available tab gets the plain left button and the downloaded
            // tab the pressed right button with white text.
            if (GDApplication.isLightTheme) {
                availableTab.setBackgroundResource(AppUtils.getAttrResId(this.mContext, R.attr.diag_module_top_button_left));
                availableTab.setTextColor(AppUtils.getAttrColor(this.mContext, 
                        R.attr.setting_normal_text_color));
                downloadedTab.setBackgroundResource(AppUtils.getAttrResId(this.mContext, R.attr.diag_module_top_button_right_pressed));
                StringUtils.applyTextColor(this.mContext, R.color.white, downloadedTab);
            }

            // With focus highlight both tabs are marked selected together, not just the active
            // one.
            if (GDApplication.isFocusHighlight) {
                availableTab.setSelected(true);
                downloadedTab.setSelected(true);
            }
        } else if (AppUtils.isCompactTabStyle(this.mContext)) {
            // Compact style: top padding 7, horizontal padding 5 and the theme color for both text
            // and indicator.
            tabStrip = (PagerSlidingTabStrip) getActivity().findViewById(R.id.table);
			tabStrip.setTabPaddingTop(7);
			tabStrip.setTabPaddingLeftRight(5);
			tabStrip.setShouldExpand(false);
			tabStrip.setViewPager(viewPager);
			tabStrip.setIsdividerPaddingShow(false);
			tabStrip.setOnPageChangeListener(this);
			tabStrip.setTextColorResource(FeatureFlags.getThemeColorRes(getActivity()));
			tabStrip.setIndicatorColorResource(FeatureFlags.getThemeColorRes(getActivity()));
			tabStrip.setSameWidth(true);
		} else if (AppUtils.isClassicTabStyle(this.mContext)) {
            // Classic style differs from compact in its top padding of 15, its indicator height of
            // 8 and its fixed classic_blue indicator.
            tabStrip = (PagerSlidingTabStrip) getActivity().findViewById(R.id.table);
            tabStrip.setTabPaddingTop(15);
            tabStrip.setTabPaddingLeftRight(5);
            tabStrip.setShouldExpand(false);
            tabStrip.setViewPager(viewPager);
            tabStrip.setIsdividerPaddingShow(false);
            tabStrip.setOnPageChangeListener(this);
            tabStrip.setTextColorResource(FeatureFlags.getThemeColorRes(getActivity()));
            tabStrip.setIndicatorHeight(8);
            tabStrip.setIndicatorColorResource(R.color.classic_blue);
            tabStrip.setSameWidth(true);
        } else {
            // Default style: the white tab background unless keepDefaultTabBackground is set, a
            // right margin from the dp_10 resource, and a common text size in the flat list style.
            tabStrip = (PagerSlidingTabStrip) getActivity().findViewById(R.id.table);
            if (!GDApplication.keepDefaultTabBackground) {
                tabStrip.setTabBackgroundNormal(R.drawable.tab_selected_bg_white);
            }
            tabStrip.setTabPaddingTop(7);
            tabStrip.setShouldExpand(false);
            tabStrip.setViewPager(viewPager);
            tabStrip.setIsdividerPaddingShow(false);
            tabStrip.setOnPageChangeListener(this);
            tabStrip.setTextColorResource(FeatureFlags.getThemeColorRes(getActivity()));
            tabStrip.setIndicatorColorResource(FeatureFlags.getThemeColorRes(getActivity()));
            tabStrip.setSameWidth(true);
            tabStrip.setTabMarginRight((int) GDApplication.application.getResources().getDimension(R.dimen.dp_10));
            if (GDApplication.isFlatListStyle) {
                tabStrip.setTextSize(DimenUtils.getDimension(getActivity(), R.dimen.common_text_size));
			}
		}
		// Immo layout: page 0 gets a list with the common listeners and page 1 an immo list. Each
		// adapter is given back its list view after setAdapter, so the adapter can reach the list
		// it fills.
		if (GDApplication.hasImmoTab) {
			detailAdapter = new SoftwareListAdapter(this.mContext, softwareActionListener);
			downloadedAdapterQ2Ref = detailAdapter;
			velreVoListView = (ExpandableListView) pageViews.get(0).findViewById(
					R.id.pull_refresh_downloaded_list_view);
			if (GDApplication.isFlatListStyle)
				velreVoListView.setDivider(null);
			if (GDApplication.isFocusHighlight) {
				velreVoListView.setSelector(getResources().getDrawable(R.drawable.matco_bg_focus_transparent));
			}
			velreVoListView.setGroupIndicator(null);
			velreVoListView.setAdapter(downloadedAdapterQ2Ref);
			detailAdapter.listView = velreVoListView;
			velreVoListView.setOnGroupClickListener(new CommonGroupClickListener(this));
			velreVoListView.setOnChildClickListener(new CommonChildClickListener(this));
			downloadableAdapterQ2 = new SoftwareListAdapter(this.mContext, softwareActionListener);
			downloadableAdapterQ2Ref = downloadableAdapterQ2;
			downloadableExpandList = (ExpandableListView) pageViews.get(1).findViewById(
					R.id.pull_refresh_downloadable_list_view);
			if (GDApplication.isFlatListStyle)
				downloadableExpandList.setDivider(null);
			if (GDApplication.isFocusHighlight) {
				downloadableExpandList.setSelector(getResources().getDrawable(R.drawable.matco_bg_focus_transparent));
			}
			downloadableExpandList.setGroupIndicator(null);
			downloadableExpandList.setAdapter(downloadableAdapterQ2Ref);
			downloadableAdapterQ2.listView = downloadableExpandList;
			downloadableExpandList.setOnGroupClickListener(new ImmoGroupClickListener(this));
			downloadableExpandList.setOnChildClickListener(new ImmoChildClickListener(this));
		} else {
			diagAdapter = new SoftwareListAdapter(this.mContext, softwareActionListener);
			diagnosticSection = diagAdapter;
			diagnosticListView = (ExpandableListView) pageViews.get(0).findViewById(
					R.id.pull_refresh_downloaded_list_view);
			diagnosticListView.setGroupIndicator(null);
			if (GDApplication.isFlatListStyle)
				diagnosticListView.setDivider(null);
			if (GDApplication.isFocusHighlight) {
				diagnosticListView.setSelector(getResources().getDrawable(R.drawable.matco_bg_focus_transparent));
			}
			diagnosticListView.setAdapter(diagnosticSection);
			diagAdapter.listView = diagnosticListView;
			diagnosticListView.setOnGroupClickListener(new DownloadedGroupClickListener(this));
			diagnosticListView.setOnChildClickListener(new DownloadedChildClickListener(this));
			diagPadAdapter = new SoftwareListAdapter(this.mContext, softwareActionListener);
			downloadableAdapter = diagPadAdapter;
			downloadableList = (ExpandableListView) pageViews.get(1).findViewById(
					R.id.pull_refresh_downloadable_list_view);
            if (GDApplication.isFlatListStyle)
				downloadableList.setDivider(null);
			if (GDApplication.isFocusHighlight) {
				downloadableList.setSelector(getResources().getDrawable(R.drawable.matco_bg_focus_transparent));
			}
			downloadableList.setGroupIndicator(null);
			downloadableList.setAdapter(downloadableAdapter);
			diagPadAdapter.listView = downloadableList;
			downloadableList.setOnGroupClickListener(new DownloadableGroupClickListener(this));
			downloadableList.setOnChildClickListener(new DownloadableChildClickListener(this));
        // Both the mine and the particle lists look up page index 2 by the downloaded list id, so
        // that page must exist when either flag is set.
        if (GDApplication.hasMineTab) {
            extraDownloadedAdapter = new SoftwareListAdapter(this.mContext, softwareActionListener);
            adapter2 = extraDownloadedAdapter;
            expandableListUpgraded = (ExpandableListView) pageViews.get(2).findViewById(
                    R.id.pull_refresh_downloaded_list_view);
            expandableListUpgraded.setGroupIndicator(null);
            expandableListUpgraded.setAdapter(adapter2);
            extraDownloadedAdapter.listView = expandableListUpgraded;
            expandableListUpgraded.setOnGroupClickListener(new MineGroupClickListener(this));
            expandableListUpgraded.setOnChildClickListener(new MineChildClickListener(this));
        }
        // The particle list gets only a group click listener; child clicks have no listener here.
        if (GDApplication.hasParticleTab()) {
			particleSoftAdapter = new SoftwareListAdapter(this.mContext, softwareActionListener);
			expandableList = (ExpandableListView) pageViews.get(2).findViewById(
					R.id.pull_refresh_downloaded_list_view);
			expandableList.setGroupIndicator(null);
			expandableList.setAdapter(particleSoftAdapter);
			particleSoftAdapter.listView = expandableList;
			expandableList.setOnGroupClickListener(new ParticleGroupClickListener(this));
		}
        }

		// The handler is created only after every list and adapter exists, so messages it handles
		// find them set up.
		handler = new UpgradeMessageHandler(this);
		// These three calls run before the receiver is registered and before serialList is read
		// below, so the serial list is loaded in time for that check.
		initDownloadUrls(true);
		loadSerialNumber();
		sendUpdateMessage();
		// 注册刷新广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("login_and_change_serialno");
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		intentFilter.addAction("logout");
		intentFilter.addAction("login");
		intentFilter.addAction("need_refresh_upgradefragment");

        refreshReceiver = new UpgradeRefreshReceiver(this);
        this.mContext.registerReceiver(refreshReceiver, intentFilter);

         // Token all-serial mode queries at once with the stored token serial, without the user
         // and token check of the next branch.
         if (GDApplication.isTokenDevice && GDApplication.isTokenAllSerial) {
             serialNo = PrefsHelper.getInstance(this.mContext).getString("tokenseriralno");
             LoadingDialog3.show(this.mContext, this.mContext.getString(R.string.refresh_txt));
             queryLatestSofts();
         } else if (checkUserAndToken()) {
             // With no saved serial numbers the page hands off to DeviceInfoBuilder instead of
             // querying.
             if (serialList.size() == 0) {
                 // 没有序列号时交由设备信息处理
                 new DeviceInfoBuilder(this.mContext).dispatch(502);
             } else {
                 // Clears any search text before the list loads, so no earlier query text stays in
                 // the box.
                 if (searchEditText != null) {
                     searchEditText.setText("");
                 }
                 
                 LoadingDialog3.show(this.mContext, this.mContext.getString(R.string.refresh_txt));
                 queryLatestSofts();
             }
         }
         // Runs on every path, including when no query was started.
         adjustTabLayout();
     }

}
