package com.privador.lib;

/**
 * What the native engine calls back into Java, reached through MunchyRenderer.mBridge.
 * Int arguments stand for flags: loop is nonzero to loop, isSoundPlaying returns 1 or 0.
 */
public abstract class MunchyBridge 
{
	public abstract void quit ();

	public abstract void playSound (int id, int loop);

	public abstract void stopSound (int id);

	public abstract int isSoundPlaying (int id);

	public abstract void setSoundVolume (int id, int volume);

	public abstract int loadSound (String filePath);

	public abstract void stopAllSounds ();
}
