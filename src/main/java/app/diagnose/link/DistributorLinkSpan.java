/*
 * A clickable text span on the BMS fragment that opens a fixed distributors web page through an
 * ACTION_VIEW intent started from the fragment. It draws underlined, in the colour resolved from a
 * theme attribute through AppUtils.getAttrColor.
 */
package app.diagnose.link;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.adas.diag.AppUtils;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForBms;

public class DistributorLinkSpan extends ClickableSpan {
    private final CarIconFragmentForBms bmsFragment;

    public DistributorLinkSpan(CarIconFragmentForBms fragment) {
        this.bmsFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Uri uri = Uri.parse("http://vendor.example/distributors/");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        bmsFragment.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // super applies the default link styling first; the colour and underline set after it
        // override that styling.
        super.updateDrawState(paint);
        paint.setColor(AppUtils.getAttrColor(bmsFragment.mContext, R.attr.matco_text_color));
        paint.setUnderlineText(true);
    }
}
