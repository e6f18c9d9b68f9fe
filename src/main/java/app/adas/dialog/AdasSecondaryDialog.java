/*
 * Shows a grid of guide items that AdasManager loads for a given file name, and routes the user's
 * next step. Tapping an item opens that item's document through AdasManager and closes the dialog.
 * The confirm button closes it and starts ADAS diagnosis instead. The checkbox state is saved by
 * OperateCheckListener. The window size is recomputed from screen metrics on every start and every
 * configuration change.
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import shared.core.WindowPercentProvider;
import app.adas.list.AdasItemAdapter;
import app.core.diag.data.model.AdasItem;
import app.adas.diag.AdasManager;
import app.adas.diag.AppUtils;
import app.core.pro.widget.dialog.BaseDialog;

import java.util.List;

/**
 * ADAS二级页面弹窗
 */
public class AdasSecondaryDialog extends BaseDialog implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    public TextView confirmView;
    public GridView gridView;
	public CheckBox noTipCheck;

	/**
     * 内容面板
     */
    public final View contentView;

    /**
     * 文件名称
     */
	public String fileName;

	/**
	 * 数据集
	 */
	public List<AdasItem> items;

	public AdasItemAdapter adapter;

	public AdasManager adasManager;

    public AdasSecondaryDialog(Context context, String dialogTitle,
            String fileName) {
        super(context);
		// fileName must be assigned before getGuideItems reads it further down.
		this.fileName = fileName;
		setTitle(dialogTitle);
        setCanceledOnTouchOutside(false);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_adas_secondary_page, null);

		adasManager = new AdasManager(context);

        confirmView = contentView.findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);
		noTipCheck = contentView.findViewById(R.id.cb_no_tip);
		noTipCheck.setOnCheckedChangeListener(new OperateCheckListener(this));
		gridView = contentView.findViewById(R.id.gridview_adas);
		items = adasManager.getGuideItems(this.fileName);
		adapter = new AdasItemAdapter(getContext(), items);
		// Colour and background are set on the adapter before setAdapter, so the very first bind
		// uses them. In night mode both stay zero and the row layout's defaults apply.
		if (!AppUtils.isNightMode(getContext())){			// 非夜间模式下单独刷新字体颜色
			adapter.textColor = getContext().getResources().getColor(R.color.black);
			adapter.backgroundRes = R.drawable.selector_diagnose_list_item_background_gray;
		}
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_confirm) {
            dismiss();
			adasManager.startAdasDiagnose(getOwnerActivity(), false);
        }
    }

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// When AppUtils.isFastClick reports true, the tap is dropped and no document opens.
		if (AppUtils.isFastClick()) {
			return;
		}
		AdasItem item = items.get(i);
		adasManager.showDocument(item.getFileNameFormat());	// 点击后加载对应文件
		// super.dismiss is called directly here. The override in this class only delegates to it,
		// so the effect is the same.
		super.dismiss();
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateLayout();
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void dismiss() {
		super.dismiss();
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
		// Portrait keeps 90% width and 80% height, while landscape uses 80% width and 95% height.
		// For a 1920x1080 screen with percent 80, the width is 1920*0.8*80/100 = 1228 after
		// truncation and the height is 1080*0.95 = 1026.
		if (dmWidth > dmHeight) {
			scaleRatioL = 0.95f; // 横向
			scaleRatioW = 0.8f;
		}
        int percent = 100;
        // percent scales only the width. It applies only when the flag is on and the context
        // provides a value; otherwise it stays at 100 and changes nothing.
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
    }
}
