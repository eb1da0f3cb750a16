/*
 * Shows announcement messages in a paged dialog that the constructor builds and shows at once.
 * When the list or activity is null, or the activity is finishing, it returns early with no
 * dialog, and dismiss then does nothing. Helper classes in this package hold the instance:
 * PageChangeListener and the prev/next listeners drive the ViewPager and toggle the buttons,
 * ShowAgainCallback clears showAgain and closes, and AnnouncementDismissListener passes the result
 * to the callback on dismiss.
 */
package com.ld.sdk.account.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ld.sdk.account.adapter.MsgPagerAdapter;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.common.util.LayoutUtil;
import com.ld.sdk.common.util.ResourceUtil;

import java.util.List;

public class AnnouncementDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog dialog;
    /**
     * Package-visible so that PageChangeListener can enable them and grey them out.
     */
    Button prevButton;
    Button nextButton;
    /**
     * Starts true and is set false only by ShowAgainCallback, just before it dismisses.
     */
    boolean showAgain = true;

    public AnnouncementDialog(final Activity activity, List<AccountMsgInfo> msgList, boolean isForceAnoucement, AnnouncementCallback callback) {
        mContext = activity;
        if (null == msgList || null == activity || activity.isFinishing()) {
            return;
        }

        View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getResId(mContext, "layout", "ld_dialog_msg_layout"), null);
        // With zero or one message the bottom navigation is hidden. The previous button starts
        // disabled and grey because the pager opens at page 0.
        if (msgList.size() <= 1) {
            ResourceUtil.findView(mContext, "bottom_layout", view).setVisibility(View.GONE);
        }
        prevButton = (Button) ResourceUtil.findView(mContext, "left_switch_btn", view);
        prevButton.setEnabled(false);
        prevButton.setTextColor(Color.parseColor("#CCCCCC"));
        nextButton = (Button) ResourceUtil.findView(mContext, "next_switch_btn", view);

        ViewPager viewPager = (ViewPager) ResourceUtil.findView(mContext, "view_pager", view);
        viewPager.addOnPageChangeListener(new PageChangeListener(this, msgList));
        MsgPagerAdapter pagerAdapter = new MsgPagerAdapter(msgList, mContext, new ShowAgainCallback(this));
        viewPager.setAdapter(pagerAdapter);
        prevButton.setOnClickListener(new PrevPageClickListener(this, viewPager));
        nextButton.setOnClickListener(new NextPageClickListener(this, viewPager, msgList));

        View dialogContentLayout = ResourceUtil.findView(activity, "dialog_content_layout", view);
        LayoutUtil.adjustDialogLayout(activity, dialogContentLayout);

        dialog = new Dialog(mContext, ResourceUtil.getResId(mContext, "style", "package_code_dialog_shadow"));

        View dialogClose = ResourceUtil.findView(mContext, "dialog_close", view);
        // A forced announcement gets a fixed title and no close button, and cannot be cancelled by
        // the back key or by a touch outside.
        if (isForceAnoucement) {
            TextView title = (TextView) ResourceUtil.findView(mContext, "title_name", view);
            title.setText("游戏公告");
            dialogClose.setVisibility(View.GONE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } else {
            dialogClose.setOnClickListener(this);
        }

        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setOnDismissListener(new AnnouncementDismissListener(this, callback));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the close button is given this listener, and it is matched by an id resolved from
        // its name.
        if (v.getId() == ResourceUtil.getResId(mContext, "id", "dialog_close")) {
            dismiss();
        }
    }

    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

}
