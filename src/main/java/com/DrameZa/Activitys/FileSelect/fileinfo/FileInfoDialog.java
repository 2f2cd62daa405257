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
	 * Converts bytes to whole kilobytes, truncating, and puts a comma before every third digit
	 * from the right. For example, 5242880 bytes becomes 5120, shown as "5,120KB". Anything under
	 * 1024 bytes shows "0KB".
	 */
	private static String formatSize(long l) {
		long size = l / 1024L;
		String strSize = new StringBuilder().append(size).toString();
		LinkedList list = new LinkedList();
		int count = 1;
		for (int i = strSize.length() - 1; i >= 0; count++, i--) {
			char ch = strSize.charAt(i);
			// The i == 0 check stops a leading comma when the digit count is a multiple of three,
			// so "120" stays "120" and does not become ",120".
			if ((count % 3 != 0) || (i == 0)) {
				list.addFirst(Character.valueOf(ch));
			} else {
				list.addFirst(Character.valueOf(ch));
				list.addFirst(Character.valueOf(','));
			}
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			sb.append(((Character) list.get(i)).charValue());
		}
		return new StringBuilder().append(sb.toString()).append("KB").toString();
	}

	/**
	 * All four text views go through this method. A name, path or size is shown unchanged unless
	 * it exactly equals one of the listed extensions.
	 */
	private void setFileTypeText(int textViewTextId, String extension) {
		TextView textView = (TextView) this.findViewById(textViewTextId);
		String str = null;
		if (extension.equals("zip"))
			str = String.format("압축파일(*.%s)", new Object[] { extension });
		else if (extension.equals("rar"))
			str = String.format("압축파일(*.%s)", new Object[] { extension });
		else if ((extension.equals("jpg")) || (extension.equals("png")) || (extension.equals("gif"))
				|| (extension.equals("bmp"))) {
			str = String.format("그림파일(*.%s)", new Object[] { extension });
		}
		if (str != null)
			textView.setText(str);
		else
			textView.setText(extension);
	}

	public final void showFileInfo(String fileName, String filePath) {

		// The path and name are joined with a literal "/" separator.
		String fileNameString = new StringBuilder(String.valueOf(filePath)).append("/").append(fileName).toString();
		File file = new File(fileNameString);
		FileInfo fileInfo = new FileInfo(file);

		this.setFileTypeText(R.id.FileInformationDialog_TextView_FileName, fileName);

		String extensionTypeString = fileInfo.getExtension();

		ImageView imageView = (ImageView) this.findViewById(R.id.FileInformationDialog_ImageView_FileIcon);

		IconCache cache = IconCache.getInstance(getContext());
		Bitmap icon = null;
		// Extensions are compared exactly and case-sensitively, so "ZIP" gets the default center
		// icon.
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
