/*
 * Expandable list that takes the full height of its content instead of scrolling inside a bounded
 * height, so it can sit inside a scrolling parent.
 */
package app.home.listeners;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 该类是对系统的ExpandableListView的重构。
 * @description 自适应高度的
 */

public class FullHeightExpandableListView extends ExpandableListView {
    //定义一个扩展的可展开列表视图，以实现完整高度
    public FullHeightExpandableListView(Context paramContext) {
        super(paramContext);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps the mode in its top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest size it can hold. AT_MOST with that bound makes the list measure every row and
        // report their total height, ignoring the parent's limit.
        int newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
