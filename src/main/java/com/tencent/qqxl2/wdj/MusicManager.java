package com.tencent.qqxl2.wdj;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;

/**
 * Plays one background track at a time for the engine; the volume set last holds for later tracks.
 */
class MusicManager {

	public static MusicManager music_instance = null;

	MediaPlayer m_player = null;
	private float m_volume = 1.0f;

	MusicManager()
	{
		music_instance = this;
	}

	/**
	 * The path is looked up as QQXLHDUtils.GetFileResource does; a missing or unplayable file plays
	 * nothing.
	 */
	public void PlayMp3Music(String path, boolean repeat)
	{
		// The previous player is released first, so a path that fails to play leaves silence, not
		// the old track.
		StopCurrentMusic();
		File file = QQXLHDUtils.GetFileResource(path);
		if (file == null)
		{
			Log.w("MusicManager", "music not found: " + path);
			return;
		}
		MediaPlayer player = new MediaPlayer();
		try
		{
			player.setDataSource(file.getAbsolutePath());
			player.setLooping(repeat);
			player.setVolume(m_volume, m_volume);
			player.prepare();
			player.start();
			// m_player is set only after start succeeds, so it never holds the player released in
			// the catch.
			m_player = player;
		} catch (Exception e)
		{
			Log.w("MusicManager", "cannot play " + path, e);
			// m_player never took this player, so it has to be released here.
			player.release();
		}
	}

	public void PauseMp3Music()
	{
		if (m_player != null && m_player.isPlaying())
		{
			m_player.pause();
		}
	}

	public void ResumeMp3Music()
	{
		// After a non-repeating track ends, isPlaying is false, so resuming plays that track again
		// from the start.
		if (m_player != null && !m_player.isPlaying())
		{
			m_player.start();
		}
	}

	public void StopCurrentMusic()
	{
		if (m_player != null)
		{
			m_player.stop();
			m_player.release();
			m_player = null;
		}
	}

	public void SetVolume(float volume)
	{
		// MediaPlayer volumes run from 0.0 (silent) to 1.0 (full).
		m_volume = volume;
		if (m_player != null)
		{
			m_player.setVolume(volume, volume);
		}
	}
}
