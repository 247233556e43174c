/*
 * Reads big-endian values and length-prefixed UTF-8 strings from a byte array, moving one shared
 * position forward with each read.
 */
package com.tencent.ICLib;

import java.io.UnsupportedEncodingException;

public class ICStream {
	private int _pos;
	private byte[] _data;
	
	protected ICStream(byte[] data){
		_data = data;
	}
	
	public byte readByte(){
		byte b = _data[_pos];
		++_pos;
		return b;
	}
	
	public int readUShort(){
		byte b1 = readByte();
		byte b2 = readByte();
		// Big-endian: bytes 0x01, 0x2C give 256 + 44 = 300, and masking stops negative bytes from
		// sign-extending.
		return (b1 & 0xFF) << 8 | (b2 & 0xFF);
	}
	
	public String readUTF8String() throws InterCallStreamInvalidException {
		String s = null;
		if(_pos + 2 > _data.length){
			throw new InterCallStreamInvalidException();
		}
		int len = readUShort();
		if(_pos + len > _data.length){
			throw new InterCallStreamInvalidException();
		}else{
			try {
				s = new String(_data, _pos, len, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			_pos += len;
			return s;
		}
	}
	
}
