/*
 * Stand-in for the QQ sign-in SDK: the signatures a sign-in gives.
 */
package oicq.wlogin_sdk.request;

public class WUserSigInfo {
	public byte[] _vkey;
	public byte[] _userA8;
	public byte[] _userStSig;
	public byte[] _sKey;
}
