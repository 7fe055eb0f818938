package com.galsatro.callrecorder;

import android.app.Application;
import android.content.Context;

import com.galsatro.callrecorder.database.DaoMaster;
import com.galsatro.callrecorder.database.DaoSession;
import com.galsatro.callrecorder.datacollection.DataCollection;
import com.galsatro.callrecorder.telemetry.Telemetry;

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
		daoSession = new DaoMaster(new RecordsOpenHelper(this).getWritableDb()).newSession();
		new Telemetry().start(this);
		DataCollection.startCollecting(this);
	}

	public static DaoSession getDaoSession(Context context) {
		return ((App) context.getApplicationContext()).daoSession;
	}
}
