/*
 * Builds an information dialog for one image file, showing its path, the given resolution and size
 * text, and a small preview decoded from the path. The constructor does all the work, so the
 * dialog is ready once created. The context must be an Activity, because it is cast to read the
 * display width. The OK button closes the dialog through InfoDismissListener.
 */
package com.DrameZa.Activitys.Image.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.JGViewer.R;

public final class ImageInfoDialog extends Dialog {
	View.OnClickListener okListener;
	
	public ImageInfoDialog(Context context, String imagePath, String resolution, String fileSize) {
		super(context);
		setContentView(R.layout.layout_imageinformation);
		
		setTitle(context.getString(R.string.ImageInformation_Title));
		Button btn_ok = (Button) findViewById(R.id.Button_Ok);			
		
		okListener = new InfoDismissListener(this);
		btn_ok.setOnClickListener(okListener);		
				
		TextView tv_filename = (TextView) findViewById(R.id.TextView_FileName);
		TextView tv_resolution = (TextView) findViewById(R.id.TextView_FileResolution);
		TextView tv_filesize = (TextView) findViewById(R.id.TextView_FileSize);
		ImageView iv_Preview = (ImageView) findViewById(R.id.ImageInformation_preview);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		int previewWidth = displaymetrics.widthPixels;
		
		// Divides before multiplying, in integers: a 1080-pixel display gives 1080 / 5 * 3 = 648.
		int maxWidth = previewWidth / 5 * 3;
		tv_filename.setMaxWidth(maxWidth);	
		int previewHeight = 0;
		
		
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		// Decodes at a quarter of each dimension to keep the preview's memory small.
		options.inSampleSize = 4;                      
	
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);				
		// A file that is gone or cannot be decoded gets no preview.
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
		
		
			previewWidth = previewWidth / 6;
			// The preview is one sixth of the display width, with height in proportion: 1080 / 6 =
			// 180 wide, and a 1000x750 decode gives 750 * 180 / 1000 = 135 high.
			previewHeight = height * previewWidth / width; 
		
		
			Bitmap resized = Bitmap.createScaledBitmap(bitmap, previewWidth, previewHeight, false);
		
			iv_Preview.setImageBitmap(resized);
		}
		
		tv_filename.setText(imagePath);
		
		tv_resolution.setText(resolution);
		
		tv_filesize.setText(fileSize);
		

	}
}
