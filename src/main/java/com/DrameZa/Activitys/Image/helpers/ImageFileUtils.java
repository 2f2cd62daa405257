/*
 * Stores and reloads a reading position for each archive in an SQLite table, decodes image files
 * into bitmaps downsampled to fit memory and a 2048-pixel limit, and deletes directory trees while
 * advancing a progress dialog. Each static database method opens the database at dbPath and closes
 * it before returning. Rows are matched on the bare file name plus the archive's byte length. The
 * deletion methods are instance methods that share progressCount.
 */
package com.DrameZa.Activitys.Image.helpers;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.DrameZa.control.loader.LoaderHolder;
import com.DrameZa.database.DbSchema;
import com.DrameZa.database.DbUtils;
import com.DrameZa.file.FileNames;

import java.io.File;
import java.util.ArrayList;

public final class ImageFileUtils 
{
/**
 * The dialog's progress value is never reset, so a second deletion on the same instance continues
 * counting from where the first one stopped.
 */
int progressCount=0;
	
	// 작은따옴표를 SQL 문자열 리터럴용으로 이스케이프한다
	private static String escapeSql(String value)
	{
		// Doubling each quote keeps the value inside the '%s' literal, so Bob's.zip becomes
		// Bob''s.zip.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Stores the page position for an archive, keyed by file name plus the byte length of
	 * archivePath, so same-named archives of different sizes get separate rows. Returns -1 if there
	 * is no loader or the name is null, otherwise 0, even after a caught exception.
	 */
	@SuppressWarnings(value = { "deprecation", "unused" })
	public static int saveReadingPosition(LoaderHolder loaderHolder, String path, int imageListSize, int position, String archivePath, String dbPath)
	{
		if(loaderHolder.hasLoader()==false)
			return -1;
	    String filename = FileNames.getFileName(path);
	    
        SQLiteDatabase db=SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        
    	// The size is written as text on insert, and lookups compare ArchiveSize with a quoted
    	// decimal of the same length, so both give the same string.
    	String archiveSizeText=Long.toString(new File(archivePath).length());
		Cursor cs=null;
		try 
		{
			if (filename != null && filename.length() >= 0)
			{
				long archiveSize = new File(archivePath).length();
				String afterWhere=String.format("WHERE Filename='%s' and ArchiveSize='%d'", escapeSql(filename),archiveSize);
				cs=DbUtils.query(db, DbSchema.tableNames[1], "Filename", afterWhere);
				// A cursor that is not after-last holds at least one matching row, so that row is
				// updated in place and no duplicate is inserted.
				if(cs.isAfterLast()==false)
				{
					// Unlike afterWhere, this clause leaves out the WHERE keyword because
					// SQLiteDatabase.update adds it itself.
					String whereString=String.format(" Filename='%s' and ArchiveSize='%d'", escapeSql(filename),archiveSize);
					ContentValues row=new ContentValues();
					row.put("RecentFilePosition", position);
			        row.put("ImageListSize", imageListSize);
			        db.update(DbSchema.tableNames[1], row, whereString, null);
				}
				else
				{
					ContentValues cv=new ContentValues();
					cv.put("Filename", filename);
					cv.put("RecentFilePosition", position);
					cv.put("ImageListSize", imageListSize);
					cv.put("ArchiveSize", archiveSizeText);
					DbUtils.insertRow(db, DbSchema.tableNames[1], cv);
				}
			}
			else
			{
				return -1;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			db.close();    
	        if(cs!=null)
	        	cs.close();
		}
		
		return 0;
	}
	
	/**
	 * Returns the stored position for a file whose name, page count and archive size all match, or
	 * 0 when no row matches or reading fails. A changed imageListSize therefore restarts the
	 * archive at page 0. targetFile may be a full path, since only its name is used.
	 */
	public static int loadReadingPosition(String targetFile, int imageListSize,long archivesize,String dbPath)
	{
		
		int fposition = 0;
		targetFile=FileNames.getFileName(targetFile);
		SQLiteDatabase db=SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
		try
		{
			String searchSQL=String.format("where ImageListSize in ('%d') and Filename in('%s') and ArchiveSize in('%d')", imageListSize,escapeSql(targetFile),archivesize);
			Cursor cs=DbUtils.query(db, DbSchema.tableNames[1], "RecentFilePosition", searchSQL);
			// The loop steps forward from before the first row and parses only row 0, so the first
			// of several matches wins. An empty cursor is already after-last and leaves fposition
			// at 0.
			while(!cs.isAfterLast())
			{
				cs.moveToNext();
				if(cs.getPosition()==0)
				{
					fposition =Integer.parseInt(cs.getString(0));						
				}			
			}
			cs.close();
		}
		catch(Exception err)
		{
			err.printStackTrace();
		}
		finally 
		{
			db.close();
		}
		
		return fposition;
	}
	
	/**
	 * Decodes filepath into a bitmap and, if matrix is given, transforms it. Returns null when the
	 * file can't be read or the decode yields nothing.
	 */
	@SuppressWarnings("unused")
	public static Bitmap decodeScaledBitmap(String filepath, Matrix matrix)
	{
		final int TEXTURE_SIZE = 2048;
		int SampleSize = 1;
		Bitmap bitmap = null;
		
		File file = new File(filepath);
		if(!file.canRead()) return bitmap;
		
		BitmapFactory.Options bw = new BitmapFactory.Options();
		bw.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filepath, bw);
		int ImageWidth = bw.outWidth;
		
		bw = new BitmapFactory.Options();
		bw.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filepath, bw);
		int ImageHeight = bw.outHeight;
		
		String Extension = new com.DrameZa.file.FileInfo(file).getExtension();
		long FileSize = file.length();
		boolean m_anyway = false; 
		
                // File size picks a starting sample size: a BMP over 5,000,000 bytes, or any other
                // file over 3,000,000 bytes, is decoded at half size.
                if(Extension.toLowerCase().equals("bmp"))
		{
                	if(FileSize > 5000000) SampleSize = 2;
			else SampleSize = 1;
		} 
		else 
		{
                	if(FileSize > 3000000) SampleSize = 2;
                	else SampleSize = 1;
		}
                        
		// An oversized dimension overrides the size-based choice, and height is checked first.
		// Integer division truncates before rounding: a height of 5000 gives 5000/2048 = 2, and
		// 3000 gives 1, which is raised to 2.
		if(ImageHeight > TEXTURE_SIZE) 
		{
                	SampleSize = Math.round((ImageHeight/TEXTURE_SIZE));
                	if(SampleSize == 0 || SampleSize == 1) SampleSize = 2;
                	m_anyway = true;
		} 
		else if(ImageWidth > TEXTURE_SIZE) 
		{
                	SampleSize = Math.round((ImageWidth/TEXTURE_SIZE));
                	if(SampleSize == 0 || SampleSize == 1) SampleSize = 2;
                	m_anyway = true;
	   	}
			
		long maxMemory = Runtime.getRuntime().maxMemory()/1048576;
		// A heap under 31 MB adds one more step, so a sample size of 2 becomes 3.
		if(maxMemory < 31)
		{
			SampleSize++;
		}
				
		BitmapFactory.Options ow = new BitmapFactory.Options();
		ow.inSampleSize = SampleSize;
                Log.i("SampleSize",""+SampleSize);
		try {

			bitmap = BitmapFactory.decodeFile(filepath, ow);
			// When a dimension exceeded 2048, the already subsampled bitmap is shrunk again by the
			// same factor. A 5000-pixel height decoded at inSampleSize 2 (about 2500) ends near
			// 1250.
			if(m_anyway)
				bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / SampleSize, bitmap.getHeight() / SampleSize, true);
      	
		} catch (Exception | OutOfMemoryError e) {
                    // After an exception or out-of-memory error, the decode is retried once with a
                    // sample size one larger and without the extra scaling step.
                    System.gc();
                    ++SampleSize;
                    ow.inSampleSize = SampleSize;
                    bitmap = BitmapFactory.decodeFile(filepath, ow);
                 
		} 
		if(bitmap == null) return null;
		if(matrix != null)
		{
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		
		return bitmap;
	}
	
