/*
 * Loads LevelData for the libGDX asset manager. loadAsync parses the file into a LevelData bound
 * to the Level given in the parameter and runs its initAsync, then loadSync hands that same object
 * back. The object is held in a field between the two calls.
 */
package com.belnonia.burutaru.game.entities.level;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

/**
 * 
 * AssetLoader class that loads LevelData objects in a background thread.
 * 
 *
 */
public class LevelDataAsyncLoader extends AsynchronousAssetLoader<LevelData, LevelDataAsyncLoader.LevelParameter>
{

	/**
	 * Carries the Level that the parsed data belongs to, since the asset manager otherwise passes
	 * only the file.
	 */
	public static class LevelParameter extends AssetLoaderParameters<LevelData>
	{
		private Level mLevel = null;
		
		public LevelParameter(Level level) {
			mLevel = level;			
		}

		public final Level getLevel() {
			return mLevel;
		}
		

	}

	private LevelData mLevelData = null;

	public LevelDataAsyncLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, LevelParameter parameter) {
		mLevelData = LevelUtil.readLevelData(parameter.getLevel(), file);
		mLevelData.initAsync();
	}

	@Override
	public LevelData loadSync(AssetManager manager, String fileName, FileHandle file, LevelParameter parameter) {
		return mLevelData;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, LevelParameter parameter) {
		// No dependent assets are declared, so loading starts directly with loadAsync.
		return null;
	}
}
