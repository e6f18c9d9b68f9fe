/*
 * Binding a phone number for the health check (opened when the account has none): the number
 * typed goes to the check (webListener.onMobileFinished with the "health_usage" argument), which
 * goes on with it; cancelling passes an empty number, which the check reports as failed.
 */
package com.renvenix.x431pro.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.diagnose.flow.HealthDiagManager;

public class ChangePhoneFragment extends BaseFragment {

    public EditText phoneInput;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        phoneInput = new EditText(context);
        phoneInput.setHint(R.string.mine_input_phone);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(phoneInput);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(R.string.common_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith("");
            }
        });
        Button confirm = new Button(context);
        confirm.setText(R.string.btn_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || !TextUtils.isDigitsOnly(phone.replace("+", ""))) {
                    Toast.makeText(getActivity(), R.string.mine_input_phone, Toast.LENGTH_SHORT).show();
                    return;
                }
                finishWith(phone);
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        return root;
    }

    private void finishWith(String phone) {
        HealthDiagManager manager = HealthDiagManager.instance;
        if (manager != null) {
            String usage = getArguments() != null ? getArguments().getString("health_usage", manager.usage) : manager.usage;
            manager.webListener.onMobileFinished(phone, usage);
        }
        getActivity().finish();
    }
}
