/*
 * Shows a dialog for jumping to a page, with a seek bar and a number field kept in step by
 * PageInputWatcher and PageSeekListener. The jump button and the keyboard's Go action both call
 * confirmPage, while cancel only dismisses. setListener must be called before the user confirms,
 * because confirmPage calls the listener without a null check.
 */
package com.DrameZa.Activitys.Image.pagejump;

import android.app.Dialog;
import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.DrameZa.AppIds;
import com.DrameZa.AppStrings;
import com.DrameZa.ResourceIds;

public final class PageJumpDialog extends Dialog {
	
	private OnPageSelectedListener listener;
	
	public PageJumpDialog(Context context, int currentPage, int totalPages) {
		super(context);
		
		setTitle(AppStrings.jumpDialogTitle);
		setContentView(ResourceIds.firstResId);
		
		Button btn_cancel = (Button)findViewById(AppIds.cancelButton);
		Button btn_jump = (Button)findViewById(AppIds.jumpButton);
		
		final SeekBar sb_page = (SeekBar)findViewById(AppIds.pageSeekBar);
		final EditText tv_input = (EditText)findViewById(AppIds.pageInput);
		
		TextView tv_maxPage = (TextView) findViewById(AppIds.maxPageText);	
		
		tv_maxPage.setText( String.valueOf(totalPages) );
		
		btn_cancel.setOnClickListener(new DismissListener(this));//dismiss when cancel is pressed
		
		btn_jump.setOnClickListener(new JumpClickListener(this));
		
		tv_input.setImeOptions(EditorInfo.IME_ACTION_GO);
		tv_input.setImeActionLabel(context.getString(AppStrings.jumpActionLabel), EditorInfo.IME_ACTION_GO);
		tv_input.setOnEditorActionListener(new JumpOnEnterListener(this));
		
		tv_input.addTextChangedListener(new PageInputWatcher(this, totalPages, tv_input, sb_page));
		
        // The maximum is set before the initial values, so those values are not clamped to the
        // seek bar's default maximum of 100.
        sb_page.setMax(totalPages);
        sb_page.setOnSeekBarChangeListener(new PageSeekListener(this, tv_input));
        
        tv_input.setText( String.valueOf(currentPage) );
        // Progress is one above currentPage, and PageSeekListener copies it into the field. With
        // currentPage 4, progress is 5, and confirming without changes passes 5 - 1 = 4 to the
        // listener.
        sb_page.setProgress(currentPage + 1);
	}
	
	protected final void confirmPage() {
		SeekBar sb_page = (SeekBar)findViewById(AppIds.pageSeekBar);
		int p = sb_page.getProgress() - 1;
		listener.selectPage(p);
		dismiss();
	}

	public final void setListener(OnPageSelectedListener listener) {
		this.listener = listener;
	}
}
