/*
 * Creates an 8-bit RGBA OpenGL surface with no depth or stencil buffer and acts as its own
 * renderer. It only stores the GL_RENDERER string when the surface is created; frames draw
 * nothing.
 */
package com.dalvino.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RendererInfoView extends GLSurfaceView implements GLSurfaceView.Renderer {
    public RendererInfoView(Context context) {
        super(context);
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        setRenderer(this);
    }

    /**
     * Null until the first surface exists; it is set on the GL thread.
     */
    public static String renderer;

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        renderer = gl10.glGetString(GL10.GL_RENDERER);
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {

    }

    @Override
    public void onDrawFrame(GL10 gl10) {

    }
}
