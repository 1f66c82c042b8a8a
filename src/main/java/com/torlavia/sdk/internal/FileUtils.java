/*
 * Stores text files under the app's private user directory, taken from the SDK's context.
 * writeFile first makes sure the subdirectory exists and the file is created, then overwrites it
 * with the string's bytes; readFile reads a file back whole and decodes it as UTF-8, returning
 * null when it is missing or unreadable.
 */
package com.torlavia.sdk.internal;

import android.content.Context;

import com.torlavia.sdk.XNSDK;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.util.EncodingUtils;

public class FileUtils {
	public static String getUserDir(){
		// The result already ends with a separator, so the extra separators callers add give
		// doubled ones, which java.io.File collapses.
		return XNSDK.getInstance().getContext().getDir("user", Context.MODE_PRIVATE)+File.separator;
	}
	
	public static File createDir(String dir){
		File file = new File(getUserDir()+File.separator+dir+File.separator);
		file.mkdirs();
		return file;
	}
	
	public static File createFile(String fileName, String dir) throws IOException{
		File file = new File(getUserDir()+File.separator+dir+File.separator);
		if(!file.exists()){
			file.mkdirs();
		}
		
		File newFile = new File(getUserDir()+dir+File.separator+fileName);
		// createNewFile leaves an existing file as it is; writeFile's FileOutputStream then
		// truncates it before writing.
		newFile.createNewFile();
		return newFile;
	}
	
	public static File writeFile(String dir, String filename, String content){
		OutputStream out = null;
		File file = null;
		try{
			createDir(dir);
			file = createFile(filename, dir);
			out = new FileOutputStream(file);
		    
		    int bytesRead ;
	        ByteArrayInputStream in;
	        byte[] buffer = new byte[2048];
	        in = new ByteArrayInputStream(content.getBytes());
	        
	        
	        while ((bytesRead = in.read(buffer)) != -1) {
	            out.write(buffer, 0, bytesRead);
	        } 

			out.flush();
		}catch(Exception e){
			// Errors are only printed, so the caller still gets the File, which is null if
			// creation failed.
			e.printStackTrace();
		}finally{
			try {
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return file;
	}
	
	public static String readFile(String dir, String filename){
		String res = "";
		File file = new File(getUserDir(), File.separator+dir+File.separator+filename);
		
		if(!file.exists()){
			return null;
		}

		FileInputStream fin = null;
		try {
			fin = new FileInputStream(file);
			// The file is read by one read call sized by available(); an empty file yields an
			// empty string.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			fin.close();
			res = EncodingUtils.getString(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			res = null;
		}
		
		return res;
	}
}
