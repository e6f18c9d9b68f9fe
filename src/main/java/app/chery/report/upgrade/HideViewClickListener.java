/*
 * Click handler that sets the registration activity's hintView to GONE, which hides it and frees
 * its layout space.
 */
package app.chery.report.upgrade;

import android.view.View;

public class HideViewClickListener implements View.OnClickListener
{
    public final RegisterFormActivity activity;

    public HideViewClickListener(RegisterFormActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.hintView.setVisibility(View.GONE);
    }
}
