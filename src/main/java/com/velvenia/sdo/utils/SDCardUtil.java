/*
 * Reports whether external storage is mounted and how many bytes the partition holding a path has
 * free, usable by this app, or in total.
 */
package com.velvenia.sdo.utils;

import com.torlavia.sdk.utils.SDCardUtils;

import java.io.File;

/**
 * 外部存储状态与路径所在分区的空间（字节）。路径不存在时抛出 IllegalArgumentException
 */
public class SDCardUtil {

	/** 外部存储已挂载时返回 true */
	public static boolean ExistSDCard() {
		return SDCardUtils.isSDCardEnable();
	}

	/** 剩余空间 */
	public static long getFreeSize(File path) {
		return existing(path).getFreeSpace();
	}

	/** 本应用可用的空间 */
	public static long getAvailableSize(File path) {
		return existing(path).getUsableSpace();
	}

	/** 总空间 */
	public static long getAllSize(File path) {
		return existing(path).getTotalSpace();
	}

	/**
	 * Shared guard for the three size getters: a path that does not exist fails with
	 * IllegalArgumentException instead of returning a size.
	 */
	private static File existing(File path) {
		if (!path.exists())
			throw new IllegalArgumentException("Invalid path: " + path);
		return path;
	}
}
