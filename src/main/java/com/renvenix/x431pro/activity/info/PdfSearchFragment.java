/*
 * Shows a local PDF (argument "file_path"), such as the online-programming help, page under page:
 * each page is rendered to a bitmap the width of the screen (android.graphics.pdf.PdfRenderer).
 * The "title" argument names the page; a file that cannot be opened shows a message instead.
 */
package com.renvenix.x431pro.activity.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseFragment;

import java.io.File;
import java.io.IOException;

public class PdfSearchFragment extends BaseFragment {

    public LinearLayout pagesLayout;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ScrollView scrollView = new ScrollView(context);
        pagesLayout = new LinearLayout(context);
        pagesLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pagesLayout);
        return scrollView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String title = args.getString("title");
        if (!TextUtils.isEmpty(title)) {
            getActivity().setTitle(title);
        }
        String path = args.getString("file_path");
        if (TextUtils.isEmpty(path) || !showPages(new File(path))) {
            TextView message = new TextView(getActivity());
            message.setText(R.string.load_data_failed);
            pagesLayout.addView(message);
        }
    }

    /** Adds every page of the file as an image; false when the file cannot be read. */
    private boolean showPages(File file) {
        if (!file.isFile()) {
            return false;
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(getActivity());
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    pagesLayout.addView(image);
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }
}
