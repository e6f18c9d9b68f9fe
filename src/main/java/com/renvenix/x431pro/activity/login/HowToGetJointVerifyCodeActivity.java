/*
 * Shows a help page on how to get a joint verification code, with images chosen by edition, and
 * Back closes it.
 */
package com.renvenix.x431pro.activity.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;

import app.adas.diag.AppUtils;

public class HowToGetJointVerifyCodeActivity extends BaseActivity{
	
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_how_to_get_joint_verify_code);
        setTitle(R.string.get_identify_code_head);
        // Applies hideNewSessionIcons when the application-wide hideNewSession flag is set.
        if (GDApplication.hideNewSession){
        	hideNewSessionIcons();
        }
        // The lite edition and joint-verify builds show one general image; all others show the two
        // step images.
        if (AppUtils.isBrandLiteEdition(this) || AppUtils.isJointVerify(context)) {
        	findViewById(R.id.img1).setVisibility(View.GONE);
        	findViewById(R.id.img2).setVisibility(View.GONE);
        	findViewById(R.id.general_image).setVisibility(View.VISIBLE);
        } else {
        	findViewById(R.id.img1).setVisibility(View.VISIBLE);
        	findViewById(R.id.img2).setVisibility(View.VISIBLE);
        	findViewById(R.id.general_image).setVisibility(View.GONE);
        }
        
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes on Back key-down and consumes it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
		    finish();
		    return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
