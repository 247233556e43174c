package com.tencent.ICLib;

/**
 * Notified when a cell's button is touched.
 */
public interface ICItemViewDelegte{
	void itemViewDidSelect(ICItemView view);
}
