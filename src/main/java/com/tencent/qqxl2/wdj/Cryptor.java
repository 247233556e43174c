package com.tencent.qqxl2.wdj;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the parameters of OpenQQBrowserActivityUrl with AES under a 16-byte key.
 */
class Cryptor {

	public static final byte[] MD5Key = {
		(byte) 0x63, (byte) 0x7C, (byte) 0x40, (byte) 0x5B, (byte) 0x83, (byte) 0x11, (byte) 0x92, (byte) 0x0b,
		(byte) 0x4e, (byte) 0xd0, (byte) 0x0D, (byte) 0xcd, (byte) 0x30, (byte) 0xd6, (byte) 0x0e, (byte) 0x43
	};

	/**
	 * Encrypts len bytes of in from offset with AES/ECB/PKCS5Padding; the key must be 16 bytes.
	 */
	public static byte[] Cryptor_Encrypt(byte[] in, int offset, int len, byte[] key) throws Exception
	{
		// PKCS5 padding rounds the output up to a whole 16-byte block and adds a full block when
		// len is already a multiple of 16. For example, 20 bytes give 32, and 16 bytes also give
		// 32.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(in, offset, len);
	}
}
