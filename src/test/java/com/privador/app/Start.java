package com.privador.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts App in Robolectric as the launcher does, with the app's log on standard output,
 * then pauses and destroys it. Not a test: run it by name (mvn -B test -Dtest=Start).
 */
@RunWith (RobolectricTestRunner.class)
public class Start 
{
	@Test
	public void start ()
	{
		ShadowLog.stream = System.out;
		ActivityController<App> app = Robolectric.buildActivity (App.class).create ().start ().resume ();
		System.out.println ("App created and resumed: " + app.get ().getTitle ());
		app.pause ().stop ().destroy ();
		System.out.println ("App paused and destroyed");
	}
}
