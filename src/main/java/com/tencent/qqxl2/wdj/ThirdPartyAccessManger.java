/*
 * A single shared instance passes each lifecycle, menu, account and exit call to the
 * ThirdPartyAccess stored by init, and returns that object's answers unchanged. init must run
 * first, because until then m_access is null and every forwarding method dereferences it.
 */
package com.tencent.qqxl2.wdj;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Hands every call of the game on to the channel's ThirdPartyAccess given to init.
 */
public class ThirdPartyAccessManger {

	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static ThirdPartyAccessManger instance = new ThirdPartyAccessManger();

	private ThirdPartyAccess m_access = null;

	public static ThirdPartyAccessManger getInstance()
	{
		return instance;
	}

	public void init(ThirdPartyAccess access)
	{
		// The access is stored before its own init runs, so any call it makes back into this
		// manager during init already reaches it.
		m_access = access;
		m_access.init();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		m_access.onActivityResult(requestCode, resultCode, data);
	}

	public void OnGameResume()
	{
		m_access.OnGameResume();
	}

	public void onResume()
	{
		m_access.onResume();
	}

	public void onPause()
	{
		m_access.onPause();
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		return m_access.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		return m_access.onOptionsItemSelected(item);
	}

	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return m_access.onPrepareOptionsMenu(menu);
	}

	public String GetSid()
	{
		return m_access.getSid();
	}

	public void openLoginPage()
	{
		m_access.openLoginPage();
	}

	public void openChargePage(int serverId, String roleName)
	{
		m_access.openChargePage(serverId, roleName);
	}

	public void showFloatButton()
	{
		m_access.showFloatButton();
	}

	public void hideFloatButton()
	{
		m_access.hideFloatButton();
	}

	public void onSwitchAccount()
	{
		m_access.onSwitchAccount();
	}

	public void onSelectedLoginServer()
	{
		m_access.onSelectedLoginServer();
	}

	public void onCreateNewRole(int serverId, String roleName)
	{
		m_access.onCreateNewRole(serverId, roleName);
	}

	/**
	 * The channel's answer decides the exit: ViewManager's exit dialog ends the game itself only
	 * when this returns false.
	 */
	public boolean OnExitGame()
	{
		return m_access.OnExitGame();
	}
}
