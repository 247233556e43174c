package com.tencent.qqxl2.wdj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

/**
 * Owns the views laid over the game screen: the one edit box the engine types into, and the exit
 * dialog.
 */
class ViewManager {

	/**
	 * The constructor sets this; MainHandler reaches the edit box through it.
	 */
	public static ViewManager viewmanager_instance = null;

	private Activity m_activity;
	private CTextEdit m_TextEdit;

	ViewManager(Activity activity, RelativeLayout mainlayout)
	{
		m_activity = activity;
		m_TextEdit = new CTextEdit(activity);
		// The edit box is added once, then shown and hidden as needed rather than created for each
		// input.
		mainlayout.addView(m_TextEdit);
		viewmanager_instance = this;
	}

	/**
	 * The arguments go to the edit box unchanged, in the order MainHandler reads them from the
	 * message bundle.
	 */
	public void SetTextEditVisible(int type, int maxlength, int maxvalue, int x, int y, int w, int h, String text)
	{
		m_TextEdit.SetVisible(type, maxlength, maxvalue, x, y, w, h, text);
	}

	public void SetTextEditInVisible()
	{
		m_TextEdit.SetInVisible();
	}

	public String GetTextEditContent()
	{
		return m_TextEdit.getText().toString();
	}

	/**
	 * OK ends the game unless the channel takes the exit itself; cancel only closes the dialog.
	 */
	public void callExitDialog()
	{
		// An AlertDialog needs an activity context; it cannot be shown from the application
		// context.
		new AlertDialog.Builder(m_activity)
			.setTitle(R.string.alert_exit_title)
			.setMessage(R.string.alert_exit_game)
			.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (!ThirdPartyAccessManger.getInstance().OnExitGame()) {
						QQXLHDNativeLib.ExitGame();
					}
				}
			})
			.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
	}
}
