/*
 * Looks up the SDK's dialog fragments on an activity by tag: showing yields a fragment only while
 * its dialog exists and is showing, awaitShowing polls that through Looping.until, and click
 * clicks a view inside such a dialog.
 */
package com.jz.moliyh;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;

/**
 * The SDK's dialog fragments on an activity, found by their tag as the SDK shows them.
 */
public final class Dialogs {
    private Dialogs() {
    }

    public static DialogFragment showing(Activity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    public static void awaitShowing(Activity activity, String tag) {
        Looping.until(tag, () -> showing(activity, tag) != null);
    }

    public static void click(Activity activity, String tag, int viewId) {
        // Throws NullPointerException when no dialog with this tag is showing.
        View view = showing(activity, tag).getDialog().findViewById(viewId);
        view.performClick();
    }
}
