/*
 * Non-cancelable consent dialog showing agreement text with three clickable links. onCreate loads
 * the saved ProtocolUrl from preferences, and each link opens ProtocolActivity for its agreement.
 * Agreeing stores SHOW_PROTOCOL=false, so needShow returns false afterward. It then shows
 * PermissionExplanationDialog when that dialog reports it is needed, or else calls
 * Initialization.agreeProtocol. Refusing shows ConfirmAgainDialog and leaves the flag unchanged.
 */
package com.mibelix.common.protocol;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mibelix.common.Initialization;
import com.mibelix.common.constant.SPConstants;
import com.mibelix.common.explanation.ConfirmAgainDialog;
import com.mibelix.common.explanation.PermissionExplanationDialog;
import com.mibelix.common.pojo.ProtocolUrl;
import com.mibelix.common.utils.DpUtils;
import com.mibelix.common.utils.SPUtils;
import com.jz.leidian.R;

/**
 * <pre>
 * 说明: 游戏用户协议，隐私协议的dialog
 *
 * </pre>
 */
public class ProtocolDialog extends DialogFragment {
    /**
     * 需要展示的协议类型
     */
    public static final String KEY_PROTOCOL = "protocol";
    /**
     * dialog 的点击事件监听器
     */
    private DialogClickListener listener;
    /**
     * 包含各个协议地址链接的实体类
     */
    private ProtocolUrl protocolUrl;

    /**
     * @return 是否需要展示Dialog
     */
    public static boolean needShow(Context context) {
        // Defaults to true when the key is absent, so the dialog shows until the agree button
        // writes false.
        return SPUtils.getBoolean(context, SPConstants.SHOW_PROTOCOL, true);
    }

    public void setDialogClickListener(DialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style must be set before the dialog is created, so it belongs in onCreate rather than
        // onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ProtocolDialogTheme);
        // Null when nothing is saved; link clicks still launch ProtocolActivity, whose type check
        // then fails and leaves the page empty.
        protocolUrl = SPUtils.getObject(getActivity(), SPConstants.KEY_PROTOCOL_URL, ProtocolUrl.class);
        // Back press and outside touches do nothing, so only the agree and refuse buttons close
        // the dialog.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 去除Dialog 背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // attachToRoot is false because DialogFragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.jz_publication_dialog_protocol, container, false);
        TextView tvContent = view.findViewById(R.id.tv_content);
        ScrollView scrollView = view.findViewById(R.id.sv_content);
        // 设置content内容和协议点击事件
        setContentAndClickEvent(tvContent);
        // 动态设置ScrollView的最大高度
        dynamicSetScrollViewHeight(scrollView);
        view.findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Written before branching, so later launches skip this dialog whichever branch
                // follows.
                SPUtils.setBoolean(getActivity(), SPConstants.SHOW_PROTOCOL, false);
                if (PermissionExplanationDialog.needShow(getActivity())) {
                    PermissionExplanationDialog dialog = new PermissionExplanationDialog();
                    dialog.show(getActivity().getFragmentManager(), dialog.getClass().getSimpleName());
                } else {
                    Initialization.getInstance().agreeProtocol();
                }
                // Allowing state loss avoids an IllegalStateException if the activity has already
                // saved its state.
                dismissAllowingStateLoss();

            }
        });
        view.findViewById(R.id.tv_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refusal leaves SHOW_PROTOCOL untouched, so needShow still returns true next
                // time.
                new ConfirmAgainDialog().show(getActivity().getFragmentManager(), ConfirmAgainDialog.class.getSimpleName());
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    /**
     * 根据不同的屏幕方向动态设置ScrollView最大高度
     *
     * @param scrollView 需要设置的View
     */
    private void dynamicSetScrollViewHeight(ScrollView scrollView) {
        // The cast requires the ScrollView's parent to be a LinearLayout, or it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        if (getActivity() != null) {
            // A result of 1 gets a fixed 140dp height and -1 wraps content; any other value keeps
            // the layout's height.
            int direction = DpUtils.compareWidthAndHeight(getActivity());
            if (direction == 1) {// 横屏
                layoutParams.height = DpUtils.dp2px(getActivity(), 140);
            } else if (direction == -1) {// 竖屏
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            scrollView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置协议内容和点击事件
     *
     * @param textView 需要展示协议内容的TextView
     */
    private void setContentAndClickEvent(TextView textView) {
        // Span offsets below are hard-coded char indices into this text, so any wording change
        // before them shifts every link. For example, 《 sits at 42 and 》 at 49, so span 42–50 (end
        // exclusive) covers 《示例用户协议》.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append("欢迎下载本游戏，我们非常重视个人信息和隐私保护。请在使用我们的服务前，详细阅读并同意《示例用户协议》，《隐私政策》和《儿童隐私保护指引》。\n" +
                "为了提供完整的游戏体验，我们会向您申请必要的权限和信息。您可选择同意或者拒绝权限申请，如果拒绝可能会导致部分游戏体验异常。权限和信息包括：\n" +
                "储存权限：实现账号、图片的缓存和使用，图片保存与分享以及游戏资源缓存、更新、下载游戏包的服务\n" +
                "设备信息：读取设备唯一标识用于保护账号安全");
        // 用户协议点击事件
        stringBuilder.setSpan(new TextClick(new ClickListener() {
            @Override
            public void onClick() {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    ProtocolActivity.start(activity, Protocol.PTL, protocolUrl); // 跳转到用户协议页面
                }
            }
        }), 42, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 隐私协议点击事件
        stringBuilder.setSpan(new TextClick(new ClickListener() {
            @Override
            public void onClick() {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    ProtocolActivity.start(activity, Protocol.PVY, protocolUrl); // 跳转到隐私协议页面
                }
            }
        }), 51, 57, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 儿童隐私
        stringBuilder.setSpan(new TextClick(new ClickListener() {
            @Override
            public void onClick() {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    ProtocolActivity.start(activity, Protocol.PGC, protocolUrl); // 跳转到儿童隐私保护指引页面
                }
            }
        }), 58, 68, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Index 138 is the full-width colon ending the second paragraph, so black applies from it
        // through the storage and device lines.
        stringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), 138, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView never delivers clicks to ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(stringBuilder);
    }

    /**
     * 协议点击事件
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
            // super is not called, so the link text gets this color without the default underline.
            ds.setColor(Color.parseColor("#2727F6"));
        }
    }

    interface ClickListener {
        void onClick();
    }

    public interface DialogClickListener {
        /**
         * 正向
         */
        void onPositiveClick();

        /**
         * 反向
         */
        void onNegativeClick();
    }
}
