/*
 * A view that draws one bitmap into a computed rectangle on a black background. setImageBitmap
 * places the frame according to the orientation and fit mode, and sets each scroll range to how
 * far the frame is larger than the screen. setScrollPosition clamps the requested offsets through
 * ScrollRange and then scrolls the view. The scroll ranges are static, so the static getters and
 * all instances share them. recycleBitmap frees the bitmap and clears the drawable, which stops
 * onDraw from drawing it.
 */
package com.DrameZa.Activitys.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

public class ImageViewPort extends View {
	private Rect sourceRect;
	Rect displayRect;

    int screenWidth;
    int screenHeight;

    private int savedScrollState = 0;

	/**
	 * setImageBitmap replaces these with new instances, so any reference taken earlier no longer
	 * tracks the current ranges.
	 */
	static ScrollRange verticalScroll = new ScrollRange();
	static ScrollRange horizontalScroll = new ScrollRange();

	Matrix imageMatrix = new Matrix();

	BitmapDrawable drawable;
	
	int viewWidth, viewHeight;
	

	public ImageViewPort(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(Color.BLACK);
	}

	public ImageViewPort(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}
	
	public ImageViewPort(Context context) {
		super(context);

		setBackgroundColor(Color.BLACK);
		viewWidth = 0;
		viewHeight = 0;
	}
	
	public static int getHorizontalPosition() {
		return horizontalScroll.offset;
	}
	
	public static int getVerticalPosition() {
		return verticalScroll.offset;
	}
	
	public static int getHorizontalMax() {
		return horizontalScroll.range;
	}
	
	public static int getVerticalMax() {
		return verticalScroll.range;
	}
	
	public final int getViewWidth() {
		return viewWidth;
	}
	
	/**
	 * The offsets are clamped to the range 0 to range. For example, a horizontal offset of 1200
	 * with a range of 920 scrolls to 920, and -5 scrolls to 0.
	 */
	public final void setScrollPosition(int horizontal, int vertical) {
		horizontalScroll.setOffset(horizontal);
		verticalScroll.setOffset(vertical);
		
		scrollTo(horizontalScroll.offset, verticalScroll.offset);
		invalidate();
	}
	
	/**
	 * screenWidth and screenHeight take the screen size. SeeAll centres
	 * horizontally only when the screen is wider than the frame: a screen 1080 wide and a frame
	 * 800 wide give offsetX 140.
	 */
	public final void setImageBitmap(Bitmap bitmap, int frameWidth, int frameHeight, Point screenSize, boolean portrait, String imageFitStr)
	{
		screenWidth = screenSize.x;
		screenHeight = screenSize.y;
		
		viewHeight = frameHeight;
		viewWidth = frameWidth;
		
		drawable = new BitmapDrawable(bitmap);
		drawable.setAntiAlias(true);
		
		int offsetX = 0, offsetY = 0;
		
		if (portrait) {
			if (imageFitStr.equals("widthFit") || imageFitStr.equals("SeeAll")
                    || imageFitStr.equals("widthHalfFit")) {
                if(imageFitStr.equals("SeeAll")) {
                    int hOffset = screenWidth - viewWidth;
                    if(hOffset >= 0) {
                        offsetX = hOffset / 2;
                    }
                } else {
                    offsetX = 0;
                }

                // Portrait frames are centred vertically when shorter than the screen. For
                // example, a screen 1920 high and a frame 1500 high give offsetY 210. A taller
                // frame gives 0.
                int tVal = (screenHeight - viewHeight) / 2;

                offsetY = tVal >= 0 ? tVal : 0;
			}
		} else {
			// In landscape only heightFit and SeeAll are centred horizontally. Other modes keep
			// offset 0, and there is no vertical offset.
			if (imageFitStr.equals("heightFit") || imageFitStr.equals("SeeAll")) {
                int hOffset = screenWidth - viewWidth;
                if(hOffset >= 0) {
                    offsetX = hOffset / 2;
                }
			}
		}
		// 이미지 캐시 정책.
		setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
		
		displayRect = new Rect(offsetX, offsetY, offsetX + frameWidth, offsetY + frameHeight);
		// A null source rectangle makes drawBitmap scale the whole bitmap into displayRect.
		sourceRect = null;
		
		verticalScroll = new ScrollRange();
		horizontalScroll = new ScrollRange();
		
		// A frame 2000 wide on a 1080 screen gives a range of 920. A narrower frame gives a
		// negative difference, which setRange turns into 0, so the frame cannot scroll.
		horizontalScroll.setRange(frameWidth - screenWidth);
		verticalScroll.setRange(frameHeight - screenHeight);
		
		scrollTo(0, 0);
		invalidate();
	}
	
	public final void recycleBitmap() {
		if (drawable != null)
			drawable.getBitmap().recycle();
		drawable = null;
		
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (drawable != null) {
			// Draw the image.
			Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
			pt.setAntiAlias(true);
			pt.setFilterBitmap(true);

			drawable.draw(canvas);
			canvas.save();
			// The bitmap is drawn into displayRect with a filtering, anti-aliased paint between
			// save and restore.
			if (drawable != null) {
				canvas.drawBitmap(drawable.getBitmap(), sourceRect, displayRect, pt);	
			}
			
			canvas.restore();
		}
	}
	
	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
