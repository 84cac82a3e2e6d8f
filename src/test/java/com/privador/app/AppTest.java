/*
 * Robolectric tests that start App through its activity controller and check what reaches the
 * native engine and the sound players. Before setup, each test captures System.err in the engine
 * buffer and records every MediaPlayer as it is created, so state() reads the newest player's
 * shadow state. The bridge is read from MunchyRenderer.mBridge only after setup has run App. Tests
 * that call pause() drive mAudio.update() themselves, and stop() pauses only if the test has not
 * already paused.
 */
package com.privador.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.privador.lib.MunchyBridge;
import com.privador.lib.MunchyGLSurfaceView;
import com.privador.lib.MunchyRenderer;
import com.ralvazo.android.fishtycoon.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/**
 * Each test starts App in Robolectric as the launcher does; the engine stand-in's lines on
 * System.err show what reached the engine.
 */
@RunWith (RobolectricTestRunner.class)
public class AppTest 
{
	ActivityController<App> controller;
	App app;
	MunchyBridge bridge;
	PrintStream oldErr = System.err;
	ByteArrayOutputStream engine = new ByteArrayOutputStream ();
	// players in the order they were made
	List<MediaPlayer> players = new ArrayList<MediaPlayer> ();
	boolean paused;

	@Before
	public void start ()
	{
		// Redirected before setup, so lines written while App is created, such as nativeSetPaths,
		// land in the buffer; autoflush makes each println visible at once.
		System.setErr (new PrintStream (engine, true));
		// Players can be created away from the test thread while tests read the list, so both
		// sides lock it.
		ShadowMediaPlayer.setCreateListener ((player, shadow) -> { synchronized (players) { players.add (player); } });
		controller = Robolectric.buildActivity (App.class).setup ();
		app = controller.get ();
		bridge = MunchyRenderer.mBridge;
	}

	@After
	public void stop ()
	{
		// Skips a second pause when the test already paused the controller.
		if (!paused)
		{
			controller.pause ();
		}
		controller.stop ().destroy ();
		System.setErr (oldErr);
	}

	// registers the raw sound as the device's media, so that a player can be made for it
	void media (int resId)
	{
		// MediaInfo (10000, 0) gives the clip a 10000 ms duration and no preparation delay; the 10
		// second looper idle in engineDrivesSoundsThroughTheBridge depends on that duration.
		ShadowMediaPlayer.addMediaInfo (DataSource.toDataSource ("android.resource://" + app.getPackageName () + "/" + resId),
			new ShadowMediaPlayer.MediaInfo (10000, 0));
	}

	// the player made last
	MediaPlayer player ()
	{
		synchronized (players)
		{
			// Returns null while no player exists;
			// soundIdsFollowLoadOrderAndUnknownOrPastIdsNeverPlay relies on this.
			return players.isEmpty () ? null : players.get (players.size () - 1);
		}
	}

	State state ()
	{
		MediaPlayer p = player ();
		return p == null ? null : Shadows.shadowOf (p).getState ();
	}

	// pauses App, which also cancels its audio timer, so that a test drives update() alone
	void pause ()
	{
		controller.pause ();
		paused = true;
	}

	static void waitFor (BooleanSupplier done) throws InterruptedException
	{
		// Polls up to 200 times at 25 ms each, which is about 5 seconds. The final assert fails if
		// the condition still does not hold.
		for (int i = 0; i < 200 && !done.getAsBoolean (); i++)
		{
			Thread.sleep (25);
		}
		assertTrue (done.getAsBoolean ());
	}

	@Test
	public void startHandsPathsToTheEngineAndShowsTheGLView () throws Exception
	{
		assertEquals ("com.ralvazo.android.fishtycoon", App.packageName);
		String apk = app.getApplicationInfo ().sourceDir;
		assertTrue (apk.endsWith ("app.ap_"));
		File save = new File (Environment.getExternalStorageDirectory (), App.packageName);
		assertTrue (save.isDirectory ());
		// The APK path and the save directory reach the engine as one line, separated by a single
		// space.
		assertTrue (engine.toString ().contains ("ft: nativeSetPaths " + apk + " " + save.getAbsolutePath ()));
		ViewGroup content = app.findViewById (android.R.id.content);
		assertTrue (content.getChildAt (0) instanceof MunchyGLSurfaceView);
		assertEquals ("Aquarium", app.getString (R.string.app_name));
		// Opening every id declared in R.raw checks that each one resolves to a readable resource.
		for (Field f : R.raw.class.getFields ())
		{
			app.getResources ().openRawResource (f.getInt (null)).close ();
		}
	}

