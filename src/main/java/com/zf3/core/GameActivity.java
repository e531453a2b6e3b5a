/*
 * Hosts a GLSurfaceView with an OpenGL ES 2.0 renderer and wires the activity into ServiceLocator.
 * onCreate registers the activity, the default thread manager and the view with the locator. Each
 * later lifecycle callback posts a matching event on the locator's bus, and every activity result
 * is forwarded as an ActivityResultEvent.
 */
package com.zf3.core;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.zf.events.activity.ActivityResultEvent;
import com.zf3.core.events.GameActivityOnDestroyCalled;
import com.zf3.core.events.GameActivityOnPauseCalled;
import com.zf3.core.events.GameActivityOnResumeCalled;
import com.zf3.threads.DefaultThreadManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's activity: hosts the GL view the native engine draws into and tells the rest of the
 * Java side of its lifecycle through the shared bus.
 */
public class GameActivity extends Activity {
    private GLSurfaceView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so code run during the rest of onCreate can find the activity.
        ServiceLocator.getInstance().setActivity(this);
        // As the tests check, a DefaultThreadManager is then found under ThreadDispatcher.
        DefaultThreadManager.register();

        view = new GLSurfaceView(this);
        // GLSurfaceView needs the client version set before setRenderer.
        view.setEGLContextClientVersion(2);
        view.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                // The engine draws natively; this only clears the frame.
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        });
        // Stored under the exact GLSurfaceView key, which is how other code looks it up.
        ServiceLocator.getInstance().registerService(GLSurfaceView.class, view);
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view must hear of resume and pause so its render thread follows the activity.
        view.onResume();
        ServiceLocator.getInstance().getEventBus().post(new GameActivityOnResumeCalled());
    }

    @Override
    protected void onPause() {
        super.onPause();
        view.onPause();
        ServiceLocator.getInstance().getEventBus().post(new GameActivityOnPauseCalled());
    }

    @Override
    protected void onDestroy() {
        // Posted before super.onDestroy, so subscribers run while the activity is still being torn
        // down.
        ServiceLocator.getInstance().getEventBus().post(new GameActivityOnDestroyCalled());
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is posted, whatever its request code; subscribers decide which ones are
        // theirs.
        ServiceLocator.getInstance().getEventBus().post(new ActivityResultEvent(requestCode, resultCode, data));
    }
}
