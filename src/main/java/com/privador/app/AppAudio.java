/*
 * Keeps a list of sound effects, each tied to a raw resource and a MediaPlayer made only when
 * first played, and turns play, stop and volume calls into pending requests. Those calls only mark
 * a sound's fields and raise the shared requests counter; update, which App runs on a timer, does
 * the real MediaPlayer work. Each method that reads or changes the list, the counter or a sound's
 * fields holds the lock on mSoundFxList. A sound's id is its index in the list, and nothing is
 * removed, so an id stays valid once given.
 */
package com.privador.app;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.ralvazo.android.fishtycoon.R;

import java.util.ArrayList;

public class AppAudio 
{

	Context mContext;
	ArrayList<SoundFx> mSoundFxList;
	/**
	 * Count of pending changes for update to process; raised by each call that changes a sound and
	 * by a sound reaching its end, and lowered by one per update pass.
	 */
	int requests = 0; 
    int REQUEST_PLAY = 1;
    int REQUEST_STOP = 2;	
	
	public AppAudio(Context context)
    {
		mContext = context;
		mSoundFxList = new ArrayList<SoundFx>();
		
        ArrayList<String> files = getAudioFiles ();
        
        for (int i = 0; i < files.size(); i ++)
        {
        	 loadSound (files.get(i));
        }
        
        Log.i ("GameAudio", String.format("thread id: %d", Thread.currentThread().getId()));
        
	}
		
	public static ArrayList<String> getAudioFiles ()
	{
		ArrayList<String> audioFiles = new ArrayList<String>();
        
        return audioFiles;
	}
	
	/**
	 * Linear search by exact file name; only called while the list lock is held, since it takes no
	 * lock itself.
	 */
	private SoundFx getSoundFx (String source)
	{
		SoundFx ret;
		
		for (int i = 0; i < mSoundFxList.size(); i++)
		{
			ret = mSoundFxList.get(i);
			
			if (ret.source.contentEquals(source))
			{
				return ret;
			}
		}
		
		return null;
	}

	/**
	 * Loading the same file name twice returns the first id instead of adding a second entry. A
	 * new sound gets the current list size as its id, so the first three loads give 0, 1 and 2.
	 */
	public int loadSound (String source)
	{
		Log.i("GameAudio:loadSound", String.format("thread id: %d", Thread.currentThread().getId()));
		synchronized (mSoundFxList)
		{
			SoundFx sfx = getSoundFx (source);
			
			if (sfx == null)
			{
				// Built under the lock, so no other thread can add an entry and take the same
				// index.
				sfx = new SoundFx (source, mSoundFxList.size(), mContext);
				mSoundFxList.add(sfx);
			}
	
			return sfx.id;
		}
	}
	
	public void playSound (int id, int loop)
	{
		synchronized (mSoundFxList)
		{
			// Ids at or past the list size are ignored.
			if (id >= mSoundFxList.size())
			{
				return;
			}
			
			SoundFx sfx = mSoundFxList.get(id);
			// Only queues the play; the player is started by the next update pass.
			sfx.play (loop != 0);
			requests ++;
		}
	}
	
	public void stopSound (int id)
	{
		synchronized (mSoundFxList)
		{
			if (id >= mSoundFxList.size())
			{
				return;
			}
			
			SoundFx sfx = mSoundFxList.get(id);
			sfx.stop ();
			requests ++;
		}
	}
	
	/**
	 * Reports the playing flag that play and stop set, not the MediaPlayer's state, so it can read
	 * 1 before update has started the sound.
	 */
	public int isPlaying (int id)
	{
		synchronized (mSoundFxList)
		{
			int result = 0;
			
			if (id >= mSoundFxList.size())
			{
				return 0;
			}
			
			SoundFx sfx = mSoundFxList.get(id);
			
			if (sfx.isPlaying ())
			{
				result = 1;
			}
			
			return result;
		}
	}
	
	public void stopAllSounds ()
	{
		synchronized (mSoundFxList)
		{
			for (int i = 0; i < mSoundFxList.size(); i ++)
			{
				SoundFx sfx = mSoundFxList.get(i);
				
				sfx.stop ();
			}
			
			requests ++;
		}
	} 
	
