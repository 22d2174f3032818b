/*
 * Thread-safe on/off flag whose methods all synchronize on the instance. Lock and unlock are not
 * counted: two locks followed by one unlock leave it unlocked.
 */
package com.alteno.gammapixlibrary;

public class LockFlag
{
	private boolean locked = false;
	
	public synchronized boolean isLocked()
	{
		return this.locked;
	}
	
	public synchronized boolean isUnlocked()
	{
		return !this.locked;
	}
	
	public synchronized void lock()
	{
		this.locked = true;
	}
	
	public synchronized void unlock()
	{
		this.locked = false;
	}
}
