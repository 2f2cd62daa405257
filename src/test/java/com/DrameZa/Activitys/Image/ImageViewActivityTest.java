package com.DrameZa.Activitys.Image;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.DrameZa.AppPaths;
import com.DrameZa.Activitys.Image.helpers.ImageFileUtils;
import com.DrameZa.control.loader.LoaderHolder;
import com.DrameZa.database.DatabaseManager;
import com.DrameZa.database.upgrade.UpgradeListener;
import com.JGViewer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {
	static final ArrayList<String> NAMES = new ArrayList<String>(Arrays.asList("ch1/001.png", "ch1/002.png", "ch1/003.png"));
	String root;
	File zip;
	ActivityController<ImageViewActivity> controller;
	ImageViewActivity activity;

	@Before
	public void setUp() throws Exception {
		root = Environment.getExternalStorageDirectory().getAbsolutePath();
		setFreeBlocks(100000);
		File db = new File(AppPaths.DB_PATH);
		db.getParentFile().mkdirs();
		db.delete();
		final CountDownLatch upgraded = new CountDownLatch(1);
		new DatabaseManager(AppPaths.DB_PATH, new UpgradeListener() {
			public void onStart() {}
			public void onStep() {}
			public void onEnd() { upgraded.countDown(); }
		}).initialize();
		long t=System.currentTimeMillis();
		assertTrue(upgraded.await(20, TimeUnit.SECONDS));
		System.out.println("TIMING db "+(System.currentTimeMillis()-t));
		zip = new File(root, "comics/book.zip");
		zip.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (String name : NAMES) {
			out.putNextEntry(new ZipEntry(name));
			ImageIO.write(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB), "png", out);
		}
		out.close();
		// the page list as the browser's CacheWriteListener leaves it
		File cache = new File(root, "DrameZa/Cache/book.zip.cache");
		cache.getParentFile().mkdirs();
		FileWriter w = new FileWriter(cache);
		for (String name : NAMES) w.write(name + "\r\n");
		w.close();
	}

	void setFreeBlocks(int blocks) {
		ShadowStatFs.registerStats(root, 200000, blocks, blocks);
	}

	void start() {
		Intent intent = new Intent().putExtra("filePath", zip.getAbsolutePath())
				.putStringArrayListExtra("ImageList", new ArrayList<String>(Arrays.asList("x")))
				.putExtra("CharSet", "").putExtra("NoSort", 0).putExtra("Cache", true)
				.putExtra("SelectedItemPosition", 4);
		controller = Robolectric.buildActivity(ImageViewActivity.class, intent).setup();
		activity = controller.get();
	}

	void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	void waitForPage(final int page) throws InterruptedException {
		waitFor("page " + page, () -> text(R.id.Title_ImageView).endsWith("( " + page + "/3 )"));
	}

	@Test
	public void firstPageShowsAtSavedPositionWithClockAndBattery() throws Exception {
		LoaderHolder holder = new LoaderHolder();
		holder.createLoader(zip.getPath(), "");
		ImageFileUtils.saveReadingPosition(holder, "book.zip", 3, 1, zip.getPath(), AppPaths.DB_PATH);
		long t=System.currentTimeMillis();
		start();
		System.out.println("TIMING start "+(System.currentTimeMillis()-t));
		waitForPage(2);
		System.out.println("TIMING page "+(System.currentTimeMillis()-t));
		assertEquals("book.zip/ch1/002.png  ( 2/3 )", text(R.id.Title_ImageView));
		assertTrue(text(R.id.ImageView_Time).matches("[AP]M \\d\\d : \\d\\d"));
		// on a device the receiver gets the activity that registered it (Robolectric passes its ContextImpl)
		activity.timeReceiver.onReceive(activity, new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
		assertEquals("57%", text(R.id.TextView_BatteryInfo));
	}
}
