/*
 * Clickable text span that opens a fixed product web page in an outside viewer through the
 * fragment's startActivity, and draws its text underlined in the color of a theme text attribute.
 */
package app.diagnose.link;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForAll;

import app.adas.diag.AppUtils;

public class WebLinkSpan extends ClickableSpan {
    
    public final CarIconFragmentForAll fragment;
    
    public WebLinkSpan(CarIconFragmentForAll carIconFragment){
        fragment = carIconFragment;
    }
    
    @Override
    public void onClick(View view){
        Uri uri = Uri.parse("https://shop.example/product-page/add-on-module");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        fragment.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint paint){
        // The super call applies the default link styling first, so the color and underline set
        // here override it.
        super.updateDrawState(paint);
        paint.setColor(AppUtils.getAttrColor(fragment.mContext,
                R.attr.matco_text_color));
        paint.setUnderlineText(true);
    }
}
