/*
 * Motorcycle data activation screen: shows the serial number (argument "serialNumber"), takes an
 * activation card password and sends it (flag "1"), and lists the cards registered for the serial
 * (flag "0", answered with code "600" and "vehicle_card_list", see MotorCardCallback).
 */
package com.renvenix.x431pro.module.motorLibrary;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.common.util.ToastUtils;
import app.motor.MotorActivation;
import app.motor.MotorCardCallback;

/**
 * Shows a serial number, lets the user send an activation card password for it and lists its
 * registered cards. onResume lists the cards quietly through loadCards, which sends flag "0" with
 * no password and hands the answer to a MotorCardCallback built from this fragment. activateCard
 * sends the password with flag "1"; code "0" clears the field and reloads the list with errors
 * shown. The row builders and the contextFor methods are public and static so code outside the
 * fragment can build the list and reach a context.
 */
public class MotorActiveFragment extends BaseFragment {
    public LinearLayout cardContainer;
    private EditText passwordEdit;
    private String serialNo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_motor_active, container, false);
        Bundle args = getArguments();
        // Missing arguments give an empty serial, and loadCards then sends nothing.
        serialNo = args == null ? "" : args.getString("serialNumber", "");
        ((TextView) root.findViewById(R.id.motor_serial_text)).setText(serialNo);
        passwordEdit = (EditText) root.findViewById(R.id.motor_card_password);
        cardContainer = (LinearLayout) root.findViewById(R.id.motor_card_container);
        Button activate = (Button) root.findViewById(R.id.motor_activate_button);
        activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateCard();
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the list with showErrors false, so returning to the screen does not
        // repeat error messages.
        loadCards(false);
    }

    private void loadCards(boolean showErrors) {
        // No serial means no request at all.
        if (TextUtils.isEmpty(serialNo)) {
            return;
        }
        // The password is null for a listing; showErrors is passed on to MotorCardCallback.
        MotorActivation.requestActivation(getActivity(), serialNo, null, "0",
                new MotorCardCallback(this, showErrors));
    }

    private void activateCard() {
        final String password = passwordEdit.getText().toString().trim();
        // An empty or blank password shows the hint and sends nothing.
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(getActivity(), R.string.motor_card_password_hint);
            return;
        }
        MotorActivation.requestActivation(getActivity(), serialNo, password, "1",
                new MotorActivation.ActivateResultListener() {
                    @Override
                    public void onActivateResult(String code, String cc, String result, String message) {
                        // The answer may arrive after the fragment has left its activity;
                        // getActivity is then null and nothing is touched.
                        if (getActivity() == null) {
                            return;
                        }
                        // The server's message is shown for every code, success or not.
                        ToastUtils.showToast(getActivity(), message);
                        // Only code "0" clears the field and reloads the cards, this time with
                        // errors shown.
                        if ("0".equals(code)) {
                            passwordEdit.setText("");
                            loadCards(true);
                        }
                    }
                });
    }

    /** The title row of the card list. */
    public View createCardHeader() {
        // Built by createRow like the card rows, so the header columns line up with them.
        return createRow(getString(R.string.motor_card_no), getString(R.string.motor_reg_time),
                getString(R.string.motor_end_time));
    }

    /** One card: its number, registration and end time. */
    public View createCardRow(String cardNo, String regTime, String endTime) {
        return createRow(cardNo, regTime, endTime);
    }

    /**
     * Each text gets width 0 and weight 1, so the cells share the row equally, e.g. three texts
     * each take a third.
     */
    private View createRow(String... texts) {
        // getActivity is null after detaching, so rows should be built only while attached.
        Context context = getActivity();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (String text : texts) {
            TextView cell = new TextView(context);
            cell.setText(text);
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        return row;
    }

    /**
     * Returns the fragment's activity, which is null once the fragment is detached.
     */
    public static Context contextForJsonError(MotorActiveFragment fragment) {
        return fragment.getActivity();
    }

    /**
     * Gives the same context as contextForJsonError.
     */
    public static Context contextForNetworkError(MotorActiveFragment fragment) {
        return contextForJsonError(fragment);
    }

    /**
     * Gives the same context as contextForJsonError.
     */
    public static Context contextForServerMessage(MotorActiveFragment fragment) {
        return contextForJsonError(fragment);
    }
}
