/*
 * Holds R.id values for the notice dialog's text, OK button and checkbox and for the page-jump
 * dialog's buttons, seek bar, input and maximum-page text.
 */
package com.DrameZa;

import com.JGViewer.R;

/** View ids of the notice and page-jump dialogs, held like ResourceIds. */
public final class AppIds {
    public static final int noticeTextView = R.id.Notice_TextView;
    public static final int noticeOkButton = R.id.Notice_OkButton;
    public static final int noticeCheckBox = R.id.Notice_CheckBox;
    public static final int cancelButton = R.id.PageJump_CancelButton;
    public static final int jumpButton = R.id.PageJump_JumpButton;
    public static final int pageSeekBar = R.id.PageJump_SeekBar;
    public static final int pageInput = R.id.PageJump_Input;
    public static final int maxPageText = R.id.PageJump_MaxPage;
}
