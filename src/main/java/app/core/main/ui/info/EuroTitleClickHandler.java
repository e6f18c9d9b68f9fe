/*
 * Title-bar buttons of the European repair-information page: with printing enabled the first
 * button prints the page shown and the second closes the page; otherwise the only button closes.
 */
package app.core.main.ui.info;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.View;

import com.renvenix.x431pro.activity.info.InfoEuroFragment;

import app.core.main.util.DeviceConfig;
import shared.core.app.listener.ItemClickListener2;

public class EuroTitleClickHandler implements ItemClickListener2 {
    private final InfoEuroFragment fragment;

    public EuroTitleClickHandler(InfoEuroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int index, View view) {
        Context context = InfoEuroFragment.getFragmentContext(fragment);
        if (DeviceConfig.isPrintEnabled(context) && index == 0) {
            if (fragment.webView != null) {
                PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                printManager.print("repair_info", fragment.webView.createPrintDocumentAdapter("repair_info"),
                        new PrintAttributes.Builder().build());
            }
        } else if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
