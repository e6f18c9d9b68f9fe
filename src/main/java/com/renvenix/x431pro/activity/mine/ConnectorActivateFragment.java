/*
 * Activating a connector for this account, opened from the personal centre: opens the activation
 * screen (ActivateJointActivity) with the arguments it was given, and leaves the personal centre's
 * pane as it was when the centre opened, so that closing the activation comes back to the rows.
 */
package com.renvenix.x431pro.activity.mine;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.renvenix.x431pro.activity.login.ActivateJointActivity;

public class ConnectorActivateFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getActivity(), ActivateJointActivity.class);
        if (getArguments() != null) {
            intent.putExtras(getArguments());
        }
        startActivity(intent);
        if (getActivity() instanceof MineActivity) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } else {
            getActivity().finish(); // a host of this page alone (the speech command's) has nothing left to show
        }
    }
}
