/*
 * Keyword box of the online tab: filters the results already loaded by the typed keyword (the
 * keyword is never sent as a query condition); an empty box shows them all again.
 */
package core.base.pro.activity.diagnose.datasearch;

import android.text.Editable;
import android.text.TextWatcher;

import com.renvenix.x431pro.activity.diagnose.fragment.DataSaveAndSearchFragment;

public class OnlineInputWatcher implements TextWatcher {
    public final DataSaveAndSearchFragment fragment;

    public OnlineInputWatcher(DataSaveAndSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (fragment.onlineAdapter == null || fragment.onlineData == null) {
            return;
        }
        fragment.filterAdapterData(s.toString().trim(), fragment.onlineData, fragment.onlineAdapter);
    }
}
