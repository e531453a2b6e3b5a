/*
 * Same dispatch as the native-backed manager but with no native handle; register installs a new
 * instance as the locator's ThreadDispatcher.
 */
package com.zf3.threads;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;

public class DefaultThreadManager implements ThreadDispatcher {
    public static void register() {
        ServiceLocator.getInstance().registerService(ThreadDispatcher.class, new DefaultThreadManager());
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public void runOnGlThread(Runnable runnable) {
        // Without a registered GLSurfaceView the runnable is dropped and the failure is logged
        // under the lifecycle tag.
        GLSurfaceView view = ServiceLocator.getInstance().getService(GLSurfaceView.class);
        if (view != null) {
            view.queueEvent(runnable);
        } else {
            ZLog.error(ZLog.TAG_LIFECYCLE, "Failed to run operation on the GL thread.");
        }
    }
}
