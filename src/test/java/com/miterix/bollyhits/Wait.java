/*
 * Polls a condition every 10 ms, draining the Robolectric main looper between checks so that
 * posted results are delivered, and fails with an AssertionError once 20 seconds have passed.
 */
package com.miterix.bollyhits;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: ServerTask answers from a real thread. */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle after the condition holds, so that work posted by the same step that
        // satisfied it runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
