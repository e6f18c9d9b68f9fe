/*
 * Opens a product news file of the product consultation page with an app that shows its type.
 */
package app.core.main.ui.news.listener;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.other.fragment.ProductNewsFragment;

import java.io.File;
import java.util.Locale;

public class NewsItemClickListener implements AdapterView.OnItemClickListener {
    private final ProductNewsFragment fragment;

    public NewsItemClickListener(ProductNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Context context = ProductNewsFragment.getFragmentContext(fragment);
        // The position indexes fragment.newsFiles directly, so that list must be in the same order
        // as the one given to the grid's adapter.
        File file = fragment.newsFiles.get(position);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        // NEW_TASK lets the viewer start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException | android.os.FileUriExposedException e) {
            Toast.makeText(context, R.string.l_no_app_for_file, Toast.LENGTH_SHORT).show();
        }
    }
}
