package com.DrameZa.database;

import android.provider.BaseColumns;

/**
 * 미리 선언된 데이터베이스 이름이나 스키마등의 정보를 <br>
 * 미리 선언하여 사용하기 쉽게 구성하는 클래스
 */
public final class DbSchema implements BaseColumns
{

	/** 해당 데이터베이스에 있는 테이블들의 리스트 */
	public static final String[] tableNames = new String[] {
		"FileDialogOption",
		"ImageBookmark",
		"ImageOption",
		"Global",
		"Notification"
	};

	/**
	 * A stored DatabaseVersion below this number makes initialize start DatabaseUpgrader.
	 */
	public static int version = 4;
}
