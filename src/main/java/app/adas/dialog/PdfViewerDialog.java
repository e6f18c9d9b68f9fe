/*
 * Displays a PDF inside a dialog, either from a local path or from an http link. A linked file is
 * downloaded into a pdf cache directory and reused while it is fresh. The constructor picks the
 * source: local or cached files go straight to loadPdf. Otherwise the progress panel is shown, and
 * PdfDownloadCallback later hides it and calls loadPdf with the saved file. On start and on
 * configuration change the window size is recomputed, then fitPdfToWidth rescales the page.
 * Confirm closes the dialog and starts ADAS diagnosis.
 */
package app.adas.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.github.barteksc.pdfviewer.PDFView;

import shared.core.WindowPercentProvider;
import app.adas.diag.AdasManager;
import app.adas.diag.ApkDownloader;
import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.core.pro.widget.dialog.BaseDialog;
import app.util.CommonUtils;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;
import java.lang.reflect.Field;

/**
 * PDF文件查看弹窗
 */
public class PdfViewerDialog extends BaseDialog implements
        View.OnClickListener {

    public TextView confirmView;
    public PDFView pdfView;
	public TextView pageCurrentView;
	public TextView pageCountView;

	public CheckBox noTipCheck;
	public View progressView;
	public ProgressBar progressBar;
	public TextView progressText;

	/**
     * 内容面板
     */
    public final View contentView;

	public PDFView.Configurator configurator;

	public String cacheDir;

    public PdfViewerDialog(Context context, String dialogTitle,
            String fileName) {
        super(context);
		setTitle(dialogTitle);
        setCanceledOnTouchOutside(false);
        contentView = LayoutInflater.from(context).inflate(R.layout.pdf_dialog_viewer, null);

        pdfView = contentView.findViewById(R.id.pdfView);

		pageCurrentView = contentView.findViewById(R.id.page_current);
		pageCountView = contentView.findViewById(R.id.page_count);

		confirmView = contentView.findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);
		noTipCheck = contentView.findViewById(R.id.cb_no_tip);
		noTipCheck.setOnCheckedChangeListener(new PdfCheckListener(this));

		progressView = contentView.findViewById(R.id.progress_view);
		progressBar = contentView.findViewById(R.id.progress_bar);
		progressText = contentView.findViewById(R.id.tv_progress);

		cacheDir = CommonUtils.getCacheSubDir(mContext, "pdf");		// 缓存文件夹
		// Any name that does not start with http is treated as a local file path and loaded at
		// once, without using the cache.
		if (!fileName.startsWith("http")) {
			loadPdf(fileName);
		} else {
			// The cache name defaults to the URL's hash code. When the URL contains outLink, the
			// tail from that point is used instead, with slashes turned into underscores; for
			// example, .../outLink/a/b.pdf becomes outLink_a_b.pdf.
			String targetName = fileName.hashCode() + ".pdf";
			try {		// 尝试从链接中截取缓存文件名
				if (fileName.indexOf("outLink") != -1) {
					targetName = fileName.substring(fileName.indexOf("outLink")).replace("/", "_");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			File file = new File(cacheDir, targetName);
			// 已缓存且未过期（7天），或无网络时直接使用缓存
			if (file.exists() && (System.currentTimeMillis() - file.lastModified() < 604800000L || !NetworkUtils.isNetworkAvailable(mContext))) {
				loadPdf(file.getPath());
			} else {
				try {
					progressView.setVisibility(View.VISIBLE);
					// Offline with no cached file, the bar is hidden and only the
					// network-unavailable message stays on the panel.
					if (!NetworkUtils.isNetworkAvailable(mContext)) {
						progressBar.setVisibility(View.GONE);
						progressText.setText(R.string.common_network_unavailable);
					} else {
						ApkDownloader downloader = new ApkDownloader();
						downloader.download(fileName, file.getPath(), new PdfDownloadCallback(this));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
    }

	public final void loadPdf(String fileName){
		progressView.setVisibility(View.GONE);
		configurator = pdfView.fromFile(new File(fileName));
		// All three handlers are assigned before configurator.load() is called at the end. The page
		// handler turns a zero-based page into a one-based label; for example, page 0 of 12 shows
		// 1/ and 12.
		configurator.onLoad(new OnLoadCompleteListener(){
			@Override
			public void loadComplete(int i) {
			}
		});
		configurator.onRender(new OnRenderListener() {
			@Override
			public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
				pdfView.fitToWidth();
			}
		});
		configurator.onPageChange(new OnPageChangeListener() {
			@Override
			public void onPageChanged(int page, int pageCount) {
				pageCurrentView.setText(page + 1 + "/");
				pageCountView.setText(String.valueOf(pageCount));
			}
		});
		configurator.load();
	}

	/**
	 * PDF自适应弹窗宽度
	 */
	public final void fitPdfToWidth(){
		// Worked case: a window width of 900 and a 600x800 page give a ratio of 0.75, and 900/0.75
		// = 1200. With a view height of 1000, 1200 exceeds it, so the value becomes
		// floor(1000*0.75) = 750 and zoom = 900/750 = 1.2. Had it not exceeded, zoom would be
		// exactly 1.
		int westWidth = getWindow().getAttributes().width;		// 窗口宽度
		int pdfViewHeight = pdfView.getHeight();		// pdf承载控件高度
		try {	// 反射调用pdfView的两个私有属性，获取初始PDF的宽高尺寸
			// The fields are looked up on the view's runtime class. If either one is missing, the
			// exception is printed and no zoom is applied.
			Field pageWidthF = pdfView.getClass().getDeclaredField("pageWidth");
			pageWidthF.setAccessible(true);
			int pageWidth = (Integer) pageWidthF.get(pdfView);		// 初始pdf宽度
			Field pageHeightF = pdfView.getClass().getDeclaredField("pageHeight");
			pageHeightF.setAccessible(true);
			int pageHeight = (Integer) pageHeightF.get(pdfView);		// 初始pdf高度
			float zoom;
			float pdfRatio = (float) pageWidth / (float) pageHeight;		// pdf宽高比
			float adjustedPdfWidth = (float) Math.floor((float) westWidth / pdfRatio);	// 铺满窗口时pdf的高度
			if (adjustedPdfWidth > pdfViewHeight) {		// 若铺满窗口后pdf高度超出pdf承载控件则pdf高度按控件来算
				adjustedPdfWidth = (float) Math.floor((float) pdfViewHeight * pdfRatio);
			} else {
				adjustedPdfWidth = westWidth;
			}
			zoom = westWidth / adjustedPdfWidth;
			pdfView.zoomTo(zoom);
		} catch (IllegalAccessException e){
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_confirm) {
            // A new AdasManager is created on each confirm, because this dialog keeps no reference
            // to one.
            dismiss();
			AdasManager adasManager = new AdasManager(getContext());
			adasManager.startAdasDiagnose(getOwnerActivity(), false);
        }
    }

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout is updated before fitting, so fitPdfToWidth reads the new window width from
        // the window attributes.
        updateLayout();
		fitPdfToWidth();
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void dismiss() {
		super.dismiss();
		if (pdfView != null) {
			pdfView.recycle();
		}
	}

    @Override
    public void updateLayout() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int dmWidth = dm.widthPixels;
        int dmHeight = dm.heightPixels;
		float scaleRatioL = 0.8f;
		float scaleRatioW = 0.9f;
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		if (dmWidth > dmHeight) {
			scaleRatioL = 0.95f; // 横向
			scaleRatioW = 0.8f;
		}
        int percent = 100;
        if (AppUtils.isWindowPercentEnabled() && mContext instanceof WindowPercentProvider) {
			percent = ((WindowPercentProvider) this.mContext).getWindowPercent();
		}
		params.width = (int) (dmWidth * scaleRatioW * percent / 100);
		params.height = (int) (dmHeight * scaleRatioL);
		window.setAttributes(params);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.updateLayout();
		this.fitPdfToWidth();
    }
}
