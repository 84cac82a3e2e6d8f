package com.privador.app;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.privador.lib.MunchyActivity;
import com.privador.lib.MunchyBridge;
import com.privador.lib.MunchyGLSurfaceView;
import com.privador.lib.MunchyRenderer;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class App extends MunchyActivity 
{
	public static String packageName = "";
	private Timer mUpdateTimer;
	/**
	 * Period in milliseconds for the audio update timer; 25 gives about 40 updates per second.
	 */
	private int mUpdateLoopTime = 25;
	private GLSurfaceView mGLView;
	AppAudio mAudio; 
	
	static {
        System.loadLibrary("ft");
	}
    /**
     * Landscape, fullscreen and pixel format are set before any content view exists;
     * requestWindowFeature in particular must run before setContentView at the end.
     */
    @Override protected void onCreate(Bundle bundle) 
    {
        super.onCreate(bundle);

        // Ask for landscape orientation.
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    //hide status bar
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
        // Ask for a 32-bit RGBA pixel format.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //get application package name
		packageName = getApplication().getPackageName();
        
        PackageManager pm = getApplication().getPackageManager();
        ApplicationInfo ai;
				
        try {
            ai = pm.getApplicationInfo (packageName, 0);
        } 
        catch (final NameNotFoundException e) {
            e.printStackTrace();
            
            // Without the APK path the native side has no resource location, so creation stops
            // here rather than continuing with a null ApplicationInfo.
            throw new RuntimeException ("Unable to locate assets, aborting...");
        }

        //get path where app resources are stored
        String apkFilePath = ai.sourceDir;
        Log.w("apk path", apkFilePath);
        
        //set path of save data files
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath(); 
        //file path based on package name and external storage directory
        savePath = savePath.concat (String.format("/%s", packageName));
        //Create folder for save data if not existing
        File f = new File(savePath);
        // The result is ignored: an already existing folder is fine, and the path is passed on
        // either way.
        f.mkdirs();
        //pass parameters to native renderer
        MunchyRenderer.nativeSetPaths (apkFilePath, savePath);
        
        //create new drawing surface
        mGLView = new MunchyGLSurfaceView(this);
        //create audio 
        mAudio = new AppAudio (this);
        //create java wrapper for native interface
        MunchyRenderer.mBridge = new Bridge (this);
        //create timer for audio updates
        mUpdateTimer = new Timer();
        // UpdateTask runs on the Timer's own thread, not the UI thread, so AppAudio is touched
        // from more than one thread.
        mUpdateTimer.schedule(new UpdateTask(), 0, mUpdateLoopTime);
        // Become the main content view.
        setContentView(mGLView);
    }

    @Override protected void onPause() {
        // Ideally a game should implement onResume() and onPause()
        // to take appropriate action when the activity loses focus
        super.onPause();
        
        // this also pauses the renderer thread, see
        // GLSurfaceView.onPause().
        mGLView.onPause();
        // stop all sounds
        mAudio.stopAllSounds();        
        // carry out the stops now, before the timer that would do it is cancelled
        mAudio.update();
        //cancel update loop if paused
		mUpdateTimer.cancel();
		//reset timer
		mUpdateTimer = null;
    }


    @Override protected void onResume() {
        // Ideally a game should implement onResume() and onPause()
        // to take appropriate action when the activity loses focus
        super.onResume();

        // this also resumes the renderer thread,
        // see GLSurfaceView.onResume().
        mGLView.onResume();
        
        //stop a timer still running from onCreate
        if (mUpdateTimer != null)
        {
            // A cancelled Timer cannot be scheduled again, so a fresh one is always created below.
            // Cancelling first keeps the timer started in onCreate from running alongside the new
            // one.
            mUpdateTimer.cancel();
        }
        //set update loop
		mUpdateTimer = new Timer();
		mUpdateTimer.schedule(new UpdateTask(), 0, mUpdateLoopTime);

    }
    
    private class UpdateTask extends TimerTask 
    {
      @Override
      public void run()
      {
        mAudio.update();
      }
    }    

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	boolean handled = false;
    	//detect hardware back key on API level 4 and below
    	// onBackPressed is not dispatched by the platform on these API levels, so the back key is
    	// routed to it by hand.
    	if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT) {
            //if back key detected
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
            {
                onBackPressed();
                return false;
            }  
    	}

        //ignore menu and dpad hardware keys
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0)
        {
            // Menu and D-pad keys return false without calling super, so they are reported as
            // unhandled.
            handled = false;
        }  
        else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
        {
            handled = false;
        }  
        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
        {
            handled = false;
        }  
        else if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
        {
            handled = false;
        }  
        else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
        {
            handled = false;
        }  
        else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
        {
            handled = false;
        }  
        else 
        {
        	handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }
    
    /**
     * super is not called, so back never finishes the activity; the GL view decides what key 1
     * means.
     */
    @Override
    public void onBackPressed() 
    {
    	//forward back key to the GL view as key 1
    	((MunchyGLSurfaceView)mGLView).onKeyPress (1);
    }

    @Override
    public boolean onSearchRequested() 
    {
        // Returning false suppresses the search UI.
        return false;
    } 
    
    /**
     * Reached through MunchyRenderer.mBridge. Int arguments stand for flags: loop is nonzero to
     * loop, and isSoundPlaying returns 1 or 0.
     */
    private class Bridge extends MunchyBridge 
    {
    	App mApp;
    	
    	public Bridge (App app)
    	{
    		mApp = app;
    	}

    	public void quit()
    	{
    		// Ends the whole process at once; no lifecycle callbacks run.
    		System.exit(0);
    	}
    	
    	public void playSound(int id, int loop) 
    	{
    		mApp.mAudio.playSound(id, loop);
    	}
    	
    	public void stopSound(int id)
    	{
    		mApp.mAudio.stopSound(id);
    	}

    	public int isSoundPlaying(int id)
    	{
    		return mApp.mAudio.isPlaying(id);
    	}
    	    	
    	public void setSoundVolume(int id, int volume)
    	{
    		mApp.mAudio.setVolume(id, volume);
    	}
    	
    	public int loadSound(String filePath)
    	{
    		return mApp.mAudio.loadSound(filePath);
    	}
    	public void stopAllSounds()
    	{
    		mApp.mAudio.stopAllSounds();
    	}    	
    }
}
