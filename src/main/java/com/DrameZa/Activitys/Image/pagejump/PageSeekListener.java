/*
 * Writes the seek bar's progress into the page field on every change, whether it comes from the
 * user or from code, so the field follows the bar.
 */
package com.DrameZa.Activitys.Image.pagejump;

import android.widget.EditText;
import android.widget.SeekBar;

final class PageSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final PageJumpDialog dialog;
	private final EditText pageField;
	PageSeekListener(PageJumpDialog d, EditText tf) {
		dialog = d;
		pageField = tf;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {								
		pageField.setText( String.valueOf(progress) );
	}

	public final void onStartTrackingTouch(SeekBar seekBar) { }
	public final void onStopTrackingTouch(SeekBar seekBar) { }
}
