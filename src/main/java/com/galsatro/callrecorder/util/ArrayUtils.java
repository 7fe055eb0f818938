/*
 * Finds an element's index by equals in an array or a list.
 */
package com.galsatro.callrecorder.util;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils
{
	/**
	 * The index of the first element equal to value, or -1 when there is none.
	 */
	public static <T> int indexOf(T[] array, Object value)
	{
		// Arrays.asList wraps the array without copying, so List.indexOf does the equals match.
		return indexOf(Arrays.asList(array), value);
	}

	public static int indexOf(List<?> list, Object value)
	{
		return list.indexOf(value);
	}
}
