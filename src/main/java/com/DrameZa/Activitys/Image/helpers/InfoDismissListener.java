/*
 * Closes the ImageInfoDialog it was created for when its view is clicked.
 */
package com.DrameZa.Activitys.Image.helpers;

import android.view.View;

final class InfoDismissListener implements View.OnClickListener{
	final ImageInfoDialog dialog;
	InfoDismissListener(ImageInfoDialog d) {
		dialog = d;
	}
	
	public final void onClick(View v) {
		dialog.dismiss();
	}			
}
