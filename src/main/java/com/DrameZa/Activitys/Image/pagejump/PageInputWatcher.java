/*
 * Keeps the seek bar in step with the page field as the user types, clamping the page to between 1
 * and the maximum.
 */
package com.DrameZa.Activitys.Image.pagejump;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.SeekBar;

final class PageInputWatcher implements TextWatcher {
	final PageJumpDialog dialog;
	private final int maxPage;
	private final EditText pageField;
	private final SeekBar seekBar;
	
	PageInputWatcher(PageJumpDialog d, int max, EditText tf, SeekBar sb) {
		dialog = d; 
		maxPage = max;
		pageField = tf;
		seekBar = sb;
	}

	public final void afterTextChanged(Editable s) {}
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		String input = s.toString();
		// Empty input counts as 0 and then as page 1. Above the maximum, such as 73 with 50 pages,
		// the field is rewritten to "50".
		int page = Integer.parseInt(input.equals("") ? "0" : input);
		
		if (page > maxPage) {
			pageField.setText(String.valueOf(maxPage));
			page = maxPage;			
		} else if (page <= 0) {
			page = 1;
		}
		
		seekBar.setProgress(page);
		
		// Keeps the cursor at the end after the text is rewritten.
		pageField.setSelection(pageField.length());
	}
}
