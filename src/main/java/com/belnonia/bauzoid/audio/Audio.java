package com.belnonia.bauzoid.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.belnonia.bauzoid.file.FileUtil;
import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.game.GameObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Owns all managed sounds and at most one music stream, and persists the enable flags in the
 * preferences named after the game title.
 */
public class Audio extends GameObject {
	
	private static final String PREF_SOUND_ENABLED = "sound.enabled";
	private static final String PREF_MUSIC_ENABLED = "music.enabled";

	private boolean mSoundEnabled = true;
	private boolean mMusicEnabled = true;
	
	// Looping state of the last played music, reused when music is re-enabled
	private boolean mMusicLooping = false;
	
	private HashMap<String, Sound> mSounds = new HashMap<String, Sound>();
	private Music mMusic = null;
	
    public Audio(Game game) {
        super(game);		
    }
            
    /**
     * Init
     */
    public void init() {
		// Both flags default to on when nothing has been stored yet.
		mSoundEnabled = Gdx.app.getPreferences(getGame().getGameTitle()).getBoolean(PREF_SOUND_ENABLED, true);
		mMusicEnabled= Gdx.app.getPreferences(getGame().getGameTitle()).getBoolean(PREF_MUSIC_ENABLED, true);
    }

    /**
     * Exit
     */
    public void exit() {
    	// Disposes every managed sound, so Sound references obtained earlier must not be used
    	// afterwards.
    	clearSounds();
    	disposeMusic();
    }
        
    /**
     * Update
     */
    public void update(float deltaTime) {
    
    }
    
    /**
     * Render
     */
    public void render() {
    
    }

    public void onPause() {
    	
    }

    public void onResume() {
    	
    }
    
    /**
     * Clear sound list
     */
    public void clearSounds() {
        // Each sound is disposed before the map is cleared so no native resource is left without
        // an owner.
        for (Map.Entry<String, Sound> entry : mSounds.entrySet()) {
        	 entry.getValue().dispose();
        }
        mSounds.clear();        
    }

    /**
     * Create a sound from an internal resource; the sound is stored in the mSounds collection
     * under its file name without extension and released when clearSounds() is called
     * @param filename
     * @return
     */
    public Sound newManagedSound(String filename) {
    	// Keyed by bare file name, so "sfx/hit.wav" and "ui/hit.ogg" share the key "hit" and the
    	// second call returns the first sound.
    	String soundName = FileUtil.extractFilenameNoExt(filename);
    	
    	//
    	// Find and return sound if it already exists
    	//
    	if(mSounds.containsKey(soundName)) {
    		// A repeated request returns the same shared instance; removing it affects every
    		// holder.
    		return mSounds.get(soundName);
    	}

    	//
    	// Create a new sound
    	//
        Sound sound = Gdx.audio.newSound(Gdx.files.internal(filename));
        mSounds.put(soundName, sound);
        return sound;
    }
    
    /**
     * Given a managed sound, release and remove from sound list
     */
    public void removeManagedSound(Sound sound) {
    	//
    	// Null check
    	//
    	if(sound == null) {
    		return;
    	}
    	
    	//
    	// Remove the sound from the list
    	//
    	while(mSounds.values().remove(sound));
    	
    	// Disposed even if it was never managed, so passing an unmanaged sound still releases it.
    	sound.dispose();
    }
    
    /**
     * Load a music stream from an internal resource
     * @param filename
     */
    public void loadMusic(String filename) {        
        // Clear old music
        if(mMusic != null) {
            // Only one stream is kept; loading a new one stops and releases the old one first.
            mMusic.stop();
            mMusic.dispose();
            mMusic = null;
        }
        
        // Load new music
        mMusic = Gdx.audio.newMusic(Gdx.files.internal(filename));        
    }
    
    /**
     * Dispose of music stream
     */
    public void disposeMusic() {
        if(mMusic != null) {
            mMusic.stop();
            mMusic.dispose();
            mMusic = null;
        }        
    }
    
