/*
 * Shows a dialog describing one file. showFileInfo joins the folder and the name, builds a
 * FileInfo from them, and fills the layout's name, format, location and size views plus an icon
 * chosen from IconCache by extension. The constructor must set the layout before showFileInfo
 * looks up its views.
 */
package com.DrameZa.Activitys.FileSelect.fileinfo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.DrameZa.cache.IconCache;
import com.JGViewer.R;

import java.io.File;
import java.util.LinkedList;

public final class FileInfoDialog extends Dialog {

	private Context context;

	public FileInfoDialog(Context context) {
		super(context);

		this.context = context;
		this.setContentView(R.layout.layout_fileinformationdialog);
		this.setTitle(R.string.FileInformationDialog_Title);
	}

	/**
	 * Converts to whole kilobytes by integer division, then walks the digits from the right and
	 * puts a comma before every third digit unless it is the leading one. 1234567 bytes gives
	 * 1205, written "1,205KB"; anything under 1024 bytes gives "0KB".
	 */
	private static String formatSize(long bytes) {
		long size = bytes / 1024L;
		String strSize = Long.toString(size);
		LinkedList list = new LinkedList();
		int count = 1;
		for (int i = strSize.length() - 1; i >= 0; count++, i--) {
			char ch = strSize.charAt(i);
			if ((count % 3 != 0) || (i == 0)) {
				list.addFirst(ch);
			} else {
				list.addFirst(ch);
				list.addFirst(',');
			}
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			sb.append(((Character) list.get(i)).charValue());
		}
		return sb + "KB";
	}

	/**
	 * Every field of the dialog passes through here. Only the exact strings zip, rar, jpg, png,
	 * gif and bmp get the labeled "(*.ext)" form; any other text, such as a name, path or size, is
	 * shown unchanged.
	 */
	private void setFileTypeText(int textViewId, String text) {
		TextView textView = (TextView) this.findViewById(textViewId);
		String str = null;
		if (text.equals("zip"))
			str = String.format("압축파일(*.%s)", text);
		else if (text.equals("rar"))
			str = String.format("압축파일(*.%s)", text);
		else if ((text.equals("jpg")) || (text.equals("png")) || (text.equals("gif"))
				|| (text.equals("bmp"))) {
			str = String.format("그림파일(*.%s)", text);
		}
		if (str != null)
			textView.setText(str);
		else
			textView.setText(text);
	}

	public final void showFileInfo(String fileName, String filePath) {

		String fileNameString = filePath + "/" + fileName;
		File file = new File(fileNameString);
		FileInfo fileInfo = new FileInfo(file);

		this.setFileTypeText(R.id.FileInformationDialog_TextView_FileName, fileName);

		String extensionTypeString = fileInfo.getExtension();

		ImageView imageView = (ImageView) this.findViewById(R.id.FileInformationDialog_ImageView_FileIcon);

		IconCache cache = IconCache.getInstance(getContext());
		Bitmap icon = null;
		// Matching is exact and case-sensitive, so "ZIP" falls through to the center icon.
		if (extensionTypeString.equals("zip"))
			icon = cache.getRightIcon();
		else if (extensionTypeString.equals("rar"))
			icon = cache.getEmptyIcon();
		else if (extensionTypeString.equals("7z"))
			icon = cache.getErrorIcon();
		else {
			icon = cache.getCenterIcon();
		}

		imageView.setImageBitmap(icon);

		this.setFileTypeText(R.id.FileInformationDialog_TextView_FileFormat_Content, fileInfo.getExtension());

		this.setFileTypeText(R.id.FileInformationDialog_TextView_FileLocation_Content, filePath);
		this.setFileTypeText(R.id.FileInformationDialog_TextView_FileSize_Content, formatSize(fileInfo.getLength()));
	}
}
