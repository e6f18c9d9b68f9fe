/*
 * Sorts the SoftInfo entries in incrSoftList into the fragment's public lists for the upgrade
 * screen. classifyPackages makes sure each target list exists, then indexes upgradeList by package
 * ID so entries already listed there are not split again. In pro mode each entry also goes to
 * diagnosticList or regularList. Ordered diagnostic software is copied into diagList. hasExpired
 * records whether any new download entry is expired or expiring.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;

import app.upgrade.list.SoftwareListAdapter;
import app.platform.module.data.model.soft.SoftInfo;
import app.platform.module.util.AppPackageUtils;
import app.adas.diag.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public List<SoftInfo> diagnosticList;// 诊断数据（IMM_/RESETPROG）列表
    public List<SoftInfo> regularList;// 常规车系数据列表

    public List<SoftInfo> incrSoftList;// 待分类的软件列表
    public List<SoftInfo> upgradeList;// 可升级列表
    public List<SoftInfo> downloadList;// 下载列表
    public List<SoftInfo> diagList;// 已订购诊断软件的副本列表

    public SoftwareListAdapter extraDownloadedAdapter;
    public boolean hasExpired = false;

    /**
     * Appends to the lists without clearing them, so repeated calls keep earlier entries in
     * diagnosticList, regularList and diagList.
     */
    public final void classifyPackages() {

        // With no input the method returns before any list is created or hasExpired is reset.
        if (incrSoftList == null) {
            return;
        }

        if (upgradeList == null) {
            upgradeList = new ArrayList<SoftInfo>();
        }
        if (downloadList == null) {
            downloadList = new ArrayList<SoftInfo>();
        }
        if (diagList == null) {
            diagList = new ArrayList<SoftInfo>();
        }
        if (regularList == null) {
            regularList = new ArrayList<SoftInfo>();
        }
        if (diagnosticList == null) {
            diagnosticList = new ArrayList<SoftInfo>();
        }

        String packageId;
        // Holds only IDs present before the loop, so two incoming entries with the same ID can
        // both be added.
        Map<String, SoftInfo> upgradeMap = new HashMap<>();
        for (int i = 0; i < upgradeList.size(); i++) {
            SoftInfo info = upgradeList.get(i);
            packageId = info.getSoftPackageID();
            upgradeMap.put(packageId, info);
        }

        // Reset before the scan, so the flag reflects only entries added to downloadList by this
        // call.
        hasExpired = false;
        // Holds the list's monitor so code locking the same list cannot change it during
        // iteration.
        synchronized (incrSoftList) {
            for (SoftInfo info : incrSoftList) {
                //控制诊断仪应用软件优先更新
                if (info.getType() == 1
                        && (
                        AppPackageUtils.isRequiredApp(info.getSoftPackageID())
                                || "LICENSEPLATE_RECOGNITION_APP".equals(info.getSoftPackageID())
                ))
                {
                    // Only ever set to true here and never cleared.
                    info.setMust(true);
                }

                if (GDApplication.isProMode) {
                    // The prefix test is case-sensitive but the RESETPROG test is not: "resetprog"
                    // goes to diagnosticList, "imm_a" goes to regularList.
                    if (info.getSoftPackageID().startsWith("IMM_") || info.getSoftPackageID().equalsIgnoreCase("RESETPROG")) {
                        diagnosticList.add(info);
                    } else {
                        regularList.add(info);
                    }
                    if (upgradeMap.get(info.getSoftPackageID()) == null) {
                        if (StringUtils.isUpgradable(info.getVersionNo(), info.getMaxOldVersion())) {
                            upgradeList.add(info);
                        } else {
                            downloadList.add(info);
                            //是否已过期或即将过期
                            if (info.getExpired() || info.isExpiring()) {
                                hasExpired = true;
                            }
                        }
                    }
                    // Pro mode skips the ordered-software copy below.
                    continue;
                }

                if (upgradeMap.get(info.getSoftPackageID()) == null) {
                    if (StringUtils.isUpgradable(info.getVersionNo(), info.getMaxOldVersion())) {
                        upgradeList.add(info);
                    } else {
                        downloadList.add(info);
                        //是否已过期或即将过期
                        if (info.getExpired() || info.isExpiring()) {
                            hasExpired = true;
                        }
                    }
                }

                // 已订购的诊断软件另存一份副本
                if (GDApplication.supportVelreVoOrder && info.isVelreVo()) {
                    // Only entries with a non-empty order number are copied. The stored object is
                    // the clone() result, not the same reference.
                    if (!StringUtils.isEmpty(info.getOrderSn())) {
                        SoftInfo copy = info.clone();
                        diagList.add(copy);
                    }
                }
            }
        }

    }

}
