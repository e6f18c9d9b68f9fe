/*
 * Web page fragment opened with the extras "url" and "title" (the brand's pages from the title
 * bar): the page loads in the app's web view fragment.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.os.Bundle;

import com.renvenix.im.fragment.WebViewFragment;

public class UniversityWebViewFragment extends WebViewFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Bundle arguments = getArguments() != null ? getArguments() : getBundle();
        if (arguments != null && !arguments.containsKey("bundle_key_url")) {
            arguments.putString("bundle_key_url", arguments.getString("url"));
        }
        super.onActivityCreated(savedInstanceState);
    }
}
