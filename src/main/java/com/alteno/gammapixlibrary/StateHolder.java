package com.alteno.gammapixlibrary;

/**
 * Provides a single shared LockFlag instance.
 */

public class StateHolder
{
	private static LockFlag instance;
	/**
	 * Synchronized so concurrent first calls create only one LockFlag.
	 */
	public static synchronized LockFlag getInstance()
	{
		if (instance == null)
		{
			instance = new LockFlag();
		}
		return instance;
	}
}
