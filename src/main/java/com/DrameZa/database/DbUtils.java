package com.DrameZa.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 *	해당 데이터 베이스 관련 유틸리티 모음<br>
 *	모두 public final static로 선언하여, 정적 메서드로 사용이 가능하다.
 */
public final class DbUtils
{
	/**
	 * 해당하는 데이터베이스에 Query 실행하며, Cursor를 반환한다.
	 * @param db 대상 데이터베이스
	 * @param tableName 조회 대상 테이블 이름
	 * @param what 조회할 컬럼
	 * @param sqlQuery Optional SQL Query로써 Query 실행시 지정된 SQL문을 포함하여 실행한다.
	 * @return 데이터 베이스를 요청한 결과값
	 */
	public final static Cursor query(SQLiteDatabase db, String tableName, String what, String sqlQuery)
	{
		String sql = "";

		// sqlQuery must not be null. An empty string gives a bare SELECT. Any other text is
		// appended as it stands, so it must bring its own keyword, such as "where ...".
		if( 0 < sqlQuery.length() ) {
			sql = String.format("SELECT %s FROM %s %s", what, tableName, sqlQuery);
		} else {
			sql = String.format("SELECT %s FROM %s", what, tableName);
		}

		return db.rawQuery(sql, null);
	}

	/**
	 * 데이터 베이스를 SQL UPDATE 명령으로 수정
	 * @param db 대상 데이터 베이스
	 * @param tableName 대상 테이블
	 * @param columnName 대상 테이블의 컬럼
	 * @param value 대상 컬럼에 수정 예정값
	 * @param condition SQL 분석 조건
	 */
	public final static int updateWhere(SQLiteDatabase db, String tableName,
			String columnName, String value, String condition)
	{
		// Only value is bound as a parameter. Table, column and condition go into the SQL as
		// given, so condition must start with "where" itself.
		db.execSQL(String.format("Update %s Set %s=? %s ", tableName, columnName,
				condition), new Object[] { value });
		// The result is 0 whatever the number of rows changed.
		return 0;
	}

	/**
	 * 가독성 향상을 위해서 <br>
	 * where ... in query 문에 대한 처리를 미리 해당 메서드에서 제작<br>
	 * 데이터 베이스에서 조회한 결과 Cursor를 반환한다.
	 * @param thisDb 데이터베이스 객체
	 * @param tableName  열람 대상 테이블이름
	 * @param selectValue SQL문의 출력값
	 * @param whereValue SQL문의 분석대상 값
	 * @param wherePhrase 조건값
	 * @return 데이터 베이스에서 조회한 결과 Cursor
	 */
	public final static Cursor queryIn(SQLiteDatabase thisDb, String tableName,
			String selectValue, String whereValue, String wherePhrase)
	{
		// wherePhrase is wrapped in single quotes, so "abc" becomes in ('abc').
		return thisDb.rawQuery(String.format("SELECT %s FROM %s where %s in ('%s')",
				selectValue, tableName, whereValue, wherePhrase), null);
	}

	/**
	 * 가독성향상을 위하여<br>
	 * 데이터베이스에 데이터를 insert하는 메서드를 구성<br>
	 * Filename 값이 비어 있으면 삽입하지 않는다.
	 * 
	 * @param database 데이터 베이스 객체
	 * @param tableName 삽입 대상 테이블이름
	 * @param value 삽입 실행 대상값
	 */
	public final static void insertRow(SQLiteDatabase database, String tableName,
			ContentValues value)
	{
		// The Filename value must be present and a String; a missing key fails here instead of
		// skipping the insert.
		boolean bCheck = 0 < ((String) value.get("Filename")).length();

		if (bCheck) {
			database.insert(tableName, null, value);
		}
	}
}
