/*
 * Checks that AudioController keeps a single shared music player. Asking again for the playing
 * track keeps the same player, while a new track replaces it and takes its own looping flag. Pause
 * and resume switch playback off and on. The player is read from AudioController's private static
 * field through reflection.
 */
package com.zz.thumbracing.audio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AudioControllerTest {
	@Before
	public void host() {
		// the host's media info for MediaPlayer
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The instance is thrown away, because every call after this goes through static methods.
		new AudioController(RuntimeEnvironment.getApplication());
	}

	private static MediaPlayer music() throws Exception {
		Field f = AudioController.class.getDeclaredField("music");
		f.setAccessible(true);
		// get(null) reads the field as static, with no instance.
		return (MediaPlayer) f.get(null);
	}

	@Test
	public void oneTrackAtATimeAndTheSameTrackGoesOn() throws Exception {
		AudioController.playMusic("sounds/music_ui.ogg", true);
		MediaPlayer ui = music();
		assertTrue(ui.isPlaying());
		assertTrue(ui.isLooping());
		// The same path while it plays must keep the same player, not start a new one.
		AudioController.playMusic("sounds/music_ui.ogg", true);
		assertSame(ui, music());
		// Another track must replace the player and use its own looping flag.
		AudioController.playMusic("sounds/music_racing.ogg", false);
		assertNotSame(ui, music());
		assertFalse(music().isLooping());
		AudioController.pauseMusic();
		assertFalse(music().isPlaying());
		AudioController.resumeMusic();
		assertTrue(music().isPlaying());
	}
}
