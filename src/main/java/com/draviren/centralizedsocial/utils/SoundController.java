/*
 * Plays short UI sound effects through one shared SoundPool, reached through the synchronized
 * getInstance singleton. initSounds must run before any other call, because it creates the pool,
 * the index-to-sound map and the AudioManager that every other method uses, and it registers the
 * click sound under CLICK_EFFECT. Callers then play a sound by its registered index and get back a
 * stream id for stopSound or setVolume. cleanup releases the pool and clears the singleton.
 */
package com.draviren.centralizedsocial.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.drarelin.ngage.R;

import java.util.HashMap;

public class SoundController {
	private SoundPool mSoundPool;
	private AudioManager  mAudioManager;
	private Context mContext;
	private static SoundController _instance;
	private HashMap<Integer, Integer> mSoundPoolMap;

	private boolean isSoundEffectActive;

	private SoundController(){ 
	}

	public static synchronized SoundController getInstance()
	{
		if (_instance == null)
		{
			_instance = new SoundController();
		}

		return _instance;
	}

	public void initSounds(Context theContext) { 
		mContext = theContext; 
		// At most 5 sounds can play at once, on the music stream.
		mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0); 
		mSoundPoolMap = new HashMap<Integer, Integer>(); 
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE); 
		loadSounds();
	} 

	/**
	 * A key into mSoundPoolMap, not a resource id. It is non-final, so reassigning it changes
	 * which key loadSounds uses.
	 */
	public static int CLICK_EFFECT = 1;
	//call this methods to add sound...
	public void addSound(int Index,int SoundID)
	{
		mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
	}

	//load sound...
	public void loadSounds()
	{
		mSoundPoolMap.put(CLICK_EFFECT, mSoundPool.load(mContext, R.raw.common_ui_click, 1));
	}

	public boolean isSoundEffectActive()
	{
		return isSoundEffectActive;
	}

	public int playSound(int index, float speed) {
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Volume follows the current music volume as a fraction, e.g. 6 of max 15 gives 0.4 on
		// both channels. Priority is 1, loop 0 means play once, and speed is the playback rate.
		// The index must already be registered, or the null map value fails to unbox.
		return mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, speed);
	} 

	public void stopSound(int streamId){
		mSoundPool.stop(streamId);
	}

	public void setVolume(int streamId, float volume){
		float streamVolume = volume;
		// volume is in stream-volume steps, not a fraction, e.g. 15 with max 15 gives 1.0.
		streamVolume = streamVolume/mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mSoundPool.setVolume(streamId, streamVolume, streamVolume);
	}

	public void cleanup() { 
		mSoundPool.release(); 
		mSoundPool = null; 
		mSoundPoolMap.clear(); 
		mAudioManager.unloadSoundEffects(); 
		// With _instance cleared, the next getInstance builds a new object, which needs initSounds
		// again before use.
		_instance = null; 
	}
}
