/*
 * Shows the images of an archive as a list. onCreate reads the names and the current index from
 * the intent and binds an ImageListAdapter to the shared items list. onStart rebuilds that list
 * from the names and scrolls near the current image, and onBackPressed returns the current index
 * to the caller. The adapter holds this same items list, so changes show after
 * notifyDataSetChanged.
 */
package com.DrameZa.Activitys.Image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.DrameZa.helper.ActivityHelper;
import com.JGViewer.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Iterator;

public class ImageListView extends Activity {
	/**
	 * Taken from the "CurrentImage" extra and sent back as the "pos" result.
	 */
	int currentIndex;
	private ArrayList imageNames;
	private ArrayList items;
	private ListView listView;
	private ImageListAdapter adapter;

	private AdapterView.OnItemClickListener itemClickListener = new ImageListItemClickListener(this);

	@Override
	public void finish() {
		if (this.imageNames != null) {
			this.imageNames.clear();
		}
		if (this.items != null)
			this.items.clear();
		if (this.adapter != null) {
			this.adapter.clear();
		}
		this.imageNames = null;
		this.items = null;
		this.adapter = null;

		System.gc();
		super.finish();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// The index is sent as a decimal string, not an int, so the receiver must parse "pos".
		intent.putExtra("pos", Integer.toString(this.currentIndex));
		setResult(RESULT_OK, intent);
		finish();

		super.onBackPressed();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_imagelistview);
		AdView adView = (AdView) findViewById(R.id.ImageListView_AdView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		try {
			this.imageNames = getIntent().getStringArrayListExtra("ImageList");
			this.items = new ArrayList();
			this.adapter = new ImageListAdapter(this, getApplicationContext(), this.items);
			this.listView = ((ListView) findViewById(R.id.ImageListView));
			this.listView.setAdapter(this.adapter);
			this.listView.setOnItemClickListener(this.itemClickListener);

			this.currentIndex = getIntent().getIntExtra("CurrentImage", 0);

			// The title shows the index one-based, so index 4 of 10 names reads <5/10>.
			setTitle(String.format("%s : <%d/%d>", getString(R.string.FileListView_CurrentFile), this.currentIndex + 1, this.imageNames.size()));

			this.adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

		ActivityHelper.onActivityStart(this);
		try {
			// Cleared first so that each return to the activity rebuilds the list instead of
			// appending duplicates.
			this.items.clear();
			String zipFileName = getIntent().getStringExtra("ZipFileName");

			Iterator iterator = this.imageNames.iterator();
			while (iterator.hasNext()) {
				String name = (String) iterator.next();

				ImageListItem imageListItem;

				// A name with folders splits into a path under the zip file name and its last
				// segment: zip "a.zip" and name "d1/d2/p.jpg" give path "a.zip/d1/d2" and file
				// "p.jpg". A plain name uses the zip file name as its path.
				if (name.contains("/")) {
					String[] split = name.split("/");
					String path = zipFileName + "/";
					String filename = "";
					for (int i = 0; i < split.length; i++) {
						if (i == split.length - 1) {
							filename = split[i];
						} else if (i == split.length - 2) {
							path = path + split[i];
						} else {
							path = path + split[i] + "/";
						}
					}

					imageListItem = new ImageListItem(this, filename, path);
					this.items.add(imageListItem);
				} else {
					imageListItem = new ImageListItem(this, name, zipFileName);
					this.items.add(imageListItem);
				}
			}

			this.adapter.notifyDataSetChanged();

			int currentImageIndex = getIntent().getIntExtra("CurrentImage", 0);

			// Selects three rows above the current image so it isn't pinned to the top. Indexes 0
			// to 3 all land on the first row.
			int seletedIndex = currentImageIndex - 3;
			if (seletedIndex < 0) {
				seletedIndex = 0;
			}

			this.listView.setSelection(seletedIndex);
			this.adapter.notifyDataSetInvalidated();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}
}
