package com.ld.sdk.common.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class LayoutUtil {

    /**
     * Sizes a dialog's content to the screen: in landscape 60% of its width and 80% of its height,
     * in portrait 90% of its width and 60% of its height.
     */
    public static void adjustDialogLayout(Activity activity, View content) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        boolean landscape = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        ViewGroup.LayoutParams params = content.getLayoutParams();
        params.width = (int) (metrics.widthPixels * (landscape ? 0.6f : 0.9f));
        params.height = (int) (metrics.heightPixels * (landscape ? 0.8f : 0.6f));
        content.setLayoutParams(params);
    }
}
