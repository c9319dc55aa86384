/*
 * Loads the normal, bonus and finish clips into MediaPlayer objects; callers play one only while
 * isSoundOn is 1.
 */
package com.fentaro.snake;

import android.content.Context;
import android.media.MediaPlayer;

public class Sound {

	public MediaPlayer normal_sound, bonus_sound, finish_sound;
	public int isSoundOn = 1;
	
	public Sound(Context con) {
		normal_sound = MediaPlayer.create(con, R.raw.normal_sound);
		bonus_sound = MediaPlayer.create(con, R.raw.bonus_sound);
		finish_sound = MediaPlayer.create(con, R.raw.finish_sound);
	}
	
	
}
