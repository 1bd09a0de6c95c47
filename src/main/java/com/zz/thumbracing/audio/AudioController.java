package com.zz.thumbracing.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

import java.io.IOException;

/**
 * Sound effects from assets/sounds through one SoundPool, and one music track at a time through a
 * MediaPlayer. The state is static because every screen plays through the static calls.
 */
public class AudioController {
	private static final String SOUND_DIR = "sounds/";
	private static Context context = null;
	private static SoundPool soundPool = null;
	/** sound id -> SoundPool sample, and sound id -> the stream it last played */
	private static final SparseIntArray samples = new SparseIntArray();
	private static final SparseIntArray streams = new SparseIntArray();
	private static MediaPlayer music = null;
	private static String musicPath = null;

	public AudioController(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/**
	 * Loads assets/sounds/files[i] as sound ids[i].
	 */
	public void loadSounds(int[] ids, String[] files) {
		if (soundPool != null) {
			soundPool.release();
		}
		// The pool is rebuilt with one stream per sound id, so the old pool's samples and streams
		// are cleared: their numbers belong to the released pool.
		soundPool = new SoundPool(ids.length, AudioManager.STREAM_MUSIC, 0);
		samples.clear();
		streams.clear();
		for (int i = 0; i < ids.length; i++) {
			// A file that fails to open is skipped and its id stays out of samples, so playSound
			// then ignores that id.
			try (AssetFileDescriptor fd = context.getAssets().openFd(SOUND_DIR + files[i])) {
				samples.put(ids[i], soundPool.load(fd, 1));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void playSound(int id, boolean loop) {
		if (soundPool == null || samples.indexOfKey(id) < 0) {
			return;
		}
		// A loop value of -1 repeats until stopped and 0 plays once. Only the latest stream of
		// each id is kept, so stopSound stops only the last play.
		int stream = soundPool.play(samples.get(id), 1f, 1f, 1, loop ? -1 : 0, 1f);
		streams.put(id, stream);
	}

	public static void stopSound(int id) {
		if (soundPool != null && streams.indexOfKey(id) >= 0) {
			soundPool.stop(streams.get(id));
			streams.delete(id);
		}
	}

	/**
	 * Plays the asset at assetPath; a track already playing under that path goes on, any other stops.
	 */
	public static void playMusic(String assetPath, boolean loop) {
		if (context == null) {
			return;
		}
		// The same track keeps its position: only looping is updated, and it restarts if paused.
		if (music != null && assetPath.equals(musicPath)) {
			music.setLooping(loop);
			if (!music.isPlaying()) {
				music.start();
			}
			return;
		}
		// The old track is released first. If the new one fails to open, no music plays and
		// musicPath stays null.
		stopMusic();
		try (AssetFileDescriptor fd = context.getAssets().openFd(assetPath)) {
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			player.setLooping(loop);
			player.prepare();
			player.start();
			music = player;
			musicPath = assetPath;
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	public static void pauseMusic() {
		if (music != null && music.isPlaying()) {
			music.pause();
		}
	}

	public static void resumeMusic() {
		if (music != null && !music.isPlaying()) {
			music.start();
		}
	}

	private static void stopMusic() {
		if (music != null) {
			music.release();
			music = null;
			musicPath = null;
		}
	}
}
