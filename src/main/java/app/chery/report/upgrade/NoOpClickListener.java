/*
 * Click handler that ignores every click and keeps no reference to the activity passed in.
 */
package app.chery.report.upgrade;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener
{

    public NoOpClickListener(RegisterFormActivity activity)
    {
    }

    @Override
    public void onClick(View v)
    {
    }
}
