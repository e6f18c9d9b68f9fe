/*
 * Binds a TextView so that its text opens in a dialog, either on a tap or after a hold. The text
 * is captured once at construction, and nothing is bound when the view is null or its text is
 * empty. The tap path uses showDialogMaybeHtml, which follows the isText flag. The hold path runs
 * a Timer that only sets holdFired, and showDialog then opens from the next move event.
 */
package app.diag.austria.eobd;

import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import app.core.pro.widget.dialog.BaseDialog;

import java.util.Timer;
import java.util.TimerTask;

public class HoldToShowTextHelper {
    public TextView textView;
    public String text;
    /**
     * Non-null only from a press until it is cancelled or the dialog opens; cancelling stops a
     * pending fire.
     */
    public Timer holdTimer;
    /**
     * Time in milliseconds a press must last before holdFired is set.
     */
    public long holdDelayMs = 1000L;
    /**
     * Set from the Timer's thread and read in onTouch; cleared on every event that is neither a
     * press nor a move.
     */
    public boolean holdFired;
    public float downX;
    public float downY;


    /**
     * 创建助手实例并自动配置触摸/点击监听
     * @param textView 要绑定的 TextView（必须已加载内容）
     * @param isSingleClick true=单击显示，false=长按显示
     * @param isText true=使用Html.fromHtml, false=直接文本
     */
    public HoldToShowTextHelper(TextView textView, boolean isSingleClick, final boolean isText) {
        this.textView = textView;
        if (textView == null) {
            return;
        }
        // A snapshot: later changes to the view's text do not reach either dialog.
        text = textView.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (isSingleClick) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialogMaybeHtml(isText);
                }
            });
        } else {
            // 长按行为：监听指针事件
            textView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Every branch returns false, so the view's own touch handling still runs for
                    // each event.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // 记录初始坐标
                            downX = motionEvent.getX();
                            downY = motionEvent.getY();
                            // 启动长按计时器
                            holdTimer = new Timer();
                            // The task never shows the dialog itself; it only marks that the delay
                            // has passed.
                            holdTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // 标记计时器已触发
                                    holdFired = true;
                                }
                            }, holdDelayMs);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // 计算移动距离
                            double distance = Math.sqrt(
                                    (motionEvent.getX() - downX) * (motionEvent.getX() - downX) +
                                            (motionEvent.getY() - downY) * (motionEvent.getY() - downY)
                            );
                            // 移动超过阈值则取消长按
                            if (distance > 20) {
                                // Moving more than 20 px from the press point cancels a pending
                                // timer; for example, a move from (0,0) to (15,16) is about 21.9
                                // px away and cancels it. A timer that has already fired leaves
                                // holdFired set, so the dialog still shows.
                                if (holdTimer != null) {
                                    holdTimer.cancel();
                                    holdTimer = null;
                                }
                            }

                            // 计时器已触发后的移动才显示对话框
                            if (!holdFired) {
                                // Moves made before the delay has passed are ignored.
                                return false;
                            }
                            // Cleared first so that each hold opens only one dialog.
                            holdFired = false;
                            showDialog();
                            if (holdTimer != null) {
                                holdTimer.cancel();
                            }
                            holdTimer = null;
                            break;

                        default:
                            // 其他事件：重置状态并取消计时器
                            holdFired = false;
                            // Covers release, cancel and any other action; lifting the finger
                            // without moving opens nothing, since only a move event shows the
                            // dialog.
                            if (holdTimer == null) {
                                return false;
                            }
                            holdTimer.cancel();
                            holdTimer = null;
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Hold-path dialog: it always parses the text as HTML and uses the large text size.
     */
    public final void showDialog() {
        BaseDialog baseDialog = new BaseDialog(textView.getContext()) {
            @Override
            public View createView() {
                return null;
            }
        };
        // Depends on the dialog providing views with these ids; a missing view_title would throw
        // at setVisibility.
        TextView tvMessage = (TextView) baseDialog.findViewById(R.id.dialog_message);
        LinearLayout viewTitle = (LinearLayout) baseDialog.findViewById(R.id.view_title);
        viewTitle.setVisibility(View.GONE);
        tvMessage.setText(android.text.Html.fromHtml(text));
        tvMessage.setTextIsSelectable(true);
        tvMessage.setMinWidth(240);
        tvMessage.setMinHeight(180);
        tvMessage.setGravity(17);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimension(R.dimen.textsize_large_B));
        baseDialog.show();
    }



    /**
     * Tap-path dialog: whether the text is parsed as HTML depends on isText, it uses the normal
     * text size, and it leaves gravity unchanged.
     */
    public final void showDialogMaybeHtml(boolean isText) {
        // 创建对话框
        BaseDialog baseDialog = new BaseDialog(textView.getContext()) {
            @Override
            public View createView() {
                return null;
            }
        };

        // 配置对话框内容
        TextView tvMessage = (TextView) baseDialog.findViewById(R.id.dialog_message);
        LinearLayout viewTitle = (LinearLayout) baseDialog.findViewById(R.id.view_title);
        viewTitle.setVisibility(View.GONE);

        // 根据isText参数处理文本格式
        if (isText) {
            // With isText true, tags are rendered; with false, they show literally.
            tvMessage.setText(android.text.Html.fromHtml(text));
        } else {
            tvMessage.setText(text);
        }

        // 设置文本可选择
        tvMessage.setTextIsSelectable(true);

        // 设置尺寸参数
        tvMessage.setMinWidth(240);
        tvMessage.setMinHeight(180);

        // 设置文字大小
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimension(R.dimen.textsize_normal_M));

        // 显示对话框
        baseDialog.show();
    }
}
