/*
 * Makes a GridView that takes the full height of all its rows instead of scrolling, so it can sit
 * inside a scrolling parent. After each measure it resets the screen density to the app's design
 * width.
 */
package cn.qz.kawaii.food.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import cn.qz.kawaii.food.app.BaseApplication;
import cn.qz.kawaii.food.app.DensityHelper;

public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 高度不受限，展开显示全部条目
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        // Bits above the size hold the mode, so Integer.MAX_VALUE >> 2 is the largest size that
        // still fits; AT_MOST lets the grid report the height of every row.
        super.onMeasure(widthMeasureSpec, expandSpec);
        DensityHelper.resetDensity(getContext(), BaseApplication.designWidth);
    }
}
