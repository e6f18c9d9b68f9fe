/*
 * The IM friend list (remote diagnosis contacts). Plain screen: its title.
 */
package com.renvenix.im.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

public class DefaultFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole view is this one TextView, with no layout file behind it.
        TextView title = new TextView(getActivity());
        // Converts 16 dp to pixels for the screen density: at density 2.0 this is 32 px. The int
        // cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        title.setPadding(padding, padding, padding, padding);
        // The size is in sp, so it follows the user's font-size setting: 22 sp is 22 px at scale
        // 1.0.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        title.setText(R.string.l_title_im_friends);
        return title;
    }
}
