/*
 * Turns touches on the image viewer into scrolling, fit-mode changes and page turns. One-finger
 * drags scroll the ImageViewPort from a base offset. A release in the left or right edge zone
 * steps through the page one screen at a time, in the order leftToRight picks, and turns the page
 * only at the final corner. In SeeAll fit with swype or both screen mode, a long horizontal swipe
 * turns the page instead. A two-finger horizontal move toggles the fit mode.
 */
package com.DrameZa.Activitys.Image.helpers;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.DrameZa.Activitys.Image.ImageViewActivity;
import com.DrameZa.Activitys.Image.ImageViewPort;
import com.JGViewer.R;

public final class ImageTouchListener implements View.OnTouchListener{

	public final int zonePrev = 1;
	public final int zoneNext = 2;
	ImageViewActivity activity;
	private PointF downPoint;
	private PointF pinchStart;
	private int viewHeight;
	int viewWidth;
	private int orientationMode;
		
	/**
	 * Viewport scroll position when the drag began; each move scrolls to this base plus the
	 * finger's travel.
	 */
	private float offsetY;
	private float offsetX;	
	private float density;
	boolean leftToRight;
	private boolean swiped;
	private int tapCount;
	
	private float dimenToPixels(int dimenResourceId) {
		return activity.getResources().getDimension(dimenResourceId);
	}
	
	public ImageTouchListener(ImageViewActivity iv, boolean leftToRight, int width, int height, 
			float dp, int orientationMode)
	{		
		activity = iv;
		this.leftToRight = leftToRight;
		
		viewWidth = width;
		viewHeight = height;
		
		density = dp;
		this.orientationMode = orientationMode;
					
		downPoint = new PointF();
		pinchStart = new PointF();
	}
	
	/**
	 * leftToRight chooses between the two scroll orders. Each zone first scrolls within the page and turns
	 * the page only at the matching corner.
	 */
	private void handleEdgeRelease(boolean leftToRight, int zone){
		
		if(leftToRight) {
			if(zone == zonePrev) {
				ImageViewPort mVP = (ImageViewPort) activity
						.findViewById(R.id.ImageView_ImageViewPort);
				
				int h_pos = ImageViewPort.getHorizontalPosition();
				int v_pos = ImageViewPort.getVerticalPosition();
				
				int v_max = ImageViewPort.getVerticalMax();
				
				// When not at the top, it scrolls up one screen less 140 pixels of overlap, so
				// with viewHeight 800 a v_pos of 1000 becomes 340.
				if(v_pos > 0) {
					mVP.setScrollPosition(h_pos, v_pos
							- (viewHeight - 140));
				} else if (v_pos <= 40) {
					// This is reached only at v_pos 0 or below. Within 35 pixels of the left edge
					// the page turns back; otherwise the view jumps to horizontal 0 at the bottom.
					if((h_pos <= 35) && (v_pos <= 40)) {
						activity.goPrevious();
					} else {
						mVP.setScrollPosition(0, v_max);
					}
				}
				setOffset(ImageViewPort.getHorizontalPosition(), 
						ImageViewPort.getVerticalPosition());									
			} else {
				// With no viewport on screen, a tap in the next zone only dismisses the loading
				// indicator.
				if((activity
						.findViewById(R.id.ImageView_ImageViewPort) == null)) {
					activity.dismissLoading();
				} else {
					ImageViewPort mVP = (ImageViewPort) activity
							.findViewById(R.id.ImageView_ImageViewPort);
					
					int w_size = mVP.getViewWidth();
					
					int v_pos = ImageViewPort.getVerticalPosition();					
					int h_pos = ImageViewPort.getHorizontalPosition();

					int v_max = ImageViewPort.getVerticalMax();
					
					// A 5-pixel tolerance counts as the bottom; above that, it scrolls down one
					// screen less 130 pixels.
					if(v_pos + 5 < v_max) {
						mVP.setScrollPosition(h_pos, v_pos
								+ viewHeight - 130);
					} else if ((v_max <= v_pos + 5)) {
						// At the bottom, the page turns only when the view's right edge is within
						// 35 pixels of the image width. For example, with w_size 2000, viewWidth
						// 1000 and h_pos 1000, 1000 + 1000 + 35 > 2000, so it goes to the next
						// page. Otherwise it moves one view width right and back to the top.
						if(((h_pos + viewWidth + 35 > w_size) &&
								(v_pos + 20 >= v_max))) {
							activity.goNext();
						} else {			
							mVP.setScrollPosition(h_pos + viewWidth, 0);
						}
					}
					setOffset(ImageViewPort.getHorizontalPosition(), 
							ImageViewPort.getVerticalPosition());
				}				
			}			
		} else {
			if(zone == zonePrev) {
				ImageViewPort mVP = (ImageViewPort) activity
						.findViewById(R.id.ImageView_ImageViewPort);
								
				int v_pos = mVP.getScrollY();
				int h_pos = mVP.getScrollX();
				
				int v_max = ImageViewPort.getVerticalMax();
				
				int backSize = (int) dimenToPixels(R.dimen.Touch_Event_Touch_Back_Size);
				int margin = (int) dimenToPixels(R.dimen.Touch_Event_Touch_Margin);

				if(v_pos > 0) {
					mVP.setScrollPosition(h_pos, v_pos
							- (viewHeight - backSize));
				} else if (v_pos <= margin) {
					// This order starts at the right, so at the top the page turns back only
					// within margin of the horizontal maximum; otherwise the view jumps to the far
					// right at the bottom.
					if((h_pos + margin >= ImageViewPort.getHorizontalMax()) && 
							(v_pos <= margin)) {
						activity.goPrevious();
					} else {
						mVP.setScrollPosition(ImageViewPort.getHorizontalMax(), v_max);
					}
				}
				setOffset(ImageViewPort.getHorizontalPosition(), 
						ImageViewPort.getVerticalPosition());			
			} else {
				ImageViewPort mVP = (ImageViewPort) activity
						.findViewById(R.id.ImageView_ImageViewPort);
				
				int v_pos = ImageViewPort.getVerticalPosition();					
				int h_pos = ImageViewPort.getHorizontalPosition();

				int v_max = ImageViewPort.getVerticalMax();
				
				if(v_pos + 5 < v_max) {
					mVP.setScrollPosition(h_pos, v_pos
							+ viewHeight - 140);
				} else if ((v_max <= v_pos + 5)) {
					// At the bottom, the page turns only near the left edge; every other case
					// returns to the top-left corner.
					if(h_pos < 35) {
						if(v_pos + 20 >= v_max) {
							activity.goNext();
						} else {
							mVP.setScrollPosition(0, 0);
						}
					} else {
						mVP.setScrollPosition(0, 0);
					}					
				}
				setOffset(ImageViewPort.getHorizontalPosition(), 
						ImageViewPort.getVerticalPosition());
			}			
		}		
	}
	
