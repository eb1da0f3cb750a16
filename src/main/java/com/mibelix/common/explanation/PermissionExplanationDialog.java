/*
 * Explains the storage and phone-state permissions and requests them when the user taps the
 * button. needShow is true if either permission is missing. Each path ends by calling
 * Initialization.agreeProtocol and HeaderUpdater.decreaseLatch, then dismissing. On API 23 and up
 * this happens in onRequestPermissionsResult, and below it happens straight from the tap. That
 * opens the gate afterProtocolDialogShow waits on.
 */
package com.mibelix.common.explanation;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelix.common.Initialization;
import com.mibelix.common.constant.SPConstants;
import com.mibelix.common.task.HeaderUpdater;
import com.mibelix.common.utils.DpUtils;
import com.mibelix.common.utils.SPUtils;
import com.jz.leidian.R;

public class PermissionExplanationDialog extends DialogFragment {
    private final static int REQUEST_CODE = 1;

    /**
     * Checks against the current process id and uid. Example: storage granted and phone state
     * denied gives true.
     */
    public static boolean needShow(Context context) {
        return context.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(),
                Process.myUid()) != PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.READ_PHONE_STATE,
                Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ProtocolDialogTheme);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.jz_publication_dialog_permission_explanation, container, false);

        final View containerView = view.findViewById(R.id.ll_container);

        TextView tvContent = view.findViewById(R.id.tv_content);
        setContent(tvContent);
        dynamicTextViewHeight(tvContent);

        View tvIUnderstand = view.findViewById(R.id.tv_i_understand);
        tvIUnderstand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores false under SHOW_PROTOCOL before any permission prompt appears.
                SPUtils.setBoolean(getActivity(), SPConstants.SHOW_PROTOCOL, false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Runtime permissions exist only from API 23; the result comes back to this
                    // fragment's onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_PHONE_STATE},
                            REQUEST_CODE);
                    // The content is hidden rather than dismissed, so the fragment stays alive to
                    // receive the permission result.
                    containerView.setVisibility(View.GONE);
                } else {
                    // Below API 23 there is no runtime prompt, so the gates open right away.
                    Initialization.getInstance().agreeProtocol();
                    HeaderUpdater.getInstance().decreaseLatch();
                    dismissAllowingStateLoss();
                }
            }
        });
        return view;
    }

    private void setContent(TextView contentTV) {
        SpannableStringBuilder content = new SpannableStringBuilder();
        // The app name is looked up by resource name at runtime; if it is not found, resId is 0
        // and an empty name is used in the text.
        int resId = getActivity().getResources().getIdentifier("app_name", "string",
                getActivity().getPackageName());
        String appName = resId > 0 ? getString(resId) : "";
        String storageContent = "允许保存图片和资源下载更新等游戏功能，为保证您的正常游戏体验，" + appName + "手游向您申请该权限。";
        content.append("存储权限获取说明" + "\n" + storageContent
                + "\n设备信息收集说明" + "\n为方便您召回丢失的账号密码，保障账号安全，我们将会收集您的设备信息。"
                + "\n保证您的正常游戏体验，" + appName + "手游向您申请该权限。"
                + "\n您可以在系统设置中关闭授权，但可能影响部分功能的正常使用。\n");
        // Characters 0 to 8 are the eight-character storage heading, shown in red.
        content.setSpan(new ForegroundColorSpan(Color.RED), 0, 8,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Heading 8 chars, newline at 8, storageContent of length L from 9, newline at 9+L, second
        // heading at 10+L to 17+L. The span 8+L+1 to 8+L+10 covers that newline and the heading.
        content.setSpan(new ForegroundColorSpan(Color.RED), 8 + storageContent.length() + 1, 8 + storageContent.length() + 10,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTV.setMovementMethod(LinkMovementMethod.getInstance());
        contentTV.setText(content);
    }

    private void dynamicTextViewHeight(TextView contentTV) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentTV.getLayoutParams();
        if (getActivity() != null) {
            // A result of -1 lets the text wrap and 1 fixes it at 140 dp; any other value keeps
            // the layout's own height.
            int comparison = DpUtils.compareWidthAndHeight(getActivity());
            switch (comparison) {
                case -1:
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;
                case 1:
                    params.height = DpUtils.dp2px(getActivity(), 140);
                    break;
            }
            contentTV.setLayoutParams(params);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The gates open whatever grantResults holds, so the flow goes on even when the user
        // denies both permissions.
        if (requestCode == REQUEST_CODE) {
            Initialization.getInstance().agreeProtocol();
            HeaderUpdater.getInstance().decreaseLatch();
            dismissAllowingStateLoss();
        }
    }
}
