/*
 * Decodes a binary payload into a map of its flag byte, a version and an ICItem array, reading
 * through an ICStream cursor. A flag other than 1 gives version 0 and an empty array, and any item
 * whose strings run past the end makes the whole parse return null.
 */
package com.tencent.ICLib;

import java.util.HashMap;
import java.util.Vector;

public class ICParser {
	protected static HashMap<String, Object> parse(byte[] data){
		int ver = 0;
		if(data == null || data.length < 1){
			return null;
		}
		ICStream ss = new ICStream(data);
		byte flag = ss.readByte();
		Vector<ICItem> v = new Vector<ICItem>(8);
		if(1 == flag){
			// The header is 1 flag byte plus two 2-byte fields, and readUShort itself does no
			// bounds check.
			if(data.length < 5){
				return null;
			}
			ver = ss.readUShort();
			int count = ss.readUShort();
			for(int i=0; i<count; i++){
				ICItem item = new ICItem();
				try{
					item.appID = ss.readUTF8String();
					item.imgURL = ss.readUTF8String();
					item.scheme = ss.readUTF8String();
					item.downloadURL = ss.readUTF8String();
					
				} catch (InterCallStreamInvalidException e){
					e.printStackTrace();
					return null;
				}
				v.add(item);
			}
		}
		
		HashMap<String, Object> output = new HashMap<String, Object>(3);
		output.put(DATA_FLAG, flag);
		output.put(VER_KEY, ver);
		ICItem[] result = new ICItem[v.size()];
		v.toArray(result);
		output.put(DATA_KEY, result);
		return output;
	}
	
	/* keys in a mapped-data */
	public final static String DATA_FLAG = "DATA_FLAG";
	public final static String VER_KEY = "VER_KEY";
	public final static String DATA_KEY = "DATA_KEY";
	
}
