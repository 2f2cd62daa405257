/*
 * Lists entry names in a dialog whose title appends the entry count in angle brackets, one row per
 * string in a simple list layout.
 */
package com.DrameZa.Activitys.FileSelect.fileinfo;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.JGViewer.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class ZipContentDialog extends Dialog {

	Context context;
	ArrayList entries;

	public ZipContentDialog(Context context, ArrayList entries) {
		super(context);

		this.context = context;
		this.entries = entries;

		this.setTitle(
				context.getString(R.string.FileDialog_String_ViewFileContent) + "< " + entries.size() + " >");
		this.setContentView(R.layout.layout_zipcontentview);

		// Must run after setContentView, because it finds the list view in that layout.
		populateList();
	}

	private void populateList() {
		ListView listView = (ListView) this.findViewById(R.id.ZipContentView_ListView);
		ArrayAdapter adapter = new ArrayAdapter(this.context, android.R.layout.simple_list_item_1);

		Iterator iterator = this.entries.iterator();
		while (iterator.hasNext()) {
			// Each element must be a String; any other type fails this cast.
			String entry = (String) iterator.next();
			adapter.add(entry);
		}

		listView.setAdapter(adapter);

		adapter.notifyDataSetChanged();
	}
}
