/*
 * Clickable phrase of the heavy-duty throttle tip that opens the list of distributors in an outside viewer,
 * at the address the first commit's DistributorLinkSpan opens.
 */
package app.diagnose.link;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

public class DistributorsSpan extends ClickableSpan {
    private static final String URL = "http://vendor.example/distributors/";

    private final Fragment fragment;

    public DistributorsSpan(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.getActivity() == null) {
            return;
        }
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
