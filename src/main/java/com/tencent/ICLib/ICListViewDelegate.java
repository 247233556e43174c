package com.tencent.ICLib;

/**
 * Receives the item of the touched cell.
 */
public interface ICListViewDelegate{
	void didSelectItem(ICItem item);
}
