/*
 * Base for an adapter to an outside login and payment SDK. Subclasses must provide the login page,
 * init, clean-up and charge page. They may override the other hooks, which by default do nothing,
 * return false or return null.
 */
package com.tencent.qqxl2.wdj;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

public abstract class ThirdPartyAccess {
	public abstract void openLoginPage();
	public abstract void init();
	public abstract void clean();
	public abstract void openChargePage(int serverId, String roleName);


	public void onResume(){}
	public void onPause(){}
	public boolean OnExitGame(){return false;}
	public void OnGameResume(){}
	public void doLogout()
	{

	}

	public String getSid()
	{
		return null;
	}

	public void showFloatButton()
	{

	}

	public void hideFloatButton()
	{

	}

	//切换账号
	public void onSwitchAccount()
	{

	}

	//选区
	public void onSelectedLoginServer()
	{

	}

	//创建角色
	public void onCreateNewRole(int serverId, String roleName)
	{

	}

	/**
	 * Returning false from the menu hooks reports that nothing was handled or shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		return false;
	}

}
