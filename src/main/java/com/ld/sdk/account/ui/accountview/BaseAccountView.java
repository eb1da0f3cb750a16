package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A page of the account screens, which the host activity puts on screen and resets.
 */
public abstract class BaseAccountView extends FrameLayout {

    public BaseAccountView(Context context) {
        super(context);
    }

    public abstract String getTitle();

    public abstract void resetView();
}