	/**
	 * Unlike play and stop, pausing and resuming act on the players at once rather than through
	 * update.
	 */
	public void pauseAllSounds ()
	{
		synchronized (mSoundFxList)
		{
			for (int i = 0; i < mSoundFxList.size(); i ++)
			{
				SoundFx sfx = mSoundFxList.get(i);
				
				sfx.pause ();
			}
			
			requests ++;
		}
	}

	public void resumeAllSounds ()
	{
		synchronized (mSoundFxList)
		{
			for (int i = 0; i < mSoundFxList.size(); i ++)
			{
				SoundFx sfx = mSoundFxList.get(i);
				
				sfx.resume ();
			}
			
			requests ++;
		}
	}
	
	/**
	 * Out-of-range ids are ignored, and the change is applied by the next update pass.
	 */
	public void setVolume (int id, int volume)
	{
		synchronized (mSoundFxList) {
			if (id < mSoundFxList.size()) 
			{
				SoundFx sfx = mSoundFxList.get(id);
				sfx.setVolume(volume);
				requests ++;
			}
		}
	}
	
	/**
	 * Locks mSoundFxList, as the other methods do, so requests and each sound's state are not
	 * changed under it. Each pass handles every sound's pending state but consumes only one
	 * request count. Three queued calls therefore give three passes before it goes idle.
	 */
	public void update ()
	{
		synchronized (mSoundFxList)
		{
			if (requests != 0)
			{
				for (int i = 0; i < mSoundFxList.size(); i ++)
				{
					SoundFx sfx = mSoundFxList.get(i);
				
					if (sfx.request == REQUEST_PLAY)
					{
						if (sfx.preparePlayer ())
						{
							sfx.mPlayer.seekTo (0);
							sfx.mPlayer.start ();
							sfx.mPlayer.setLooping (sfx.loop);
							// a sound that plays to its end counts as a request, so a pass releases it
							sfx.mPlayer.setOnCompletionListener (new MediaPlayer.OnCompletionListener ()
							{
								public void onCompletion (MediaPlayer mp)
								{
									synchronized (mSoundFxList)
									{
										requests ++;
									}
								}
							});
							sfx.request = -1;
							Log.i("audio update", String.format(">play %d", i));
						}
						else
						{
							Log.i("audio update", String.format(">unable to play %d", i));
						}
					}
					else if (sfx.mPlayer != null && sfx.mPlayer.isPlaying () == false)
					{
						sfx.request = REQUEST_STOP;			
					}
				
					if (sfx.changeVolume)
					{
						// A volume of zero stops and releases the sound instead of playing it
						// silently.
						if (sfx.volume == 0.0f)
						{
							sfx.request = REQUEST_STOP;
						}
						else if (sfx.mPlayer != null)
						{
							sfx.mPlayer.setVolume (sfx.volume, sfx.volume);
						}
					}
		
					if (sfx.request == REQUEST_STOP && sfx.mPlayer != null)
					{
						sfx.mPlayer.setLooping (false);
						sfx.mPlayer.stop ();
						sfx.mPlayer.release ();
						sfx.mPlayer = null;
						sfx.playing = false;
					}	
				}
			
				// Clamped so the counter never drops below zero.
				requests --;
			
				if (requests < 0)
				{
					requests = 0;
				}
			}
		}
	}
	
    private class SoundFx 
    {
    	int id;
    	MediaPlayer mPlayer;
    	String source;
    	int resId;   
    	Context mContext;
    	/**
    	 * Holds REQUEST_PLAY, REQUEST_STOP or -1 for nothing pending; update resets it to -1 once
    	 * a play has started.
    	 */
    	int request;
    	float volume;
    	boolean loop;
    	boolean playing;
    	boolean changeVolume;
    	
