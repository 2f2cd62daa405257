package com.DrameZa.database.upgrade;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.DrameZa.Activitys.Image.helpers.ViewOptions;
import com.DrameZa.database.DbSchema;
import com.DrameZa.database.DbUtils;
import com.DrameZa.database.recent.RecentFileEntry;
import com.google.analytics.tracking.android.ErrorReporter;

import java.util.ArrayList;

/**
 *	데이터 베이스를 업그레이드 해주는 기능<br>
 *	해당 데이터 베이스를 업그레이드 해주는데 사용하거나,<br>
 *	버전의 차이가 있는 것을 감지하였을 경우 이용하는 백그라운드 업그레이더
 */
public final class DatabaseUpgrader extends Thread
{
	/** 데이터베이스 업그레이드 대상 */
	private SQLiteDatabase database;
	/** 사용중인 버전 정보 */
	private final int version;
	/** 업그레이드 진행상황을 감지하여, 데이터 베이스 업그레이드 리스너*/
	private UpgradeListener listener;

	/**
	 * 업그레이드 대상 데이터베이스, 업그레이드를 진행하기 위하여 이전에 사용하고 있던 데이터 베이스의 버전<br>
	 * 상태를 표시한다.
	 * @param database 업그레이드 대상 데이터베이스
	 * @param version 기존에 데이터 베이스에서 사용하고 있는 버전
	 * @param listener 업그레이드 과정에 따라서 UI 처리를 조작하기 위한 리스너
	 */
	public DatabaseUpgrader (SQLiteDatabase database, int version, UpgradeListener listener) {
		this.database = database;
		this.version = version;
		this.listener = listener;
	}

	/**
	 *	데이터 베이스에 사용하는 옵션을 불러들여서 내부 옵션값으로 만드는 기능
	 */
	private static ViewOptions loadViewSettings(SQLiteDatabase db) {
		// Defaults used when an option row is missing.
		String viewState = "", imageFit = "";
		boolean viewMovement = false, displayAlwaysOn = false;

		try{
			String where = String.format ( "where %s in ('%s') ", "OptionName", "ViewState" );
			Cursor c = DbUtils.query ( db, DbSchema.tableNames [ 2 ], "OptionValue", where);
			// Only the first row is kept. An empty cursor reports isAfterLast at once, leaving the
			// default.
			while(!c.isAfterLast())
			{
				c.moveToNext();
				if( 0 == c.getPosition() )
				{
					viewState = c.getString( 0 );
				}
			}
			c.close();

			where = String.format ( "where %s in ('%s') ", "OptionName", "ImageFit" );
			c = DbUtils.query ( db, DbSchema.tableNames [ 2 ], "OptionValue", where);
			while(!c.isAfterLast())
			{
				c.moveToNext();
				if( 0 == c.getPosition() )
				{
					imageFit = c.getString( 0 );
				}
			}

			c.close();

			where = String.format ( "where %s in ('%s') ", "OptionName", "ViewMovement" );
			c = DbUtils.query ( db, DbSchema.tableNames [ 2 ], "OptionValue", where);
			while(!c.isAfterLast())
			{
				c.moveToNext();
				if( 0 == c.getPosition() )
				{
					// true only for "true" in any letter case; anything else reads as false.
					viewMovement = Boolean.parseBoolean ( c.getString ( 0 ) );
				}
			}

			c.close();

			where = String.format ( "where %s in ('%s') ", "OptionName", "DisplayAlwaysOn" );
			c = DbUtils.query ( db, DbSchema.tableNames [ 2 ], "OptionValue", where);
			while(!c.isAfterLast())
			{
				c.moveToNext();
				if( 0 == c.getPosition() )
				{
					displayAlwaysOn = Boolean.parseBoolean ( c.getString ( 0 ) );
				}
			}

			c.close();
		}
		catch (Exception e)
		{
			// A failure leaves this option and the ones after it at their defaults.
			e.printStackTrace();
		}

		return new ViewOptions(viewState, imageFit, viewMovement, displayAlwaysOn, "");
	}

