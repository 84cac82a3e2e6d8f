package com.privador.lib;

import android.app.Activity;

/**
 * Base Activity of the game; App adds the engine's paths, views and sounds.
 */
public class MunchyActivity extends Activity 
{
}
