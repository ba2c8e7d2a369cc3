/*
 * Base for pooled projectiles, holding a fixed damage value and an alive flag that starts true
 * until a subclass clears it.
 */
package com.belnonia.burutaru.game.entities.weapons;

public abstract class Projectile {
	private int mDamage = 0;
	private boolean mIsAlive = false;
	
	public Projectile(int damage) {
		mDamage = damage;
		mIsAlive = true;
	}
	
	public void setAlive(boolean alive) {
		mIsAlive = alive;
	}
	
	public final int getDamage() { 
		return mDamage;
	}
	
	public final boolean isAlive() { 
		return mIsAlive; 
	}
}
