/*
 * Declares a single getId method returning a long identifier.
 */
package com.galsatro.callrecorder.util;

public interface SizeProvider
{
    long getId();
}
