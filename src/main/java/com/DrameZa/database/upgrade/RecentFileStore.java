package com.DrameZa.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.DrameZa.database.DbSchema;
import com.DrameZa.database.recent.RecentFileEntry;

import java.util.ArrayList;

/**
 * 해당 객체를 이용하여, 데이터베이스에 저장된 최근 읽은<br>
 *   목록의 중복내용을 제거할 수 있도록 한다.<br>
 *   해당 데이터 목록 배열을 전달하면, 자동적으로<br>
 *   최근 읽은 목록을 일정 기준에 따라서 배열 객체를 이동한다.
 */
public final class RecentFileStore
{
	/** 데이터베이스로 적용될 대상 */
	private SQLiteDatabase database;

	/**
	 * 해당 데이터베이스를 이용하여,<br>
	 * 최근 읽은 목록의 데이터를 이용하여 삭제한다.
	 * @param database 데이터베이스 대상 옵션
	 */
	public RecentFileStore(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * 해당 ArrayList 객체를 이용하여,<br>
	 * 1개의 최근 읽은 목록 옵션을 보류한 채로, 데이터를 가지고 있는 최근 읽은<br>
	 * 옵션을 대상으로 삭제한다.
	 * @param list 최근 읽은 목록 객체
	 */
	private void deleteEntries (ArrayList<RecentFileEntry> list)
	{
		// With zero or one entry there is nothing to delete.
		if ( list.size ( ) <= 1 )
			return;

		/** 삭제하지 않고 남겨둘 항목의 위치 */
		int holdPos = 0;


		/** 위치값을 삭제하지 않고 보류해놓고 나머지 값을 삭제한다. */
		for ( int i = 1; i < list.size(); i++ )
		{
			// Holds the first entry with the furthest position. For positions 5, 9, 3, 7, entry 1
			// (9) is held and rows for 5, 3 and 7 are deleted.
			if ( list.get(holdPos).getPosition() < list.get(i).getPosition() )
			{
				holdPos = i;
			}
		}

		list.remove(holdPos);

		/** 나머지 중복되어 있는 요소를 삭제한다. */
		for ( RecentFileEntry e : list )
		{
			// One row whose four columns all match is deleted, so a held row with the same values
			// stays.
			String sql = " rowid = (SELECT rowid FROM " + DbSchema.tableNames[1]
					+ " WHERE Filename=? and RecentFilePosition =? and ImageListSize = ? and ArchiveSize= ? LIMIT 1)";

			database.delete(DbSchema.tableNames[1], sql, new String[] {
					e.getFileName(), Integer.toString(e.getPosition()),
					Integer.toString(e.getImageListSize()), e.getArchiveSize() });
		}
	}

	/**
	 * 데이터베이스에서 가져온 최근 읽은 목록 객체를<br>
	 * 대상으로 객체간 비교 이후 삭제를 진행한다.
	 * @param list 최근 읽은 목록
	 */
	public final void compact(ArrayList<RecentFileEntry> list)
	{
		// Duplicates are taken out of the list as they join a group, so no later pass groups
		// them again.
		for ( int i = 0; i < list.size() - 1; i++ )
		{
			final RecentFileEntry e = list.get(i);
			ArrayList<RecentFileEntry> deleteCandidate = new ArrayList<RecentFileEntry>();
			for ( int pos = i+1; pos < list.size(); pos++)
			{
				RecentFileEntry next = list.get(pos);
				if( e.equals( next ) ) {
					deleteCandidate.add(list.remove(pos--));
				}
			}
			// e goes last, after its later duplicates.
			deleteCandidate.add(e);
			deleteEntries(deleteCandidate);
		}
	}

}