	@Test
	public void rendererCallbacksReachTheEngine () throws Exception
	{
		// GLSurfaceView does not expose its renderer, so the private mRenderer field is read by
		// reflection.
		Field f = GLSurfaceView.class.getDeclaredField ("mRenderer");
		f.setAccessible (true);
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) f.get (((ViewGroup) app.findViewById (android.R.id.content)).getChildAt (0));
		// The GL and config arguments can be null because MunchyRenderer passes on only the width
		// and height.
		renderer.onSurfaceCreated (null, null);
		renderer.onSurfaceChanged (null, 800, 480);
		renderer.onDrawFrame (null);
		String lines = engine.toString ();
		assertTrue (lines.contains ("ft: nativeInit"));
		assertTrue (lines.contains ("ft: nativeResize 800 480"));
		assertTrue (lines.contains ("ft: nativeRender"));
	}

	@Test
	public void pauseStopsThePlayersAndResumePlaysAgain () throws Exception
	{
		media (R.raw.clip1);
		int id = bridge.loadSound ("clip1.wav");
		bridge.playSound (id, 1);
		waitFor (() -> state () == State.STARTED);
		pause ();
		// Pausing releases the player rather than pausing it, so the last player ends in END.
		assertEquals (State.END, state ());
		controller.resume ();
		// Cleared so that stop() pauses the resumed activity again.
		paused = false;
		bridge.playSound (id, 0);
		waitFor (() -> state () == State.STARTED);
	}

	@Test
	public void menuAndDpadAreUnhandledAndBackGoesToTheEngine () throws Exception
	{
		assertFalse (app.onKeyDown (KeyEvent.KEYCODE_MENU, new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertFalse (app.onKeyDown (KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
		app.dispatchKeyEvent (new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.dispatchKeyEvent (new KeyEvent (KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// onKeyPress queues the key on the GL thread, so the test waits for it. Back reaches the
		// engine as key 1 and does not finish the activity.
		waitFor (() -> engine.toString ().contains ("ft: nativeKeyPress 1"));
		assertFalse (app.isFinishing ());
	}

	@Test
	public void searchIsSuppressed ()
	{
		assertFalse (app.onSearchRequested ());
	}

	@Test
	public void engineDrivesSoundsThroughTheBridge () throws Exception
	{
		media (R.raw.drip);
		int id = bridge.loadSound ("drip.wav");
		bridge.playSound (id, 0);
		// Checked before waiting for STARTED, so the answer follows the play request rather than
		// the player's state.
		assertEquals (1, bridge.isSoundPlaying (id));
		waitFor (() -> state () == State.STARTED);
		bridge.setSoundVolume (id, 500);
		// A volume of 500 is expected to give a left volume of 0.5f.
		waitFor (() -> Shadows.shadowOf (player ()).getLeftVolume () == 0.5f);
		bridge.stopSound (id);
		assertEquals (0, bridge.isSoundPlaying (id));
		waitFor (() -> state () == State.END);
		bridge.playSound (id, 0);
		// Stopping all sounds also clears a play request that has not started yet.
		bridge.stopAllSounds ();
		assertEquals (0, bridge.isSoundPlaying (id));
		// a sound that plays to its end is no longer playing, and its player is released
		bridge.playSound (id, 0);
		waitFor (() -> state () == State.STARTED && app.mAudio.requests == 0);
		// Ten seconds of idle time passes the 10000 ms duration, so the completion callback runs.
		ShadowLooper.idleMainLooper (10, TimeUnit.SECONDS);
		waitFor (() -> state () == State.END);
		assertEquals (0, bridge.isSoundPlaying (id));
	}

	@Test
	public void timerStartsPlayersThatPauseAndResume () throws Exception
	{
		media (R.raw.bubbleloop);
		// A loop flag of 1 must produce a looping player.
		bridge.playSound (bridge.loadSound ("bubbleloop.wav"), 1);
		waitFor (() -> state () == State.STARTED && player ().isLooping ());
		// holding the audio's lock keeps the timer's update from running in between
		synchronized (app.mAudio.mSoundFxList)
		{
			app.mAudio.pauseAllSounds ();
			assertEquals (State.PAUSED, state ());
			app.mAudio.resumeAllSounds ();
			assertEquals (State.STARTED, state ());
		}
	}

	@Test
	public void soundIdsFollowLoadOrderAndUnknownOrPastIdsNeverPlay ()
	{
		pause ();
		// Ids are given per distinct path in first-load order: o1 gets 0, o2 gets 1, and o1 again
		// gets 0.
		assertEquals (0, bridge.loadSound ("o1.wav"));
		assertEquals (1, bridge.loadSound ("o2.wav"));
		assertEquals (0, bridge.loadSound ("o1.wav"));
		// A path with no registered media still gets the next id, 2, but update() makes no player
		// for it.
		int unknown = bridge.loadSound ("none.wav");
		assertEquals (2, unknown);
		bridge.playSound (unknown, 0);
		app.mAudio.update ();
		assertEquals (null, player ());
		// Id 3 is past every loaded sound; play, stop and volume calls with it must not throw, and
		// it reports not playing.
		bridge.playSound (3, 0);
		bridge.stopSound (3);
		bridge.setSoundVolume (3, 0);
		assertEquals (0, bridge.isSoundPlaying (3));
	}

	@Test
	public void volumeZeroReleasesAndFailedPlayersAreRetried ()
	{
		pause ();
		int id = bridge.loadSound ("snap.wav");
		bridge.playSound (id, 0);
		app.mAudio.update ();
		// snap has no media info yet, so this first attempt cannot start.
		assertTrue (state () != State.STARTED);
		media (R.raw.snap);
		// Once snap's media is registered, a new volume plus another update() retries and starts
		// the player; a volume of 0 then releases it.
		bridge.setSoundVolume (id, 300);
		app.mAudio.update ();
		assertEquals (State.STARTED, state ());
		bridge.setSoundVolume (id, 0);
		app.mAudio.update ();
		assertEquals (State.END, state ());
	}
}
