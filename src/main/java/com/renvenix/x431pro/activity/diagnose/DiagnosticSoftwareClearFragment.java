/*
 * Removal of installed diagnostic software: a grid of the programs installed for the current
 * connector, where taps select programs (the demo program, the ECU aid and the commonly-used
 * tiles cannot be selected), "select all" selects every removable one, and "delete" removes the
 * selected programs' folders and their entries after a confirmation, then reads the list again.
 * SoftClearReceiver reloads the list when the connector or the installed software changes.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.adas.diag.AppUtils;
import app.adas.diag.model.CarIcon;
import app.core.base.prefs.PrefsHelper;
import app.core.main.utils.repository.DiagnoseDatabase;
import app.core.pro.widget.dialog.ActionDialog;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.diagnose.caricon.CarIconAdapter2;
import app.diagnose.link.SoftClearReceiver;
import app.launch.pro.utils.file.AdasFileIo;
import lib.core.pro.business.SoftPackageUtil;

/**
 * Keeps softList as the one record of what is shown and selected: refreshViews hands the adapter a
 * new list holding the same CarIcon objects, so a checked flag set on an entry of softList is what
 * the grid draws after notifyDataSetChanged. Programs whose package
 * SoftPackageUtil.isSpecialPackage reports are never counted, checked or deleted.
 */
public class DiagnosticSoftwareClearFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * While this stays empty, loadSoftList skips the database and the grid shows the empty view.
     */
    public String serialNo = "";
    public final List<CarIcon> softList = new ArrayList<>();
    /**
     * Built in onActivityCreated; deleteSofts shows it and the reload after deleting dismisses it.
     */
    public LoadingDialog2 loadingDialog;
    /** Set by SoftClearReceiver when the home key closed the screen. */
    public boolean homeKeyPressed;

    public GridView gridView;
    public TextView emptyView;
    public Button selectAllButton;
    public Button deleteButton;
    public CarIconAdapter2 adapter;
    private SoftClearReceiver receiver;

    /** Takes the current connector's serial number. */
    public static void updateSerialNo(DiagnosticSoftwareClearFragment fragment) {
        fragment.serialNo = AppUtils.getSerialNo(appContextOf(fragment));
    }

    /**
     * Uses the application context while attached, and falls back to mContext once getActivity is
     * null, for example when the delete thread finishes after the screen closed.
     */
    public static Context appContextOf(DiagnosticSoftwareClearFragment fragment) {
        Activity activity = fragment.getActivity();
        return activity != null ? activity.getApplicationContext() : fragment.mContext;
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_software_clear, container, false);
        gridView = (GridView) view.findViewById(R.id.gv_clear_softs);
        emptyView = (TextView) view.findViewById(R.id.tv_clear_empty);
        selectAllButton = (Button) view.findViewById(R.id.btn_clear_select_all);
        deleteButton = (Button) view.findViewById(R.id.btn_clear_delete);
        adapter = new CarIconAdapter2(inflater.getContext());
        adapter.hostFragment = this;
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles selection: with 3 removable programs of which 2 are checked, allSelected
                // is false, so all 3 become checked; pressing again with all 3 checked clears
                // them.
                selectAll(!allSelected());
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.l_title_software_clear);
        loadingDialog = new LoadingDialog2(mContext, false, getString(R.string.caricon_loading), false);
        // The serial has to be read before loading, because loadSoftList queries nothing while
        // serialNo is empty.
        updateSerialNo(this);
        loadSoftList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver only exists between onResume and onPause, so list reloads from broadcasts
        // happen only while the screen is in front; each resume registers a new one.
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_change_serialno");
        filter.addAction("softs_added");
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        filter.addAction("android.intent.action.SCREEN_OFF");
        receiver = new SoftClearReceiver(this);
        mContext.registerReceiver(receiver, filter);
        // Software may have changed while the screen was off.
        if (PrefsHelper.getInstance(mContext).getBoolean("refresh_clear", false)) {
            PrefsHelper.getInstance(mContext).putBoolean("refresh_clear", false);
            loadSoftList();
        }
        // Cleared on every resume so a home-key close seen earlier does not carry over.
        homeKeyPressed = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check and reset keep a second onPause from unregistering a receiver that is no
        // longer registered.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /** Reads the installed programs of the current connector into the grid. */
    public void loadSoftList() {
        // Clearing first means an empty serial or a null query result leaves an empty grid instead
        // of stale entries.
        softList.clear();
        if (!TextUtils.isEmpty(serialNo)) {
            List<CarIcon> icons = DiagnoseDatabase.getInstance(mContext)
                    .queryIcons(serialNo, true, false, false, true, false);
            if (icons != null) {
                for (CarIcon icon : icons) {
                    // Every reload drops earlier selections, so after a delete nothing is checked
                    // and the delete button turns off.
                    icon.checked = false;
                    softList.add(icon);
                }
            }
        }
        // Closes the deleting dialog once the fresh list is read; on a plain load it is usually
        // not showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        refreshViews();
    }

    private void refreshViews() {
        adapter.setItems(new ArrayList<>(softList));
        boolean empty = softList.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        gridView.setVisibility(empty ? View.GONE : View.VISIBLE);
        selectAllButton.setEnabled(!empty);
        // The label reads "unselect all" only when at least one removable program exists and all
        // of them are checked.
        selectAllButton.setText(allSelected() && !empty ? R.string.q_clear_unselect_all : R.string.q_clear_select_all);
        deleteButton.setEnabled(!selectedSofts().isEmpty());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CarIcon icon = (CarIcon) parent.getItemAtPosition(position);
        // Taps on a missing item or a special program change nothing.
        if (icon == null || SoftPackageUtil.isSpecialPackage(icon.softPackageId)) {
            return;
        }
        icon.checked = !icon.checked;
        adapter.notifyDataSetChanged();
        // Only the label and delete button are updated here; the empty view and grid visibility
        // cannot change on a tap.
        selectAllButton.setText(allSelected() ? R.string.q_clear_unselect_all : R.string.q_clear_select_all);
        deleteButton.setEnabled(!selectedSofts().isEmpty());
    }

    /**
     * Returns false when there is no removable program at all (any stays false), e.g. a list of
     * only special programs, so the button then offers "select all".
     */
    private boolean allSelected() {
        boolean any = false;
        for (CarIcon icon : softList) {
            if (SoftPackageUtil.isSpecialPackage(icon.softPackageId)) {
                continue;
            }
            any = true;
            if (!icon.checked) {
                return false;
            }
        }
        return any;
    }

    private void selectAll(boolean select) {
        for (CarIcon icon : softList) {
            if (!SoftPackageUtil.isSpecialPackage(icon.softPackageId)) {
                icon.checked = select;
            }
        }
        adapter.notifyDataSetChanged();
        selectAllButton.setText(select ? R.string.q_clear_unselect_all : R.string.q_clear_select_all);
        deleteButton.setEnabled(!selectedSofts().isEmpty());
    }

    private List<CarIcon> selectedSofts() {
        List<CarIcon> selected = new ArrayList<>();
        for (CarIcon icon : softList) {
            // Special programs are skipped even if checked, so they can never reach deleteSofts.
            if (icon.checked && !SoftPackageUtil.isSpecialPackage(icon.softPackageId)) {
                selected.add(icon);
            }
        }
        return selected;
    }

    private void confirmDelete() {
        // The confirmation keeps this snapshot, so the programs deleted are the ones counted in
        // the message even if the selection changes while the dialog is open.
        final List<CarIcon> selected = selectedSofts();
        if (selected.isEmpty()) {
            return;
        }
        new ActionDialog() {
            @Override
            public void onConfirm() {
                deleteSofts(selected);
            }
        }.show(mContext, getString(R.string.dialog_title_default),
                getString(R.string.q_clear_confirm, selected.size()), true);
    }

    /** Removes the programs' folders and entries off the main thread, then reloads the list. */
    private void deleteSofts(final List<CarIcon> selected) {
        // The dialog is shown on the UI thread before the worker starts and stays until
        // loadSoftList runs.
        loadingDialog.setMessage(getString(R.string.q_clear_deleting));
        loadingDialog.show();
        // Captured up front because the fragment may detach while the thread runs.
        final Context appContext = appContextOf(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                DiagnoseDatabase database = DiagnoseDatabase.getInstance(appContext);
                for (CarIcon icon : selected) {
                    // For each program the folder is removed first, then its database entry for
                    // that serial and package.
                    AdasFileIo.deleteFile(icon.softPath);
                    database.deleteCarIcon(icon.serialNo, icon.softPackageId);
                }
                // an open vehicle choice reloads its icons now, a later one when it starts
                PrefsHelper.getInstance(appContext).putBoolean("need_refresh", true);
                // This is also one of the actions the fragment's own receiver listens for while
                // resumed.
                appContext.sendBroadcast(new Intent("softs_added"));
                Activity activity = getActivity();
                // When the fragment has no activity any more, no reload is posted.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread because the fragment can be removed
                            // between posting and running.
                            if (isAdded()) {
                                loadSoftList();
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
