/*
 * Confirms the page in its PageJumpDialog when the keyboard's Go action fires.
 */
package com.DrameZa.Activitys.Image.pagejump;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class JumpOnEnterListener implements TextView.OnEditorActionListener {
	final PageJumpDialog dialog;
	JumpOnEnterListener(PageJumpDialog d) {
		dialog = d;
	}
	
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
			case EditorInfo.IME_ACTION_GO:
				dialog.confirmPage();
				break;
		}
		// Every action is reported as handled, including actions other than Go.
		return true;
	}
}
