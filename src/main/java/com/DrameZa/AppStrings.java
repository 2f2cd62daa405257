/*
 * Holds R.string ids, not text; callers pass them where an id is accepted, as FileDialog does with
 * setNegativeButton. Some fields share an id, so the same text shows under different field names.
 */
package com.DrameZa;

import com.JGViewer.R;

/** String resource ids, held like ResourceIds. */
public final class AppStrings {
    public static final int MyApplication_Page_Notice = R.string.MyApplication_Page_Notice;
    public static final int fileNotFound = R.string.MyApplication_Page_Notice;
    public static final int notRead = R.string.FileDialog_NotReaded;
    public static final int readPosition = R.string.FileDialog_ReadPosition;
    public static final int String_Canel = R.string.String_Cancel;
    /**
     * Holds the same id as String_Canel; FileDialog's dialogs use this field for their cancel
     * button.
     */
    public static final int cancelLabel = R.string.String_Cancel;
    /**
     * The negative button of FileDialog's error dialog.
     */
    public static final int closeLabel = R.string.String_Close;
    public static final int errorMessage = R.string.Error_Message;
    public static final int warningMessage = R.string.Warning_Message;
    public static final int fileDeletedMessage = R.string.FileDialog_FileDelete_FileDeleteDone;
    public static final int fileDeleteFailedMessage = R.string.FileDialog_FileDelete_FileDeleteError;
    public static final int folderDeletedMessage = R.string.Folder_Deleted_Message;
    public static final int jumpActionLabel = R.string.PageJump_Go;
    public static final int jumpDialogTitle = R.string.PageJump_Title;
    public static final int loadingMessage = R.string.Loading_Message;
    public static final int networkUnavailable = R.string.Network_Unavailable;
    public static final int noticeTitle = R.string.Notice_Title;
    public static final int up_Title = R.string.up_Title;
    public static final int up_Message = R.string.up_Message;
    public static final int up_Minimize = R.string.up_Minimize;
    /**
     * An id whose string is the update address, not the address itself.
     */
    public static final int updateInfoUrl = R.string.update_url;
}
