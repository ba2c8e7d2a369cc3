package com.belnonia.bauzoid.math;

import java.util.Random;
import java.util.Vector;

/**
 * Weighted picker: an index added with amount n occupies n slots, so it is chosen with probability
 * n/total.
 */
public class RandomChooser {
	private Vector<PoolEntry> mEntries;
	private Random mRandomizer;
	
	/**
	 * Inner class holding the index of entries placed into a RandomChooser
	 */
	public class PoolEntry {
		private int mIndex;
		
		public PoolEntry(int index) {
			mIndex = index;
		}
		
		public int getIndex() { return mIndex; }
	}
	
	/**
	 * Default constructor
	 */
	public RandomChooser() {
		mEntries = new Vector<PoolEntry>();
		mRandomizer = new Random();
	}
	
	/**
	 * Adds an entry into this RandomChooser
	 * @param index The index of the entry added
	 * @param amount The amount of entries of type index to be added
	 */
	public void addEntry(int index, int amount) {
		// A zero or negative amount adds nothing.
		for(int i=0; i<amount; i++) {
			mEntries.add(new PoolEntry(index));
		}
	}
	
	/**
	 * Chooses an entry from this random chooser
	 * @param whichEntry The entry to choose.  If lower than 0 or higher than
	 * the amount of entries, then the extreme value will be used.
	 * @return The value of the entry chosen
	 */
	public int chooseEntry(int whichEntry) {
		//
		// Handle extreme values
		//
		if( whichEntry < 0 ) {
			whichEntry = 0;
		}
		// On an empty chooser this clamps to -1, and get(-1) then throws; only the no-argument
		// overload guards against empty.
		if( whichEntry >= mEntries.size() ) {
			whichEntry = mEntries.size() - 1;
		}
		
		//
		// Retrieve the value
		//
		return mEntries.get(whichEntry).getIndex();
	}
	
	/**
	 * Chooses an entry at random from this RandomChooser
	 * @return The value of the entry chosen, or -1 if there are no entries
	 */
	public int chooseEntry() {
		// Is empty?
		if( mEntries.size() == 0 ) {
			return -1;
		}
		
		// nextInt(size) yields 0..size-1, so the clamping in the overload never triggers here.
		return chooseEntry( mRandomizer.nextInt(mEntries.size()) );
	}
}
