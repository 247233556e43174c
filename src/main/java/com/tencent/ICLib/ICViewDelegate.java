/*
 * Receives item taps and ignore taps from the popup view.
 */
package com.tencent.ICLib;

public interface ICViewDelegate {
	void didSelectItem(ICItem item);
	void didIgnore();
}
