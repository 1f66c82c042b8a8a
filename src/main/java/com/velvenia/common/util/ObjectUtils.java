/*
 * Static helpers for null-aware equality and element-by-element boxing of primitive arrays; the
 * class cannot be instantiated.
 */
package com.velvenia.common.util;

public class ObjectUtils
{
	private ObjectUtils()
	{
		throw new AssertionError();
	}

	/** 两者都为 null 或 equals 时相等 */
	public static boolean isEquals(Object actual, Object expected)
	{
		// The identity check covers both-null and same-object cases; otherwise a non-null actual
		// decides through its own equals.
		return actual == expected || (actual != null && actual.equals(expected));
	}

	public static Long[] transformLongArray(long[] source)
	{
		// A null source throws NullPointerException; an empty one gives an empty array.
		Long[] destin = new Long[source.length];
		for (int i = 0; i < source.length; i++)
		{
			destin[i] = Long.valueOf(source[i]);
		}
		return destin;
	}

	public static Integer[] transformIntArray(int[] source)
	{
		Integer[] destin = new Integer[source.length];
		for (int i = 0; i < source.length; i++)
		{
			destin[i] = Integer.valueOf(source[i]);
		}
		return destin;
	}
}