	/**
	 * 데이터 베이스 롤백수행<br>
	 * 업그레이드 중 문제가 생겼을 경우 대응하기 위하여,<br>
	 * 업그레이드 이전의 데이터베이스 버전으로 롤백한다.
	 */
	private static void rollbackVersion(SQLiteDatabase db, int version) {
		ContentValues content = new ContentValues();
		// Writes back the version the upgrade started from, so the next initialize runs every step
		// again.
		content.put("OptionValue", Integer.toString ( version ) );
		db.update("Global", content, "OptionName='DatabaseVersion'", null);
	}

	@Override
	public final void run()
	{
		// Listener methods are called on this upgrader thread, not on the caller's thread.
		listener.onStart();

		SQLiteDatabase db = this.database;
		int nCurrentVersion = version;
		boolean rolledBack = false;
		if ( nCurrentVersion <= 0) //Create RecentFileList Upgrade
		{
			String sql = String.format ( "CREATE TABLE IF NOT EXISTS RECRENT_FILE_LIST(FILENAME VARCHAR(1000), "
						+ "FILEPATH VARCHAR(3000), READ_DATE VARCHAR(100))" );
			db.execSQL ( sql );
		}
		// The steps are cumulative, so a version 1 database runs steps 2, 3 and 4 in order.
		if( nCurrentVersion < 2 )
		{
			/* Recent 파일에 대해 업데이트 */
			String query = String.format("Select * from %s", DbSchema.tableNames[1]);
			Cursor c = db.rawQuery(query, null);
			RecentFileStore store = new RecentFileStore(db);

			ArrayList<RecentFileEntry> l = new ArrayList<RecentFileEntry>();

			try {
				while (c.moveToNext())
				{
					String fileName = c.getString(0);
					// Columns are read by index, following the ImageBookmark creation order.
					int position = c.getInt(1);
					int imageListSize = c.getInt(2);
					String archiveSize = c.getString(3);
					l.add(new RecentFileEntry(fileName, position, imageListSize, archiveSize));
				}
			} catch (Exception e) {
				rollbackVersion(db, version);
				rolledBack = true;
				e.printStackTrace();
			}

			finally
			{
				c.close();
			}

			// Runs even when reading stopped partway, on the entries read so far.
			store.compact(l);
		}
		if (nCurrentVersion < 3) {
			// Step 3 changes no schema and only reports progress.
			listener.onStep();
		}
		if (nCurrentVersion < 4) {	/** Update imageview settings */
			// Read before the DELETE below, which removes the rows these values come from.
			ViewOptions settings = loadViewSettings ( db );
			// Only the four options below and ScreenFit are written back; any other ImageOption
			// row is lost.
			db.execSQL(String.format("DELETE FROM ImageOption"));

			try{
				db.execSQL(String.format("INSERT INTO " + DbSchema.tableNames[2] + " (%s,%s) VALUES('%s','%s')", "OptionName", "OptionValue", "ImageFit", settings.getImageFit()));
				db.execSQL(String.format("INSERT INTO " + DbSchema.tableNames[2] + " (%s,%s) VALUES('%s','%s')", "OptionName", "OptionValue", "ViewState", settings.getOrientation()));
				// Booleans are formatted as 'true' or 'false', the same text loadViewSettings
				// parses.
				db.execSQL(String.format("INSERT INTO " + DbSchema.tableNames[2] + " (%s,%s) VALUES('%s','%s')", "OptionName", "OptionValue", "ViewMovement", settings.isViewMovement()));
				db.execSQL(String.format("INSERT INTO " + DbSchema.tableNames[2] + " (%s,%s) VALUES('%s','%s')", "OptionName", "OptionValue", "DisplayAlwaysOn", settings.isDisplayAlwaysOn()));
			}catch (Exception e) {
				ErrorReporter.report(e);
				rollbackVersion ( db, version );
				rolledBack = true;
			}

			// Outside the try, so ScreenFit is added even when the four inserts above failed.
			db.execSQL (
					String.format(
							"INSERT INTO %s (OptionName,OptionValue) Values('%s','%s')",
							DbSchema.tableNames[2], "ScreenFit", "swype"
					));
		}

		// Stamps the current schema version after all steps, unless a step rolled it back.
		if ( !rolledBack ) {
			ContentValues content = new ContentValues();
			content.put("OptionValue", Integer.toString ( DbSchema.version ) );
			db.update("Global", content, "OptionName='DatabaseVersion'", null);
		}

		// Closes the handle passed in by initialize, so an upgrader instance cannot be run twice.
		database.close();

		listener.onEnd();
 	}
}
