/*
 * Waits for a condition by repeating three steps: run the tasks due on Robolectric's main looper,
 * test the condition, then sleep 20 ms so background threads can work. After about ten seconds it
 * gives up with an AssertionError that names what was awaited.
 */
package com.jz.moliyh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper while the SDK's threads and the publisher stand-in work.
 */
public final class Looping {
    private Looping() {
    }

    public static void until(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
