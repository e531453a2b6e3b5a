package stubs.engine;

import com.zf3.crashes.hockeyapp.HockeyApp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native engine stand-in for HockeyApp's native: answers with the messages logged so far through
 * ZLog.
 */
@Implements(HockeyApp.class)
public class ShadowHockeyApp {
    @Implementation
    protected String getLogMessages() {
        NativeRecorder.record("getLogMessages");
        return NativeRecorder.logMessages();
    }
}
