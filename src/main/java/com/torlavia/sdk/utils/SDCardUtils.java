/*
 * Reads and writes text files in the app-private "user" directory, obtained through the SDK's
 * stored context; only isSDCardEnable looks at external storage. Paths are built from that
 * directory, a subdirectory name and a file name. writeData2SDCard creates the directory and the
 * file, then copies the string's bytes into it. readData2SDCard reads the whole file back as
 * UTF-8. The public constructor throws, so the static methods are the entry points.
 */
package com.torlavia.sdk.utils;

import android.content.Context;
import android.os.Environment;

import com.torlavia.sdk.TorlaviaApi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SDCardUtils是一个方便用于操作SDCard的工具类<br/>
 */
public class SDCardUtils {

	/**
	 * 工具类无需构造
	 */
	public SDCardUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 如果SDCard可用则返回true，否则返回false
	 */
	public static boolean isSDCardEnable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取应用私有目录user的路径
	 */
	public static String getSDCardPath() {
		// getDir creates the directory if it is missing, and MODE_PRIVATE keeps it private to the
		// app; the result ends with a separator, and java.io.File collapses the doubled separators
		// that callers add.
		return TorlaviaApi.getInstance().getContext().getDir("user", Context.MODE_PRIVATE) + File.separator;
    }

	/**
	 * 创建目录
	 * 
	 * @param dirName
	 *            要创建的目录名称
	 */
	public static File createDirOnSDCard(String dirName) {
		// For example, dirName "logs" becomes the user directory plus "logs", with duplicate
		// separators collapsed by File.
		File dir = new File(getSDCardPath() + File.separator + dirName
				+ File.separator);
		// mkdirs also creates missing parents and returns false when the directory already exists,
		// which does no harm here.
		dir.mkdirs();

		return dir;
	}

	/**
	 * 创建文件<br/>
	 * 如果文件已经存在则保留原文件
	 * 
	 * @param strDirName
	 *            要创建的目录名称
	 * @param strFileNmae
	 *            要创建的文件名称
	 * 
	 * @throws IOException
	 */
	public static File createFileOnSDCard(String strFileNmae, String strDirName)
			throws IOException {
		// 建立目录
		File dir = new File(getSDCardPath() + File.separator + strDirName
				+ File.separator);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// 建立目录下的文件
		File file = new File(getSDCardPath() + strDirName + File.separator
				+ strFileNmae);
		// createNewFile leaves an existing file as it is and returns false; it throws IOException
		// if the directory could not be created.
		file.createNewFile();

		return file;
	}

	/**
	 * 判断文件夹或文件是否存在
	 * 
	 * @param strFileName
	 *            文件名称
	 * @param strURLName
	 *            目录名称
	 * @return 存在则返回true
	 */
	public boolean isFileExist(String strFileName, String strURLName) {
		boolean status;

		File file = new File(getSDCardPath() + strURLName + File.separator
				+ strFileName);
		status = file.exists();

		return status;
	}

	/**
	 * 将字符串数据写入文件
	 * 
	 * @param dirName
	 *            文件的路径
	 * @param fileName
	 *            文件名称
	 * @param data
	 *            要写入的数据
	 * @return 写入的文件，创建失败时为null
	 */
	public static File writeData2SDCard(String dirName, String fileName,
			String data) {
		File saveFile = null;
		// 创建输出流
		OutputStream output = null;
		try {
			// 通过所要保存的文件的路径和文件名称创建输出对象
			createDirOnSDCard(dirName);
			saveFile = createFileOnSDCard(fileName, dirName);
			// FileOutputStream without append truncates the file, so any earlier content is
			// replaced.
			output = new FileOutputStream(saveFile);
			// 创建缓冲数组
			byte[] buffer = new byte[2048];
			// 循环遍历将获得的数据流写入数组，最后将数组内的数据写入文件内
			ByteArrayInputStream in = new ByteArrayInputStream(data.getBytes());
			int temp = 0;
			// The data is copied in 2048-byte chunks; 5000 bytes are written as 2048, 2048 and
			// then 904.
			while ((temp = in.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}
			// 将缓冲区内的数据全部写入
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The file is returned even if writing failed after it was created; it is null only when
		// creating it failed.
		return saveFile;
	}

	/**
	 * 读取文件内容
	 * 
	 * @param strFileDirName
	 *            文件所在的文件夹名称
	 * @param strFileName
	 *            文件名称
	 * @return 成功则返回文件内容，失败则返回null
	 */
	public static String readData2SDCard(String strFileDirName,
			String strFileName) {

		String data = null;
		File file = new File(getSDCardPath(), File.separator + strFileDirName
				+ File.separator + strFileName);
		// A missing file returns null, the same result as a failed read.
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream is = new FileInputStream(file);
			byte[] buffer = new byte[is.available()];

			is.read(buffer);
			is.close();

			// An IOException before this line leaves data null, and that null is returned.
			data = new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return data;
	}
}
