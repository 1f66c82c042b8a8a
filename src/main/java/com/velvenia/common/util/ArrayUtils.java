/*
 * Finds the neighbour of an element in an array. getLast returns the element before the first
 * match and getNext the one after, with isLoop wrapping past either end. defaultObject is returned
 * for an empty array, no match, or an edge when isLoop is off. Matching goes through
 * ObjectUtils.isEquals. The primitive overloads box their arrays through ObjectUtils and throw
 * IllegalArgumentException on an empty array.
 */
package com.velvenia.common.util;

public class ArrayUtils
{
	/**
	 * Throwing here blocks instantiation, including through reflection.
	 */
	private ArrayUtils()
	{
		throw new AssertionError();
	}

	public static <V> boolean isEmpty(V[] array)
	{
		return (array == null) || (array.length == 0);
	}

	public static <V> V getLast(V[] array, V object, V defaultObject,
			boolean isLoop)
	{
		if (isEmpty(array))
		{
			return defaultObject;
		}
		int index = -1;
		// With duplicates, the first match wins; in {a, b, a} looking for a gives index 0.
		for (int i = 0; i < array.length; i++)
		{
			if (ObjectUtils.isEquals(object, array[i]))
			{
				index = i;
				break;
			}
		}
		if (index == -1)
		{
			return defaultObject;
		}
		if (index == 0)
		{
			// Example: in {1, 2, 3} looking for 1, isLoop gives 3; without it the default is
			// returned.
			return isLoop ? array[array.length - 1] : defaultObject;
		}
		return array[index - 1];
	}

	public static <V> V getNext(V[] array, V object, V defaultObject,
			boolean isLoop)
	{
		if (isEmpty(array))
		{
			return defaultObject;
		}
		int index = -1;
		for (int i = 0; i < array.length; i++)
		{
			if (ObjectUtils.isEquals(object, array[i]))
			{
				index = i;
				break;
			}
		}
		if (index == -1)
		{
			return defaultObject;
		}
		if (index == array.length - 1)
		{
			// Example: in {1, 2, 3} looking for 3, isLoop gives 1; without it the default is
			// returned.
			return isLoop ? array[0] : defaultObject;
		}
		return array[index + 1];
	}

	/**
	 * These overloads use null as the default, so a miss returns null.
	 */
	public static <V> V getLast(V[] array, V object, boolean isLoop)
	{
		return getLast(array, object, null, isLoop);
	}

	public static <V> V getNext(V[] array, V object, boolean isLoop)
	{
		return getNext(array, object, null, isLoop);
	}

	public static long getLast(long[] array, long object, long defaultObject,
			boolean isLoop)
	{
		// Unlike the generic form, an empty array is rejected here instead of returning the
		// default; a null array throws NullPointerException when its length is read.
		if (array.length == 0)
		{
			throw new IllegalArgumentException(
					"The length of source array must be greater than 0.");
		}
		return getLast(ObjectUtils.transformLongArray(array),
				Long.valueOf(object), Long.valueOf(defaultObject), isLoop)
						.longValue();
	}

	public static long getNext(long[] array, long object, long defaultObject,
			boolean isLoop)
	{
		if (array.length == 0)
		{
			throw new IllegalArgumentException(
					"The length of source array must be greater than 0.");
		}
		return getNext(ObjectUtils.transformLongArray(array),
				Long.valueOf(object), Long.valueOf(defaultObject), isLoop)
						.longValue();
	}

	public static int getLast(int[] array, int object, int defaultObject,
			boolean isLoop)
	{
		if (array.length == 0)
		{
			throw new IllegalArgumentException(
					"The length of source array must be greater than 0.");
		}
		return getLast(ObjectUtils.transformIntArray(array),
				Integer.valueOf(object), Integer.valueOf(defaultObject),
				isLoop).intValue();
	}

	public static int getNext(int[] array, int object, int defaultObject,
			boolean isLoop)
	{
		if (array.length == 0)
		{
			throw new IllegalArgumentException(
					"The length of source array must be greater than 0.");
		}
		return getNext(ObjectUtils.transformIntArray(array),
				Integer.valueOf(object), Integer.valueOf(defaultObject),
				isLoop).intValue();
	}
}
