package app.chery.report.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import java.io.File;
import java.util.ArrayList;

import app.core.base.prefs.PrefsHelper;
import app.core.common.util.ToastUtils;
import app.vds.register.RegisterInfo;

/**
 * Registration form of a passenger-car service station with the flash server (a dialog): user
 * name, phone, dealer code and the licence files to upload. Submit goes through
 * RegisterClickListener (checks the fields, hands a RegisterInfo to the session listener), cancel
 * through AuthenticateClickListener; back asks through ConfirmDialogActionListener, whose logout
 * ends the registration.
 */
public class RegisterFormActivity extends RegisterDialogBase {

    /** What the form reports to the presenter that opened it. */
    public interface DialogListener {
        void onSubmit(RegisterInfo info);

        void onDealerCodeChanged(String dealerCode);

        String getDealerCode();

        void onCancel();
    }

    /** A registration session that owns the form. */
    public interface RegisterSession {
    }

    public DialogListener sessionListener;
    public RegisterSession registerSession;
    public EditText usernameInput;
    public EditText phoneInput;
    public EditText erpInput;
    public EditText fileInput;
    public TextView fileListView;
    public TextView hintView;
    public final ArrayList<String> fileList = new ArrayList<>();
    private final String initialDealerCode;

    public RegisterFormActivity(Context context, String dealerCode) {
        super(context);
        this.initialDealerCode = dealerCode == null ? "" : dealerCode;
        setTitle(R.string.chery_vds_register_title);
    }

    @Override
    public View createView() {
        Context ctx = getContext();
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * ctx.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        hintView = new TextView(ctx);
        hintView.setText(R.string.chery_vds_register_form_hint);
        hintView.setOnClickListener(new HideViewClickListener(this));
        layout.addView(hintView);

        usernameInput = addInput(layout, R.string.chery_vds_register_username_tips, InputType.TYPE_CLASS_TEXT);
        phoneInput = addInput(layout, R.string.chery_vds_register_userphone_tips, InputType.TYPE_CLASS_PHONE);
        erpInput = addInput(layout, R.string.login_input_erp, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        erpInput.setText(listenerDealerCode());
        erpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (sessionListener != null) {
                    sessionListener.onDealerCodeChanged(s.toString().trim());
                }
            }
        });

        fileInput = addInput(layout, R.string.chery_vds_register_file_path_hint, InputType.TYPE_CLASS_TEXT);
        Button addFile = new Button(ctx);
        addFile.setText(R.string.chery_vds_register_add_file);
        addFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFile(fileInput.getText().toString().trim());
            }
        });
        layout.addView(addFile);
        fileListView = new TextView(ctx);
        layout.addView(fileListView);

        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(ctx);
        cancel.setText(R.string.btn_canlce);
        cancel.setOnClickListener(new AuthenticateClickListener(this));
        Button submit = new Button(ctx);
        submit.setText(R.string.btn_confirm);
        submit.setOnClickListener(new RegisterClickListener(this));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(submit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        return layout;
    }

    private EditText addInput(LinearLayout layout, int hintId, int inputType) {
        EditText input = new EditText(getContext());
        input.setHint(hintId);
        input.setSingleLine(true);
        input.setInputType(inputType);
        layout.addView(input);
        return input;
    }

    private String listenerDealerCode() {
        String code = sessionListener != null ? sessionListener.getDealerCode() : null;
        return TextUtils.isEmpty(code) ? initialDealerCode : code;
    }

    /** Adds a licence file by its path; a missing file is refused. */
    public boolean addFile(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            ToastUtils.show(context, R.string.chery_vds_register_new_addfile_tips);
            return false;
        }
        if (!fileList.contains(path)) {
            fileList.add(path);
        }
        fileListView.setText(TextUtils.join("\n", fileList));
        fileInput.setText("");
        return true;
    }

    /** Checks the form and submits it, as its confirm button does (RegisterClickListener). */
    public void finishRegister() {
        new RegisterClickListener(this).onClick(null);
    }

    /** Leaving the form asks first: register, log out or stay (ConfirmDialogActionListener). */
    @Override
    public void onBackPressed() {
        new ConfirmDialogActionListener(this).showDialog();
    }

    /** Leaves the registration: the authorization stays refused and the form closes. */
    public static void logout(RegisterFormActivity form) {
        PrefsHelper.getInstance(form.context).putBoolean("CHERY_AUTHENTICATE_RESULT", false);
        if (form.sessionListener != null) {
            form.sessionListener.onCancel();
        } else {
            form.dismiss();
        }
    }

    /** The file or photo that the form asked to pick: it joins the file list. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            addFile(data.getData().getPath());
        }
    }
}
