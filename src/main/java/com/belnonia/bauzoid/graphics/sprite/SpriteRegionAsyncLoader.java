/*
 * Lets the libGDX AssetManager load a SpriteRegionDefinition file, such as those queued by
 * Sprite.initAsync. loadAsync parses the file off the render thread and stores the result, then
 * loadSync hands that stored result to the manager on the render thread.
 */
package com.belnonia.bauzoid.graphics.sprite;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

// Loads the sprite region definition file
public class SpriteRegionAsyncLoader extends AsynchronousAssetLoader<SpriteRegionDefinition, SpriteRegionAsyncLoader.AtlasSpriteParameter>
{
	public static class AtlasSpriteParameter extends AssetLoaderParameters<SpriteRegionDefinition> {}

	/**
	 * Carries the parsed definition from loadAsync to the loadSync call that follows it for the
	 * same load.
	 */
	private SpriteRegionDefinition mSpriteInfo = null;

	public SpriteRegionAsyncLoader(FileHandleResolver resolver)
	{
		super(resolver);
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, AtlasSpriteParameter parameter)
	{
		mSpriteInfo = SpriteUtil.readSpriteRegionInfo(file);
	}

	@Override
	public SpriteRegionDefinition loadSync(AssetManager manager, String fileName, FileHandle file, AtlasSpriteParameter parameter)
	{
		return mSpriteInfo;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AtlasSpriteParameter parameter)
	{
		// No other assets have to be loaded before a region definition.
		return null;
	}
}
