/*
 * Receives the controller's item-choice and ignore events, with the controller as sender.
 */
package com.tencent.ICLib;

// controller delegate's interface
public interface ICViewControllerDelegate {
	void icViewContollerDidSelectItem(ICViewController sender, ICItem item);
	void icViewContollerDidIgnore(ICViewController sender);
}
