/*
 * Stand-in for the QQ sign-in SDK, a sign-in service that cannot be had here. Each request returns
 * REQUEST_PENDING and answers through the listener on the main looper; an account that is not a
 * number is refused at once. Nobody signs in: every request fails with a message, unless a test's
 * own call (answerNextWith) sets the next answer.
 */
package oicq.wlogin_sdk.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class WtloginHelper {

	public static final int REQUEST_PENDING = -1001;
	public static final int REQUEST_REFUSED = -1;
	public static final int NOT_SIGNED_IN = 1;

	private static int s_nextRet = NOT_SIGNED_IN;
	private static WUserSigInfo s_nextSig = null;
	private static byte[] s_nextPicture = null;
	private static String s_lastRequest = null;

	/** The last request made, as its name and account, with the password for a password one. */
	public static String lastRequest() {
		return s_lastRequest;
	}

	/** For tests only: the next request answers ret, with the signatures or the picture given. */
	public static void answerNextWith(int ret, WUserSigInfo sig, byte[] picture) {
		s_nextRet = ret;
		s_nextSig = sig;
		s_nextPicture = picture;
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<String, WUserSigInfo> mSigs = new HashMap<String, WUserSigInfo>();
	private final Map<String, byte[]> mPictures = new HashMap<String, byte[]>();
	private WtloginListener mListener = null;
	private LoginErrMsg mLastErr = new LoginErrMsg("");
	private long mTkTimeOut = 0;

	public WtloginHelper(Context context) {
	}

	public void SetListener(WtloginListener listener) {
		mListener = listener;
	}

	public void SetTkTimeOut(long timeout) {
		mTkTimeOut = timeout;
	}

	public int GetStWithPasswdMd5(final String account, final long appid, String passwdMd5,
			final WUserSigInfo info, int seq) {
		s_lastRequest = "GetStWithPasswdMd5 " + account + " " + passwdMd5;
		return request(account, info, new Answer() {
			public void to(WtloginListener l, int ret) {
				l.OnGetStWithPasswd(account, appid, 1, 0, "", info, ret);
			}
		});
	}

	public int GetStWithoutPasswd(final String account, final long appid, long subAppid,
			final WUserSigInfo info, int seq) {
		s_lastRequest = "GetStWithoutPasswd " + account;
		return request(account, info, new Answer() {
			public void to(WtloginListener l, int ret) {
				l.OnGetStWithoutPasswd(account, appid, 0, 1, System.currentTimeMillis() / 1000, info, ret);
			}
		});
	}

	public int CheckPictureAndGetSt(final String account, final byte[] code, final WUserSigInfo info,
			int seq) {
		s_lastRequest = "CheckPictureAndGetSt " + account + " " + new String(code);
		return request(account, info, new Answer() {
			public void to(WtloginListener l, int ret) {
				l.OnCheckPictureAndGetSt(account, code, info, ret);
			}
		});
	}

	public int RefreshPictureData(final String account, int seq) {
		s_lastRequest = "RefreshPictureData " + account;
		return request(account, new WUserSigInfo(), new Answer() {
			public void to(WtloginListener l, int ret) {
				l.OnRefreshPictureData(account, mPictures.get(account), ret);
			}
		});
	}

	/** A password is needed unless the account holds signatures from an earlier sign-in. */
	public boolean IsNeedLoginWithPasswd(String account, long appid) {
		return !mSigs.containsKey(account);
	}

	public byte[] GetPictureData(String account) {
		return mPictures.get(account);
	}

	public LoginErrMsg GetLastErrMsg() {
		return mLastErr;
	}

	public void ClearUserLoginData(String account, long appid) {
		mSigs.remove(account);
		mPictures.remove(account);
	}

	private interface Answer {
		void to(WtloginListener listener, int ret);
	}

	private int request(final String account, final WUserSigInfo info, final Answer answer) {
		if (account == null || !account.matches("[0-9]+")) {
			return REQUEST_REFUSED;
		}
		final int ret = s_nextRet;
		final WUserSigInfo sig = s_nextSig;
		final byte[] picture = s_nextPicture;
		answerNextWith(NOT_SIGNED_IN, null, null);
		mHandler.post(new Runnable() {
			public void run() {
				if (picture != null) {
					mPictures.put(account, picture);
				}
				if (ret == 0 && sig != null) {
					info._vkey = sig._vkey;
					info._userA8 = sig._userA8;
					info._userStSig = sig._userStSig;
					info._sKey = sig._sKey;
					mSigs.put(account, info);
				} else if (ret != 0 && ret != 2) {
					mLastErr = new LoginErrMsg("account " + account + " is not signed in (" + ret + ")");
				}
				if (mListener != null) {
					answer.to(mListener, ret);
				}
			}
		});
		return REQUEST_PENDING;
	}
}
