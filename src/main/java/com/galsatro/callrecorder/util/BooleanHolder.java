/*
 * Mutable holder for one public boolean, shared and changed by reference.
 */
package com.galsatro.callrecorder.util;

public class BooleanHolder
{
	public boolean enabled;
	
	public BooleanHolder(boolean enabled)
	{
		this.enabled = enabled;
	}
}
