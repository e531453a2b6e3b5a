package com.zf3.threads;

/**
 * Runs work on the UI thread or on the GL thread. Registered on ServiceLocator under this type.
 */
public interface ThreadDispatcher {
    void runOnUiThread(Runnable runnable);

    void runOnGlThread(Runnable runnable);
}
