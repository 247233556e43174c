/*
 * Stand-in for the QQ sign-in SDK: the message of the last failed request.
 */
package oicq.wlogin_sdk.request;

public class LoginErrMsg {

	private final String mMessage;

	LoginErrMsg(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
