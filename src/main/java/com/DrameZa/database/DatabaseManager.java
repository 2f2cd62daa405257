/*
 * Prepares the app's SQLite file at a fixed path and brings its schema up to date. The constructor
 * only makes sure the file exists, and initialize must be called afterwards. It runs createTables,
 * then checkBookmarkColumn, then reads the stored DatabaseVersion from Global. When that version
 * is below DbSchema.version, it starts a DatabaseUpgrader thread that reports through the
 * listener. initialize and the two private steps each open their own read-write connection by path
 * and close it, so no connection is kept between calls apart from the one handed to the upgrader.
 */
package com.DrameZa.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.DrameZa.database.upgrade.DatabaseUpgrader;
import com.DrameZa.database.upgrade.UpgradeListener;

/**
 *	데이터베이스 관리자<br>
 *	데이터 베이스에 새로운 테이블등이 필요한 경우,<br>
 *	해당 클래스에서 추가 제작
 */
public final class DatabaseManager
{
	/** 데이터베이스 전역 리스너 */
	private UpgradeListener listener;
	/** 외부에서 지정된 데이터베이스 패스 이름*/
	private String path;


	/**
	 * 데이터베이스 관리자<br>
	 * 데이터베이스 파일이 없으면 생성한다.
	 * @param path 데이터베이스 이름
	 * @param listener 해당 데이터베이스 처리시 관리되는 리스너
	 */
	public DatabaseManager (String path, UpgradeListener listener) {
		this.path = path;
		this.listener = listener;
		// Opened only so the file exists; later methods reopen by path with OPEN_READWRITE,
		// which needs the file.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		db.close();
	}

	/**
	 * Inserts a DatabaseVersion row with value 1 into Global only when none exists, so repeated
	 * calls never add a second row; any failure, such as Global not existing yet, is swallowed.
	 */
	private static void ensureGlobalVersion (SQLiteDatabase db) {

		Cursor c = null;
		try{
			String sql = "Select * from Global where OptionName='DatabaseVersion'";
			c = db.rawQuery(sql, null);
			if( 0 < c.getCount()) {
				return;
			}
			ContentValues content = new ContentValues();
			content.put("OptionName", "DatabaseVersion");
			content.put("OptionValue", "1");

			db.insert("Global", null, content);
		}catch (Exception e) {
			/* 버전 정보 추가 실패는 무시한다. */
		} finally {
			if( null != c ) {
				c.close();
			}
		}
	}

	/**
	 * 해당 테이블이 존재하는지
	 */
	private static boolean tableExists (SQLiteDatabase db, String tableName) {
		// Probes a table by compiling a SELECT on it: an unknown table makes rawQuery throw
		// SQLException and gives false, otherwise true. The name is joined into the SQL as is.
		Cursor c = null;
		try
		{
			String sql = "Select * from "+tableName;
			c = db.rawQuery ( sql, null);
		}
		catch (SQLException e)
		{
			return false;
		}
		finally
		{
			if( null != c )
			{
				c.close();
			}
		}

		return true;
	}

	/**
	 * 북마크 DB 테이블 버전 체크 또는 업그레이드 함수
	 */
	private boolean checkBookmarkColumn() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase( path, null, SQLiteDatabase.OPEN_READWRITE);

		Cursor c = null;
		try {
			// The WHERE on ArchiveSize makes the statement fail to compile only when ImageBookmark
			// lacks that column, which sends control to the ALTER TABLE below; tableNames[1] is
			// ImageBookmark.
			String sql = "Select * from ImageBookmark where ArchiveSize";
			c = db.rawQuery(sql, null);
		}
		catch (Exception e) {
			/* 업그레이드 스키마를 만든다. */
			db.execSQL ( String.format ( "ALTER TABLE %s ADD COLUMN ArchiveSize VARCHAR(3000)", DbSchema.tableNames [ 1 ] ) );
		}
		finally {
			if( null != c ) {
				c.close ();
			}
			c = null;
		}

