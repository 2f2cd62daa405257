/*
 * Closes the PageJumpDialog it was created for; the dialog attaches it to its cancel button.
 */
package com.DrameZa.Activitys.Image.pagejump;

import android.view.View;

final class DismissListener implements View.OnClickListener {
	
	
	final PageJumpDialog dialog;
	DismissListener(PageJumpDialog d) { dialog = d; }
	
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
