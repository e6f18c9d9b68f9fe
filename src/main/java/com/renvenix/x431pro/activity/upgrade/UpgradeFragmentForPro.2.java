/*
 * Holds the state and helpers of an upgrade screen whose software lists sit on ViewPager pages. It
 * covers download endpoint URLs, the serial number, the user id, language ids and several
 * SoftwareListAdapter lists. initDownloadUrls resolves the language ids, then the serial number
 * from preferences, then picks each endpoint from fixed open-diag URLs or ConfigReader keys. Page
 * 0 and page 1 use the Q2 adapters in series-soft mode; otherwise page 0 is downloadedAdapterRef,
 * page 1 is mDiagPadAdapter, and page 2 is mDiagnosticSection plus adapter2. toggleSelectAll and
 * updateCheckedFlag both read viewPager.getCurrentItem() to choose which of these lists to change
 * or inspect, and updateLayoutForOrientation pushes one show-update-content flag to every adapter.
 * checkUserAndToken reports login problems through mUpdateHandler, so that handler must be
 * assigned before it is called.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;

import lib.app.base.network.error.RequestException;
import lib.app.base.prefs.PrefsHelper;
import lib.app.base.util.LogUtil;
import lib.app.base.util.locale.LocaleUtils;
import lib.app.diag.store.DeviceStore;
import lib.app.hardware.device.config.FeatureFlags;
import lib.app.pro.data.config.ConfigReader;
import lib.app.pro.data.soft.bean.CarDivisionSoft;
import lib.app.pro.data.soft.bean.SoftInfo;
import lib.app.pro.data.soft.remote.RemoteDiagSoftAdapter;
import app.upgrade.list.SoftwareListAdapter;
import app.adas.diag.AppUtils;
import lib.app.pro.util.CommonUtils;
import app.adas.diag.StringUtils;
import lib.app.pro.util.serial.SerialItem;
import java.util.List;

/**
 * PRO升级列表
 */
