/*
 * A libGDX AssetManager loader for ShapeData. loadAsync parses the file on the loader's background
 * thread through ShapeUtil, using the owning Shape taken from the parameter, and keeps the result.
 * loadSync then returns that result. Shape.initAsync queues the load, and Shape.init later fetches
 * the finished data from the manager.
 */
package com.belnonia.bauzoid.math.collision;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public class ShapeDataAsyncLoader extends AsynchronousAssetLoader<ShapeData, ShapeDataAsyncLoader.ShapeDataParameter> {
    /**
     * Carries the parsed data from loadAsync to the loadSync call that follows it.
     */
    private ShapeData mShapeData = null;
    
    public static class ShapeDataParameter extends AssetLoaderParameters<ShapeData> {
        private Shape mOwner = null;
        
        public ShapeDataParameter(Shape owner) {
            mOwner = owner;
        }
        
        public final Shape getOwner() {
            return mOwner;
        }
        
    };
    
    public ShapeDataAsyncLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, ShapeDataParameter parameter) {
        mShapeData = ShapeUtil.createShapeFromFile(parameter.getOwner(), file);
    }

    @Override
    public ShapeData loadSync(AssetManager manager, String fileName, FileHandle file, ShapeDataParameter parameter) {
        return mShapeData;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ShapeDataParameter parameter) {
        return null;
    }

}
