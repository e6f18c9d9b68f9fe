/*
 * Version choice of one vehicle program: lists the installed versions of the program (the
 * "versionlist" of the launch bundle, newest first), and opens diagnosis on the chosen one with
 * the launch bundle plus "softversion". A tip shows when the free-use period of the program has
 * ended (SoftInfoSource asks the server, SoftExpiryObserver shows or hides the tip); the pay
 * button opens payment for the connector. Quick taps on the title of the DEMO programs switch on
 * factory mode (DemoModeClickListener).
 */
package com.renvenix.x431pro.activity.diagnose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.adas.diag.model.CarIcon;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.diagnose.link.DemoModeClickListener;
import app.diagnose.link.PayTypeClickListener;
import app.diagnose.link.SoftExpiryObserver;
import app.diagnose.link.SoftInfoSource;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SelectSoftVersionFragment extends BaseFragment {

    /** Looks up the installed program of the current connector by package id and version. */
    public class SoftDao {
        public CarIcon query(String softPackageId, String version) {
            CarIcon icon = DiagnoseDatabase.getInstance(mContext).getCarIcon(serialNo, softPackageId);
            if (icon == null || TextUtils.isEmpty(version) || icon.versionList == null
                    || icon.versionList.isEmpty() || icon.versionList.contains(version)) {
                return icon;
            }
            return null;
        }
    }

    /** The chosen version: select opens diagnosis on it, deselect clears the choice. */
    public class VersionSelector {
        /**
         * Opens diagnosis on a version: the one at position in the list, or, for position -1,
         * the version given as value (name is the program it belongs to).
         */
        public void select(int position, String name, String value) {
            String version = position >= 0 && position < versions.size() ? versions.get(position) : value;
            if (TextUtils.isEmpty(version)) {
                return;
            }
            selectedVersion = version;
            startDiagnose(version);
        }

        public void deselect(String name, String value) {
            if (value == null || value.equals(selectedVersion)) {
                selectedVersion = null;
            }
            if (versionListView != null) {
                versionListView.clearChoices();
                versionAdapter.notifyDataSetChanged();
            }
        }
    }

    public String softPackageId = "";
    public String serialNo = "";
    /** Series (area) folder of the program, e.g. the area id of the launch bundle. */
    public String carSeries = "";
    public String carName = "";
    public final NetworkUtils.FactoryModeSwitch factoryModeSwitch = new NetworkUtils.FactoryModeSwitch();
    public SoftDao softDao;
    public View expiryTipView;
    public ListView versionListView;

    private final List<String> versions = new ArrayList<>();
    private ArrayAdapter<String> versionAdapter;
    private String selectedVersion;
    private final VersionSelector versionSelector = new VersionSelector();

    /** The context the fragment's screens start from. */
    public static Context contextOf(SelectSoftVersionFragment fragment) {
        return fragment.getActivity() != null ? fragment.getActivity() : fragment.mContext;
    }

    public VersionSelector getVersionSelector() {
        return versionSelector;
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_soft_version, container, false);
        TextView nameView = (TextView) view.findViewById(R.id.tv_select_soft_name);
        versionListView = (ListView) view.findViewById(R.id.lv_soft_versions);
        expiryTipView = view.findViewById(R.id.tv_soft_expiry_tip);
        Button startButton = (Button) view.findViewById(R.id.btn_soft_version_start);
        Button payButton = (Button) view.findViewById(R.id.btn_soft_version_pay);

        readArguments();
        softDao = new SoftDao();
        nameView.setText(carName);
        nameView.setOnClickListener(new DemoModeClickListener(this));
        versionAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice,
                versions);
        versionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        versionListView.setAdapter(versionAdapter);
        if (!versions.isEmpty()) {
            versionListView.setItemChecked(0, true);
            selectedVersion = versions.get(0);
        }
        versionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                selectedVersion = versions.get(position);
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                versionSelector.select(versions.indexOf(selectedVersion), softPackageId, selectedVersion);
            }
        });
        payButton.setOnClickListener(new PayTypeClickListener(this));
        expiryTipView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.q_select_soft_version_title);
        checkExpiry();
    }

    @SuppressWarnings("unchecked")
    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        softPackageId = args.getString("softpackageid", "");
        serialNo = args.getString("serialNum", AppUtils.getSerialNo(mContext));
        carSeries = args.getString("areaId", "");
        carName = args.getString("carname_zh", softPackageId);
        Serializable list = args.getSerializable("versionlist");
        versions.clear();
        if (list instanceof List) {
            for (Object version : (List<Object>) list) {
                if (version != null) {
                    versions.add(version.toString());
                }
            }
        }
    }

    /** Asks the server whether the free-use period of the newest version has ended. */
    private void checkExpiry() {
        if (versions.isEmpty() || !NetworkUtils.isNetworkAvailable(mContext)) {
            return;
        }
        Observable.create(new SoftInfoSource(this, softPackageId, versions.get(0)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SoftExpiryObserver(this));
    }

    /** Opens diagnosis on the program at the given version. */
    private void startDiagnose(String version) {
        Bundle selection = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
        selection.putString("softpackageid", softPackageId);
        selection.putString("serialNum", serialNo);
        selection.putString("softversion", version);
        Intent intent = new Intent(contextOf(this), DiagnoseActivity.class);
        intent.putExtra("select_version", selection);
        startActivity(intent);
    }
}
