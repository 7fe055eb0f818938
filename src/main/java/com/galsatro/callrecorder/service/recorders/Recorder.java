/*
 * Base class for call recorders. It runs a subclass's startCapture on a background executor and
 * reports the result to a StartListener on the main thread. On stop it waits for that start
 * attempt to finish before calling releaseRecord. The mode comes from the stored source preference
 * when the app features and platform allow it, and is 0 otherwise; it also indexes the extension
 * table. Subclass errors reach the ErrorListener through notifyError.
 */
package com.galsatro.callrecorder.service.recorders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.galsatro.callrecorder.App;
import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder.storage.StorageResolver;
import com.galsatro.callrecorder.util.AppExecutors;
import com.galsatro.callrecorder.util.ArrayUtils;

public abstract class Recorder {
    private static final String[] SOURCE_NAMES = {
            "", "", "", ""
    };

    private static final String[] EXTENSIONS = {
            "", "", "", "", ""
    };

    /**
     * Maps a position in SOURCE_NAMES to a mode, and that mode also indexes EXTENSIONS.
     */
    private static final int[] SOURCE_TYPES = {
            0, 1, 2, 3
    };

    private static final String PREF_KEY = SOURCE_NAMES[0];

    private Context context;
    private AsyncTask<Void, Void, Boolean> startTask;
    private int mode;
    private ErrorListener errorListener;

    protected Recorder(Context context) {
        this.context = context;
        // The mode is read once here, so a later preference change affects only recorders built
        // afterwards.
        this.mode = resolveSourceIndex(context);
    }

    public static String getSourceName(Context context) {
        int mode = resolveSourceIndex(context);
        // Indexing by mode matches the name's own position because SOURCE_TYPES holds 0 to 3 in
        // order.
        return SOURCE_NAMES[mode];
    }

    public int getMode() {
        return mode;
    }

    /**
     * Case-insensitive suffix match against each entry of EXTENSIONS; fileName must not be null.
     */
    public static boolean hasExtension(String fileName) {
        final String fileNameLc = fileName.toLowerCase();
        for (String ext : EXTENSIONS)
            if (fileNameLc.endsWith(ext))
                return true;
        return false;
    }

    public String getExtension() {
        return EXTENSIONS[mode];
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    @SuppressLint("StaticFieldLeak")
    public final void startRecording(
            final boolean useSpeakerphone,
            final boolean normalizeSpeed,
            final int recordSource,
            final int recordGain,
            final byte loudnessLevel,
            final String outputPath,
            final StartListener listener)
    {
        // Only one start is allowed per stop: a second call before stopRecording clears startTask
        // fails at once.
        if (startTask != null)
            throw new AssertionError();

        startTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // The storage target is refreshed on the background thread before the subclass
                // opens its output.
                StorageResolver.refreshTarget(context);
                return startCapture(
                        useSpeakerphone,
                        normalizeSpeed,
                        recordSource,
                        recordGain,
                        loudnessLevel,
                        outputPath);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                // Runs on the main thread; a null listener is allowed.
                if (listener != null)
                    listener.onStartResult(result);
            }
        };

        startTask.executeOnExecutor(AppExecutors.background);
    }

    @SuppressLint("StaticFieldLeak")
    public final void stopRecording(final Runnable onStopped) {
        // With no prior start there is nothing to release, so onStopped runs at once on the
        // caller's thread.
        if (startTask == null) {
            if (onStopped != null)
                onStopped.run();
            return;
        }

        // Clearing startTask before the release lets a new startRecording be issued while this
        // stop is still finishing.
        final AsyncTask<Void,Void,Boolean> task = startTask;
        startTask = null;

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                //noinspection EmptyCatchBlock
                try {
                    // Blocks until the start attempt is done, so releaseRecord never overlaps a
                    // startCapture still in progress; any exception from get is ignored.
                    task.get();
                } catch (Exception ex) {};
                releaseRecord();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (onStopped != null)
                    onStopped.run();
            }
        }.executeOnExecutor(AppExecutors.background);
    }

    protected Context getContext() {
        return context;
    }

    /**
     * The listener is captured once, so a later setErrorListener call does not affect a post
     * already made, and the callback runs on the main looper.
     */
    protected void notifyError(final int extra1, final int extra2) {
        final ErrorListener listener = errorListener;
        if (listener != null) {
            new Handler(getContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(Recorder.this, extra1, extra2);
                }
            });
        }
    }

    private static int resolveSourceIndex(Context context) {
        if (!App.getFeatures(context).isSupported())
            return 0;

        // Below API 18 only mode 0 is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return 0;

        PreferencesHelper preferences = new PreferencesHelper(context);
        String storedName = preferences.getString("", PREF_KEY);
        // A name not found in SOURCE_NAMES falls back to mode 0.
        int index = ArrayUtils.indexOf(SOURCE_NAMES, storedName);
        if (index < 0)
            return 0;

        return SOURCE_TYPES[index];
    }

    /**
     * Keeps bits 0 to 7, so 0x1A5 gives 0xA5.
     */
    public static int lowByte(int value) {
        return value & 0xFF;
    }

    /**
     * Tests bit 8, so 0x1A5 gives true and 0xA5 gives false.
     */
    public static boolean hasExtendedFlag(int value) {
        return (value & 0x100) != 0;
    }

    /**
     * Runs on a background executor thread and returns true only when capture has started.
     */
    protected abstract boolean startCapture(
            final boolean useSpeakerphone,
            final boolean normalizeSpeed,
            final int recordSource,
            final int recordGain,
            final byte loudnessLevel,
            final String outputPath);

    /**
     * Called from stopRecording's background task after the start attempt, including one that
     * failed.
     */
    protected abstract void releaseRecord();

    /**
     * Recorder start listener. Receives start confirmation.
     */
    public interface StartListener {
        /**
         * Start operation is finished.
         * @param success Start operation result.
         */
        void onStartResult(boolean success);
    }

    public interface ErrorListener {
        void onError(Recorder recorder, int extra1, int extra2);
    }
}
