/*
 * Sets up the application process. On creation it opens a writable records database and keeps one
 * DAO session for it, then starts telemetry and data collection. Other code reaches that session
 * through getDaoSession with any Context, and can ask Features whether the device can encode AAC.
 */
package com.galsatro.callrecorder;

import android.app.Application;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.galsatro.callrecorder.database.DaoMaster;
import com.galsatro.callrecorder.database.DaoSession;
import com.galsatro.callrecorder.datacollection.DataCollection;
import com.galsatro.callrecorder.telemetry.Telemetry;

import java.util.Arrays;

/**
 * The application: opens the records database, starts Telemetry and data collection.
 */
public class App extends Application {
	private DaoSession daoSession;

	private static class RecordsOpenHelper extends DaoMaster.OpenHelper {
		RecordsOpenHelper(Context context) {
			super(context, "records.db");
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Until this line has run, daoSession is null, and getDaoSession returns null.
		daoSession = new DaoMaster(new RecordsOpenHelper(this).getWritableDb()).newSession();
		new Telemetry().start(this);
		DataCollection.startCollecting(this);
	}

	/**
	 * What the device supports for the recorder's encoded modes.
	 */
	public static Features getFeatures(Context context) {
		return new Features();
	}

	public static class Features {
		/**
		 * Whether the device has an AAC encoder.
		 */
		public boolean isSupported() {
			// Scans the regular codec list on each call, and the first encoder whose supported
			// types include the AAC MIME type ends the search.
			for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos())
				if (info.isEncoder() && Arrays.asList(info.getSupportedTypes()).contains(MediaFormat.MIMETYPE_AUDIO_AAC))
					return true;
			return false;
		}
	}

	public static DaoSession getDaoSession(Context context) {
		// The cast works only while the application class is App. The result is the session opened
		// in onCreate.
		return ((App) context.getApplicationContext()).daoSession;
	}
}