@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    public final String TAG = UpgradeFragmentForPro.class.getSimpleName();
    /**
     * Starts null; checkUserAndToken posts message what 5 or 6 to it without a null check, so it
     * has to be set first.
     */
    public Handler mUpdateHandler = null;

    /**
     * 当前页面是否有勾选的项
     */
    public boolean mIsSelectedAll = false;

    /**
     * Its current item (0, 1 or 2) picks which lists toggleSelectAll and updateCheckedFlag work
     * on; both dereference it without a null check.
     */
    public MyViewPager viewPager;

    /**
     * 车系软件列表
     */
    public SoftwareListAdapter mDiagPadAdapter;

    /**
     * 适配器，诊断服务
     */
    public SoftwareListAdapter mDiagnosticSection;

    /**
     * Page-2 list, read only when GDApplication.isSpecialSoftEnabled() is true; unlike the other
     * lists, only its top-level items are ever checked or unchecked.
     */
    public SoftwareListAdapter adapter2;

    public SoftwareListAdapter softAdapter;

    /**
     * 系列号
     */
    public List<SerialItem> mSerialList;

    /**
     * 公共软件列表的下载节点
     */
    public String categoryId;

    /**
     * 诊断软件包断点续传下载节点
     */
    public String velreVoBreakpointUrl;

    /**
     * 已激活的Diagsoft的下载节点
     */
    public String velreVoDownloadUrl;

    /**
     * 车型的诊断软件节点(未激活)
     */
    public String freeVelreVoDownloadUrl;

    /**
     * 应用框架软件列表
     */
    public SoftwareListAdapter downloadedAdapterRef;

    /**
     * Page-1 list when GDApplication.isSeriesSoftMode is true; in that mode it takes the place of
     * mDiagPadAdapter.
     */
    public SoftwareListAdapter downloadableAdapterQ2Ref;

    /**
     * Page-0 list when GDApplication.isSeriesSoftMode is true; in that mode it takes the place of
     * downloadedAdapterRef.
     */
    public SoftwareListAdapter downloadedAdapterQ2Ref;

    /**
     * Its text size, like serialNumberTextView's, is set only by the multi-window branch of
     * updateLayoutForOrientation, which needs both views to be non-null.
     */
    public TextView titleView;
    public TextView serialNumberTextView;

    /**
     * 独立升级DS和Frag的节点
     */
    public String downDsFragUrl;
    /**
     * Loaded together with downDsFragUrl in one try block, so if the "pointdownsys" lookup throws,
     * downDsFragUrl is not assigned on that call.
     */
    public String defaultUrl;
    /**
     * Its width is set to 270, 200 or 130 by the split-screen share in updateLayoutForOrientation.
     */
    public ClearEditText searchEditText;
    public RemoteDiagSoftAdapter adapter;

    /**
     * Resolved by initDownloadUrls from the saved upgrade serial, falling back to the car serial
     * and then the heavy-duty serial; it can stay empty if none of them is stored.
     */
    public String serialNo;
    public String userId;

    /**
     * Language id sent with requests; fallbackLanguageCode equals it only for mainland Chinese and
     * is the English id in every other case.
     */
    public String lanId;
    public String fallbackLanguageCode;

    /**
     * 初始化下载的地址
     */
    public final synchronized void initDownloadUrls(boolean useDefaultServer) {

        // Maps the locale to ids. For example, zh with country TW gives lanId =
        // getLanguageId("TW") and the English id as fallback; zh with HK or MO uses "HK"; any
        // other zh gives "CN" for both; a non-Chinese language such as fr gives
        // getLanguageId("fr") with the English fallback.
        if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
            if (LocaleUtils.getCountry().equalsIgnoreCase("TW")) {
                lanId = LocaleUtils.getLanguageId("TW");
                fallbackLanguageCode = LocaleUtils.getLanguageId("EN");
            } else if (LocaleUtils.getCountry().equalsIgnoreCase("HK")
                    || LocaleUtils.getCountry().equalsIgnoreCase("MO")) {
                lanId = LocaleUtils.getLanguageId("HK");
                fallbackLanguageCode = LocaleUtils.getLanguageId("EN");
            } else {
                lanId = LocaleUtils.getLanguageId("CN");
                fallbackLanguageCode = lanId;
            }
        } else {
            lanId = LocaleUtils.getLanguageId(LocaleUtils.getLanguage());
            fallbackLanguageCode = LocaleUtils.getLanguageId("EN");
        }

        // The saved upgrade serial wins. Only when it is empty is a fresh one derived, preferring
        // the car serial and else taking the heavy-duty serial, and that choice is written back
        // under the same key so later calls reuse it.
        serialNo = PrefsHelper.getInstance(mContext).getString("savedUpgradeSerialNo");
        LogUtil.debug(TAG, "serialNo=" + serialNo);
        if (TextUtils.isEmpty(serialNo)) {
            String carSerialNo = PrefsHelper.getInstance(mContext).getString("carSerialNo");
            String heavyDutySerialNo = PrefsHelper.getInstance(mContext).getString("heavydutySerialNo");
            PrefsHelper.getInstance(mContext).getString("carAndHeavydutySerialNo");
            if (!TextUtils.isEmpty(carSerialNo)) {
                serialNo = carSerialNo;
            }else {
                serialNo = heavyDutySerialNo;
            }

            PrefsHelper.getInstance(mContext).putString("savedUpgradeSerialNo", serialNo);
        }


        // sendUpdateMessage runs after serialNo and userId are set but before any endpoint is
        // resolved, so it cannot rely on the URL fields from this call.
        userId = PrefsHelper.getInstance(mContext).getString("user_id");
        sendUpdateMessage();
        // Used only in the breakpoint-resume branch, where a standard device gets the
        // "publicsoft.download" key instead of the breakpoint key.
        boolean isStandard = DeviceStore.isStandardDevice(mContext, serialNo);
        ConfigReader util =  ConfigReader.getInstance(mContext);
        // The breakpoint-resume preference defaults to false and selects between two key sets.
        // Each URL group has its own try block, so a RequestException from one getUrl leaves that
        // field at its earlier value (null on first use) while the other groups still resolve.
        if (PrefsHelper.getInstance(mContext).getBoolean("enable_breakpointresume", false)) {
            try {
                // 支持断点续传时的软件平台接口
                if (GDApplication.isOpenDiagMode && useDefaultServer) {
                    if (GDApplication.isTestServer) {
                        categoryId = "http://download-test.example:8000/opendiag/downloadPublicSoftForDiag.action?";
                    } else {
                        categoryId = "https://download.example/opendiag/downloadPublicSoftForDiag.action?";
                    }
                } else if (isStandard) {
                    categoryId = util.getUrl("publicsoft.download");
                } else if (serialNo != null && serialNo.startsWith("96064")) {
                    categoryId = util.getUrl("downloadPublicSoftWsNew");
                    if (TextUtils.isEmpty(categoryId)) {
                        categoryId = "http://download.example/public/downloadPublicSoftWsNew.action";
                    }
                } else {
                    categoryId = util.getUrl("publicsoft_breakpoint_action");
                }
            } catch (RequestException e) {
                e.printStackTrace();
            }
            try {
                // In breakpoint mode freeVelreVoDownloadUrl is assigned only in the open-diag
                // branch; through the config path it keeps whatever value it had before.
                if (GDApplication.isOpenDiagMode && useDefaultServer) {
                    if (GDApplication.isTestServer) {
                        velreVoDownloadUrl = "http://download-test.example:8000/opendiag/downloadVelreVoForDiag.action?";
                        freeVelreVoDownloadUrl = "http://download-test.example:8000/opendiag/downloadFreeVelreVoForDiag.action?";
                    } else {
                        velreVoDownloadUrl = "https://download.example/opendiag/downloadVelreVoForDiag.action?";
                        freeVelreVoDownloadUrl = "https://download.example/opendiag/downloadFreeVelreVoForDiag.action?";
                    }
                } else {
                    velreVoDownloadUrl = util.getUrl("velrevo_breakpoint_action");
                }
            } catch (RequestException e) {
                e.printStackTrace();
            }

        } else {
            // Without breakpoint resume, every non-open-diag device uses the "publicsoft.download"
            // key, whatever isStandard or the serial prefix say.
            try {
                // 不支持断点续传时的软件平台接口
                if (GDApplication.isOpenDiagMode && useDefaultServer) {
                    if (GDApplication.isTestServer) {
                        categoryId = "http://download-test.example:8000/opendiag/downloadPublicSoftForDiag.action?";
                        // Both blocks of this branch assign freeVelreVoDownloadUrl the same
                        // values, so it is still set if the second block throws before reaching
                        // it.
                        freeVelreVoDownloadUrl = "http://download-test.example:8000/opendiag/downloadFreeVelreVoForDiag.action?";
                    } else {
                        categoryId = "https://download.example/opendiag/downloadPublicSoftForDiag.action?";
                        freeVelreVoDownloadUrl = "https://download.example/opendiag/downloadFreeVelreVoForDiag.action?";
                    }
                } else {
                    categoryId = util.getUrl("publicsoft.download");
                }
            } catch (RequestException e) {
                e.printStackTrace();
            }
            try {
                if (GDApplication.isOpenDiagMode && useDefaultServer) {
                    if (GDApplication.isTestServer) {
                        velreVoDownloadUrl = "http://download-test.example:8000/opendiag/downloadVelreVoForDiag.action?";
                        freeVelreVoDownloadUrl = "http://download-test.example:8000/opendiag/downloadFreeVelreVoForDiag.action?";
                    } else {
                        velreVoDownloadUrl = "https://download.example/opendiag/downloadVelreVoForDiag.action?";
                        freeVelreVoDownloadUrl = "https://download.example/opendiag/downloadFreeVelreVoForDiag.action?";
                    }
                } else {
                    // Outside open-diag mode this branch never assigns freeVelreVoDownloadUrl.
                    velreVoDownloadUrl = util.getUrl("downloaddiagsoftws.action");
                }
            } catch (RequestException e) {
                e.printStackTrace();
            }

        }
        // 车型软件包的节点
        try {
            // Resolved on every call whatever the breakpoint preference, so the breakpoint
            // diag-soft URL is available even when velreVoDownloadUrl came from the non-resume
            // key.
            velreVoBreakpointUrl = util.getUrl("velrevo_breakpoint_action");
        } catch (RequestException e) {
            e.printStackTrace();
        }
        // 独立升级DS和Frag的节点
        try {
            defaultUrl = util.getUrl("pointdownsys");
            downDsFragUrl = util.getUrl("downdsfrag");
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }


    /**
     * 全选和全不选
     */

    public final void toggleSelectAll(boolean isTablet) {
        // When countMustUpdate() reports zero, the method returns before touching the button
        // label, the check state or any list.
        if (countMustUpdate() == 0) {
            return;
        }
        // The current label of bottom-right button 1 decides the direction. If it reads
        // "unselect", items are currently selected, so the tap clears them and relabels to
        // "select". Any other text selects everything and relabels to "unselect".
        String text = getBottomRightViewText(1);
        boolean selectAll;
        if (getString(R.string.common_unselect).equals(text)) {
            resetBottomRightViewText(1, getString(R.string.common_select));
            setBottomRightCheck(1, false);
            selectAll = false;
        } else {
            resetBottomRightViewText(1, getString(R.string.common_unselect));
            setBottomRightCheck(1, true);
            selectAll = true;
        }
        // On a tablet, isTablet bypasses the page test so every list is processed at once; on a
        // phone only the list of the visible page changes.
        if (GDApplication.isSeriesSoftMode) {
            if ((viewPager.getCurrentItem() == 0 || isTablet) && downloadedAdapterQ2Ref.getSoftList() != null && downloadedAdapterQ2Ref.getSoftList().size() > 0) {
                for (SoftInfo info : downloadedAdapterQ2Ref.getSoftList()) {
                    // Required items and package IDs excluded by CommonUtils are never changed. At
                    // this level there is no version test, but division entries change only when
                    // isUpdatable(vNum, maxOldVersion) holds.
                    if (!info.isMust() && !CommonUtils.isExcludedSoft(info.getSoftPackageID())) {
                        info.setChecked(selectAll);
                    }
                    if (info.getCarDivisionSoftDtoList() != null && !info.getCarDivisionSoftDtoList().isEmpty()) {
                        List<CarDivisionSoft> disList = info.getCarDivisionSoftDtoList();
                        for (CarDivisionSoft tmp : disList) {
                            if (!tmp.isMust()) {
                                boolean needUpdate = StringUtils.isUpdatable(tmp.getvNum(), tmp.getMaxOldVersion());
                                if (needUpdate) {
                                    tmp.setChecked(selectAll);
                                }
                            }
                        }
                    }
                }
                downloadedAdapterQ2Ref.notifyDataSetChanged();
            }
            // Series mode has only pages 0 and 1, so a phone on any other page stops here and
            // page-2 lists are never touched in this mode.
            if (!((1 == viewPager.getCurrentItem()) || isTablet)) {
                return;
            }
            // An empty or null page-1 list returns before notifyDataSetChanged, so nothing is
            // redrawn.
            if (downloadableAdapterQ2Ref.getSoftList() == null || downloadableAdapterQ2Ref.getSoftList().size() <= 0) {
                return;
            }
            for (SoftInfo info : downloadableAdapterQ2Ref.getSoftList()) {
                if (!info.isMust() && !CommonUtils.isExcludedSoft(info.getSoftPackageID())) {
                    info.setChecked(selectAll);
                }
                if (info.getCarDivisionSoftDtoList() != null && !info.getCarDivisionSoftDtoList().isEmpty()) {
                    List<CarDivisionSoft> disList = info.getCarDivisionSoftDtoList();
                    for (CarDivisionSoft tmp : disList) {
                        if (!tmp.isMust()) {
                            boolean needUpdate = StringUtils.isUpdatable(tmp.getvNum(), tmp.getMaxOldVersion());
                            if (needUpdate) {
                                tmp.setChecked(selectAll);
                            }
                        }
                    }
                }
            }
            downloadableAdapterQ2Ref.notifyDataSetChanged();
        } else {
            // On non-series page 0, top-level items also need a newer version (isUpdatable on
            // versionNo and maxOldVersion), and no excluded-package filter is applied, unlike page
            // 1.
            if ((viewPager.getCurrentItem() == 0 || isTablet) && downloadedAdapterRef.getSoftList() != null && downloadedAdapterRef.getSoftList().size() > 0) {
                for (SoftInfo info : downloadedAdapterRef.getSoftList()) {
                    if (!info.isMust()) {
                        boolean needUpdate = StringUtils.isUpdatable(info.getVersionNo(), info.getMaxOldVersion());
                        if (needUpdate) {
                            info.setChecked(selectAll);
                        }
                    }
                    if (info.getCarDivisionSoftDtoList() != null && !info.getCarDivisionSoftDtoList().isEmpty()) {
                        List<CarDivisionSoft> disList = info.getCarDivisionSoftDtoList();
                        for (CarDivisionSoft tmp : disList) {
                            if (!tmp.isMust()) {
                                boolean needUpdate = StringUtils.isUpdatable(tmp.getvNum(), tmp.getMaxOldVersion());
                                if (needUpdate) {
                                    tmp.setChecked(selectAll);
                                }
                            }
                        }
                    }
                }
                downloadedAdapterRef.notifyDataSetChanged();
            }

            // mDiagPadAdapter must be non-null here even on a tablet, since its list is read
            // whenever this page condition passes.
            if ((1 == viewPager.getCurrentItem() || isTablet) && mDiagPadAdapter.getSoftList() != null && mDiagPadAdapter.getSoftList().size() > 0) {
                for (SoftInfo info : mDiagPadAdapter.getSoftList()) {
                    if (!info.isMust() && !CommonUtils.isExcludedSoft(info.getSoftPackageID())) {
                        info.setChecked(selectAll);
                    }
                    if (info.getCarDivisionSoftDtoList() != null && !info.getCarDivisionSoftDtoList().isEmpty()) {
                        List<CarDivisionSoft> disList = info.getCarDivisionSoftDtoList();
                        for (CarDivisionSoft tmp : disList) {
                            if (!tmp.isMust()) {
                                boolean needUpdate = StringUtils.isUpdatable(tmp.getvNum(), tmp.getMaxOldVersion());
                                if (needUpdate) {
                                    tmp.setChecked(selectAll);
                                }
                            }
                        }
                    }
                }
                mDiagPadAdapter.notifyDataSetChanged();

                // text still holds the label from before the toggle. So clearing a selection (old
                // label "unselect") disables bottom button 2, and selecting enables it; this
                // happens only when the page-1 list is non-empty.
                if (getString(R.string.common_unselect).equals(text)) {
                    resetBottomRightEnable(2, false);
                } else {
                    resetBottomRightEnable(2, true);
                }

            }
            // A phone on page 0 or page 1 ends here, leaving the page-2 lists as they were.
            if (!(2 == viewPager.getCurrentItem() || isTablet)) {
                return;
            }
            // The diagnostic-service list is handled only when the feature flag is on, using the
            // same version rule as page 0 for both items and divisions.
            if (GDApplication.isDiagServiceEnabled) {
                if (mDiagnosticSection.getSoftList() != null && mDiagnosticSection.getSoftList().size() > 0) {
                    for (SoftInfo info : mDiagnosticSection.getSoftList()) {
                        if (!info.isMust()) {
                            boolean needUpdate = StringUtils.isUpdatable(info.getVersionNo(), info.getMaxOldVersion());
                            if (needUpdate) {
                                info.setChecked(selectAll);
                            }
                        }
                        if (info.getCarDivisionSoftDtoList() != null && !info.getCarDivisionSoftDtoList().isEmpty()) {
                            List<CarDivisionSoft> disList = info.getCarDivisionSoftDtoList();
                            for (CarDivisionSoft tmp : disList) {
                                if (!tmp.isMust()) {
                                    boolean needUpdate = StringUtils.isUpdatable(tmp.getvNum(), tmp.getMaxOldVersion());
                                    if (needUpdate) {
                                        tmp.setChecked(selectAll);
                                    }
                                }
                            }
                        }
                    }
                    mDiagnosticSection.notifyDataSetChanged();
                }
            }
            // The special-software list ignores division entries, and an empty list ends the
            // method without a redraw.
            if (GDApplication.isSpecialSoftEnabled()) {
                if (adapter2.getSoftList() == null || adapter2.getSoftList().size() <= 0) {
                    return;
                }
                for (SoftInfo info : adapter2.getSoftList()) {
                    if (!info.isMust()) {
                        boolean needUpdate = StringUtils.isUpdatable(info.getVersionNo(), info.getMaxOldVersion());
                        if (needUpdate) {
                            info.setChecked(selectAll);
                        }
                    }
                }
                adapter2.notifyDataSetChanged();
            }
        }
    }

    /**
     * 刷新布局
     *
     * @param isRefresh
     */

    public final void updateLayoutForOrientation(boolean isRefresh) {
        // The update-content header lives in the host activity. If it is absent, nothing in this
        // method runs, including the refresh.
        TextView updatecontent = (TextView) getActivity().findViewById(R.id.update_content);
        if (updatecontent != null) {
            // Portrait hides the header and tells each existing adapter to hide the per-row update
            // text; landscape shows both. Any other orientation value leaves them unchanged.
            Configuration con = getResources().getConfiguration();
            if (con.orientation == Configuration.ORIENTATION_PORTRAIT) {
                updatecontent.setVisibility(View.GONE);
                if (mDiagPadAdapter != null) {
                    mDiagPadAdapter.setShowUpdateContent(false);
                }
                if (downloadedAdapterRef != null) {
                    downloadedAdapterRef.setShowUpdateContent(false);
                }
                if (adapter2 != null) {
                    adapter2.setShowUpdateContent(false);
                }
                if (mDiagnosticSection != null) {
                    mDiagnosticSection.setShowUpdateContent(false);
                }
                if (downloadedAdapterQ2Ref != null) {
                    downloadedAdapterQ2Ref.setShowUpdateContent(false);
                }
                if (downloadableAdapterQ2Ref != null) {
                    downloadableAdapterQ2Ref.setShowUpdateContent(false);
                }

            } else if (con.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                updatecontent.setVisibility(View.VISIBLE);
                if (mDiagPadAdapter != null) {
                    mDiagPadAdapter.setShowUpdateContent(true);
                }
                if (downloadedAdapterRef != null) {
                    downloadedAdapterRef.setShowUpdateContent(true);
                }
                if (adapter2 != null) {
                    adapter2.setShowUpdateContent(true);
                }
                if (mDiagnosticSection != null) {
                    mDiagnosticSection.setShowUpdateContent(true);
                }
                if (downloadedAdapterQ2Ref != null) {
                    downloadedAdapterQ2Ref.setShowUpdateContent(true);
                }
                if (downloadableAdapterQ2Ref != null) {
                    downloadableAdapterQ2Ref.setShowUpdateContent(true);
                }

            }
            // The split-screen step runs after the orientation step and can override it, but only
            // when the activity has a parent and split screen or multi-window is enabled.
            if (getActivity().getParent() != null && (FeatureFlags.isSplitScreenEnabled() || GDApplication.isMultiWindowEnabled)) {
                // isInMultiWindowMode exists from API level 24, hence the version guard. At a 67
                // percent share the header keeps its orientation setting and only widths and text
                // sizes change. At 50 or 33 percent the update text is hidden. Any other
                // percentage changes nothing.
                if (Build.VERSION.SDK_INT >= 24 && getActivity().getParent().isInMultiWindowMode()) {
                    // Looked up on every call and dereferenced without a check, so the layout must
                    // contain this view whenever a 67, 50 or 33 percent share is hit.
                    TextView serial_number_title = (TextView) getActivity().findViewById(R.id.serial_number_title);
                    int textsize = CommonUtils.getDimension(mContext, R.dimen.upgrade_center_title_textsize);
                    // 按分屏所占比例调整布局
                    switch (getWindowPercent()) {
                        case 67:
                            searchEditText.setWidth(270);
                            serial_number_title.setTextSize(textsize);
                            serialNumberTextView.setTextSize(textsize);
                            titleView.setTextSize(textsize);
                            break;
                        case 50:
                            searchEditText.setWidth(200);
                            updatecontent.setVisibility(View.GONE);
                            if (mDiagPadAdapter != null) {
                                mDiagPadAdapter.setShowUpdateContent(false);
                            }
                            if (downloadedAdapterRef != null) {
                                downloadedAdapterRef.setShowUpdateContent(false);
                            }
                            if (adapter2 != null) {
                                adapter2.setShowUpdateContent(false);
                            }
                            if (mDiagnosticSection != null) {
                                mDiagnosticSection.setShowUpdateContent(false);
                            }
                            if (downloadedAdapterQ2Ref != null) {
                                downloadedAdapterQ2Ref.setShowUpdateContent(false);
                            }
                            if (downloadableAdapterQ2Ref != null) {
                                downloadableAdapterQ2Ref.setShowUpdateContent(false);
                            }
                            serial_number_title.setTextSize(16);
                            serialNumberTextView.setTextSize(16);
                            titleView.setTextSize(16);
                            break;
                        case 33:
                            searchEditText.setWidth(130);
                            updatecontent.setVisibility(View.GONE);
                            if (mDiagPadAdapter != null) {
                                mDiagPadAdapter.setShowUpdateContent(false);
                            }
                            if (downloadedAdapterRef != null) {
                                downloadedAdapterRef.setShowUpdateContent(false);
                            }
                            if (adapter2 != null) {
                                adapter2.setShowUpdateContent(false);
                            }
                            if (mDiagnosticSection != null) {
                                mDiagnosticSection.setShowUpdateContent(false);
                            }
                            if (downloadedAdapterQ2Ref != null) {
                                downloadedAdapterQ2Ref.setShowUpdateContent(false);
                            }
                            if (downloadableAdapterQ2Ref != null) {
                                downloadableAdapterQ2Ref.setShowUpdateContent(false);
                            }
                            serial_number_title.setTextSize(14);
                            serialNumberTextView.setTextSize(14);
                            titleView.setTextSize(14);
                            break;
                    }
                } else {
                    // Reached when the parent is not in multi-window mode or the API level is
                    // below 24. The update text is then shown even in portrait, overriding the
                    // earlier portrait hide.
                    updatecontent.setVisibility(View.VISIBLE);
                    if (mDiagPadAdapter != null) {
                        mDiagPadAdapter.setShowUpdateContent(true);
                    }
                    if (downloadedAdapterRef != null) {
                        downloadedAdapterRef.setShowUpdateContent(true);
                    }
                    if (adapter2 != null) {
                        adapter2.setShowUpdateContent(true);
                    }
                    if (mDiagnosticSection != null) {
                        mDiagnosticSection.setShowUpdateContent(true);
                    }
                    if (downloadedAdapterQ2Ref != null) {
                        downloadedAdapterQ2Ref.setShowUpdateContent(true);
                    }
                    if (downloadableAdapterQ2Ref != null) {
                        downloadableAdapterQ2Ref.setShowUpdateContent(true);
                    }
                }
            }
            // Only with isRefresh do the adapters rebind, so rows already on screen pick up the
            // new show-update-content flag.
            if (isRefresh) {
                if (mDiagPadAdapter != null) {
                    mDiagPadAdapter.notifyDataSetChanged();
                }
                if (downloadedAdapterRef != null) {
                    downloadedAdapterRef.notifyDataSetChanged();
                }
                if (adapter2 != null) {
                    adapter2.notifyDataSetChanged();
                }
                if (mDiagnosticSection != null) {
                    mDiagnosticSection.notifyDataSetChanged();
                }
                if (downloadedAdapterQ2Ref != null) {
                    downloadedAdapterQ2Ref.notifyDataSetChanged();
                }
                if (downloadableAdapterQ2Ref != null) {
                    downloadableAdapterQ2Ref.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 控制全选和全不选按钮状态
     *
     */
    public final void updateCheckedFlag() {
        // Reset first so the result reflects only the current page. It becomes true once any item
        // or division entry on that page is checked; pages other than 0, 1 and 2 leave it false.
        mIsSelectedAll = false;
        // On page 0 a checked top-level item counts even when it is required, unlike pages 1 and
        // 2. The chosen adapter is dereferenced directly, so it must exist for the current mode.
        if (viewPager.getCurrentItem() == 0) {
            // 应用框架
            SoftwareListAdapter adapter = null;
            if (GDApplication.isSeriesSoftMode) {
                adapter = downloadedAdapterQ2Ref;
            } else {
                adapter = downloadedAdapterRef;
            }
            List<SoftInfo> downladedList = adapter.getSoftList();
            if (downladedList != null && downladedList.size() > 0) {
                for (SoftInfo info : downladedList) {
                    if (info.isChecked()) {
                        mIsSelectedAll = true;
                        break;
                    }
                    // Division entries are scanned only when isHaveDivisions() is true. Any
                    // checked entry counts, whether required or not, and stops the outer loop.
                    if (info.isHaveDivisions()) {
                        List<CarDivisionSoft> disList = info.getCarDivisionSoftDtoList();
                        if (disList != null) {
                            boolean isHaveCheck = false;
                            for (CarDivisionSoft tmp : disList) {
                                boolean needUpdate = tmp.isChecked();
                                if (needUpdate) {
                                    isHaveCheck = true;
                                    break;
                                }
                            }
                            if (isHaveCheck) {
                                mIsSelectedAll = true;
                                break;
                            }
                        }
                    }
                }

            }
        } else if (1 == viewPager.getCurrentItem()) {
            // 车系软件
            List<SoftInfo> diagPadList = null;
            if (GDApplication.isSeriesSoftMode) {
                diagPadList = downloadableAdapterQ2Ref.getSoftList();
            } else {
                diagPadList = mDiagPadAdapter.getSoftList();
            }
            if (diagPadList != null && diagPadList.size() > 0) {
                for (SoftInfo info : diagPadList) {
                    // On page 1 a checked item that is required does not count; only its division
                    // entries can still make the flag true.
                    if (info.isChecked() && !info.isMust()) {
                        mIsSelectedAll = true;
                        break;
                    }
                    if (info.isHaveDivisions()) {
                        List<CarDivisionSoft> disList = info.getCarDivisionSoftDtoList();
                        if (disList != null) {
                            boolean isHaveCheck = false;
                            for (CarDivisionSoft tmp : disList) {
                                boolean needUpdate = tmp.isChecked();
                                if (needUpdate) {
                                    isHaveCheck = true;
                                    break;
                                }
                            }
                            if (isHaveCheck) {
                                mIsSelectedAll = true;
                                break;
                            }
                        }
                    }
                }
            }
        } else if (2 == viewPager.getCurrentItem()) {
            // 是否有诊断服务
            if (GDApplication.isDiagServiceEnabled) {
                // Runs only when the diagnostic-service flag is on, with the same rule as page 1.
                if (mDiagnosticSection.getSoftList() != null && mDiagnosticSection.getSoftList().size() > 0) {
                    for (SoftInfo info : mDiagnosticSection.getSoftList()) {
                        if (info.isChecked() && !info.isMust()) {
                            mIsSelectedAll = true;
                            break;
                        }
                        if (info.isHaveDivisions()) {
                            List<CarDivisionSoft> disList = info.getCarDivisionSoftDtoList();
                            if (disList != null) {
                                boolean isHaveCheck = false;
                                for (CarDivisionSoft tmp : disList) {
                                    boolean needUpdate = tmp.isChecked();
                                    if (needUpdate) {
                                        isHaveCheck = true;
                                        break;
                                    }
                                }
                                if (isHaveCheck) {
                                    mIsSelectedAll = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Checked independently of the diagnostic-service result; a checked optional item here
            // also sets the flag, and division entries are not consulted.
            if (GDApplication.isSpecialSoftEnabled()) {
                if (adapter2.getSoftList() != null && adapter2.getSoftList().size() > 0) {
                    for (SoftInfo info : adapter2.getSoftList()) {
                        if (info.isChecked() && !info.isMust()) {
                            mIsSelectedAll = true;
                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * 校验用户登录状态和token
     *
     * @return
     */

    public final boolean checkUserAndToken() {
        // 校验用户和token
        boolean userValid = false;
        // Reads the stored login data on every call, so the result follows the current preferences
        // rather than the userId field cached by initDownloadUrls.
        String currentUserId = PrefsHelper.getInstance(mContext).getString("user_id");
        String token = PrefsHelper.getInstance(mContext).getString("token");
        String loginState = PrefsHelper.getInstance(mContext).getString("login_state", "0");
        // Valid needs a non-empty user id and a token that is neither empty nor the literal text
        // "null". For example, user "u1" with token "abc" passes, while token "null" fails.
        if (currentUserId != null && token != null && !token.isEmpty() && !token.equals("null") && !currentUserId.isEmpty() && !token.equals("null")) {
            userValid = true;
        }
        // login_state defaults to "0", so a missing state counts as logged out and overrides a
        // valid id and token.
        if (loginState != null && loginState.equals("0")) {
            userValid = false;
        }
        // In open-diag mode no message is sent and only the boolean is returned.
        if (!userValid && !GDApplication.isOpenDiagMode) {
            // A login conflict posts what 5 unless relogin is disabled, in which case nothing is
            // sent. Every other invalid case posts what 6.
            if (PrefsHelper.getInstance(mContext).getBoolean("isconflict", false)) { // 多处登录
                if (!AppUtils.isReloginDisabled()) {
                    mUpdateHandler.obtainMessage(5, 0, 0).sendToTarget();
                }
            } else {
                LogUtil.debug(TAG, "checkUserAndToken:MSG_RELOGINEX");
                Message relogin = mUpdateHandler.obtainMessage(6, 0, 0);
                mUpdateHandler.sendMessage(relogin);
            }
        }
        // Callers get the same result whether or not a message was posted.
        return userValid;
    }
}
