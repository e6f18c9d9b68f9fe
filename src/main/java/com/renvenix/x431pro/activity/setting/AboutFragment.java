/*
 * The "About" page of the settings: application name and version, the connector's serial number
 * and, when a TPMS gun is saved (ProductRegistry.KEY_GUN_SERIAL), the gun's software and hardware
 * versions, read from the gun by ReadInfoTask, which reports through VersionCallback.
 */
package com.renvenix.x431pro.activity.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.adas.diag.AppUtils;
import app.core.base.prefs.PrefsHelper;
import core.app.device.VersionStore;
import tpms.binding.InfoCallback;
import tpms.binding.ProductRegistry;
import tpms.binding.ReadInfoTask;

public class AboutFragment extends BaseFragment {

    /** Result of reading the gun's versions. */
    public interface VersionCallback extends InfoCallback {
        void onReadSuccess(String softwareVersion, String hardwareVersion);

        void onReadFailed();
    }

    /**
     * These views are built in onCreateFragmentView and filled in onActivityCreated, which relies
     * on that order. deviceVersionText is also written later from the gun read's callback.
     */
    public TextView appVersionText;
    public TextView serialText;
    public TextView deviceVersionText;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // The padding is 16 dp converted by the screen density, e.g. 32 px at density 2.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        appVersionText = new TextView(context);
        serialText = new TextView(context);
        deviceVersionText = new TextView(context);
        root.addView(appVersionText);
        root.addView(serialText);
        root.addView(deviceVersionText);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context context = getActivity();
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersionText.setText(context.getString(R.string.about_app_version, version));
        serialText.setText(context.getString(R.string.about_serial_no, AppUtils.getSerialNo(context)));
        // The gun read starts only when a gun serial is saved; otherwise no read is started from
        // here and deviceVersionText is left empty.
        String gun = PrefsHelper.getInstance(context).getString(ProductRegistry.KEY_GUN_SERIAL);
        if (!TextUtils.isEmpty(gun)) {
            // The result comes back through versionCallback. showDeviceVersion posts to the UI
            // thread, so the callback may arrive on any thread.
            ProductRegistry.getInstance(context).readGun(context,
                    new ReadInfoTask(VersionStore.getInstance(context), gun, versionCallback));
        }
    }

    /** Shows the gun's versions that ReadInfoTask reads. */
    public final VersionCallback versionCallback = new VersionCallback() {
        @Override
        public void onReadSuccess(String softwareVersion, String hardwareVersion) {
            showDeviceVersion(softwareVersion, hardwareVersion);
        }

        @Override
        public void onReadFailed() {
            // A failure becomes null versions, which showDeviceVersion shows as the unread text.
            showDeviceVersion(null, null);
        }
    };

    /** Versions null: they could not be read. */
    public void showDeviceVersion(final String softwareVersion, final String hardwareVersion) {
        // The callback can arrive after the fragment is detached; with no activity there is
        // nowhere to post, so the result is dropped.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (deviceVersionText == null) {
                    return;
                }
                // Only the software version decides the branch. A non-null software version with a
                // null hardware version is still formatted into the version string.
                if (softwareVersion == null) {
                    deviceVersionText.setText(R.string.about_device_version_unread);
                } else {
                    deviceVersionText.setText(getString(R.string.about_device_version, softwareVersion, hardwareVersion));
                }
            }
        });
    }
}
