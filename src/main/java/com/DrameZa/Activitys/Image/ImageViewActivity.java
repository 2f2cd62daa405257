/*
 * Shows the pages of an archive, extracted one at a time into the image cache folder through a
 * LoaderHolder, or a single image file, full screen with touch navigation. goNext, goPrevious and
 * openImageAt move currentIndex. A page whose slot in getPages() is still null brings up the
 * loading dialog and a wait thread, and cleanTempOrLoad then extracts it, or starts the
 * temp-delete thread when free space is low. showImage decodes the file with the current rotation
 * and sizes it by the chosen fit mode. Helper threads, runnables and handlers built with this
 * activity read and change its state through package fields, getters and the static accessors, and
 * the reading position is stored on stop, destroy and low memory.
 */
package com.DrameZa.Activitys.Image;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.DrameZa.AppPaths;
import com.DrameZa.AppStrings;
import com.DrameZa.Activitys.FileSelect.FileDialog;
import com.DrameZa.Activitys.FileSelect.fileinfo.FileInfo;
import com.DrameZa.Activitys.FileSelect.fileinfo.StorageInfo;
import com.DrameZa.Activitys.Image.pagejump.PageJumpDialog;
import com.DrameZa.Activitys.Image.helpers.BitmapSizeUtil;
import com.DrameZa.Activitys.Image.helpers.ImageFileUtils;
import com.DrameZa.Activitys.Image.helpers.ImageInfoDialog;
import com.DrameZa.Activitys.Image.helpers.ImageTouchListener;
import com.DrameZa.Activitys.Image.helpers.ClockUpdater;
import com.DrameZa.Activitys.Image.helpers.ViewOptions;
import com.DrameZa.UI.main.AdPromoManager;
import com.DrameZa.ads.AdDialog;
import com.DrameZa.ads.InterstitialAdManager;
import com.DrameZa.file.FolderUtils;
import com.DrameZa.control.GlobalBoradcastReceiver;
import com.DrameZa.control.loader.LoaderHolder;
import com.DrameZa.helper.ActivityHelper;
import com.JGViewer.R;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageViewActivity extends Activity {
	private boolean needCleanup=false;
	private com.DrameZa.control.loader.LoaderHolder imageList;
	static int orientationMode;
	private String zipName;
	/**
	 * Entry names of the pages in reading order, from the ImageList extra or the cache list; its
	 * size bounds currentIndex and sets the number of the loader's page slots.
	 */
	private ArrayList imageNames=null;
	/**
	 * Zero-based page position; the title shows it plus one, so index 4 of 120 pages reads 5/120.
	 */
	int currentIndex=0;
	private String currentFile="";
	private String currentPath;
	private int homePressCount=0;
	// 1 = forward, 0 = backward
	int navDirection;
	private String titleText="t#53#$5#1!ttt";
	private int maxWaitCount=10;
	/**
	 * Counts start-of-file alerts since the last forward move: goPrevious shows the alert only
	 * while it is zero, and goNext and openImageAt reset it once a page is shown.
	 */
	private int previousPageCount=0;
	/**
	 * Total rotation in degrees, changed in steps of 90 by the rotate menu items and never
	 * wrapped, so three left turns give -270.
	 */
	private int rotationAngle=0;
	/**
	 * A value of 1 keeps onCreate from replacing the page list with the cached one.
	 */
	private int noSort;
	/**
	 * Null until the first rotate menu action; rebuilt from rotationAngle on each rotation and
	 * applied when the next bitmap is decoded.
	 */
	Matrix rotationMatrix;
	/**
	 * Set once in onCreate from the file extension; chooses between per-page extraction and the
	 * single-file path in openArchiveFile, showImage and openNewFile.
	 */
	private boolean isArchive;
	private String charSet;
	boolean isLoading=false;
	/**
	 * Volatile so a write made on one thread is seen by the others.
	 */
	volatile boolean adShown=false;
	int screenWidth;
	int screenHeight;
	com.DrameZa.ads.InterstitialAdManager adBanner;
	float density;
	String filePath;
	String tempFolder;
	ImageTouchListener touchListener;
	boolean pageChanged;
	protected ProgressDialog loadingDialog;
	ProgressDialog deleteProgress;
	/**
	 * Replaced by createWaitThread before every start, since showLoading may run many times;
	 * cleanTempOrLoad interrupts the current one once a page has loaded.
	 */
	private volatile Thread waitThread;
	/**
	 * Created in onStart, so each sendEmptyMessage call relies on onStart having run first.
	 */
	Handler uiHandler;
	/**
	 * Passed to the time receiver as its refresh interval and carried across configuration changes
	 * through the retained instance.
	 */
	int adCount=30;
	private volatile Thread tempDeleteThread;
	int lastError;
	Thread initThread;
	/**
	 * One shared task; each startTempDelete wraps it in a new thread.
	 */
	private Runnable tempDeleteTask=new TempDeleteTask(this);
    com.DrameZa.Activitys.Image.helpers.ViewOptions viewSettings;
    private AdDialog menuDialog;
    boolean loadingFinished=false;
    /**
     * Set by cleanTempOrLoad when a low-space delete begins; cleared through clearTempDeleting.
     */
    boolean tempDeleting;
    /**
     * Built with the activity itself, unlike uiHandler, which onStart creates.
     */
    Handler handler=new ImageViewHandler(this);
    GlobalBoradcastReceiver timeReceiver;
	private boolean needsRedraw=false;
	/**
	 * A newly built thread is not yet alive, so each call starts a new delete thread; the field
	 * keeps only the latest one, and finish() drops that reference without stopping a thread
	 * already running.
	 */
	final void startTempDelete(){
		tempDeleteThread=new Thread(tempDeleteTask,"TempFileDelete");
		if(!tempDeleteThread.isAlive())
				tempDeleteThread.start();
	}
	
	/**
	 * Synchronized on the activity like updateTitleAndClean, checkCurrentFile and cleanTempOrLoad,
	 * so it does not interleave with them. Needs imageNames and imageList set; onStop, onDestroy
	 * and onLowMemory check hasLoader first, while the HOME key and request 3 call it directly.
	 */
	final synchronized void saveReadingPosition() {
		ImageFileUtils.saveReadingPosition(imageList, zipName, imageNames.size(),currentIndex,filePath,AppPaths.DB_PATH);
	}
	
	/**
	 * Returns the paths of pages already extracted, skipping empty slots. clearTempKeepingPages keeps
	 * these files when clearing the temp folder.
	 */
	private ArrayList collectCachedPaths(){
		ArrayList paths=new ArrayList();
		String list[]=imageList.getPages();
		int length=list.length;
		// For slots [a, null, c] the result is [a, c], in page order.
		for(int i=0;i<length;i++)
			if(list[i]!=null)
				paths.add(list[i]);
		return paths;
	}
	
	/**
	 * Counts regular files under a folder recursively; folders themselves add nothing, and a plain
	 * file or a folder that cannot be listed gives 0. A folder with two images and a subfolder of
	 * three gives 5. The count sets the max of the delete progress dialog.
	 */
	private int countFiles(File file){
		int i=0;
		File list[]=null;
		if(file.isDirectory()){list=file.listFiles();}
        if(list!=null){
        	int length=list.length;
        	for(int j=0;j<length;j++){
        		File subFile=list[j];
        		if(subFile.isDirectory())i+=countFiles(subFile);
        		else i+=1;
        	}
        }
        return i;
	}

	/**
	 * The confirm button has no listener, so pressing it only closes the dialog.
	 */
	private void showAlert(String title,String message){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.String_Confirm), null);
        builder.show();
	}
	
	/**
	 * Jumps to a page chosen from the page list or the page-jump dialog and treats the move as
	 * forward, so the viewport opens at the forward position. The index must lie inside
	 * getPages(); onActivityResult drops only negative values. A slot not yet extracted starts
	 * loading instead of drawing.
	 */
	final void openImageAt(int index){
		currentIndex=index;
		pageChanged=true;
		navDirection=1;
		needsRedraw=true;
		String path=imageList.getPages()[currentIndex];
		if(path==null){
			titleText="change";
			showLoading();
		}else{
			previousPageCount=0;
			showImage(path);
			updatePortPosition();
		}
	}
	
	/**
	 * Static accessors like this one let the helper classes that hold this activity change its
	 * fields.
	 */
	static void clearTempDeleting(ImageViewActivity activity){
		activity.tempDeleting=false;
	}
	
	static void postUiUpdate(ImageViewActivity activity){
		activity.runOnUiThread(new ClockUpdater(activity));
	}
	
	/**
	 * ACTION_TIME_TICK reaches only receivers registered in code, so the receiver is registered
	 * here, with battery changes added; onDestroy unregisters it.
	 */
	static void registerTimeReceiver(ImageViewActivity activity){
		IntentFilter filter=new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		activity.timeReceiver=new GlobalBoradcastReceiver();
		activity.timeReceiver.setRefreshInterval(activity.adCount);
		activity.registerReceiver(activity.timeReceiver, filter);
	}
	
	// Stores the screen size and returns the display density
	static float updateScreenMetrics(ImageViewActivity activity){
		DisplayMetrics metrics=new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		activity.screenWidth=metrics.widthPixels;
		activity.screenHeight=metrics.heightPixels;
		return metrics.density;
	}
	
	static void markAdShown(ImageViewActivity activity){
		activity.adShown=true;
	}
	
	static void clearLoading(ImageViewActivity activity){
		activity.isLoading=false;
	}
	
	/**
	 * Rebuilt with the current receiver and orientation mode each time; it must have run once
	 * before onKeyDown gets key code 1000, which reads menuDialog.
	 */
	final void initMenuDialog(){
		menuDialog=new AdDialog(this,timeReceiver,orientationMode,this);
	}
	
	private void createWaitThread(){
		waitThread=new WaitLoadingThread(this,"Wait Loaing");
	}
	
	/**
	 * For an archive, records the file name, extracts the page at currentIndex into the image
	 * cache folder when no current file is known, and sets tempFolder. It returns -1 with
	 * lastError set only when extraction failed, after goNext has already moved on. A success
	 * still goes through showLoading, and exceptions are swallowed and give 0. A plain image is
	 * shown by a runnable posted to the UI thread and gets the touch listener.
	 */
	private int openArchiveFile(){
		File file = new File(filePath);
		int result;
		 if(isArchive){
			 zipName=file.getName();
             String tempPath = AppPaths.getImageCacheDir();
			 try {
                 String savedFile;
                 // currentFile is empty on a fresh instance, since onStart restores a retained one
                 // only after onCreate has called this method.
                 if(currentFile.length()<= 0){
                     savedFile = imageList.loadPage(filePath, tempPath, (String)imageNames.get(currentIndex), currentIndex);
                     if(savedFile==null) goNext();
                     else currentFile=savedFile;
                 } else {
                     savedFile = currentFile;
                 }

                 tempFolder=tempPath; //新文件所在路径
                 navDirection=1;
				if(savedFile==null){lastError=-1;return -1;}
				pageChanged=true;
				showLoading();
			} catch (Exception e) {
			}
			result=0;
		 }else{
			 runOnUiThread(new ShowFileRunnable(this));
			 ImageViewPort imageView = (ImageViewPort)findViewById(R.id.ImageView_ImageViewPort);
			 imageView.setOnTouchListener(touchListener);
			 result=0;
		 }
		 return result;
	}

    /**
     * 判断当前文件是否为压缩包文件
     */
	final boolean isArchiveFile(){
		// The file browser's rule: only the extension counts, so a folder name does not.
		if(FileDialog.isArchiveFile(filePath)) {
            //需要解决：如何判断图像文件和压缩包文件的区别？现在单靠扩展名判断不甚好
            return true;
        } else {
		    return false;
        }
	}
	
	/**
	 * Asks the caller to open another file: the result carries OtherFile and the list position
	 * received at start. A shared state means the card is lent out over USB and cannot be read;
	 * any state other than shared or mounted is shown as it is.
	 */
	private void openNewFile(){
		String state = Environment.getExternalStorageState();
		if (state.compareTo(Environment.MEDIA_SHARED) == 0) {
			String message = getString(R.string.MountError_CannotReadSDCard);
			showAlert("Mount Error",message);
		} else if (state.compareTo(Environment.MEDIA_MOUNTED) == 0) {
			int selectedIndex=getIntent().getIntExtra("SelectedItemPosition", 0);
			Intent intent=new Intent();
			intent.putExtra("OtherFile", true);
			intent.putExtra("SelectedItemPosition", selectedIndex);
			// The result is set before finish, so the caller receives it when the viewer closes.
			setResult(RESULT_OK, intent);
			// A plain image has no temp folder to delete, so the viewer just closes.
			if(!isArchive){
				finish();
				return;
			}
			// For an archive the viewer stays open while the extracted pages are deleted; this
			// relies on tempFolder, which openArchiveFile set for the archive.
			showDeleteProgress();
			startTempDelete();
			needCleanup=true;
			currentFile="";
		} else {
			showAlert("Error",state);
		}
	}
	
	/**
	 * Builds a fresh dialog whose max is the number of files under tempFolder; the spinner style
	 * shows activity, not that count.
	 */
	final void showDeleteProgress(){
		deleteProgress=new ProgressDialog(this);
		int count=countFiles(new File(tempFolder));
		deleteProgress.setMax(count);
		deleteProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		String title=getString(R.string.Deleteing_File_Title);
		String message=getString(R.string.Deleteing_File_Message);
		deleteProgress.setTitle(title);
		deleteProgress.setMessage(message);
		deleteProgress.show();
	}
	
	/**
	 * Takes the backward direction, so a page that fails to extract makes cleanTempOrLoad step to
	 * the previous index.
	 */
	final synchronized void updateTitleAndClean() {
		TextView title=(TextView)findViewById(R.id.Title_ImageView);
		titleText=title.getText().toString();
		navDirection=0;
		cleanTempOrLoad();
	}
	
	/**
	 * Reloads when the current slot is empty or its file can no longer be read, for example after
	 * temp cleanup removed it; the null test comes first so canRead is never called on a missing
	 * file.
	 */
	final synchronized void checkCurrentFile(){
		String currentName=imageList.getPages()[currentIndex];
		File currentImage=null;
		if (currentName!=null)currentImage=new File(currentName);
		if (currentName==null||!currentImage.canRead()){
			cleanTempOrLoad();
		}
	}
	
	
	/**
	 * System.gc is only a hint to the runtime. The dialog and a wait thread start together, and
	 * cleanTempOrLoad later interrupts the thread and closes the dialog when a page loads.
	 */
	private void showLoading(){
		System.gc();
		loadingFinished=false;
		loadingDialog.show();
		createWaitThread();
		// A Java Thread can be started only once, so createWaitThread builds a fresh wait thread on
		// every call.
		waitThread.start();
	}
	
	/**
	 * Runs as one synchronized step. When StorageInfo reports less than 1000000 free, it starts
	 * the temp-delete thread with a horizontal progress dialog, unless that dialog is already up;
	 * otherwise it extracts the page at currentIndex. On success it interrupts the wait thread,
	 * stores the path, closes the loading dialog and sends messages 14, 11 and 13, in the same
	 * order onActivityResult uses.
	 */
	private synchronized void cleanTempOrLoad(){
		String loadDirectory = AppPaths.getImageCacheDir();
		
		runOnUiThread(new LoadingMessageRunnable(this));
		
		if(StorageInfo.getInstance().getFreeSpace()<1000000L){
			if(!deleteProgress.isShowing()){
				tempDeleting=true;
				int count=countFiles(new File(tempFolder));
				deleteProgress.setMax(count);
				deleteProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				String title=getString(R.string.Deleting_TempFiles_Title);
				String message=getString(R.string.Deleting_TempFiles_Message);
				deleteProgress.setTitle(title);
				deleteProgress.setMessage(message);
				// Posted before the delete thread starts, so its dismiss comes after the show.
				runOnUiThread(new Runnable() {
					public void run() {
						deleteProgress.show();
					}
				});
				startTempDelete();
			}
		}else{
			// This local currentFile shadows the field, which changes only after extraction
			// succeeds.
			String currentFile=imageList.loadPage(filePath, loadDirectory, (String)imageNames.get(currentIndex), currentIndex);
			loadingFinished=true;
			if(currentFile==null){
				// A page that fails to extract is skipped in the reading direction: backward (0)
				// steps to the previous index, anything else to the next, and the load is retried
				// until one page extracts, free space runs low or the list ends. Past either end the
				// wait thread's timeout steps back and shows the end alert.
				if(navDirection==0) currentIndex--;
				else currentIndex++;
				if(currentIndex>=0&&currentIndex<imageNames.size())
					cleanTempOrLoad();
			}else{
				waitThread.interrupt();
				this.currentFile=currentFile;
				dismissLoading();
				uiHandler.sendEmptyMessage(14);
				uiHandler.sendEmptyMessage(11);
				uiHandler.sendEmptyMessage(13);
			}
		}
	}
	
	public final com.DrameZa.Activitys.Image.helpers.ViewOptions getViewSettings() {
		return viewSettings;
	}
	
	public final void setOrientation(int orientation){
		setRequestedOrientation(orientation);
	}
	
	/**
	 * Records the path, decodes it with rotationMatrix and sizes it by the fit mode. A null decode
	 * in an archive moves on in navDirection, so a bad page is skipped the way the user was
	 * reading; for a plain image nothing further happens. Any exception is swallowed.
	 */
	public final void showImage(String imagePath) {
		currentPath=imagePath;
		System.gc();
		if(imagePath!=null) {
            currentFile=imagePath;
            try {
                Bitmap map = ImageFileUtils.decodeScaledBitmap(imagePath, rotationMatrix);
                needsRedraw=false;
                if (map==null) {
                    if(isArchive) {
                        if(navDirection==1) {
                            goNext();
                        }else {
                            goPrevious();
                        }
                    }
                }else{
                    File file = new File(imagePath);
                    String imageTitle = file.getName();
                    String folderTitle = file.getParent();
                    folderTitle = new File(folderTitle).getName();
                    // For zipName book.zip, parent folder ch1, file 001.jpg and index 4 of 120
                    // pages this gives book.zip/ch1/001.jpg  ( 5/120 ); only the last folder name
                    // is kept.
                    String pageTitle=String.format( "%s/%s/%s  ( %d/%d )",zipName, folderTitle,imageTitle,(currentIndex+1),imageNames.size());
                    TextView docTitle = (TextView)findViewById(R.id.Title_ImageView);
                    docTitle.setText(pageTitle);
                    ImageViewPort imageView = (ImageViewPort)findViewById(R.id.ImageView_ImageViewPort);
                    boolean isPortrait=false;
                    int fittedX;
                    int fittedY;
                    if((viewSettings.getOrientation().compareTo("Portrait")==0))
                        isPortrait=true;

                    Point adjSize ;
                    // Each known fit mode yields the drawn size; an unknown mode passes 0 x 0
                    // along with the mode name.
                    if(viewSettings.getImageFit().compareTo("widthFit")==0){
                        adjSize = BitmapSizeUtil.sizeForWidth(map,screenWidth);
                        fittedX = adjSize.x;
                        fittedY = adjSize.y;
                    } else if(viewSettings.getImageFit().compareTo("heightFit")==0){
                        adjSize = BitmapSizeUtil.sizeForHeight(map, screenHeight);
                        fittedX = adjSize.x;
                        fittedY = adjSize.y;
                    } else if(viewSettings.getImageFit().compareTo("widthHalfFit")==0){
                        // twice the screen width, keeping the aspect ratio
                        int doubleWidth = screenWidth*2;
                        // Multiplying before dividing keeps integer precision: a 1000x1500 bitmap
                        // on a 720-pixel-wide screen becomes 1440 x 2160.
                        adjSize = new Point(doubleWidth, map.getHeight()*doubleWidth/map.getWidth());
                        fittedX = adjSize.x;
                        fittedY = adjSize.y;
                    } else if(viewSettings.getImageFit().equals("SeeAll")){
                        // In portrait the width fit is used unless its height exceeds
                        // screenHeight, in which case the height fit is used; landscape always
                        // fits height.
                        if(viewSettings.getOrientation().compareTo("Portrait")==0){
                            Point widthSize = BitmapSizeUtil.sizeForWidth(map,screenWidth);
                            adjSize = widthSize.y>screenHeight ? BitmapSizeUtil.sizeForHeight(map,screenHeight) : widthSize;
                        }else{
                            adjSize = BitmapSizeUtil.sizeForHeight(map,screenHeight);
                        }
                        fittedX = adjSize.x;
                        fittedY = adjSize.y;
                    } else {
                        fittedX= 0;
                        fittedY =0;
                    }
                    // The previous bitmap is released before the new one takes its place.
                    imageView.recycleBitmap();
                    System.gc();
                    imageView.setImageBitmap(map,fittedX,fittedY,new Point(screenWidth,screenHeight),isPortrait, viewSettings.getImageFit());
                }
            }catch (Exception e) {
            }
		}
	}
	
	/**
	 * imageList getter
	 */
	public final com.DrameZa.control.loader.LoaderHolder getImageList() {
		return imageList;
	}

	public final void setTimeText(String text) {
		TextView timeView=(TextView)findViewById(R.id.ImageView_Time);
		timeView.setText(text);
	}


	public final int getCurrentIndex() {
		return currentIndex;
	}

	public final String getCurrentFile() {
		return currentFile;
	}

	public final void applyKeepScreenOn() {
		if(viewSettings.isDisplayAlwaysOn()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Toggles only between widthFit and widthHalfFit; in any other mode the setting stays and the
	 * page is just redrawn.
	 */
	public final void toggleFitMode(){
		if(viewSettings.getImageFit().compareTo("widthFit")==0) {
			viewSettings.setImageFit("widthHalfFit");
		}else if (viewSettings.getImageFit().compareTo("widthHalfFit")==0){
			viewSettings.setImageFit("widthFit");
		}
		showImage(currentFile);
	}
	
	final void initTouchListener(){
		touchListener=new ImageTouchListener(this,viewSettings.isViewMovement(),screenWidth,screenHeight,density,orientationMode);
	}
	
	@Override
	public void finish() {
		tempDeleteThread=null;
		super.finish();
	}

	/**
	 * The first step past page 0 shows an alert and counts it; further steps past 0 clamp silently
	 * until a forward move or jump resets the count. Moving back sets navDirection to 0, so
	 * updatePortPosition opens the page at its far end and a failed decode steps back again. A
	 * slot not yet extracted starts loading and skips the viewport update.
	 */
	public final void goPrevious() {
		currentIndex--;
		if(currentIndex<0&&previousPageCount==0){
			String title=getString(R.string.ImageViewActivity_PreviouseImage_Title);
			String message=getString(R.string.ImageViewActivity_PreviouseImage_Message);
			showAlert(title,message);
			currentIndex=0;
			previousPageCount++;
			return;
		}else if(currentIndex < 0){
			currentIndex = 0;
		}else{
			pageChanged=false;
			navDirection=0;
			String path=imageList.getPages()[currentIndex];
			if(path==null){
				showLoading();
				return;
			}else{
				resetPort();
				showImage(path);
			}
			updatePortPosition();
		}
	}
	
	/**
	 * The title text is saved before moving. Passing the last page shows the end alert on every
	 * try and clamps to the last index; otherwise the page is drawn or, if not yet extracted,
	 * loading starts.
	 */
	public final void goNext(){
		TextView title=(TextView)findViewById(R.id.Title_ImageView);
		titleText=title.getText().toString();
		navDirection=1;
		pageChanged=true;
		currentIndex++;
		if(currentIndex >= imageNames.size()){
			String showTitle=getString(R.string.ImageViewActivity_TheEnd_Of_TheFile_Title);
			String showMessage=getString(R.string.ImageViewActivity_TheEnd_Of_TheFile_Message);
			showAlert(showTitle,showMessage);
			currentIndex = imageNames.size()-1;
			return;
		}else{
			String path=imageList.getPages()[currentIndex];
			if(path==null){
				showLoading();
				return;
			}else{
				previousPageCount=0;
				resetPort();
				showImage(path);
			}
			updatePortPosition();
		}
	}
	
	/**
	 * Called before showImage on each move, so the old bitmap is freed before the next decode and
	 * the current touch listener is attached.
	 */
	public final void resetPort(){
		ImageViewPort port=(ImageViewPort)findViewById(R.id.ImageView_ImageViewPort);
		port.setOnTouchListener(touchListener);
		port.recycleBitmap();
	}
	
	/**
	 * With viewMovement on, forward opens at the top left and backward at the bottom-right
	 * maximum; with it off, forward opens at the top right and backward at the bottom left. The
	 * touch listener's offset is set from the viewport position read back after scrolling, so both
	 * agree.
	 */
	public final void updatePortPosition(){
		ImageViewPort port=(ImageViewPort)findViewById(R.id.ImageView_ImageViewPort);
		if(viewSettings.isViewMovement()){
			if(navDirection==1){
				port.setScrollPosition(0, 0);
				touchListener.setOffset(0, 0);
			}else{
				int offsetX=ImageViewPort.getHorizontalMax();
				int offsetY=ImageViewPort.getVerticalMax();
				port.setScrollPosition(offsetX, offsetY);
				touchListener.setOffset(ImageViewPort.getHorizontalPosition(), ImageViewPort.getVerticalPosition());
			}
		}else{
			if(navDirection==0){
				port.setScrollPosition(0, ImageViewPort.getVerticalMax());
				touchListener.setOffset(ImageViewPort.getHorizontalPosition(), ImageViewPort.getVerticalPosition());
			}else {
				port.setScrollPosition(ImageViewPort.getHorizontalMax(), 0);
				touchListener.setOffset(ImageViewPort.getHorizontalPosition(), ImageViewPort.getVerticalPosition());
			}
		}
		port.invalidate();
	}
	
	/**
	 * Reattaching the touch listener lets the new page respond to touch once loading ends.
	 */
	public final void dismissLoading(){
		loadingDialog.dismiss();
		ImageViewPort port=(ImageViewPort)findViewById(R.id.ImageView_ImageViewPort);
		port.setOnTouchListener(touchListener);
	}
	/**
	 * Deletes everything under tempFolder except pages already extracted, reporting to
	 * deleteProgress, then allocates page slots again for imageNames.size(); the result is always
	 * true.
	 */
	protected final synchronized boolean clearTempKeepingPages() {
		boolean result=true; 
		File folder=new File(tempFolder);
		ImageFileUtils utils=new ImageFileUtils();
		utils.deleteDirectoryExcept(folder, deleteProgress, collectCachedPaths());
		imageList.allocatePages(imageNames.size());
		return result;
	}

	public final ProgressDialog getLoadingDialog() {
		return loadingDialog;
	}

	public final void showThanksToast() {
		Toast.makeText(getApplicationContext(), getString(R.string.ADDialog_Text_Thanks), Toast.LENGTH_LONG).show();
	}

	/**
	 * Only RESULT_OK is handled. Request 1 is the page list, which returns pos as text, where
	 * parseInt throws on a non-number and a negative value means no choice; request 2 is the
	 * options screen; request 3 is the file chooser. Unless the page list returns a negative pos
	 * or request 3 asks to exit, the touch listener is then rebuilt from the current settings and
	 * the same three handler messages are sent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			if(requestCode==1){
				String pos=data.getStringExtra("pos");
				int newIndex=Integer.parseInt(pos);
				if(newIndex<0) return;
				openImageAt(newIndex);
			}else if(requestCode==2){
				// Reloads the saved options, then re-reads the display size before redrawing, so
				// the fit uses the current width and height.
				viewSettings.loadOptions();
				if(viewSettings.getImageFit().equals("SeeAll"))
					Toast.makeText(this,getString(R.string.ImageViewActivity_Swipe),Toast.LENGTH_SHORT).show();
				if(!viewSettings.isViewMovement()){
					ImageViewPort imageView=(ImageViewPort)findViewById(R.id.ImageView_ImageViewPort);
					imageView.setScrollPosition(ImageViewPort.getHorizontalMax(), 0);
					touchListener.setOffsetX( ImageViewPort.getHorizontalMax());
				}
				applyKeepScreenOn();
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				this.screenWidth=metrics.widthPixels;
				this.screenHeight=metrics.heightPixels;
				showImage(currentFile);
				initMenuDialog();
			}else if(requestCode==3){
				// Saves the position in the old file before filePath and imageNames are replaced.
				saveReadingPosition();
				boolean isExit=data.getBooleanExtra("Exit", false);
				if(isExit) {
                    finish();
                    return;
				}

                this.filePath =data.getStringExtra("filePath");;
				this.imageNames = data.getStringArrayListExtra("ImageList");;
				openNewFile();
			}
			initTouchListener();
			uiHandler.sendEmptyMessage(14);
			uiHandler.sendEmptyMessage(11);
			uiHandler.sendEmptyMessage(13);
		}
	}
	
	private void showExitDialog(){
		OnClickListener listener=new ImageViewExitListener(this);
		
		AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(this);
		dialogBuilder.setTitle(getString(AppStrings.up_Title));
		dialogBuilder.setMessage(getString(AppStrings.up_Message));
		
		dialogBuilder.setPositiveButton(getString(AppStrings.up_Minimize), listener);
		dialogBuilder.setNegativeButton(getString(AppStrings.String_Canel), null);
		
		dialogBuilder.show();
	}
	
	/**
	 * Back does not close the viewer directly; the exit dialog decides.
	 */
	@Override
	public void onBackPressed() {
		showExitDialog();
	}
	
	/**
	 * requestWindowFeature must come before setContentView, as Android requires. The loading
	 * dialog is shown and the init thread started before the archive setup below, so they run
	 * alongside it. For an archive, the cached list replaces the intent's list when Cache is set
	 * and NoSort is not 1, the stored position is looked up by file name, page count and length
	 * and clamped to the last page, and a loader with one slot per page is built before
	 * openArchiveFile.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		adBanner=new InterstitialAdManager(this,getString(R.string.GoogleAdmobID));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_imageview);
		timeReceiver=null;
		viewSettings=new ViewOptions(this);
		loadingDialog=new ProgressDialog(this);
		deleteProgress=new ProgressDialog(this);
		loadingDialog.setMessage("Loading..");
		loadingDialog.setCancelable(false);
		isLoading=true; adShown=false;
		loadingDialog.show();
		filePath=getIntent().getStringExtra("filePath");
		imageNames=getIntent().getStringArrayListExtra("ImageList");
		charSet=getIntent().getStringExtra("CharSet");
		noSort=getIntent().getIntExtra("NoSort", 0);
		initThread=new ImageViewInitThread(this,"Initialize",this);
		initThread.start();
		createWaitThread();
		File file=new File(filePath);
		if(isArchiveFile()){
            String name = new FileInfo(filePath).getName();
			if(noSort!=1&&getIntent().getBooleanExtra("Cache", false)){
                imageNames=FolderUtils.readCacheList(name,"/DrameZa/Cache/");
			}
			String lastName=file.getName();
			int imageCount=imageNames.size();
			this.currentIndex=ImageFileUtils.loadReadingPosition(lastName, imageCount, file.length(),AppPaths.DB_PATH);
			if(this.currentIndex>=imageNames.size()) this.currentIndex=imageNames.size()-1;
			imageList = new LoaderHolder();
			isArchive=true;
			imageList.createLoader(filePath, charSet);
			imageList.allocatePages(imageNames.size());
		}else{
			isArchive=false;
		}
		openArchiveFile();
        AdPromoManager adPromoManager = AdPromoManager.getInstance(this);
        if(AdPromoManager.isEnabled()) {
            adPromoManager.show();
        }
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.imageview, menu);
		return super.onCreateOptionsMenu(menu);
	}
	

	
	/**
	 * Frees the displayed bitmap, saves the position when a loader exists, and unregisters the
	 * time receiver, which must have been registered by then.
	 */
	@Override
	protected void onDestroy() {
		ImageViewPort imageView=(ImageViewPort)findViewById(R.id.ImageView_ImageViewPort);
		if(imageView!=null)imageView.recycleBitmap();
		System.gc();
		if(imageList!=null&&imageList.hasLoader())
			saveReadingPosition();
		unregisterReceiver(timeReceiver);
		super.onDestroy();
	}
	/**
	 * Key code 1000 opens the rebuilt menu dialog when it is not already showing. Search returns
	 * false without reaching super. Each HOME press saves the position; the first shows a toast
	 * and later ones go to super. MENU leaves full screen, which onOptionsMenuClosed restores.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		if (keyCode == 1000&&!menuDialog.isShowing()){
			initMenuDialog();
			menuDialog.show();
		}
		if(keyCode!=KeyEvent.KEYCODE_SEARCH){
			if(keyCode==KeyEvent.KEYCODE_HOME){
				saveReadingPosition();
				if(homePressCount==0){
					Toast.makeText(this, "홈으로 나가실려면 한번더 눌러주세요", Toast.LENGTH_SHORT).show();
					homePressCount++;
				}else{
					result=super.onKeyDown(keyCode,event);
				}
			}else if(keyCode == KeyEvent.KEYCODE_MENU){
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}else{
				result=super.onKeyDown(keyCode,event);
			}
		}
		return result;
	}
	
	@Override
	public void onLowMemory() {
		if(imageList!=null&&imageList.hasLoader())
			saveReadingPosition();
	}

	/**
	 * Items that open another screen or the exit dialog set suppressKeyEvents on timeReceiver, and
	 * onStart clears it again. Items handled here return true; anything else falls through to
	 * super, including the download item after it starts its view intent.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=true;	
		
		if(item.getItemId()==R.id.ImageView_CloseApplication){
			timeReceiver.setSuppressKeyEvents(true);
			showExitDialog();
		}else if(item.getItemId()==R.id.ImageView_ImageListOpen){
			timeReceiver.setSuppressKeyEvents(true);
			uiHandler.sendEmptyMessage(14);
			System.gc();
			Intent intent=new Intent(getApplicationContext(),ImageListView.class);
			intent.putExtra("ImageList", imageNames);
			intent.putExtra("CurrentImage", currentIndex);
			intent.putExtra("ZipFileName", zipName);
			startActivityForResult(intent,1);
		}else if(item.getItemId()==R.id.ImageView_Imageoption){
			timeReceiver.setSuppressKeyEvents(true);
			String view=viewSettings.getOrientation();
			String imageFit=viewSettings.getImageFit();
			boolean movement=viewSettings.isViewMovement();
			boolean displayAlwaysOn=viewSettings.isDisplayAlwaysOn();
			String scrrenFit=viewSettings.getScreenFit();
			Intent intent=new Intent(this,ImageOption.class);
			intent.putExtra("view", view);
			intent.putExtra("ImageFit", imageFit);
			intent.putExtra("leftToRight", movement);
			intent.putExtra("DisplayAlwaysOn", displayAlwaysOn);
			intent.putExtra("ScreenFit", scrrenFit);
			startActivityForResult(intent,2);
		}else if(item.getItemId()==R.id.ImageView_FileOpenMenu){
			timeReceiver.setSuppressKeyEvents(true);
			openNewFile();
		}else if(item.getItemId()==R.id.ImageView_ImageInformation){
			String currentPath=this.currentPath;
			// inJustDecodeBounds reads only the width and height, without allocating pixels.
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(currentPath, options);
		    int width = options.outWidth;
		    int height = options.outHeight;
			File imageFile=new File(currentPath);
			String resolutionString = String.format("%d x %d", width,height);
			// Integer division rounds down: 1536000 bytes shows as 1500KB.
			long sizeKb=imageFile.length()/1024;
			String size=String.format("%dKB",sizeKb);
			String filePath=imageFile.getAbsolutePath();
			ImageInfoDialog dialog=new ImageInfoDialog(this, filePath, resolutionString, size);
			dialog.show();
		}else if(item.getItemId()==R.id.ImageView_Rotate_Left){
			// The matrix is rebuilt with the total angle rather than composed with the old one,
			// and the current file is decoded again.
			rotationAngle=rotationAngle-90;
			rotationMatrix=new Matrix();
			rotationMatrix.postRotate(rotationAngle);
			showImage(currentFile);
		}else if(item.getItemId()==R.id.ImageView_Rotate_Right){
			rotationAngle=rotationAngle+90;
			rotationMatrix=new Matrix();
			rotationMatrix.postRotate(rotationAngle);
			showImage(currentFile);
		}else if(item.getItemId()==R.id.ImageView_GotoPage){
			// Opened with the zero-based index and the page count.
			PageJumpDialog dialog=new PageJumpDialog(this, currentIndex, imageNames.size());
			dialog.setListener(new ImageViewPageListener(this));
			dialog.show();
		}else {
			if(item.getItemId()==R.id.ImageView_Option_Download_Plus){
				Uri uri=Uri.parse("market://details?id=com.example.pagereader");
		    	Intent intent=new Intent(Intent.ACTION_VIEW,uri);
		    	startActivity(intent);	
			}
			result=super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	/**
	 * Restores the full-screen flag that the MENU key cleared.
	 */
	@Override
	public void onOptionsMenuClosed(Menu menu) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	 			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onOptionsMenuClosed(menu);
	}
	
	/**
	 * The keys here must match those read in onStart, and timeReceiver must exist when this runs.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		HashMap<String, Object> objMap=new HashMap<String, Object>();
		objMap.put("tempFolder", tempFolder);
		objMap.put("cImage", currentIndex);
		objMap.put("Option", viewSettings);
		objMap.put("currentFile", currentFile);
		objMap.put("filePath", this.filePath);
		objMap.put("ADCount", timeReceiver.getRefreshInterval());
		return objMap;
	}


	/**
	 * Retained values are applied here, after onCreate, so they override the position onCreate
	 * read from the database; filePath is replaced only when non-empty. A new uiHandler is built
	 * on each start, and key events are let through again.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityHelper.onActivityStart(this);
		applyKeepScreenOn();
		Object recentInstanceObject=getLastNonConfigurationInstance();
		if(recentInstanceObject!=null){
			HashMap<String, Object> objMap=(HashMap<String, Object>)recentInstanceObject;
			currentIndex=(Integer) objMap.get("cImage");
			tempFolder=(String) objMap.get("tempFolder");
			viewSettings=(ViewOptions)objMap.get("Option");
			adCount=(Integer)objMap.get("ADCount");
			currentFile=(String)objMap.get("currentFile");
			String filePath=(String) objMap.get("filePath");
			if(filePath!=null&&filePath.length()!=0)
				this.filePath=filePath;
		}
		uiHandler=new com.DrameZa.Activitys.Image.helpers.ImageViewHandler(this);
		if(timeReceiver!=null)
			timeReceiver.setSuppressKeyEvents(false);
	}

	/**
	 * Saves the position on every stop when a loader exists, so leaving the app keeps the page.
	 */
	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		if(imageList!=null&&imageList.hasLoader())
			saveReadingPosition();
		super.onStop();
	}

}
