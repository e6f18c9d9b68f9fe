/*
 * Activation form for ADAS. It shows the stored serial number and enables the activate button only
 * when the typed verification code has the required length. On click it checks login and network,
 * then sends request 600019 through an AdasManager. The callback drives the rest: when 600019
 * succeeds it shows a toast and calls downloadAdasKey with the current AdasManager.hdMode.
 * Completion of 600020 or 600038 closes the dialog and finishes the activity, while a failure of
 * 600019 maps the error code to a message. The loading dialog opened by submitActivation stays up
 * until one of those branches dismisses it.
 */
package com.renvenix.x431pro.activity.ADAS.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.utils.db.SerialNumberDao;

import app.core.base.prefs.PrefsHelper;
import app.core.common.util.LogUtil;
import app.core.common.util.ToastUtils;
import shared.modules.app.activity.adas.listeners.EditorActionListener;
import shared.modules.app.activity.adas.listeners.SerialTextWatcher;
import app.diag.dtc.DtcSearchHelper;
import app.adas.diag.AdasManager;
import app.adas.diag.NetworkUtils;
import app.core.pro.util.serial.SerialItem;
import app.core.pro.util.serial.db.SerialDataManager;
import app.core.pro.widget.dialog.LoadingDialog2;
import app.core.pro.widget.dialog.ConfigChangeListener;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ADASActivateFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {


    /**
     * Serial number read from the text view at submit time; downloadAdasKey reuses it after
     * activation succeeds.
     */
    public String serialNo;

    /**
     * Refreshed from the input field by both isInputValid and submitActivation.
     */
    public String verifyCode;

    public EditText verifyCodeInput;


    public PrefsHelper settingsStore;
    public SerialNumberDao serialDao;


    public ConfigChangeListener configListener;
    public boolean paused;

    /**
     * Names of the SerialItem rows marked selected, rebuilt from the database each time the
     * activity is created.
     */
    public ArrayList<String> selectedNames = new ArrayList<String>();

    public TextView serialNoView;

    public Button activateButton;
    public AdasManager activationManager;


    /**
     * Attached to activationManager in onActivityCreated, and runs the follow-up steps after a
     * request finishes.
     */
    public AdasManager.DownloadCallback activationCallback = new AdasManager.DownloadCallback() {

        @Override
        public void onFailed(int requestId, int errorCode) {
            // The dialog is dismissed on every failure, but only request 600019 shows a message;
            // other failed requests end silently.
            LoadingDialog2.dismiss(mContext);
            if (requestId == 600019) {
                int res;
                // Codes -1 and 600 to 607 each have their own message; anything else, for example
                // 500, falls to the generic activation error.
                switch (errorCode) {
                    case -1 :
                        res = R.string.mine_adas_bind_failure_sign_err;
                        break;

                    case 600 :
                        res = R.string.adas_activation_error600;
                        break;

                    case 601 :
                        res = R.string.adas_activation_error601;
                        break;

                    case 602 :
                        res = R.string.adas_activation_error602;
                        break;

                    case 603 :
                        res = R.string.adas_activation_error603;
                        break;

                    case 604 :
                        res = R.string.adas_activation_error604;
                        break;

                    case 605 :
                        res = R.string.adas_activation_error605;
                        break;

                    case 606 :
                        res = R.string.adas_activation_error606;
                        break;

                    case 607 :
                        res = R.string.adas_activation_error607;
                        break;

                    default :
                        res = R.string.adas_activation_error;
                        break;

                }
                ToastUtils.show(mContext, res);
            }

        }

        @Override
        public void onComplete(int requestId) {
            switch (requestId) {
                // The loading dialog stays showing here while the key download is started with the
                // saved serial and hdMode.
                case 600019 :
                    ToastUtils.show(mContext, R.string.adas_activation_success);
                    activationManager.downloadAdasKey(serialNo, AdasManager.hdMode);
                    break;
                case 600020 :
                case 600038 :
                    LoadingDialog2.dismiss(mContext);
                    getActivity().finish();
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.adas_register);
        // A fresh manager is created each time the activity is created. The callback must be
        // attached before any request is sent, so that results reach this fragment.
        activationManager = new AdasManager(mContext);
        activationManager.callback = activationCallback;
        resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_home});
        settingsStore = PrefsHelper.getInstance(mContext);

        serialDao = SerialDataManager.getInstance(mContext).daoSession.serialNumberDao;

        List<SerialItem> list = serialDao.queryAll();

        selectedNames.clear();
        for (SerialItem item : list) {
            if (item.selected) {
                selectedNames.add(item.serialNo);
            }
        }

        // Views are looked up through the activity, so they must already be in the activity's
        // layout by this point.
        serialNoView = (TextView) getActivity().findViewById(R.id.tv_serialno);
        verifyCodeInput = (EditText) getActivity().findViewById(R.id.edit_verifycode);
        String savedSerialNo = settingsStore.getString("serialNo");
        if (!TextUtils.isEmpty(savedSerialNo)) {
            serialNoView.setText(savedSerialNo);
        }
        activateButton = (Button) getActivity().findViewById(R.id.btn_activate);
        // The button starts disabled unless the field already holds a valid code.
        // SerialTextWatcher and EditorActionListener are given this fragment to react to later
        // edits.
        activateButton.setEnabled(isInputValid());
        activateButton.setOnClickListener(this);

        verifyCodeInput
                .setOnEditorActionListener(new EditorActionListener(this));

        verifyCodeInput.addTextChangedListener(new SerialTextWatcher(this));


        paused = false;


    }

    public boolean isInputValid() {
        verifyCode = verifyCodeInput.getText().toString();
        // the verification code is exactly 24 characters long
        return verifyCode.length() == 24;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activate :
                // Login is checked before the network, so a logged-out user sees only the login
                // tip.
                if (!DtcSearchHelper.isLoggedIn(mContext)) {
                    ToastUtils.show(mContext, R.string.login_tip);
                    return;
                } else {
                    if (!NetworkUtils.isNetworkAvailable(mContext)) {
                        ToastUtils.show(mContext, R.string.network);
                        return;
                    }
                }
                submitActivation();
                break;
        }
    }

    public final void submitActivation() {
        // Both values are read from the views again, so the request uses what is shown now. They
        // are stored on the manager before request(600019) sends them.
        serialNo = serialNoView.getText().toString();
        verifyCode = verifyCodeInput.getText().toString();
        LoadingDialog2.show(mContext);
        activationManager.serialNo = serialNo;
        activationManager.cardPassword = verifyCode;
        activationManager.request(600019);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!paused) {
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mine_adas_connector_activate, container, false);
    }

    /**
     * In portrait the title is set again, and the optional configListener is then told of the
     * change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.debug("ADASActivate", "onConfigurationChanged enter.");
        if (!CommonUtils.isLandscape(mContext)) {
            setTitle(R.string.adas_register);
        }

        if (configListener != null) {
            configListener.onConfigChanged();
        }
    }
}
