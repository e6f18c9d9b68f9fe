/*
 * Handles the results of the software-upgrade requests this fragment issues. onSuccess switches on
 * the request id, fills shared lists such as incrSoftList, newSoftList, padDtoSoftList,
 * diagSubPackList and smartSelections, and starts follow-up requests. Parallel load responses
 * count down loadLatch, so a waiting step can continue once all of them have answered. The license
 * step leads to latest softs and then to a new token, which converts the merged list and moves the
 * view pager on the UI thread. Request 2201 builds a version drop-down that swaps the entry at
 * currentIndex on the current page, and countMustUpdate checks that page for optional entries.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.MyViewPager;

import core.base.common.prefs.PrefsHelper;
import core.base.common.net.error.RequestException;
import core.base.common.ui.ToastUtils;
import app.upgrade.list.SoftwareListAdapter;
import core.base.pro.app.upgrade.data.DownloadListConverter;
import core.base.pro.app.upgrade.data.DownloadRecordStore;
import app.upgrade.SoftwareVersionComparator;
import core.base.pro.model.base.BaseResponse;
import core.base.pro.model.config.ConfigReader;
import core.base.pro.model.upgrade.remote.RemoteSoftStore;
import core.base.pro.model.upgrade.bean.CarDivisionSoft;
import core.base.pro.model.upgrade.bean.DiagSubPackResponse;
import core.base.pro.model.upgrade.bean.PadSoftListResponse;
import core.base.pro.model.upgrade.bean.PadSoftResponse;
import core.base.pro.model.upgrade.bean.SmartSelection;
import core.base.pro.model.upgrade.bean.SmartSelectionResponse;
import core.base.pro.model.upgrade.bean.SoftInfo;
import core.base.pro.model.upgrade.bean.SysFuncResponse;
import core.base.pro.model.upgrade.response.AdasTokenResponse;
import core.base.pro.model.upgrade.response.LatestSoftsResponse;
import core.base.pro.model.upgrade.response.LicenseResponse;
import core.base.pro.model.upgrade.response.SoftResponse;
import app.adas.diag.AppUtils;
import core.base.pro.util.serial.SerialItem;
import core.base.pro.widget.dialog.ConfigChangeListener;
import core.base.pro.widget.dialog.DeviceInfoView;
import core.base.pro.widget.dialog.LoadingDialog3;

import async.core.task.TaskHandle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Request ids that are passed to request() and come back as reqId in onSuccess; the other ids
     * handled there appear only as bare literals in the switch.
     */
    private static final int GET_LICENSE = 2099;
    private static final int LATEST_SOFTS = 2100;
    private static final int GET_NEW_TOKEN = 2101;
    private static final int GET_SERIAL_NO = 3003;


    public final String tag = UpgradeFragmentForPro.class.getSimpleName();
    /**
     * Receives progress messages: the 2201 branch posts what=5 when the response code is -1, and
     * listConverter.convert is handed this handler together with code 5.
     */
    public Handler handler = null;
    public DeviceInfoView loadingDialog = null;
    public List<CarDivisionSoft> diagSubPackList;
    public boolean allSelected = false;
    public boolean hasError = false;
    /**
     * Counted down once each by the LATEST_SOFTS, GET_SERIAL_NO, 3004 and 2102 responses and twice
     * by 3005; every use is null-checked, so responses that arrive while no latch exists are
     * tolerated.
     */
    public CountDownLatch loadLatch = null;
    /**
     * Cleared after the first GET_NEW_TOKEN UI pass, so the automatic jump to page 1 happens at
     * most once.
     */
    public boolean firstLoad = true;
    public SoftwareListAdapter extraDownloadedAdapter;

    public Map<String, SmartSelection> smartSelections;
    public List<SoftInfo> padDtoSoftList;


    public List<SoftInfo> downloadList;
    public TextView titleView, serialNoView;
    public String serialNo,license;
    public List<SerialItem> serialList;
    public ConfigChangeListener downloadTask = null;
    public View anchorView;

    public ExpandableListView diagListView;
    public ExpandableListView padListView;
    public ExpandableListView downloadedListView;
    public List<SoftInfo> padSoftList;
    public List<SoftInfo> newSoftList;
    /**
     * Filled by several responses, and also used as the lock while adding to it; contains() keeps
     * a soft returned by two requests from being added twice, going by SoftInfo equality.
     */
    public List<SoftInfo> incrSoftList;
    public MyViewPager viewPager;
    public String selectedVersion;
    /**
     * Compared with 0 in the GET_NEW_TOKEN UI pass to decide whether the first-load page jump
     * applies.
     */
    public int startIndex;
    /**
     * Row, in the current page's adapter, whose version the drop-down from request 2201 replaces.
     */
    public int currentIndex;
    /**
     * When set, GET_NEW_TOKEN skips sendProgressMessage.
     */
    public boolean destroyed;
    public boolean dataLoaded;
    public DownloadListConverter listConverter;
    public RemoteSoftStore remoteSoftStore;
    public TaskHandle taskHandle;
    public RelativeLayout headerLayout;
    public RelativeLayout contentLayout;
    public LinearLayout bottomBar;
    public SoftwareListAdapter downloadedAdapterRef;
    public SoftwareListAdapter softAdapter;
    public SoftwareListAdapter diagAdapter;
    public SoftwareListAdapter diagPadAdapter;
    public SoftwareListAdapter localAdapter;
    public SoftwareListAdapter downloadableAdapterQ2Ref;
    public SoftwareListAdapter downloadedAdapterQ2Ref;
    public SoftwareListAdapter adapter2;


    /**
     * Results are cast to the response type expected for each id, so a result of another type
     * throws ClassCastException; ids not listed fall through with no effect.
     */
    @Override
    public void onSuccess(int reqId, Object result) {

        switch (reqId) {

            case GET_LICENSE:
                final LicenseResponse licenseResponse = (LicenseResponse) result;
                // A null license stops the chain: the server message is shown, hasError is set and
                // the loading dialog is dismissed, with no further request.
                license = licenseResponse.getLicense();
                if (license != null) {
                    // The license is stored per device, under a key that ends with the current
                    // serialNo.
                    PrefsHelper.getInstance(mContext).put(
                            "MATCO_LICENSE" + serialNo, license);
                    // With licenseRequired the next step goes through request(LATEST_SOFTS) and
                    // arrives back here; otherwise queryLatestSofts() is called directly.
                    if (GDApplication.licenseRequired) {
                        request(LATEST_SOFTS);
                    } else {
                        queryLatestSofts();
                    }
                } else {
                    Toast.makeText(mContext, licenseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    hasError = true;
                    LoadingDialog3.dismiss(mContext);
                }
                break;
            case LATEST_SOFTS:
                List<SoftInfo> x431PadSoftList = null;
                // Under the new API, success is judged from SoftResponse.getStatus(), otherwise
                // from BaseResponse.getCode(). A null or failed result skips the merge, but the
                // latch is still released and the token request may still follow.
                if (result != null && isSuccess(GDApplication.useNewSoftApi ? ((SoftResponse) result).getStatus() : ((BaseResponse) result).getCode())) {
                    if (GDApplication.useNewSoftApi) {
                        x431PadSoftList = ((LatestSoftsResponse) result).getX431PadSoftList();
                    } else {

                        x431PadSoftList = ((PadSoftResponse) result).getX431PadSoftList();
                    }
                    // Created lazily so the first successful response can merge into it.
                    if (incrSoftList == null) {
                        incrSoftList = new ArrayList<SoftInfo>();
                    }

                    if (x431PadSoftList != null) {
                        if (incrSoftList == null) {
                            return;
                        }
                        // Locked because the GET_SERIAL_NO branch adds to the same list.
                        synchronized (incrSoftList) {
                            for (int i = 0; i < x431PadSoftList.size(); i++) {
                                SoftInfo softInfo = x431PadSoftList.get(i);
                                if (!incrSoftList.contains(softInfo)) {
                                    // A soft is kept only when it is not yet listed, either its
                                    // type is not 1 or its detail id is not recorded, and its
                                    // version number is not recorded in DownloadRecordStore. For
                                    // example, type 1 with a recorded detail id is skipped, while
                                    // type 2 with an unrecorded version is added.
                                    if (softInfo.getType() != 1
                                            || !DownloadRecordStore.getInstance(mContext).containsDetailId(softInfo.getVersionDetailId())) {
                                        if (!DownloadRecordStore.getInstance(mContext).containsVersion(softInfo.getVersionNo())) {
                                            // newSoftList is not created here, so it must already
                                            // exist whenever showNewSoftList is on.
                                            if (GDApplication.showNewSoftList){
                                                newSoftList.add(softInfo);
                                            }

                                            incrSoftList.add(softInfo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Released whether or not the merge succeeded, so a waiter never stays blocked by
                // a failed response.
                if (loadLatch != null) loadLatch.countDown();

                // Only when both flags are on does the chain go on to GET_NEW_TOKEN.
                if (GDApplication.licenseRequired && GDApplication.useNewSoftApi) {
                    request(GET_NEW_TOKEN);
                }
                break;

            case GET_NEW_TOKEN:
                if (GDApplication.useNewSoftApi) {
                    // Passes the merged list, the latch and the handler, with message code 5, to
                    // the converter.
                    listConverter.convert(result, incrSoftList, loadLatch,
                            handler, 5);
                    if (GDApplication.licenseRequired) {
                        // With licenseRequired, packages are classified and the pending-upgrade
                        // count refreshed before progress message (1, 0) is sent.
                        classifyPackages();
                        updateUnupgradeNum();
                        if (!destroyed) {
                            sendProgressMessage(1, 0);
                        }

                        // hasError is set on this path as well; the 2201 branch reads it to decide
                        // whether to dismiss the loading dialog.
                        hasError = true;
                        Activity activity = getActivity();
                        if (activity != null) {
                            // The view updates run through runOnUiThread. When getActivity() is
                            // null they are skipped entirely, and the loading dialog is left as it
                            // is.
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    LoadingDialog3.dismiss(mContext);

                                    // On the first load entered at index 0, page 1 opens only if
                                    // downloadList has entries, and firstLoad is cleared either
                                    // way. Later passes only refresh the bottom bar for the page
                                    // now showing.
                                    if (startIndex == 0 && firstLoad) {
                                        if (downloadList != null
                                                && downloadList.size() > 0) {
                                            viewPager.setCurrentItem(1);
                                            if (GDApplication.showBottomBar) {
                                                listConverter.updateBottomBar(1, bottomBar);
                                            }
                                        }
                                        firstLoad = false;
                                    } else {
                                        if (GDApplication.showBottomBar) {
                                            listConverter.updateBottomBar(viewPager.getCurrentItem(),
                                                    bottomBar);
                                        }
                                    }
                                }
                            });
                        }
                    }

                } else {
                    // Without the new API, the token response is handed to onSoftIncrResponse.
                    onSoftIncrResponse(result);
                }
                break;

            case GET_SERIAL_NO:
                if (result != null) {
                    SysFuncResponse response = (SysFuncResponse) result;
                    if (isSuccess(response.getCode())) {
                        // These softs are merged with duplicates skipped. If incrSoftList is still
                        // null, they are kept in padDtoSoftList but not merged.
                        padDtoSoftList = response.getX431PadDtoSoftList();
                        if (padDtoSoftList != null && incrSoftList != null) {
                            synchronized (incrSoftList) {
                                for (SoftInfo softInfo : padDtoSoftList) {
                                    if (incrSoftList.contains(softInfo))
                                        continue;

                                    incrSoftList.add(softInfo);
                                }
                            }
                        }
                    }
                }
                if (loadLatch != null) loadLatch.countDown();
                break;
            case 3004:
                if (result != null) {
                    SmartSelectionResponse ssResponse = (SmartSelectionResponse) result;
                    if (isSuccess(ssResponse.getCode())) {
                        // Replaced only on success; otherwise the previous map stays.
                        smartSelections = ssResponse.getSmartSelections();
                    }
                }
                if (loadLatch != null) loadLatch.countDown();
                break;
            case 2201:
                if (result != null) {
                    PadSoftListResponse padSoftResponse = (PadSoftListResponse) result;
                    if (isSuccess(padSoftResponse.getCode())) {
                        final List<String> versionNoList = new ArrayList<String>();
                        // Sorted first so that versionNoList is built in the same order, making
                        // each drop-down row position a valid index into padSoftList.
                        padSoftList = padSoftResponse.getX431PadSoftList();
                        if (padSoftList != null) {

                            if (padSoftList != null) {
                                SoftwareVersionComparator comparator = new SoftwareVersionComparator(UpgradeFragmentForPro.this);
                                Collections.sort(padSoftList, comparator);
                            }
                            for (SoftInfo softinfo : padSoftList) {
                                String versionNo = softinfo.getVersionNo();
                                versionNoList.add(versionNo);
                            }
                        }

                        // Without an anchor this returns before the hasError check at the end, so
                        // the loading dialog is not dismissed on this path.
                        if (anchorView == null)
                            return;

                        downloadTask = new ConfigChangeListener(mContext);
                        // The popup is as wide as its anchor view.
                        downloadTask.width = anchorView.getWidth();
                        downloadTask.itemClickListener = (new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0,
                                                    View arg1, int position, long arg3) {
                                try {
                                    // The row position is used directly as the index into
                                    // padSoftList, which relies on the order matching
                                    // versionNoList.
                                    SoftInfo softInfo = padSoftList
                                            .get(position);
                                    // Three-page mode maps pages 0, 1 and 2 to
                                    // downloadedAdapterRef, diagAdapter and diagPadAdapter.
                                    // Two-page mode maps pages 0 and 1 to downloadedAdapterQ2Ref
                                    // and downloadableAdapterQ2Ref. Picks made on any other page
                                    // are ignored.
                                    if (!GDApplication.twoPageMode) {
                                        SoftwareListAdapter currentAdapater;
                                        if (viewPager.getCurrentItem() == 0) {
                                            SoftInfo currentSoftInfo = (SoftInfo) downloadedAdapterRef
                                                    .getSoftList().get(
                                                            currentIndex);
                                            // A case-insensitive match means the chosen version is
                                            // already shown, e.g. "V10.20" against "v10.20", so
                                            // nothing changes.
                                            if (currentSoftInfo
                                                    .getVersionNo()
                                                    .compareToIgnoreCase(
                                                            softInfo.getVersionNo()) == 0)
                                                return;

                                            currentAdapater = downloadedAdapterRef;
                                        } else if (1 == viewPager
                                                .getCurrentItem()) {
                                            SoftInfo currentSoftInfo = (SoftInfo) diagAdapter
                                                    .getSoftList().get(
                                                            currentIndex);
                                            if (currentSoftInfo
                                                    .getVersionNo()
                                                    .compareToIgnoreCase(
                                                            softInfo.getVersionNo()) == 0)
                                                return;

                                            currentAdapater = diagAdapter;
                                        } else if (2 == viewPager.getCurrentItem()) {
                                            SoftInfo currentSoftInfo = (SoftInfo) diagPadAdapter
                                                    .getSoftList().get(
                                                            currentIndex);
                                            if (currentSoftInfo
                                                    .getVersionNo()
                                                    .compareToIgnoreCase(
                                                            softInfo.getVersionNo()) == 0)
                                                return;

                                            currentAdapater = diagPadAdapter;
                                        } else {
                                            return;
                                        }

                                        // updateSoftInfo gets the page's adapter, the chosen soft
                                        // and its row in the drop-down.
                                        updateSoftInfo(currentAdapater,
                                                softInfo, position);
                                    } else {
                                        SoftwareListAdapter currentAdapater;
                                        if (viewPager.getCurrentItem() == 0) {
                                            SoftInfo currentSoftInfo = (SoftInfo) downloadedAdapterQ2Ref.getSoftList().get(currentIndex);
                                            if (currentSoftInfo.getVersionNo().compareToIgnoreCase(softInfo.getVersionNo()) == 0)
                                                return;

                                            currentAdapater = downloadedAdapterQ2Ref;
                                        } else if (1 == viewPager.getCurrentItem()) {
                                            SoftInfo currentSoftInfo = (SoftInfo) downloadableAdapterQ2Ref.getSoftList().get(
                                                    currentIndex);
                                            if (currentSoftInfo.getVersionNo()
                                                    .compareToIgnoreCase(softInfo.getVersionNo()) == 0)
                                                return;

                                            currentAdapater = downloadableAdapterQ2Ref;
                                        } else {
                                            return;
                                        }
                                        updateSoftInfo(currentAdapater, softInfo, position);
                                    }

                                } catch (Exception e) {
                                    // Any exception, such as currentIndex lying outside the
                                    // adapter list, is printed and the pick is dropped.
                                    e.printStackTrace();
                                }
                            }

                        });
                        // When the popup closes, a CheckBox anchor gets its downward arrow back;
                        // the drawable is chosen by custom brand and then by isPadX.
                        downloadTask.dismissListener = (new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                if (anchorView != null
                                        && anchorView instanceof CheckBox) {
                                    Drawable dropDrawable;
                                    if (AppUtils.isCustomBrand()) {
                                        if (GDApplication.isPadX) {
                                            dropDrawable = mContext.getResources().getDrawable(com.renvenix.x431.diag.R.drawable.padx_upgrade_down);
                                        } else {
                                            dropDrawable = mContext.getResources().getDrawable(com.renvenix.x431.diag.R.drawable.matco_arrow_down);
                                        }
                                    } else {
                                        dropDrawable = mContext
                                                .getResources()
                                                .getDrawable(
                                                        com.renvenix.x431.diag.R.drawable.upgrade_vesion_down_selector);
                                    }
                                    // Bounds must be set by hand because setCompoundDrawables
                                    // draws with the bounds the drawable already has.
                                    dropDrawable.setBounds(0, 0,
                                            dropDrawable.getMinimumWidth(),
                                            dropDrawable
                                                    .getMinimumHeight());
                                    ((CheckBox) anchorView)
                                            .setCompoundDrawables(null, null,
                                                    dropDrawable, null);
                                }
                            }
                        });

                        // The popup opens only while the fragment back stack is empty, starting at
                        // row 0 with an empty checked-state array; otherwise the list is built but
                        // never shown.
                        if (getFragmentManager().getBackStackEntryCount() == 0)
                            downloadTask
                                    .show(anchorView, versionNoList, 0, new boolean[0]);

                    } else if (-1 == padSoftResponse.getCode()) {
                        // Code -1 is reported to the handler as message 5 rather than as a toast.
                        Message msg = handler
                                .obtainMessage(5, 0, 0);
                        handler.sendMessage(msg);
                    } else {
                        ToastUtils.show(
                                mContext,
                                padSoftResponse.getMessage());
                    }
                }
                // The loading dialog is dismissed here only when hasError is set.
                if (!hasError)
                    return;
                LoadingDialog3.dismiss(mContext);
                break;
            case 2104:
            case 2105:
            case 2106:
                // These ids all share onSoftResponse; the groups below do the same.
                onSoftResponse(result);
                break;

            case 2102:
                if (result != null) {
                    DiagSubPackResponse subPackResponse = (DiagSubPackResponse) result;
                    if (isSuccess(subPackResponse.getCode())) {
                        diagSubPackList = subPackResponse.getVelreVoSubPackList();
                        if (diagSubPackList != null && diagSubPackList.size() > 0) {
                            // Taken from config, falling back to a fixed address when the lookup
                            // throws or returns an empty string.
                            String url = "";
                            try {
                                url = ConfigReader.getInstance(mContext).getUrl("dlVelreVoPack.action");
                            } catch (RequestException e) {
                                e.printStackTrace();
                            }
                            if (TextUtils.isEmpty(url)) {
                                url = "https://dlcenter.example/diag/dlVelreVoPack.action";
                            }
                            for (CarDivisionSoft diagsubpackage : diagSubPackList) {
                                // Every sub-package is marked type 4 and given the same download
                                // URL.
                                diagsubpackage.setType(4);
                                diagsubpackage.setUrl(url);
                            }
                        }
                    }
                }
                // Released on every path, including null or failed responses.
                if (loadLatch != null) loadLatch.countDown();
                break;
            case 2103:
            case 2111:
            case 2112:
            case 2113:
            case 2114:
            case 2115:
            case 2116:
            case 2117:
            case 2118:
                onSoftResponse(result);
                break;
            case 2205:
            case 2206:
            case 2207:
            case 2208:
            case 2209:
            case 2210:
            case 2212:
            case 2213:
            case 2214:
            case 2215:
            case 2216:
            case 2217:
            case 2218:
            case 3001:
            case 3002:
                onSoftResponse(result);
                break;
            case 2107:
            case 2108:
            case 2109:
            case 2110:
                onSoftResponse(result);
                break;
            case 3005:
                // 状态不为"1"时重新请求, 否则释放两次等待计数
                if (result != null) {
                    AdasTokenResponse adasTokenResponse = (AdasTokenResponse) result;
                    // String.valueOf lets a numeric status and a string status both compare with
                    // "1".
                    String status = String.valueOf(adasTokenResponse.getStatus());
                    if("1".equals(status)) {
                        if (loadLatch != null) loadLatch.countDown();
                        if (loadLatch != null) loadLatch.countDown();
                    }else {
                        // Here the two counts are not released; requests 2206 and 2207 are issued
                        // instead.
                        request(2206);
                        request(2207);
                    }
                } else {
                    // A null result also releases both counts, so a waiter is not left blocked.
                    if (loadLatch != null) loadLatch.countDown();
                    if (loadLatch != null) loadLatch.countDown();
                }
                break;
        }
    }



    /**
     * 检查当前页的列表中是否含有非强制升级的软件
     *
     * @return 第0、1页含有则返回1, 第2页对两个列表分别计数, 否则返回0
     */
    public final int countMustUpdate() {
        // The result depends only on the page now showing and on the flags choosing each adapter.
        // Pages 0 and 1 return 1 on the first entry whose isMust() is false. Page 2 adds at most 1
        // from diagPadAdapter (when showNewSoftList is on) and at most 1 from adapter2 (when
        // hasExtraSoftList() is true), so two lists that each hold an optional entry give 2. Any
        // other page, an empty or null list, or lists where every entry is mandatory give 0.
        int count = 0;
        if (viewPager.getCurrentItem() == 0) {
            // twoPageMode decides which adapter stands for page 0; the same rule applies to page 1
            // below.
            List<SoftInfo> softInfos = GDApplication.twoPageMode ?
                    downloadedAdapterQ2Ref.getSoftList() : downloadedAdapterRef.getSoftList();
            if (softInfos != null && softInfos.size() > 0) {
                for (SoftInfo softInfo : softInfos) {
                    if (!softInfo.isMust())
                        return 1;
                }
            }
        } else if (1 == viewPager.getCurrentItem()) {
            List<SoftInfo> softInfos = GDApplication.twoPageMode ?
                    downloadableAdapterQ2Ref.getSoftList() : diagAdapter.getSoftList();
            if (softInfos != null && softInfos.size() > 0) {
                for (SoftInfo softInfo : softInfos) {
                    if (!softInfo.isMust()) {
                        return 1;
                    }
                }
            }
        } else if (2 == viewPager.getCurrentItem()) {
            // The size check keeps an empty list from being counted.
            if(GDApplication.showNewSoftList && diagPadAdapter.getSoftList()!=null && diagPadAdapter.getSoftList().size()>0){
                for (SoftInfo softInfo : (List<SoftInfo>) diagPadAdapter.getSoftList()) {
                    if (!softInfo.isMust()) {
                        count++;
                        break;
                    }
                }
            }
            if(GDApplication.hasExtraSoftList() && adapter2.getSoftList()!=null && adapter2.getSoftList().size()>0){
                for (SoftInfo softInfo : (List<SoftInfo>) adapter2.getSoftList()) {
                    if (!softInfo.isMust()) {
                        count++;
                        return count;
                    }
                }
            }
        }
        return count;
    }
}
