/*
 * Computes MD5 digests of a string's UTF-8 bytes, of a byte array, or of a file read in 4096-byte
 * chunks. The digest is returned as text from HexDump.toHex.
 */
package com.velbefen.product.newk.base.utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class MD5 {

	/*获取字符串的MD5值*/
	public static String getStringMD5(String s) {
		// Null or whitespace-only input gives null, not a digest.
		if (s == null || s.trim().length() < 1){
			return null;
		}
		try {
			return MD5.getMD5(s.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available in Java, so this only turns a checked exception into an
			// unchecked one.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/*获取字节数组的MD5值*/
	public static String getMD5(byte[] source) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			return HexDump.toHex(md5.digest(source));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/*获取文件的MD5值*/
	public static String getStreamMD5(String path) {
		 byte[] buffer = new byte[4096];
	     int numRead = 0;
	     MessageDigest md5;
	     BufferedInputStream in = null;
	     String md5Value = null;
	     try {
	    	 md5 = MessageDigest.getInstance("MD5");
	         in = new BufferedInputStream(new FileInputStream(path));
	         while ((numRead = in.read(buffer)) > 0) {
	             md5.update(buffer, 0, numRead);
	         }
	         in.close();
	         md5Value = HexDump.toHex(md5.digest());
	     } catch (Exception e) {
	         // On any failure, such as a missing file, the error is printed and null is returned.
	         e.printStackTrace();
	     }finally {
	    	try{
	    		if(in != null){
		    		in.close();
		    	}
	    	}catch (Exception e) {
	    		 e.printStackTrace();
			}
	     }
	     return md5Value;
	}
}
