/*
 * Checks that each ZLog level passes its tag and message to its own native call, as NativeRecorder
 * writes them: the level, the tag, a colon, the message and a newline.
 */
package com.zf3.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.engine.NativeRecorder;

@RunWith(RobolectricTestRunner.class)
public class ZLogTest {
    @Before
    public void setUp() {
        NativeRecorder.clear();
    }

    @Test
    public void eachLevelReachesItsOwnNative() {
        ZLog.verbose("T", "v");
        ZLog.debug("T", "d");
        ZLog.info("T", "i");
        ZLog.warning("T", "w");
        ZLog.error("T", "e");
        // The one-argument form logs with an empty tag, hence "INFO : untagged".
        ZLog.info("untagged");
        assertEquals("VERBOSE T: v\nDEBUG T: d\nINFO T: i\nWARNING T: w\nERROR T: e\nINFO : untagged\n",
                NativeRecorder.logMessages());
    }

    @Test
    public void throwableOverloadsAppendTheTraceAfterANewline() {
        // The throwable's stack trace follows the message after a newline.
        ZLog.error("T", "failed", new IllegalStateException("boom"));
        String logged = NativeRecorder.logMessages();
        assertTrue(logged, logged.startsWith("ERROR T: failed\njava.lang.IllegalStateException: boom\n\tat "));

        NativeRecorder.clear();
        // A null throwable still adds the newline with an empty trace, which ends the entry in two
        // newlines.
        ZLog.warning("no trace", (Throwable) null);
        assertEquals("WARNING : no trace\n\n", NativeRecorder.logMessages());
    }
}