    /**
     * Play a music stream from an internal resource
     * @param filename
     * @param looping
     * @param volume
     */
    public void playMusic(String filename, boolean looping, float volume) {
        loadMusic(filename);        
        // Volume is applied even when music is disabled, so it holds once music is re-enabled.
        setMusicVolume(volume);        
        playMusic(looping);        
    }
    
    /**
     * Play a music stream from an internal resource
     * @param filename
     * @param looping
     */
    public void playMusic(String filename, boolean looping) {
        loadMusic(filename);        
        playMusic(looping);        
    }
    
    /**
     * Play a music stream
     * @param looping
     */
    public void playMusic(boolean looping) {
    	// Remembered so setMusicEnabled(true) can resume with the same looping mode, also when
    	// music is disabled now and the stream stays loaded but silent.
    	mMusicLooping = looping;
    	if(!isMusicEnabled() || mMusic == null) {
    		return;
    	}
    	
    	mMusic.setLooping(looping);
        mMusic.play();
    }
    
    /**
     * Pause a music stream
     */
    public void pauseMusic() {
        if(mMusic != null) {
            mMusic.pause();
        }                
    }
    
    /**
     * Stop a music stream
     */
    public void stopMusic() {
        if(mMusic != null) {
            mMusic.stop();
        }                
    }
    
    /**
     * Check if a music stream is playing
     */
    public boolean isMusicPlaying() {
        if(mMusic == null) {
            return false;
        }
        return mMusic.isPlaying();        
    }
    
    /**
     * Set music volume
     * @param volume
     */
    public void setMusicVolume(float volume) {
        if(mMusic != null) {
            mMusic.setVolume(volume);
        }        
    }

    /**
     * Play a sound effect
     * @param sound
     */
    public void playSound(Sound sound) {
    	// The enabled flags are checked at play time; a disabled flag skips the call without
    	// error.
    	if(!isSoundEnabled()) {
    		return;
    	}
        // A null sound throws here once sound is enabled.
        sound.play();       
    }

    /**
     * Play a sound effect
     * @param sound
     */
    public void playSound(Sound sound, float volume) {
    	if(!isSoundEnabled()) {
    		return;
    	}
        sound.play(volume);       
    }

    /**
     * Play a sound effect
     * @param sound
     */
    public void playSound(Sound sound, float volume, float pitch, float pan) {
    	if(!isSoundEnabled()) {
    		return;
    	}
        sound.play(volume, pitch, pan);
    }
    
    // =========================================================================
    // Sound Settings
    // =========================================================================
	public final boolean isSoundEnabled() {
		return mSoundEnabled;
	}
		
	public final boolean isMusicEnabled() {
		return mMusicEnabled;
	}

	public final void setSoundEnabled(boolean soundEnabled) {
		mSoundEnabled = soundEnabled;
		// Only managed sounds are stopped; sounds played from elsewhere keep playing.
		if(!isSoundEnabled()) {
            for (Map.Entry<String, Sound> entry : mSounds.entrySet()) {
            	 entry.getValue().stop();
            }			
		}

		// Each change is written and flushed at once so it survives a restart.
		Gdx.app.getPreferences(getGame().getGameTitle()).putBoolean(PREF_SOUND_ENABLED, mSoundEnabled);
		Gdx.app.getPreferences(getGame().getGameTitle()).flush();
	}

	public final void setMusicEnabled(boolean musicEnabled) {
		mMusicEnabled = musicEnabled;
		
		// Continue playing where you left off
		if(isMusicEnabled()) {
			// Music that is loaded but not playing also starts here, not only paused music.
			playMusic(mMusicLooping);
		} else {		
			pauseMusic();
		}
		
		Gdx.app.getPreferences(getGame().getGameTitle()).putBoolean(PREF_MUSIC_ENABLED, mMusicEnabled);
		Gdx.app.getPreferences(getGame().getGameTitle()).flush();
	}
	
	// =========================================================================
    // Sound Functionality
    // =========================================================================
	public Sound getSound(String name) {
		// Name is the extension-less file name used by newManagedSound; unknown names give null.
		return mSounds.get(name);
	}

}
