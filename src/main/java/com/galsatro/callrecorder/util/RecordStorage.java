/*
 * Gives the list its recordings and deletes them. load joins two sources: the RecordProperties
 * rows from the database, keyed by path, and the files in StorageResolver's All folder, matching
 * each file to its row by cached path. delete hands the work to Recording.delete.
 */
package com.galsatro.callrecorder.util;

import android.content.Context;

import com.galsatro.callrecorder.App;
import com.galsatro.callrecorder.backup.AutoCleanup;
import com.galsatro.callrecorder.database.RecordProperties;
import com.galsatro.callrecorder.model.Recording;
import com.galsatro.callrecorder.storage.StorageFile;
import com.galsatro.callrecorder.storage.StorageResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The recordings in storage: loads them with their properties, and deletes them.
 */
public class RecordStorage
{
	private final Context context;

	public RecordStorage(Context context)
	{
		// Keeps the application context, so a passed-in activity is not held.
		this.context = context.getApplicationContext();
	}

	/**
	 * The recordings in the recording folder's "All" folder, newest first, after AutoCleanup has
	 * deleted the old ones. Reads storage and the database on the calling thread.
	 */
	public Recording[] load()
	{
		Map<String, String> data = new HashMap<>();
		// All rows are loaded into a map first, so no file lookup needs its own database query.
		for (RecordProperties row : App.getDaoSession(context).getRecordPropertiesDao().loadAll())
			data.put(row.getPath(), row.getData());

		List<Recording> records = new ArrayList<>();
		for (StorageFile file : StorageResolver.getFile(context, "All").listFiles())
		{
			// Directories and names beginning with a dot are skipped, and a file with no matching
			// row gets null data.
			if (file.isFile() && !file.getCachedName().startsWith("."))
				records.add(new Recording(file, data.get(file.getCachedPath())));
		}
		Collections.sort(records);

		// Runs after the sort, so AutoCleanup receives the list in its sorted order.
		AutoCleanup.deleteOldRecords(context, records);
		return records.toArray(new Recording[0]);
	}

	/**
	 * Deletes the recordings' files and properties in the background; onDone then runs on the main
	 * thread.
	 */
	public void delete(Recording[] records, Runnable onDone)
	{
		Recording.delete(context, records, true, onDone);
	}
}
