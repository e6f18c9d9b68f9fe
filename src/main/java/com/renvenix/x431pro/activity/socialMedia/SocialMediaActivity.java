/*
 * Links to the maker on social media. Plain screen: its title and what the caller passed.
 */
package com.renvenix.x431pro.activity.socialMedia;

import com.renvenix.x431pro.activity.PlainScreenActivity;
import com.renvenix.x431.diag.R;

public class SocialMediaActivity extends PlainScreenActivity {

    @Override
    protected int getTitleRes() {
        return R.string.l_title_social_media;
    }
}
