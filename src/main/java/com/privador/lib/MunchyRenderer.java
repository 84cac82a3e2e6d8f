package com.privador.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hands the GL callbacks of MunchyGLSurfaceView on to the native engine.
 */
public class MunchyRenderer implements GLSurfaceView.Renderer 
{
	// set by the app; the engine calls back through it
	public static MunchyBridge mBridge;

	public static native void nativeSetPaths (String apkPath, String savePath);
	static native void nativeInit ();
	static native void nativeResize (int width, int height);
	static native void nativeRender ();
	static native void nativeKeyPress (int key);

	public void onSurfaceCreated (GL10 gl, EGLConfig config) 
	{
		nativeInit ();
	}

	public void onSurfaceChanged (GL10 gl, int width, int height) 
	{
		nativeResize (width, height);
	}

	public void onDrawFrame (GL10 gl) 
	{
		nativeRender ();
	}
}
