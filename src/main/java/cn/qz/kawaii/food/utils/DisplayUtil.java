package cn.qz.kawaii.food.utils;

import android.content.Context;

public class DisplayUtil {

    /**
     * dp to px with the system density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
