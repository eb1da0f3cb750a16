/*
 * Tells the caller the SDK's exit went through; AndroidToJs then finishes its activity.
 */
package com.jz.publication.callback;

public interface ExitCallback {
    void onSuccess();
}
