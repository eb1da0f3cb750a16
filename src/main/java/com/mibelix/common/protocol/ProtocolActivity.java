/*
 * Full-screen page that shows one agreement in a WebView. Both start overloads put the Protocol
 * enum under ProtocolDialog.KEY_PROTOCOL and a ProtocolUrl under "protocol_url". onCreate reads
 * both extras back and picks the title text and URL by enum value.
 */
package com.mibelix.common.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mibelix.common.constant.SPConstants;
import com.mibelix.common.pojo.ProtocolUrl;
import com.mibelix.common.utils.SPUtils;
import com.jz.leidian.R;

import java.io.Serializable;

/**
 * <pre>
 * 说明: 协议展示页面
 *
 * </pre>
 */
public class ProtocolActivity extends Activity {

    /**
     * 跳转到协议页面
     * 参数1：上下文
     * 参数2：需要查看的协议类型
     * 参数3：协议相关的链接地址
     */
    public static void start(Context context, Protocol protocol, ProtocolUrl protocolUrl) {
        Intent intent = new Intent(context, ProtocolActivity.class);
        // Enums are Serializable, so this resolves to the Serializable putExtra overload; onCreate
        // reads it back with getSerializableExtra.
        intent.putExtra(ProtocolDialog.KEY_PROTOCOL, protocol);
        intent.putExtra("protocol_url", protocolUrl);
        context.startActivity(intent);
    }

    /**
     * 从SP中获取协议的链接地址
     */
    public static void start(Context context, Protocol protocol) {
        Intent intent = new Intent(context, ProtocolActivity.class);
        intent.putExtra(ProtocolDialog.KEY_PROTOCOL, protocol);
        // If no links were ever saved, this is null and the page is not opened at all, with no
        // feedback to the caller.
        ProtocolUrl protocolUrl = SPUtils.getObject(context, SPConstants.KEY_PROTOCOL_URL, ProtocolUrl.class);
        if (protocolUrl != null) {
            intent.putExtra("protocol_url", protocolUrl);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jz_publication_activity_protocol);
        // The back icon simply finishes the page.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitle = findViewById(R.id.tv_title);
        WebView wvContent = findViewById(R.id.wv_content);
        // Transparent so the layout's own background shows behind the loaded page.
        wvContent.setBackgroundColor(Color.TRANSPARENT);
        Serializable protocol = getIntent().getSerializableExtra(ProtocolDialog.KEY_PROTOCOL);
        Parcelable protocolUrl = getIntent().getParcelableExtra("protocol_url");
        // If either extra is missing or of another type, the title and WebView keep whatever the
        // layout defines.
        if (protocol instanceof Protocol && protocolUrl instanceof ProtocolUrl) {
            Protocol pc = (Protocol) protocol;
            ProtocolUrl url = (ProtocolUrl) protocolUrl;
            // The three branches cover every Protocol constant, each pairing a title with the
            // matching ProtocolUrl getter.
            if (pc == Protocol.PTL) {
                tvTitle.setText("用户协议");
                wvContent.loadUrl(url.getPtl());
            } else if (pc == Protocol.PVY) {
                tvTitle.setText("隐私协议");
                wvContent.loadUrl(url.getPvy());
            } else if (pc == Protocol.PGC) {
                tvTitle.setText("儿童隐私保护指引");
                wvContent.loadUrl(url.getPgc());
            }
        }
    }
}
