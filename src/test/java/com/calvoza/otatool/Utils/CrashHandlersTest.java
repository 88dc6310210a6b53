/*
 * Checks that the running app has installed a CrashHandlers as the default uncaught-exception
 * handler, and that a new CrashHandlers passes a crash on to the default handler set at that
 * moment. The test swaps in a recording lambda and puts the app's own handler back before it ends.
 */
package com.calvoza.otatool.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlersTest {

    @Test
    public void appInstallsHandlerThatPassesCrashesOn() {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashHandlers);

        List<Throwable> seen = new ArrayList<>();
        try {
            // Set as the default so that any crash the handler passes on is recorded in seen.
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> seen.add(throwable));
            CrashHandlers handler = new CrashHandlers();
            RuntimeException crash = new RuntimeException("boom");
            handler.uncaughtException(Thread.currentThread(), crash);
            // Exactly one entry means the crash was passed on once, and assertSame shows the very
            // same object arrived.
            assertEquals(1, seen.size());
            assertSame(crash, seen.get(0));
        } finally {
            // Restores the app's handler even when an assertion fails, so the recording lambda
            // does not outlive this test.
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }
}
