/*
 * Runs the viewer, ImageViewActivity, and the screens it opens under Robolectric, starting it with
 * the intent extras the browser sends. setUp waits for the database upgrade, then writes
 * comics/book.zip with three 200 x 300 PNG pages, plus the page list the browser leaves in the
 * cache, so start can open the archive. Tests move through pages with touches, menu items,
 * lifecycle calls and receiver intents, then wait, by idling the main looper, for titles, dialogs,
 * results, option rows, bookmark rows and cache files. Options and bookmarks are read and written
 * straight through SQLite.
 */
package com.DrameZa.Activitys.Image;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.DrameZa.AppIds;
import com.DrameZa.AppPaths;
import com.DrameZa.Activitys.Image.helpers.ImageFileUtils;
import com.DrameZa.Activitys.Image.helpers.ImageInfoDialog;
import com.DrameZa.Activitys.Image.pagejump.PageJumpDialog;
import com.DrameZa.ads.AdDialog;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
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

/** The viewer started as the file browser starts it, on a zip of three pages. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {
	/**
	 * The order of these names is the page order: the title shows "( n/3 )", with n counted from
	 * 1.
	 */
	static final ArrayList<String> NAMES = new ArrayList<String>(Arrays.asList("ch1/001.png", "ch1/002.png", "ch1/003.png"));
	String root;
	File zip;
	ActivityController<ImageViewActivity> controller;
	ImageViewActivity activity;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory().getAbsolutePath();
		// With the shadow's 4096-byte blocks, 100000 free blocks is about 390 MB, enough for every
		// page.
		setFreeBlocks(100000);
		File db = new File(AppPaths.DB_PATH);
		db.getParentFile().mkdirs();
		db.delete();
		// onEnd counts the latch down, so the tests touch ImageOption and ImageBookmark only after
		// the upgrade thread has built them.
		final CountDownLatch upgraded = new CountDownLatch(1);
		new DatabaseManager(AppPaths.DB_PATH, new UpgradeListener() {
			public void onStart() {}
			public void onStep() {}
			public void onEnd() { upgraded.countDown(); }
		}).initialize();
		assertTrue(upgraded.await(20, TimeUnit.SECONDS));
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
		// 200000 is the total block count; the same number is given for free and for available
		// blocks.
		ShadowStatFs.registerStats(root, 200000, blocks, blocks);
	}

	static void setOption(String name, String value) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppPaths.DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
		// Updates a row only if it already exists; a name with no row is left unchanged.
		db.execSQL("update ImageOption set OptionValue=? where OptionName=?", new Object[] { value, name });
		db.close();
	}

	/** Starts the viewer and waits for its first page. */
	void start(int firstPage) throws InterruptedException {
		// SelectedItemPosition 4 is the browser row, which the viewer hands back with OtherFile.
		Intent intent = new Intent().putExtra("filePath", zip.getAbsolutePath())
				.putStringArrayListExtra("ImageList", new ArrayList<String>(NAMES))
				.putExtra("CharSet", "").putExtra("NoSort", 0).putExtra("Cache", true)
				.putExtra("SelectedItemPosition", 4);
		controller = Robolectric.buildActivity(ImageViewActivity.class, intent).setup();
		activity = controller.get();
		waitForPage(firstPage);
	}

	void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// 400 polls of 50 ms give up after about 20 s; each poll first runs what the worker
		// threads have posted.
		for (int i = 0; i < 400; i++) {
			idle();
			if (condition.getAsBoolean()) return;
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	void waitForPage(final int page) throws InterruptedException {
		// Matches the title's end, with page counted from 1.
		waitFor("page " + page, () -> text(R.id.Title_ImageView).endsWith("( " + page + "/3 )"));
	}

	File cacheDir() {
		return new File(AppPaths.getImageCacheDir());
	}

	void touch(int action, float x) {
		// One pointer at y = 100, with the same down time and event time.
		activity.findViewById(R.id.ImageView_ImageViewPort).dispatchTouchEvent(
				MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 100, 0));
	}

	void drag(float from, float to) {
		touch(MotionEvent.ACTION_DOWN, from);
		touch(MotionEvent.ACTION_UP, to);
	}

	String latestAlertTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void firstPageShowsAtSavedPositionClampedWithClockAndBattery() throws Exception {
		LoaderHolder holder = new LoaderHolder();
		// saveReadingPosition stores nothing without a loader, so one is created for the zip
		// first.
		holder.createLoader(zip.getPath(), "");
		// Saved 0-based page 1 of 3 opens as page 2.
		ImageFileUtils.saveReadingPosition(holder, "book.zip", 3, 1, zip.getPath(), AppPaths.DB_PATH);
		start(2);
		assertEquals("book.zip/ch1/002.png  ( 2/3 )", text(R.id.Title_ImageView));
		assertTrue(text(R.id.ImageView_Time).matches("[AP]M \\d\\d : \\d\\d"));
		// on a device the receiver gets the activity that registered it (Robolectric passes its ContextImpl)
		activity.timeReceiver.onReceive(activity, new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
		// Level 57 in the battery intent shows as "57%".
		assertEquals("57%", text(R.id.TextView_BatteryInfo));
		controller.pause().stop();
		// A saved page 40 of 3 opens on the last page, 3.
		ImageFileUtils.saveReadingPosition(holder, "book.zip", 3, 40, zip.getPath(), AppPaths.DB_PATH);
		start(3);
	}

	@Test
	public void edgeTapsAndSwipesTurnPagesWithAlertsAtBothEnds() throws Exception {
		start(1);
		int width = activity.screenWidth;
		// A tap within 5 px of the right edge goes to the next page and shows the loading dialog
		// until that page is ready.
		drag(width - 5, width - 5);
		assertTrue(activity.getLoadingDialog().isShowing());
		waitForPage(2);
		assertFalse(activity.getLoadingDialog().isShowing());
		// Swiping right, from x = 20 to x = 200, goes back one page; swiping left goes forward.
		drag(20, 200);
		waitForPage(1);
		drag(20, 200);
		// At the first page, a previous swipe shows an alert and the index stays at 0.
		assertEquals(activity.getString(R.string.ImageViewActivity_PreviouseImage_Title), latestAlertTitle());
		assertEquals(0, activity.currentIndex);
		drag(200, 20);
		waitForPage(2);
		drag(width - 5, width - 5);
		waitForPage(3);
		drag(width - 5, width - 5);
		// At the last page, a next tap shows the end-of-file alert and the index stays at 2.
		assertEquals(activity.getString(R.string.ImageViewActivity_TheEnd_Of_TheFile_Title), latestAlertTitle());
		assertEquals(2, activity.currentIndex);
	}

	@Test
	public void imageListReturnsTheChosenPage() throws Exception {
		start(1);
		shadowOf(activity).clickMenuItem(R.id.ImageView_ImageListOpen);
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		// a device parcels the intent; here the list would be the viewer's own, which ImageListView clears
		Intent copy = new Intent(started).putStringArrayListExtra("ImageList", new ArrayList<String>(NAMES));
		ImageListView list = Robolectric.buildActivity(ImageListView.class, copy).setup().get();
		ListView listView = (ListView) list.findViewById(R.id.ImageListView);
		assertEquals(3, listView.getAdapter().getCount());
		// Clicking position 2 finishes the list with that page, and the viewer then shows page 3.
		listView.performItemClick(null, 2, 2);
		assertTrue(list.isFinishing());
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		waitForPage(3);
	}

	@Test
	public void goToPageOpensTheTypedPage() throws Exception {
		start(1);
		shadowOf(activity).clickMenuItem(R.id.ImageView_GotoPage);
		PageJumpDialog dialog = (PageJumpDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(AppIds.pageInput)).setText("3");
		dialog.findViewById(AppIds.jumpButton).performClick();
		waitForPage(3);
	}

	@Test
	public void imageInfoShowsTheShownPage() throws Exception {
		start(1);
		shadowOf(activity).clickMenuItem(R.id.ImageView_ImageInformation);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ImageInfoDialog);
		assertTrue(((TextView) dialog.findViewById(R.id.TextView_FileName)).getText().toString().endsWith("ch1/001.png"));
		// The size of the shown page's image is given as width x height.
		assertEquals("200 x 300", ((TextView) dialog.findViewById(R.id.TextView_FileResolution)).getText().toString());
	}

	@Test
	public void rotateTurnsTheShownPage() throws Exception {
		start(1);
		// Going forward and then back leaves page 1 shown after a page turn, so rotation acts on a
		// page reached by turning.
		drag(activity.screenWidth - 5, activity.screenWidth - 5);
		waitForPage(2);
		drag(20, 200);
		waitForPage(1);
		ImageViewPort port = (ImageViewPort) activity.findViewById(R.id.ImageView_ImageViewPort);
		shadowOf(activity).clickMenuItem(R.id.ImageView_Rotate_Right);
		assertEquals("book.zip/ch1/001.png  ( 1/3 )", text(R.id.Title_ImageView));
		// Turning the 200 x 300 page right makes it wider than tall; turning it left makes it tall
		// again.
		assertTrue(port.drawable.getBitmap().getWidth() > port.drawable.getBitmap().getHeight());
		shadowOf(activity).clickMenuItem(R.id.ImageView_Rotate_Left);
		assertTrue(port.drawable.getBitmap().getWidth() < port.drawable.getBitmap().getHeight());
	}

	@Test
	public void optionsAreSavedAndAppliedByTheViewer() throws Exception {
		start(1);
		shadowOf(activity).clickMenuItem(R.id.ImageView_Imageoption);
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The viewer passes its current settings to the options screen; "swype" comes from the
		// fresh database.
		assertEquals("swype", started.getStringExtra("ScreenFit"));
		ImageOption option = Robolectric.buildActivity(ImageOption.class, started).setup().get();
		option.findViewById(R.id.WidthFit).performClick();
		option.findViewById(R.id.confirm).performClick();
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(option).getResultIntent());
		// The result from the options screen is applied at once to the viewer's settings.
		assertEquals("widthFit", activity.getViewSettings().getImageFit());
	}

	static Intent optionIntent() {
		// These starting values are the opposite of what changeOptions clicks, so every setting
		// changes.
		return new Intent().putExtra("view", "Portrait").putExtra("ImageFit", "SeeAll").putExtra("leftToRight", true)
				.putExtra("DisplayAlwaysOn", false).putExtra("ScreenFit", "swype");
	}

	static String option(String name) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppPaths.DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select OptionValue from ImageOption where OptionName=?", new String[] { name });
		// Gives null when no row has that name.
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return value;
	}

	/** Changes every setting of the options screen and leaves it with the given button. */
	static ImageOption changeOptions(int button) {
		ImageOption option = Robolectric.buildActivity(ImageOption.class, optionIntent()).setup().get();
		// The screen-fit panel is shown because ImageFit starts as SeeAll.
		assertEquals(android.view.View.VISIBLE, option.findViewById(R.id.ImageOption_ScreenFit_LinearLayout).getVisibility());
		for (int id : new int[] { R.id.LandScape, R.id.HeightFit, R.id.RightToLeft, R.id.DisplayAlwaysOn,
				R.id.ImageOption_Screen_Fit_Both_RadioButton, button })
			option.findViewById(id).performClick();
		// The last button clicked finishes the screen with RESULT_OK, for confirm and for cancel
		// alike.
		assertTrue(option.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(option).getResultCode());
		return option;
	}

	@Test
	public void imageOptionSaveWritesEverySetting() {
		changeOptions(R.id.confirm);
		assertEquals("LandScape", option("ViewState"));
		assertEquals("heightFit", option("ImageFit"));
		// RightToLeft is stored as ViewMovement "false".
		assertEquals("false", option("ViewMovement"));
		assertEquals("true", option("DisplayAlwaysOn"));
		assertEquals("both", option("ScreenFit"));
	}

	@Test
	public void imageOptionCancelKeepsTheSettings() {
		changeOptions(R.id.cancel);
		// After cancel, each row keeps the value the fresh database holds, which matches the
		// starting intent.
		assertEquals("Portrait", option("ViewState"));
		assertEquals("SeeAll", option("ImageFit"));
		assertEquals("true", option("ViewMovement"));
		assertEquals("false", option("DisplayAlwaysOn"));
		assertEquals("swype", option("ScreenFit"));
	}

	@Test
	public void pageJumpClampsTypedPages() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] chosen = { -9 };
		// Each triple is the typed text, the text the field keeps, and the 0-based page passed on:
		// "120" becomes "3", which is page 2; "2" is page 1; "0" and "" both give 0.
		for (String[] typed : new String[][] { { "120", "3", "2" }, { "0", "0", "0" }, { "", "", "0" }, { "2", "2", "1" } }) {
			PageJumpDialog dialog = new PageJumpDialog(host, 0, 3);
			dialog.setListener(page -> chosen[0] = page);
			EditText input = (EditText) dialog.findViewById(AppIds.pageInput);
			input.setText(typed[0]);
			assertEquals(typed[1], input.getText().toString());
			dialog.findViewById(AppIds.jumpButton).performClick();
			assertEquals(Integer.parseInt(typed[2]), chosen[0]);
		}
		// the labelled key of the soft keyboard sends the action id the label was set with
		PageJumpDialog jump = new PageJumpDialog(host, 0, 3);
		jump.setListener(page -> chosen[0] = page);
		EditText input = (EditText) jump.findViewById(AppIds.pageInput);
		input.setText("3");
		// The editor action with the field's own action id jumps just as the button does: "3"
		// gives 2.
		input.onEditorAction(input.getImeActionId());
		assertEquals(2, chosen[0]);
		chosen[0] = -9;
		PageJumpDialog dialog = new PageJumpDialog(host, 0, 3);
		dialog.setListener(page -> chosen[0] = page);
		// Cancel closes without calling the listener, so chosen keeps -9.
		dialog.findViewById(AppIds.cancelButton).performClick();
		assertEquals(-9, chosen[0]);
	}

	@Test
	public void readingPositionRoundTrip() {
		LoaderHolder holder = new LoaderHolder();
		// Without a loader the save returns -1 and stores nothing, so the load gives 0.
		assertEquals(-1, ImageFileUtils.saveReadingPosition(holder, "book.zip", 3, 2, zip.getPath(), AppPaths.DB_PATH));
		assertEquals(0, ImageFileUtils.loadReadingPosition("book.zip", 3, zip.length(), AppPaths.DB_PATH));
		holder.createLoader(zip.getPath(), "");
		ImageFileUtils.saveReadingPosition(holder, "book.zip", 3, 2, zip.getPath(), AppPaths.DB_PATH);
		// Saving twice under one name keeps one row, holding the last page, 1.
		ImageFileUtils.saveReadingPosition(holder, "book.zip", 3, 1, zip.getPath(), AppPaths.DB_PATH);
		assertEquals(1, ImageFileUtils.loadReadingPosition("book.zip", 3, zip.length(), AppPaths.DB_PATH));
		// the position belongs to this page count and archive size only
		assertEquals(0, ImageFileUtils.loadReadingPosition("book.zip", 4, zip.length(), AppPaths.DB_PATH));
		assertEquals(0, ImageFileUtils.loadReadingPosition("book.zip", 3, zip.length() + 1, AppPaths.DB_PATH));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppPaths.DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
		// Both saves went into a single ImageBookmark row.
		assertEquals(1, android.database.DatabaseUtils.queryNumEntries(db, "ImageBookmark"));
		db.close();
	}

	@Test
	public void stopSavesTheReadingPosition() throws Exception {
		start(1);
		// openImageAt takes a 0-based index, so 2 shows page 3, and stopping stores 2.
		activity.openImageAt(2);
		waitForPage(3);
		controller.pause().stop();
		assertEquals(2, ImageFileUtils.loadReadingPosition("book.zip", 3, zip.length(), AppPaths.DB_PATH));
	}

	@Test
	public void anotherFileReturnsToTheBrowserAndDeletesThePageCache() throws Exception {
		start(1);
		activity.openImageAt(1);
		waitForPage(2);
		// Opening another file finishes the viewer, deletes the page cache, and keeps the position
		// of the page shown.
		shadowOf(activity).clickMenuItem(R.id.ImageView_FileOpenMenu);
		waitFor("finish", () -> activity.isFinishing());
		assertFalse(cacheDir().exists());
		Intent result = shadowOf(activity).getResultIntent();
		assertTrue(result.getBooleanExtra("OtherFile", false));
		assertEquals(4, result.getIntExtra("SelectedItemPosition", 0));
		assertEquals(1, ImageFileUtils.loadReadingPosition("book.zip", 3, zip.length(), AppPaths.DB_PATH));
	}

	@Test
	public void closeAsksThenExitsAndDeletesThePageCache() throws Exception {
		start(1);
		// Back only asks; the exit and the cache delete follow the positive button.
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("finish", () -> activity.isFinishing());
		assertFalse(cacheDir().exists());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("exit", false));
	}

	@Test
	public void lowFreeSpaceClearsTheCacheButKeepsExtractedPages() throws Exception {
		start(1);
		// A file from another archive in the cache shows that clearing removes everything there,
		// not only this book's pages.
		File stray = new File(cacheDir(), "old/999.png");
		stray.getParentFile().mkdirs();
		new FileOutputStream(stray).close();
		// 10 free blocks is 40960 bytes, too little for the next page, so the cache is cleared
		// while the low storage dialog shows.
		setFreeBlocks(10);
		drag(activity.screenWidth - 5, activity.screenWidth - 5);
		waitFor("cache cleared", () -> !stray.exists() && activity.getImageList().getPages()[0] == null);
		waitFor("low storage dialog shown, then dismissed",
				() -> ShadowDialog.getShownDialogs().contains(activity.deleteProgress) && !activity.deleteProgress.isShowing());
		assertEquals("Low storage", shadowOf(activity.deleteProgress).getTitle().toString());
		// The shown page's file is kept, and the next page is not extracted until space comes
		// back.
		assertTrue(new File(cacheDir(), "ch1/001.png").exists());
		assertFalse(new File(cacheDir(), "ch1/002.png").exists());
		setFreeBlocks(100000);
		// Once the space is back, the page that was asked for opens.
		waitForPage(2);
	}

	@Test
	public void twoFingerSwipeTogglesWidthFitAndWidthHalfFit() throws Exception {
		setOption("ImageFit", "widthFit");
		start(1);
		// A two-finger swipe switches between widthFit and widthHalfFit, each way.
		swipeTwoFingers();
		assertEquals("widthHalfFit", activity.getViewSettings().getImageFit());
		swipeTwoFingers();
		assertEquals("widthFit", activity.getViewSettings().getImageFit());
	}

	void swipeTwoFingers() {
		twoFingers(MotionEvent.ACTION_POINTER_DOWN, 50);
		twoFingers(MotionEvent.ACTION_POINTER_UP, 150);
	}

	void twoFingers(int action, float x) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// The two pointers are 10 px apart at the same height; both move together between the
			// down and up events.
			coords[i].x = x + 10 * i;
			coords[i].y = 100;
		}
		long now = SystemClock.uptimeMillis();
		activity.findViewById(R.id.ImageView_ImageViewPort).dispatchTouchEvent(
				MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void touchAndOptionsWorkWithoutAScreenFitRow() throws Exception {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppPaths.DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
		// Without a ScreenFit row, both paging and the options screen must still work.
		db.execSQL("delete from ImageOption where OptionName='ScreenFit'");
		db.close();
		start(1);
		drag(activity.screenWidth - 5, activity.screenWidth - 5);
		waitForPage(2);
		shadowOf(activity).clickMenuItem(R.id.ImageView_Imageoption);
		Robolectric.buildActivity(ImageOption.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup();
	}

	@Test
	public void seeAllChosenLaterShowsTheScreenFitPanel() {
		ImageOption option = Robolectric.buildActivity(ImageOption.class, optionIntent().putExtra("ImageFit", "widthFit")).setup().get();
		// Choosing SeeAll after starting with widthFit shows the panel.
		option.findViewById(R.id.SeeAll).performClick();
		assertEquals(android.view.View.VISIBLE, option.findViewById(R.id.ImageOption_ScreenFit_LinearLayout).getVisibility());
	}

	/** Keeps the result as it stands when finish() runs, which is what a device hands back. */
	public static class ResultAtFinish extends ImageViewActivity {
		Intent result;
		boolean finished;

		@Override
		public void finish() {
			// Only the first finish is recorded, because a later call could change the result.
			if (!finished) result = shadowOf(this).getResultIntent();
			finished = true;
			super.finish();
		}
	}

	@Test
	public void exitAfterAFailedFirstPageStillReturnsTheExitResult() throws Exception {
		// The optional extras are left out, and lastError = -1 marks the first page as failed.
		Intent intent = new Intent().putExtra("filePath", zip.getAbsolutePath())
				.putStringArrayListExtra("ImageList", new ArrayList<String>(NAMES)).putExtra("CharSet", "");
		ResultAtFinish viewer = Robolectric.buildActivity(ResultAtFinish.class, intent).setup().get();
		viewer.lastError = -1;
		viewer.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(viewer.finished);
		// Even after the failed first page, confirming the close returns exit.
		assertTrue(viewer.result.getBooleanExtra("exit", false));
	}

	@Test
	public void imageInfoOfAFileThatIsGoneOpens() {
		// as on a device, a file that cannot be decoded gives no bitmap
		org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Only checks that the dialog opens for a missing file, whose decode gives no bitmap.
		new ImageInfoDialog(host, new File(root, "gone.png").getPath(), "0 x 0", "0KB").show();
	}

	@Test
	public void aLastPageThatFailsToExtractEndsAtTheEndAlert() throws Exception {
		// A fourth name that is not in the archive makes the last page fail to extract.
		ArrayList<String> names = new ArrayList<String>(NAMES);
		names.add("ch1/004.png");
		Intent intent = new Intent().putExtra("filePath", zip.getAbsolutePath()).putStringArrayListExtra("ImageList", names)
				.putExtra("CharSet", "");
		final Throwable[] crash = { null };
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// Catches an exception thrown on any thread, so a crash in a worker fails the test; the
		// handler is put back in finally.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			controller = Robolectric.buildActivity(ImageViewActivity.class, intent).setup();
			activity = controller.get();
			activity.openImageAt(2);
			waitFor("page 3", () -> text(R.id.Title_ImageView).endsWith("( 3/4 )"));
			drag(activity.screenWidth - 5, activity.screenWidth - 5);
			// A failed last page ends at the end-of-file alert, with the loading dialog closed.
			waitFor("end alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& activity.getString(R.string.ImageViewActivity_TheEnd_Of_TheFile_Title).equals(latestAlertTitle()));
			assertFalse(activity.getLoadingDialog().isShowing());
			assertNull(crash[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
	}

	/** Starts the viewer on a plain image, as the browser opens one. */
	void startPlain(String path) throws Exception {
		File image = new File(root, path);
		image.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB), "png", image);
		Intent intent = new Intent().putExtra("filePath", image.getAbsolutePath())
				.putStringArrayListExtra("ImageList", new ArrayList<String>(Arrays.asList(image.getAbsolutePath())))
				.putExtra("CharSet", "").putExtra("NoSort", 1).putExtra("Cache", false);
		controller = Robolectric.buildActivity(ImageViewActivity.class, intent).setup();
		activity = controller.get();
		// touchListener being set marks the end of the viewer's setup.
		waitFor("init", () -> activity.touchListener != null);
	}

	@Test
	public void plainImageInAFolderNamedLikeAnArchiveOpens() throws Exception {
		startPlain("library/p.png");
		// A plain image leaves the image list null, even when its folder name looks like an
		// archive's.
		assertNull(activity.getImageList());
	}

	@Test
	public void plainImageSurvivesLowMemory() throws Exception {
		startPlain("pics/p.png");
		// onLowMemory must not fail when there is no image list.
		activity.onLowMemory();
	}

	@Test
	public void plainImageOpensAnotherFile() throws Exception {
		startPlain("pics/p.png");
		shadowOf(activity).clickMenuItem(R.id.ImageView_FileOpenMenu);
		waitFor("finish", () -> activity.isFinishing());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("OtherFile", false));
	}

	@Test
	public void timeReceiverOpensTheMenuDialogEveryAdCountMinutes() throws Exception {
		start(1);
		Intent tick = new Intent(Intent.ACTION_TIME_TICK);
		// adCount - 1 ticks open no AdDialog; the adCount-th tick opens one and shows it.
		for (int i = 1; i < activity.adCount; i++)
			activity.timeReceiver.onReceive(activity, tick);
		assertFalse(ShadowDialog.getLatestDialog() instanceof AdDialog);
		activity.timeReceiver.onReceive(activity, tick);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AdDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
