/*
 * Routes the app's background work to AsyncTask's shared thread pool, so these tasks run alongside
 * any AsyncTask work.
 */
package com.galsatro.callrecorder.util;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public class AppExecutors
{
	/**
	 * The one executor for background work.
	 */
	public static final Executor background = AsyncTask.THREAD_POOL_EXECUTOR;
}
