/*
 * Path-string helpers, size formatting and recursive folder measurement over the app's StorageFile
 * abstraction. The string helpers split at the last platform separator or the last dot, and treat
 * a match at index 0 as no match, so a leading slash or leading dot stays in place. measureFolder
 * walks a directory tree summing file lengths and counts, and measureFolderAsync runs it on the
 * background executor and reports on the main thread.
 */
package com.galsatro.callrecorder.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.galsatro.callrecorder.storage.StorageFile;
import com.galsatro.callrecorder.storage.StorageResolver;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils
{
	public static class PathParts
	{
		@SuppressWarnings("unused")
		public final String parent;
		
		/**
		 * File name with its last extension removed.
		 */
		public final String name;
		
		public String toString()
		{
			return parent + java.io.File.separator + name;
		}
		
		private PathParts(String parent, String name)
		{
			this.parent = parent;
			this.name = name;
		}
	}

	public static class SizeStats
	{
		public long totalBytes = 0;
		public long fileCount = 0;

		SizeStats() { }

		/**
		 * Merges a subfolder's totals into these.
		 */
		void add(SizeStats other)
		{
			totalBytes += other.totalBytes;
			fileCount += other.fileCount;
		}
	}

	public interface SizeCallback
	{
		void onResult(long totalBytes, long fileCount);
	}

	public static void deleteFile(Context context, String path)
	{
		// Errors while resolving or deleting are ignored, so a missing file goes unreported.
		try
		{
			StorageResolver.getFile(context, path).delete();
		}
		catch (Exception ignore)
		{

		}
	}

	public static String getParentPath(String pathWithFileName)
	{
		String folderPath;

		int lastSep = pathWithFileName.lastIndexOf(File.separator);
		// "/rec/a.mp3" gives "/rec"; "/a.mp3" and "a.mp3" both give an empty string.
		if (lastSep > 0)
		{
			folderPath = pathWithFileName.substring(0, lastSep);
		}
		else
		{
			folderPath = "";
		}

		return folderPath;
	}
	
	public static PathParts splitPath(String pathWithFileName)
	{
		String fileName;
		String folderPath;

		int lastSep = pathWithFileName.lastIndexOf(File.separator);
		if (lastSep > 0)
		{
			folderPath = pathWithFileName.substring(0, lastSep);
			fileName = pathWithFileName.substring(lastSep + 1, pathWithFileName.length());
		}
		else
		{
			folderPath = null;
			fileName = pathWithFileName;
		}
		
		int dotIndex = fileName.lastIndexOf(".");
		// Only the last extension is cut: "call.v1.amr" becomes "call.v1", while ".nomedia" stays
		// whole because its dot is at index 0.
		if (dotIndex > 0)
		{
			fileName = fileName.substring(0, dotIndex);
		}

		return new PathParts(folderPath, fileName);
	}

	public static String getFileName(String path)
	{
		String fileName;
		int lastSep = path.lastIndexOf(File.separator);
		if (lastSep > 0)
			fileName = path.substring(lastSep + 1, path.length());
		else
			fileName = path;

		return fileName;
	}

	public static String stripExtension(String fileName)
	{
		int dotIdx = fileName.lastIndexOf(".");
		if (dotIdx > 0)
			return fileName.substring(0, dotIdx);
		else
			return fileName;
	}

	public static void renameFile(Context context, String srcPath, String destName)
	{
		// Exceptions are not caught here, unlike in deleteFile.
		StorageResolver.getFile(context, srcPath).renameTo(destName);
	}
	
	public static String getExtension(String path, boolean withLeadingDot)
	{
		String extension;

		int dotIndex = path.lastIndexOf(".");
		// "a.tar.gz" gives ".gz" or "gz"; with no dot past index 0 the result is an empty string.
		if (dotIndex > 0)
			extension = path.substring(withLeadingDot ? dotIndex : dotIndex + 1, path.length());
		else
			extension = "";

		return extension;
	}
	
	public static String sanitizeFileName(String fileName)
	{
		// Each listed character becomes an underscore: "a:b?.m4a" becomes "a_b_.m4a".
		return fileName.replaceAll("[|?*<\":>+\\[\\]/']", "_");
	}
	
	@SuppressWarnings("SpellCheckingInspection")
	public static String formatSize(long size)
	{
		if(size <= 0)
			return "0 B";
		
		final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
		// The exponent of 1024, truncated: 1536 gives about 1.06, so 1, and prints "1.5 kB"; 1023
		// gives 0 and prints "1,023 B".
		final int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}
	
	@SuppressLint("StaticFieldLeak")
	public static void measureFolderAsync(final StorageFile folder, final SizeCallback callback)
	{
		new AsyncTask<Void, Void, SizeStats>()
		{
			@Override
			protected SizeStats doInBackground(Void... voids)
			{
				return measureFolder(folder);
			}

			@Override
			protected void onPostExecute(SizeStats sizeStats)
			{
				super.onPostExecute(sizeStats);

				// Called on the main thread once the background walk ends.
				callback.onResult(sizeStats.totalBytes, sizeStats.fileCount);
			}
		}.executeOnExecutor(AppExecutors.background);

	}

	public static SizeStats measureFolder(StorageFile folder)
	{
		SizeStats sizeStats = new SizeStats();

		try
		{
			if (folder.isDirectory())
			{
				// Subfolders recurse and add their totals; anything else counts as one file.
				for (StorageFile child : folder.listFiles())
				{
					if (child.isDirectory())
						sizeStats.add(measureFolder(child));
					else
					{
						sizeStats.fileCount++;
						sizeStats.totalBytes += child.length();
					}
				}
			}
			else
			{
				// A plain file passed in counts as itself.
				sizeStats.fileCount++;
				sizeStats.totalBytes += folder.length();
			}
		}
		catch (Exception ignored) { }

		return sizeStats;
	}
}
