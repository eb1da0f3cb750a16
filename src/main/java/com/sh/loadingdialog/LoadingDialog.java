package com.sh.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * A dialog whose only content is a line of text, such as "游戏加载中".
 */
public class LoadingDialog extends Dialog {
    private final TextView tvContent;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvContent.setText(message);
    }

    public void show(String message) {
        tvContent.setText(message);
        if (!isShowing()) {
            show();
        }
    }
}
