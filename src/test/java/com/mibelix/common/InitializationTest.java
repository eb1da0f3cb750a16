/*
 * Starts PublisherServer, passes two activities through showProtocolDialog and then
 * afterProtocolDialogShow, and calls PublicationSDK.init only after both. Each activity must then
 * show its own ProtocolDialog.
 */
package com.mibelix.common;

import android.app.Activity;
import android.app.Application;

import com.jz.moliyh.Dialogs;
import com.jz.publication.PublicationSDK;
import com.mibelix.server.PublisherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's start is run by hand here, so that the steps two main-activity starts queue come
 * before the init parameters are asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitializationTest {
    @Test
    public void twoStartsQueuedBeforeTheParametersStillShowTheProtocolDialog() throws Exception {
        PublisherServer.start();
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // Both steps run for one activity before the next, so the second activity's steps are
        // queued while the first's are still waiting for init.
        for (Activity activity : new Activity[]{first, second}) {
            Initialization.getInstance().showProtocolDialog(activity);
            Initialization.getInstance().afterProtocolDialogShow(activity, null);
        }
        PublicationSDK.init(RuntimeEnvironment.getApplication());
        // Each activity is checked on its own, so if only one of the queued starts reached the
        // dialog, one of these waits would fail.
        Dialogs.awaitShowing(first, "ProtocolDialog");
        Dialogs.awaitShowing(second, "ProtocolDialog");
    }
}