    	SoundFx (String pathstr, int ndx, Context context)
    	{
    		mContext = null;
    		mPlayer = null;
    		source = null;
    		resId = 0;
    		id = 0;
    		request = -1;
    		volume = 0.0f;
    		loop = false;
    		playing = false;
    		changeVolume = false;
    		
    		source = new String(pathstr);
    		mContext = context;
    		
    		// Sets the starting volume through the same scaling as later changes, so a new sound
    		// starts at 0.1.
    		setVolume (100);
    		
    		id = ndx;
    		   		
    		// Maps the file name to a raw resource; a name not listed leaves resId at 0, so
    		// preparePlayer fails and the sound never plays.
    		if (pathstr.contentEquals("1.wav")) { resId = R.raw.o1; }
    		if (pathstr.contentEquals("2.wav")) { resId = R.raw.o2; }
    		if (pathstr.contentEquals("3.wav")) { resId = R.raw.o3; }
    		if (pathstr.contentEquals("4.wav")) { resId = R.raw.o4; }
    		if (pathstr.contentEquals("5.wav")) { resId = R.raw.o5; }    
    		if (pathstr.contentEquals("TANKED.mp3")) { resId = R.raw.clip3; }
    		if (pathstr.contentEquals("angel2c.wav" )) { resId = R.raw.angel2c; }
    		if (pathstr.contentEquals("bubbleloop.wav" )) { resId = R.raw.bubbleloop; }
    		if (pathstr.contentEquals("buzz.wav" )) { resId = R.raw.buzz; }
    		if (pathstr.contentEquals("chcing1.wav" )) { resId = R.raw.chcing1; }
    		if (pathstr.contentEquals("clip1.wav" )) { resId = R.raw.clip1; }
    		if (pathstr.contentEquals("clip3.wav" )) { resId = R.raw.clip3; }
    		if (pathstr.contentEquals("clip5.wav" )) { resId = R.raw.clip5; }
    		if (pathstr.contentEquals("drip.wav" )) { resId = R.raw.drip; }
    		if (pathstr.contentEquals("dirt2.wav" )) { resId = R.raw.dirt2; }
    		if (pathstr.contentEquals("fishstorefullfx.wav" )) { resId = R.raw.fishstorefullfx; }
    		if (pathstr.contentEquals("glass6.wav" )) { resId = R.raw.glass6; }
    		if (pathstr.contentEquals("kiss2.wav" )) { resId = R.raw.kiss2; }
    		if (pathstr.contentEquals("ldwintro1.wav" )) { resId = R.raw.ldwintro1; }
    		if (pathstr.contentEquals("snap.wav" )) { resId = R.raw.snap; }
    		if (pathstr.contentEquals("swish1.wav" )) { resId = R.raw.swish1; }
    		if (pathstr.contentEquals("swish2.wav" )) { resId = R.raw.swish2; }

    			
    		if (resId == 0)
    		{
    			Log.i("SoundFX not found", String.format(">>>>>>> %s", pathstr));
    		}
    	}
    	
    	void play (boolean l) 
    	{
    		loop = l;
    		playing = true;
    		request = REQUEST_PLAY;   
    	}
    	
    	void setVolume (int value)
    	{
    		// Divides by 1000, so 100 gives 0.1 and 1000 gives full volume 1.0 for
    		// MediaPlayer.setVolume.
    		volume = value / 1000.0f;
    		changeVolume = true;
    	}

    	void stop ()
    	{
    		playing = false;
    		request = REQUEST_STOP; 
    	}

    	boolean isPlaying ()
    	{
    		return playing;
    	}    	
    	
    	
    	/**
    	 * Creates the player once and reuses it for later plays until update releases it; returns
    	 * false when there is no resource or MediaPlayer.create returns null.
    	 */
    	boolean preparePlayer ()
    	{
    		if (resId == 0)
    		{
    			return false;
    		}
    		
    		if (mPlayer == null)
    		{
    			mPlayer = MediaPlayer.create(mContext, resId);
    		}
    		
    		return (mPlayer != null);
    	}
    	
    	void pause ()
    	{
   			if (mPlayer != null)
   			{
   				mPlayer.pause ();
   			}    		
    	}
    	
    	void resume ()
    	{
   			if (mPlayer != null)
   			{
   				mPlayer.start ();
   			}     		
    	}    	
    }	
}
