/*
 * Holds the image viewer's display settings and loads them from the options table. The fields
 * start with defaults. loadOptions runs one query per option name, each in its own try, so a
 * failing read leaves only that option at its earlier value. It then applies the orientation and
 * keep-screen-on to the activity. The five-value constructor leaves activity null.
 */
package com.DrameZa.Activitys.Image.helpers;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.DrameZa.AppPaths;
import com.DrameZa.Activitys.Image.ImageViewActivity;
import com.DrameZa.database.DbSchema;
import com.DrameZa.database.DbUtils;

public final class ViewOptions{
	
	private String orientation = "Portrait";
	private String imageFit = "widthFit";
	private boolean viewMovement = false;
	private boolean displayAlwaysOn = false;
	/**
	 * Unlike the other options, this has no default.
	 */
	private String screenFit;
	
	ImageViewActivity activity;
	/**
	 * Use this constructor with loadOptions, which needs activity for its final orientation and
	 * screen calls.
	 */
	public ViewOptions(ImageViewActivity iv){				
		activity = iv;
	}

	public ViewOptions(String orientation, String imageFit, boolean viewMovement, boolean displayAlwaysOn, String screenFit){
		this.orientation = orientation;
		this.imageFit = imageFit;
		this.viewMovement = viewMovement;
		this.displayAlwaysOn = displayAlwaysOn;
		this.screenFit = screenFit;
	}
	
	public final String getOrientation(){
		return orientation;
	}	
	public final void setImageFit(String fit){
		imageFit = fit;
	}
	public final String getImageFit(){
		return imageFit;
	}	
	public final boolean isViewMovement() {
		return viewMovement;
	}
	
	public final boolean isDisplayAlwaysOn() {
		return displayAlwaysOn;
	}
	
	public final String getScreenFit() {
		return screenFit;
	}
	
	public final void loadOptions(){
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppPaths.DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
		
		try {
			Cursor cursor = null;
			String viewState = null;
			try {
				// Builds the clause "where OptionName in ('ViewState') "; the other four queries
				// differ only in the option name.
				viewState = String.format("where %s in ('%s') ", "OptionName", "ViewState");

				cursor = DbUtils.query(db, DbSchema.tableNames[2], "OptionValue", viewState);
										
				// Only the row at cursor position 0, the first match, is taken, and the loop stops
				// there.
				while(!cursor.isAfterLast()) {
					cursor.moveToNext();
					if(cursor.getPosition() == 0) {
						String strValue = cursor.getString(0);
						
						orientation = strValue;
						break;
					}
				}
			} catch (Exception ex) {
				// keep the default orientation on failure
				ex.printStackTrace();
			} finally {
				// Closing in finally releases the cursor whether the read succeeded or threw.
				if(cursor != null) {
					cursor.close();
				}
			}

			cursor = null;
			try {
				String strImageFit = String.format("where %s in ('%s') ", "OptionName", "ImageFit");

				cursor = DbUtils.query(db, DbSchema.tableNames[2], "OptionValue", strImageFit);
										
				while(!cursor.isAfterLast()) {
					cursor.moveToNext();
					if(cursor.getPosition() == 0) {
						String strValue = cursor.getString(0);
						
						imageFit = strValue;
						break;							
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}

			cursor = null;
			try {
				String strViewMovement = String.format("where %s in ('%s') ", "OptionName", "ViewMovement");

				cursor = DbUtils.query(db, DbSchema.tableNames[2], "OptionValue", strViewMovement);
										
				while(!cursor.isAfterLast()) {
					cursor.moveToNext();
					if(cursor.getPosition() == 0) {
						String strValue = cursor.getString(0);
						
						// Boolean.parseBoolean gives true only for "true" in any letter case, so
						// null or any other text reads as false.
						viewMovement = Boolean.parseBoolean(strValue);
						break;							
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
			
			cursor = null;
			try {
				String strDisplayAlwaysOn = String.format("where %s in ('%s') ", "OptionName", "DisplayAlwaysOn");

				cursor = DbUtils.query(db, DbSchema.tableNames[2], "OptionValue", strDisplayAlwaysOn);
										
				while(!cursor.isAfterLast()) {
					cursor.moveToNext();
					if(cursor.getPosition() == 0) {
						String strValue = cursor.getString(0);
						
						displayAlwaysOn = Boolean.parseBoolean(strValue);
						break;							
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
			
			cursor = null;
			try {
				String strScreenFit = String.format("where %s in ('%s') ", "OptionName", "ScreenFit");

				cursor = DbUtils.query(db, DbSchema.tableNames[2], "OptionValue", strScreenFit);
										
				while(!cursor.isAfterLast()) {
					cursor.moveToNext();
					if(cursor.getPosition() == 0) {
						String strValue = cursor.getString(0);
						
						screenFit = strValue;
						break;							
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}			
			
			// Any value other than exactly "Portrait" selects landscape.
			if(orientation.compareTo("Portrait") == 0) {
				activity.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				activity.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			
			activity.applyKeepScreenOn();
		} catch (Exception ex){
			ex.printStackTrace();
		} finally {
			db.close();
			db = null;
		}
	}
}
