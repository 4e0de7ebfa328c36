/*
 * Checks that SoundController plays the click effect once through its SoundPool, at a volume
 * scaled by the music stream's level and at the rate given to playSound. With a music volume of 5
 * and a maximum of 10, the expected left volume is 5 / 10 = 0.5, and the rate 1f comes back
 * unchanged.
 */
package com.draviren.centralizedsocial.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool.Playback;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.drarelin.ngage.R;

@RunWith(RobolectricTestRunner.class)
public class SoundControllerTest {

	@Test
	public void playsTheClickAtTheMusicVolume() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		shadowOf(audio).setStreamMaxVolume(10);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		SoundController sound = SoundController.getInstance();
		sound.initSounds(context);
		sound.playSound(SoundController.CLICK_EFFECT, 1f);

		// mSoundPool is private, so reflection is used to reach it and read the playbacks
		// Robolectric's shadow recorded for the click resource.
		Field pool = SoundController.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		List<Playback> plays = shadowOf((SoundPool) pool.get(sound)).getResourcePlaybacks(R.raw.common_ui_click);
		assertEquals(1, plays.size());
		assertEquals(0.5f, plays.get(0).leftVolume, 0.001f);
		assertEquals(1f, plays.get(0).rate, 0f);
		// The controller comes from getInstance and outlives this test, so cleanup is called once
		// the checks are done.
		sound.cleanup();
	}
}
