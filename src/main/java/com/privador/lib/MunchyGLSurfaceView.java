package com.privador.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GL view that runs a MunchyRenderer.
 */
public class MunchyGLSurfaceView extends GLSurfaceView 
{
	public MunchyGLSurfaceView (Context context)
	{
		super (context);
		setRenderer (new MunchyRenderer ());
	}

	/**
	 * Hands a key to the engine on the GL thread.
	 */
	public void onKeyPress (final int key)
	{
		queueEvent (new Runnable ()
		{
			public void run ()
			{
				MunchyRenderer.nativeKeyPress (key);
			}
		});
	}
}
