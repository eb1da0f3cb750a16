package com.mibelix.common.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DpUtils {
    /**
     * @return 1 where the screen is wider than high, -1 where higher than wide, 0 where square
     */
    public static int compareWidthAndHeight(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return Integer.signum(metrics.widthPixels - metrics.heightPixels);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
