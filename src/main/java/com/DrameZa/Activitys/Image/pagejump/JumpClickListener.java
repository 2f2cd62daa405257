/*
 * Confirms the page in its PageJumpDialog on click; the dialog attaches it to the jump button.
 */
package com.DrameZa.Activitys.Image.pagejump;

import android.view.View;

final class JumpClickListener implements View.OnClickListener {
	
	final PageJumpDialog dialog;
	JumpClickListener(PageJumpDialog d) {
		dialog = d;
	}
	
	public final void onClick(View v) {
		dialog.confirmPage();
	}

}
