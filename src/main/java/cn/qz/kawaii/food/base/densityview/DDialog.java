package cn.qz.kawaii.food.base.densityview;

import android.app.Dialog;
import android.content.Context;

import cn.qz.kawaii.food.app.BaseApplication;
import cn.qz.kawaii.food.app.DensityHelper;

/**
 * Dialog whose layouts use the same pt scale as the activities: 1080 pt span the screen width.
 */
public class DDialog extends Dialog {

    public DDialog(Context context) {
        super(context);
        DensityHelper.resetDensity(getContext(), BaseApplication.designWidth);
    }

    public DDialog(Context context, int themeResId) {
        super(context, themeResId);
        DensityHelper.resetDensity(getContext(), BaseApplication.designWidth);
    }
}
