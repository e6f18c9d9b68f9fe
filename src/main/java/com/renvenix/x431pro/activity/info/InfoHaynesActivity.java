/*
 * Hosts InfoEuroFragment in a standalone page, passing the launch extras to it as arguments. Key
 * presses go to the fragment first, so it can use them before the activity does.
 */
package com.renvenix.x431pro.activity.info;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;

import home.presenter.ActivityRouter;
import app.core.main.ui.diag.callback.DiagnoseEventListener;

public class InfoHaynesActivity extends BaseActivity {

	/**
	 * A null bundle starts the page with no arguments, and the fragment then falls back to saved
	 * or device serial lookup.
	 */
	public static void start3(Activity activity, Bundle data) {
		Intent i = new Intent(activity, InfoHaynesActivity.class);
		if (data != null) {
			i.putExtras(data);
		}
		ActivityRouter.configureIntent(activity, i);
		activity.startActivity(i);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_common_fragment);
		// Only added on first creation; after a restore, the fragment manager brings back the
		// existing fragment.
		if(savedInstanceState == null){
			replaceFragmentWithBundle(InfoEuroFragment.class.getName(), getIntent().getExtras(), false);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment fragment = getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
		// Back presses reach the WebView's history first; the activity handles the key only when
		// the fragment does not consume it.
		if (fragment != null && fragment instanceof DiagnoseEventListener) {
			boolean consumed = ((DiagnoseEventListener) fragment).onKeyDown(keyCode, event);
			if (consumed) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean isStandalonePage() {
		return true;
	}

}
