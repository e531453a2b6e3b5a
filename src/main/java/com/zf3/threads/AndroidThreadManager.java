/*
 * Dispatches work to the Android main thread or the GL thread and registers itself as the
 * locator's ThreadDispatcher on construction, replacing any earlier one. requestUICallback passes
 * the native handle back to native code on the main thread to run queued UI operations.
 */
package com.zf3.threads;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;

public class AndroidThreadManager implements ThreadDispatcher {
    private final long nativeHandle;

    public AndroidThreadManager(long nativeHandle) {
        this.nativeHandle = nativeHandle;

        ServiceLocator.getInstance().registerService(ThreadDispatcher.class, this);
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public void runOnGlThread(Runnable runnable) {
        // Needs a GLSurfaceView registered in the locator under its exact class; otherwise the
        // runnable is dropped and only an error is logged.
        GLSurfaceView view = ServiceLocator.getInstance().getService(GLSurfaceView.class);
        if (view != null) {
            view.queueEvent(runnable);
        } else {
            ZLog.error(ZLog.TAG_THREADS, "Failed to run operation on the GL thread.");
        }
    }

    public synchronized void requestUICallback() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                fetchAndRunQueuedUIOperations(nativeHandle);
            }
        });
    }

    private native void fetchAndRunQueuedUIOperations(long nativeHandle);
}
