/*
 * Lists and renames files in the app's external files directory, using the activity stored by
 * Initialise. GetFilesWithExtension caches the matching names and returns how many there are.
 * GetFileNameWithExtension reads that cache by index and ignores its extension argument, so it
 * needs an earlier count call and an index below that count.
 */
package com.lannotro.fts15;

import android.app.Activity;
import android.app.Application;

import java.io.File;
import java.io.FilenameFilter;

public class FileManager {

	private static String[] listFiles;
	public static class GenericExtFilter implements FilenameFilter {

	    private String ext;

	    public GenericExtFilter(String ext) {
	        this.ext = ext;
	    }

	    @Override
		public boolean accept(File dir, String name) {
	        // A plain, case-sensitive suffix match, so the filter png also accepts imagepng; pass
	        // .png to require the dot.
	        return (name.endsWith(ext));
	    }
	}

	private static Activity mActivity = null;
    // My Private Variables	
	private static final String LOG_TAG = "FileManager";
	
	public static void Initialise( Activity activity ) {
		mActivity = activity;
	}
	
	public static int GetFilesWithExtension(String sExt) {
		File baseFolder = mActivity.getExternalFilesDir(null);
		GenericExtFilter filter = new GenericExtFilter(sExt);
		listFiles = null;

		listFiles = baseFolder.list(filter);
		return listFiles.length;
	}

	public static String GetFileNameWithExtension(String sExt, int index) {
		return listFiles[index];
	}

	public static void RenameFile(String oldFileName, String newFileName) {
		File path;
		Application application = mActivity.getApplication();
		File externalDir = application.getExternalFilesDir(null);
	    // Falls back to internal storage when external storage is unavailable, and the rename is
	    // skipped if the old file does not exist.
	    final String externalPath = externalDir == null ? application.getFilesDir().toString() : externalDir.toString();

		path = new File(externalPath + "/" + oldFileName);
		if (path.exists()) {
	    	path.renameTo(new File(externalPath + "/" + newFileName));
		}
	}
}
