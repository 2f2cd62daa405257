/*
 * Receives the page chosen in PageJumpDialog, which is the seek bar progress minus one.
 */
package com.DrameZa.Activitys.Image.pagejump;

public interface OnPageSelectedListener {
	void selectPage(int page);
}
