package stubs.engine;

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