	public final void setOffsetX(float fl){
		offsetX = fl;
	}
		
	/**
	 * Must follow any scroll made in code, as handleEdgeRelease does, so the next drag starts from
	 * the new position.
	 */
	public final void setOffset(int x, int y){
		offsetX = x;
		offsetY = y;
	}	
	
	public final boolean onTouch(View v, MotionEvent me) {
			boolean bRet = true;

			if (me.getPointerCount() == 2) {
				
				switch(me.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_POINTER_DOWN:
					pinchStart.x = me.getRawX();
					pinchStart.y = me.getRawY();
					swiped = false;
					break;
				case MotionEvent.ACTION_POINTER_UP:
					float pinchDelta = Math.abs(me.getRawX() - pinchStart.x);
					// The raw-X travel between the pointer-down and pointer-up events must exceed
					// 55 pixels for the fit mode to toggle.
					if(pinchDelta > 55){
						swiped = true;
					}
					if(swiped){
						activity.toggleFitMode();
					}
					break;
				}
				
				bRet = false;
			}
			else if(me.getPointerCount() == 1){
				
				String imageFit = activity.getViewSettings().getImageFit();
				String screenMode = activity.getViewSettings().getScreenFit();
				boolean useSwype = "swype".equals(screenMode);
				// screenFit stays null when the options table has no ScreenFit row.
				boolean isBoth = "both".equals(screenMode);
				
				ImageViewPort mVP = (ImageViewPort) activity.findViewById(R.id.ImageView_ImageViewPort);
				
				switch (me.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					downPoint.x = me.getRawX();
					downPoint.y = me.getRawY();
							
					if(imageFit.compareTo("SeeAll") == 0 && "swype".equals(screenMode)) {
					}
					break;
				case MotionEvent.ACTION_MOVE:

					// Travel is measured from touch-down, not from the last move, so each move
					// sets the scroll to the base plus the whole travel.
					float dx = me.getRawX() - downPoint.x;
					float dy = me.getRawY() - downPoint.y;
										
					mVP.setScrollPosition((int)(offsetX + dx), (int)(offsetY + dy));
					break;
				case MotionEvent.ACTION_UP:

					// A leftward drag beyond the SeeAll move size goes to the next page, and a
					// rightward one to the previous page. For example, with a 100-pixel size, a
					// release 150 pixels left of the start gives xd = -150 and -xd = 150 > 100, so
					// goNext runs. A page turn returns before any edge handling.
					if(imageFit.compareTo("SeeAll") == 0) {
						if(useSwype || isBoth) {
							int xd = (int) (me.getRawX() - downPoint.x);
							int seeAllMoveSize = (int) dimenToPixels(R.dimen.Touch_Event_SeeAll_Move_Size);

							boolean next;
							
							if(-xd > seeAllMoveSize) {
								activity.goNext();
								next = true;
							} else if(-xd < -seeAllMoveSize) {
								activity.goPrevious();
								next = true;
							} else {
								next = false;
							}
							
							if(next == true) {
								return false;
							}
						} 
					}
					
					offsetX = ImageViewPort.getHorizontalPosition();
					offsetY = ImageViewPort.getVerticalPosition();
					// the edge tap zones are wider for any orientation mode other than 0 (landscape)
					float hZone = (55 * density);
					// With density 2 the zone is 110 pixels, or 143 after the 1.3 widening.
					if(orientationMode != 0) {
						hZone *= 1.3F;
					}
					
					
					if((int) me.getRawX() < Math.round(hZone)) {
						handleEdgeRelease(leftToRight, zonePrev);
						tapCount++;
						return false;
					} else if ((int) me.getRawX() >= viewWidth - Math.round(hZone)) {
						handleEdgeRelease(leftToRight, zoneNext);
						return false;
					}
					break;
				}			
			}
			
			return bRet;
	}
}
