/*
 * Static helpers: finding a resource file on disk, hashing strings to MD5 hex or to a non-negative
 * int, and reading the platform SDK level.
 */
package com.tencent.qqxl2.wdj;

import android.os.Build;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class QQXLHDUtils {
		public static File GetFileResource( String name )
		{
			// Looks in the game cache directory first, then treats name as a path on its own; null
			// means neither exists.
			File res_file = new File( QQXLHD.activity_instance.GetGameCachePath() + "/" + name );
			if( !res_file.exists() )
			{
				res_file = new File( name );
				if( !res_file.exists() )
					return null;
			}
			return res_file;
		}
		
		public static String MD5Encryption( String data )
		{
			String str_md5_encryption = new String();
	        try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				// The bytes come from the platform default charset. If MD5 is unavailable, the
				// method returns an empty string.
				md.update(data.getBytes());
				byte b[] = md.digest();

				int i;

				StringBuffer buf = new StringBuffer("");
				for (int offset = 0; offset < b.length; offset++) {
				        // Java bytes are signed, so negatives get 256 added and values below 16
				        // get a leading zero. Byte -1 becomes "ff" and byte 10 becomes "0a", which
				        // gives 32 hex characters for 16 bytes.
				        i = b[offset];
				        if(i<0)
				                i+= 256;
				        if(i<16)
				                buf.append("0");
				        buf.append(Integer.toHexString(i));
				}
				str_md5_encryption = buf.toString();
		        
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
	        return str_md5_encryption;
		}
		
		public static int BKDRHash(String str) 
		{      
	         int seed = 131; // 31 131 1313 13131 131313 etc..      
	         int hash = 0;      
	         int len = str.length();
	         for( int i = 0; i < len; ++i){   
	        	 // int arithmetic wraps on overflow. For example, "ab" gives 97, then 97*131+98 =
	        	 // 12805.
	        	 hash = hash * seed + str.charAt(i);     
	         }   
	         // Masking the sign bit keeps the result non-negative; an empty string yields 0.
	         return (hash & 0x7FFFFFFF);    
	    } 
		
		public static int getAndroidSDKVersion() {  
	        int version = 0;  
	        try {  
	            // Build.VERSION.SDK holds the API level as text; if it does not parse, 0 is
	            // returned.
	            version = Integer.valueOf(Build.VERSION.SDK);
	        } catch (NumberFormatException e) {  
	     
	        }  
	        return version;  
	    }  
}
