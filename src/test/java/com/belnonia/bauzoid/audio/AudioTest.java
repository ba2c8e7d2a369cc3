/*
 * Tests Audio against a mocked libGDX audio backend. Repeated loads return one cached sound, music
 * started while switched off waits for the switch, and the switches survive into a new Audio
 * instance.
 */
package com.belnonia.bauzoid.audio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.belnonia.bauzoid.GdxTestSupport;
import com.belnonia.bauzoid.game.Game;
import org.junit.jupiter.api.Test;

class AudioTest {

	@Test
	void managedSoundsAndSwitchesKeptInPreferences() {
		Game game = GdxTestSupport.createGame();
		com.badlogic.gdx.Audio backend = Gdx.audio;
		Music music = mock(Music.class);
		Gdx.audio = mock(com.badlogic.gdx.Audio.class);
		when(Gdx.audio.newMusic(any(FileHandle.class))).thenReturn(music);
		// Every newSound call yields a fresh mock, so the assertSame checks prove the sound is
		// cached rather than loaded twice.
		when(Gdx.audio.newSound(any(FileHandle.class))).thenAnswer(i -> mock(Sound.class));
		try {
			Audio audio = game.getAudio();
			Sound hit = audio.newManagedSound("data/sounds/hit.wav");
			assertSame(hit, audio.newManagedSound("data/sounds/hit.wav"));
			// The sound is found by its file name, without folder or extension.
			assertSame(hit, audio.getSound("hit"));

			// Music started while it is switched off plays, looping, once it is switched on
			audio.setMusicEnabled(false);
			audio.playMusic("data/music/level1.wav", true);
			verify(music, never()).play();
			audio.setMusicEnabled(true);
			verify(music).setLooping(true);
			verify(music).play();

			audio.setSoundEnabled(false);
			// A new instance reads the switches kept in preferences when it initialises.
			Audio restarted = new Audio(game);
			restarted.init();
			assertFalse(restarted.isSoundEnabled());
			assertTrue(restarted.isMusicEnabled());
			// Sound is switched back on so the kept setting does not carry into later runs.
			audio.setSoundEnabled(true);
		} finally {
			Gdx.audio = backend;
		}
	}
}
