/*
 * Settings of the app. Its entries open the settings jobs: the account type with the
 * sub-accounts of the signed-in account (UserTypeManagerFragment, shown in this screen) and the
 * backup of the data folder to a USB stick (BackupFolderActivity, which lives in the host and goes
 * back to the settings there, so it is offered only while this screen is in the host). A fragment
 * named by the "fragmentName" extra is shown at the start.
 */
package com.renvenix.x431pro.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.setting.fragment.UserTypeManagerFragment;

import app.backup.folder.BackupFolderActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting);
        setTitle(R.string.l_title_setting);
        findViewById(R.id.setting_user_type).setOnClickListener(this);
        findViewById(R.id.setting_backup).setOnClickListener(this);
        findViewById(R.id.setting_backup).setVisibility(getParent() instanceof MainActivity ? View.VISIBLE : View.GONE);
        Bundle extras = getIntent().getExtras();
        if (savedInstanceState == null && extras != null && !TextUtils.isEmpty(extras.getString("fragmentName"))) {
            replaceFragment(extras.getString("fragmentName"), extras, false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_user_type) {
            replaceFragment(UserTypeManagerFragment.class.getName(), null, true);
        } else {
            openActivity(BackupFolderActivity.class, null);
        }
    }
}