        /**
         * Deletes everything below fileOrDirectory depth first. Progress advances once per child
         * and once when a directory is finished, and each subdirectory is emptied before it is
         * deleted.
         */
        private int deleteRecursive(File fileOrDirectory,ProgressDialog dlg)
        {
        	for (File child : fileOrDirectory.listFiles()) 
        	{
        		if(dlg != null)
        			dlg.setProgress(progressCount++);
        		
                	if (child.isDirectory()) 
                	{
                	   deleteRecursive(child,dlg);
                	   child.delete();
                	} 
                	else 
                	{
                	   child.delete();
                	}
        	}
        	if(dlg != null)
        		dlg.setProgress(progressCount++);
        	return 0;
        }
        private int deleteRecursiveExcept(File fileOrDirectory,ProgressDialog dlg,ArrayList oList)
        {
        	int i;
        	Boolean bool;
        	for (File child : fileOrDirectory.listFiles()) 
        	{
        		if(dlg != null)
        			dlg.setProgress(progressCount++);
        		
                	if (child.isDirectory()) 
                	{
                	   deleteRecursiveExcept(child,dlg,oList);
                	   // A directory that still holds kept files is not empty, so File.delete
                	   // fails on it and it stays.
                	   child.delete();
                	} 
                	else 
                	{
                		bool=false;
                		for(i=0;i<oList.size();i++)
                		{
                			// A file is kept when its name is a substring of any list entry, so a
                			// full path in oList protects that file, and a short name such as
                			// 1.jpg also matches an entry ending in page1.jpg.
                			if(((String) oList.get(i)).contains(child.getName()))
                			{
                				//동일한 이름의 파일이 있다. 삭제하지 않는다.
                				bool=true;
                				break;
                			}
                		}
                		if(bool==false)
                			child.delete();
                	}
        	}
        	if(dlg != null)
        		dlg.setProgress(progressCount++);
        	return 0;
        }
        public final boolean deleteDirectory(File path,ProgressDialog dlg) 
        {
        // listFiles is null when path is not a readable directory, and then nothing is deleted;
        // the result is true either way.
        if( path.listFiles() != null)
        {
                deleteRecursive(path,dlg);
                path.delete();
        }
        return true;
        }
        public final boolean deleteDirectoryExcept(File path,ProgressDialog dlg,ArrayList oList) 
        {
        if( path.listFiles() != null)
        {
        	deleteRecursiveExcept(path,dlg,oList);
                path.delete();
        }
        return true;
        }

}
