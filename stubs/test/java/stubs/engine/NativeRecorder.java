package stubs.engine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native engine's side of JNI: the shadows of the project's native methods write
 * each call here, and the engine's log output (what arrives through ZLog) is kept apart so
 * HockeyApp.getLogMessages can answer with it.
 */
public final class NativeRecorder {
    private static final List<String> calls = new ArrayList<>();
    private static final StringBuilder log = new StringBuilder();

    private NativeRecorder() {
    }

    public static synchronized void record(String call) {
        calls.add(call);
        System.out.println("[native] " + call);
    }

    /**
     * Records the call with the thread it came on: GL, main or other.
     */
    public static void recordOnThread(String call) {
        String thread = Thread.currentThread().getName();
        record(call + " on " + (thread.startsWith("GLThread") ? "GL"
                : Looper.myLooper() == Looper.getMainLooper() ? "main" : "other"));
    }

    /**
     * Runs the main looper until at least count calls are recorded, or five seconds pass.
     */
    public static List<String> awaitCalls(int count) throws InterruptedException {
        for (int i = 0; i < 500 && calls().size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return calls();
    }

    public static synchronized void log(String level, String tag, String message) {
        String line = level + " " + tag + ": " + message;
        log.append(line).append('\n');
        record(line);
    }

    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized String logMessages() {
        return log.toString();
    }

    public static synchronized void clear() {
        calls.clear();
        log.setLength(0);
    }
}
