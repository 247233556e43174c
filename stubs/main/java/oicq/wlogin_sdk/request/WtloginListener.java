/*
 * Stand-in for the QQ sign-in SDK: the answers to WtloginHelper's requests.
 */
package oicq.wlogin_sdk.request;

public abstract class WtloginListener {

	public void OnGetStWithPasswd(String account, long dwSdkAppid, int dwAppidSubcmd, long dwAppPri,
			String sOpenKey, WUserSigInfo info, int ret) {
	}

	public void OnGetStWithoutPasswd(String account, long dwSdkAppid, long dwAppPri,
			int dwAppidSubcmd, long dwTimestamp, WUserSigInfo info, int ret) {
	}

	public void OnCheckPictureAndGetSt(String account, byte[] aSig, WUserSigInfo info, int ret) {
	}

	public void OnRefreshPictureData(String account, byte[] pic, int ret) {
	}
}