		/** Schema 버전 체크 */
		try {
			String sql = "Select * from Global where OptionName='DatabaseVersion'";
			c = db.rawQuery(sql, null);
			// An empty result is turned into an exception so that the shared catch adds the
			// version row.
			if( c.getCount() <= 0) {
				/** Schema 버전 정보가 없으므로. */
				throw new Exception("Database Version is not availiable, it will add automatically");
			}
		} catch (Exception e) {
			ensureGlobalVersion( db );
			return false;
		} finally {
			if( null != c ) {
				c.close ();
			}
			db.close ();
		}
		// Both paths return false, and initialize does not use the value.
		return false;
	}

	/**
	 * 테이블이 생성되어 있지 않다면, 테이블을 만들어준다.
	 * @return 테이블이 변경되었는지
	 * */
	private boolean createTables () {
		/* 데이터 베이스 생성 */
		SQLiteDatabase db = SQLiteDatabase.openDatabase( path, null, SQLiteDatabase.OPEN_READWRITE);

		try
		{
			// Each table is created and seeded with default option rows only when the probe finds
			// it missing, so defaults are not inserted again into an existing table.
			if (
				false == tableExists(db, DbSchema.tableNames[0])
				)
			{
				db.execSQL ( String.format ("CREATE TABLE IF NOT EXISTS %s (OptionName VARCHAR(512) ," +
						"OptionValue VARCHAR(512) )", DbSchema.tableNames[0]));
				db.execSQL ( String.format ( "INSERT INTO %s (OptionName,OptionValue) Values('CurrentFolder','')",
						DbSchema.tableNames[0] ) );
				db.execSQL(String.format("INSERT INTO %s (OptionName,OptionValue) Values('IsSort','0')",
						DbSchema.tableNames[0] ) );
				db.execSQL(String.format("INSERT INTO %s (OptionName,OptionValue) Values('TextEncoding','')",
						DbSchema.tableNames[0] ) );
			}

			if (
				false == tableExists(db, DbSchema.tableNames[1])
				)
			{
				db.execSQL ( String.format ("CREATE TABLE IF NOT EXISTS %s (Filename VARCHAR(512) ," +
						" RecentFilePosition INT , ImageListSize INT ," +
						" ArchiveSize VARCHAR(3000)  )", DbSchema.tableNames[1]));
			}

			if (
					false == tableExists(db, DbSchema.tableNames[2])
					)
			{
				db.execSQL ( String.format ("CREATE TABLE IF NOT EXISTS %s (OptionName VARCHAR(512) ," +
						" OptionValue VARCHAR(512)  )", DbSchema.tableNames[2]));
				db.execSQL ( String.format( "INSERT INTO %s (OptionName,OptionValue) Values('ViewState','Portrait')", DbSchema.tableNames[2]));
				/** 화면 전체에 이미지를 담을 것인지를 판단 */
				db.execSQL(String.format("INSERT INTO %s (OptionName,OptionValue) Values('ImageFit','SeeAll')",
						DbSchema.tableNames[2]));
				/** 이미지 이동 옵션 기본값 */
				db.execSQL(String.format("INSERT INTO %s (OptionName,OptionValue) Values('ViewMovement','true')",
						DbSchema.tableNames[2]));
				/** 디스플레이 항상켬옵션 */
				db.execSQL(String.format("INSERT INTO %s (OptionName,OptionValue) Values('DisplayAlwaysOn','false')",
						DbSchema.tableNames[2]));
			}

			if (false == tableExists(db, DbSchema.tableNames[3]))
			{
				db.execSQL ( String.format ("CREATE TABLE IF NOT EXISTS %s (OptionName VARCHAR(512) ," +
						" OptionValue VARCHAR(512)  )", DbSchema.tableNames[3]));
				/** 튜토리얼 띄우기 현재 보여질 것인지 안보여질 것인지 설정해주는 옵션  */
				db.execSQL (
						String.format ("INSERT INTO %s (OptionName, OptionValue) Values('Tutorial','true')", DbSchema.tableNames[3] ) );
				// Global is tableNames[3] and was just created empty, so writing the version row
				// here makes the following ensureGlobalVersion find it and skip its own insert,
				// leaving one row.
				db.execSQL (
						String.format("INSERT INTO %s (OptionName, OptionValue) Values('DatabaseVersion','1')", DbSchema.tableNames[3]));
				ensureGlobalVersion( db );

			}

			if( false == tableExists (db, DbSchema.tableNames[4]))
			{
				// A failure on the Notification table is only printed, so later tables are still
				// created; failures elsewhere reach the outer catch and skip the remaining steps.
				try
				{
					db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s(NotificationVersion INT, IsShow INT)",
							DbSchema.tableNames[4]));
					/** 초기값은 No, Yes인 경우 0초과값으로 */
					db.execSQL(String.format("INSERT INTO %s (NotificationVersion, IsShow) Values(0,0)",
							DbSchema.tableNames[4]));
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}

			}

			if (false == tableExists(db, "INIT_Option"))
			{
				db.execSQL(String.format(" CREATE TABLE IF NOT EXISTS INIT_Option(PREVIOUSE_DATABASE_INSERTED int " + ") "));
				db.execSQL(String.format("INSERT INTO INIT_Option(PREVIOUSE_DATABASE_INSERTED) VALUES(%d)", 0));

			}


			// Runs on every call; IF NOT EXISTS makes it a no-op once the table is there.
			db.execSQL(String.format(" CREATE TABLE IF NOT EXISTS RECENT_FILE_LIST(FILENAME VARCHAR(1000), " +
					"" + "FILEPATH VARCHAR(3000), READ_DATE VARCHAR(100))"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Returns true whether or not creation succeeded.
			return true;
		}
		finally
		{
			db.close();
		}
		return true;
	}

	/**
	 * 데이터 베이스 초기화<br>
	 * 테이블을 준비하고, 저장된 버전이 현재 버전보다 낮으면 업그레이드 스레드를 실행한다.
	 *
	 * @return 항상 false
	 */
	public final boolean initialize()
	{
		// Tables must exist before the column check, since that check alters ImageBookmark and
		// queries Global.
		createTables();
		checkBookmarkColumn();

		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);

		Cursor c = null;
		try {
			String sql = "Select * from Global where OptionName='DatabaseVersion'";
			c = db.rawQuery(sql, null);
			if( c.getCount() <= 0) {
				ensureGlobalVersion( db );
			} else {

				c.moveToFirst();
				// Column 1 is OptionValue; a non-numeric value throws in parseInt and is caught
				// below, so no upgrade starts.
				String version = c.getString(1);
				int nVersion = 0;
				if( null != version ) {
					nVersion = Integer.parseInt(version);
					// Example: a stored "1" with DbSchema.version 4 starts an upgrader from
					// version 1, which runs its steps for versions below 2, 3 and 4; a stored "4"
					// does nothing.
					if( nVersion < DbSchema.version ) {
						// This connection is closed before the upgrader gets a fresh one, which
						// the thread closes itself when it finishes.
						db.close();
						DatabaseUpgrader up = new DatabaseUpgrader(
								SQLiteDatabase.openDatabase( path, null, SQLiteDatabase.OPEN_READWRITE),
								Integer.parseInt(version), listener );
						up.start();
					}
				}
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (c != null)
				c.close ();
			db.close ();
		}
		return false;
	}
}
