/*
 * Starts the app as a launch would under Robolectric and prints what a user would see: the
 * activity, the URL its WebView loads, the loading dialog at 30% and 100% progress, and the text
 * of the consent dialog that appears. It asserts nothing, so a run fails only if a wait times out
 * or a view is missing.
 */
package com.jz.moliyh;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.jz.moliyh.ui.WebActivity;
import com.mibelix.server.PublisherServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The app's start: the publisher stand-in on loopback, then App and the launcher activity as the
 * manifest gives them, on Robolectric. Prints what the screen shows. Not part of the test run:
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @BeforeClass
    public static void startPublisher() throws Exception {
        PublisherServer.start();
    }

    @Test
    public void start() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView webView = activity.shWebView.getWebView();
        ShadowWebView shadowWebView = shadowOf(webView);
        System.out.println("activity: " + activity.getClass().getName());
        System.out.println("WebView loads: " + shadowWebView.getLastLoadedUrl());

        // Robolectric's WebView loads nothing: the engine's part, its progress, is reported here.
        shadowWebView.getWebChromeClient().onProgressChanged(webView, 30);
        // The latest dialog is taken as the loading dialog that progress 30 brought up; its text
        // view comes from the loading dialog library's R.
        TextView loading = ShadowDialog.getLatestDialog().findViewById(com.sh.loadingdialog.R.id.tvContent);
        System.out.println("loading dialog: " + loading.getText()
                + (ShadowDialog.getLatestDialog().isShowing() ? " (showing)" : ""));
        shadowWebView.getWebChromeClient().onProgressChanged(webView, 100);
        System.out.println("loading dialog showing after 100%: " + ShadowDialog.getLatestDialog().isShowing());

        // Waits for either fragment to be added, showing or not, since the test does not fix which
        // one the start brings.
        Looping.until("the consent dialog", () -> activity.getFragmentManager().findFragmentByTag("ProtocolDialog") != null
                || activity.getFragmentManager().findFragmentByTag("PermissionExplanationDialog") != null);
        for (String tag : new String[]{"ProtocolDialog", "PermissionExplanationDialog"}) {
            Fragment dialog = activity.getFragmentManager().findFragmentByTag(tag);
            if (dialog != null) {
                // Consent dialogs use the app's R, not the loading dialog library's.
                TextView content = ((DialogFragment) dialog).getDialog().findViewById(com.jz.leidian.R.id.tv_content);
                System.out.println(tag + ": " + content.getText());
            }
        }
    }
}
