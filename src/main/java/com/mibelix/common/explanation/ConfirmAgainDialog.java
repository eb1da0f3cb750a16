/*
 * Non-cancellable dialog that asks the user to confirm declining the agreements. Its text carries
 * three clickable titles, and each opens ProtocolActivity with the ProtocolUrl that Initialization
 * stored in preferences. Cancel ends the process outright. Think again shows a fresh
 * ProtocolDialog and dismisses this one, so the user returns to the agreement screen.
 */
package com.mibelix.common.explanation;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibelix.common.constant.SPConstants;
import com.mibelix.common.pojo.ProtocolUrl;
import com.mibelix.common.protocol.Protocol;
import com.mibelix.common.protocol.ProtocolActivity;
import com.mibelix.common.protocol.ProtocolDialog;
import com.mibelix.common.utils.SPUtils;
import com.jz.leidian.R;

public class ConfirmAgainDialog extends DialogFragment {
    private ProtocolUrl protocolUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ProtocolDialogTheme);
        // Back presses and outside taps cannot close it, so the user has to pick one of the two
        // buttons.
        setCancelable(false);
        protocolUrl = SPUtils.getObject(getActivity(), SPConstants.KEY_PROTOCOL_URL, ProtocolUrl.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window lets the inflated layout draw its own background and shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.jz_publication_dialog_confirm_again, container, false);

        TextView contentTV = view.findViewById(R.id.tv_content);
        setContentAndClickEvent(contentTV);

        View cancelTV = view.findViewById(R.id.tv_cancel);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kills the process at once; no latch is opened and nothing waiting on agreement
                // resumes.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        View thinkAgainTV = view.findViewById(R.id.tv_think_again);
        thinkAgainTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // remove this dialog
                ProtocolDialog dialog = new ProtocolDialog();
                // The replacement dialog is shown before this one is dismissed.
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the
                // activity's state is saved.
                dialog.show(getActivity().getFragmentManager(), dialog.getClass().getSimpleName());
                dismissAllowingStateLoss();
            }
        });

        return view;
    }

    private void setContentAndClickEvent(TextView contentTV) {
        SpannableStringBuilder content = new SpannableStringBuilder();
        content.append("不授权同意《示例用户协议》，《隐私政" +
                "策》和《儿童隐私保护指引》。将无法进行游戏是否确认取消授" +
                "权并退出游戏");
        // Offsets 5 to 13 cover the first bracketed title, from its opening 《 through its closing
        // 》, so the brackets are clickable too.
        content.setSpan(new TextClick(new ClickListener() {
            @Override
            public void onClick() {
                final Activity activity = getActivity();
                // Each span re-checks the activity, because the tap can arrive after the fragment
                // has detached or the activity has begun finishing.
                if (activity != null && !activity.isFinishing()) {
                    ProtocolActivity.start(activity, Protocol.PTL, protocolUrl);
                }
            }
        }), 5, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Offsets 14 to 20 cover the second bracketed title, starting after the comma at 13.
        content.setSpan(new TextClick(new ClickListener() {
            @Override
            public void onClick() {
                final Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    ProtocolActivity.start(activity, Protocol.PVY, protocolUrl);
                }
            }
        }), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Offsets 21 to 31 cover the third bracketed title, starting after 和 at 20 and ending
        // before 。 at 31.
        content.setSpan(new TextClick(new ClickListener() {
            @Override
            public void onClick() {
                final Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    ProtocolActivity.start(activity, Protocol.PGC, protocolUrl);
                }
            }
        }), 21, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Index 43 is where the closing clause about cancelling authorization begins; from there
        // to the end the text is black.
        content.setSpan(new ForegroundColorSpan(Color.BLACK), 43, content.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpans.
        contentTV.setMovementMethod(LinkMovementMethod.getInstance());
        contentTV.setText(content);
    }

    interface ClickListener {
        void onClick();
    }

    /**
     * Forwards span taps to a ClickListener. Its draw override sets only the blue color and skips
     * super, so the default underline is not applied.
     */
    private class TextClick extends ClickableSpan {

        private ClickListener clickListener;

        public TextClick(ClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View widget) {
            clickListener.onClick();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#2727F6"));
        }
    }
}
