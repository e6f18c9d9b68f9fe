/*
 * The "Store" button of a vehicle screen's purchase hint: reopens the screen's activity with the
 * "open_store" extra, which makes the vehicle screen show its store page.
 */
package app.core.pro.activity.diagnose;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;

public class StoreClickListener implements View.OnClickListener {
    public final Fragment fragment;

    public StoreClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, activity.getClass());
        intent.putExtra("open_store", "open_store");
        fragment.startActivity(intent);
    }
}
