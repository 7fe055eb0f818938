/*
 * Captures call audio on a dedicated read thread and passes it to a writer thread that stores it
 * either raw or encoded. The read loop fills pooled buffers and queues them in filledBuffers. The
 * writer pulls them through RecordCallbacks.take and hands them back through recycle into
 * freeBuffers. The active record, read thread and writer are static, so every instance shares
 * them, while each instance owns its own buffer pools.
 */
package com.galsatro.callrecorder.service.recorders;

import android.content.Context;

import com.galsatro.callrecorder.service.recorders.threaded.EncodedWriter;
import com.galsatro.callrecorder.service.recorders.threaded.PcmWriter;
import com.galsatro.callrecorder.service.recorders.threaded.ThreadedRecorder;
import com.galsatro.callrecorder.storage.StorageResolver;
import com.galsatro.callrecorder.util.CalleeFactory;

import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class PcmRecorder extends Recorder {
    /**
     * Set only after the record has been prepared and the output opened; releaseRecord shuts it
     * down and clears it.
     */
    private static AndroidAudioRecord activeRecord;

    private static Thread recordThread;

    private static ThreadedRecorder writer;

    private final List<ThreadedRecorder.DataBuffer> freeBuffers = new LinkedList<>();

    private final List<ThreadedRecorder.DataBuffer> filledBuffers = new LinkedList<>();

    /**
     * Capacity for newly allocated buffers. startCapture fixes it at ten times the per-mode byte
     * count, so 320 bytes gives 3200; it stays -1 until then.
     */
    private int bufferSize = -1;

    public PcmRecorder(Context context) {
        super(context);
    }

    @Override
    protected void releaseRecord() {
        shutdown(activeRecord);

        //noinspection AssignmentToStaticFieldFromInstanceMethod
        activeRecord = null;
    }

    /**
     * Called from the read thread. When the pool is empty it allocates a fresh buffer rather than
     * waiting, so reads never stall on the writer; otherwise it reuses the oldest recycled buffer.
     */
    public ThreadedRecorder.DataBuffer takeBuffer() {
        synchronized (freeBuffers) {
            if (freeBuffers.isEmpty())
                return new ThreadedRecorder.DataBuffer(bufferSize);

            return freeBuffers.remove(0);
        }
    }

    /**
     * The order matters. Stopping the record first lets a blocked read return so ReadLoop can
     * exit, and each thread then gets up to five seconds. The record is released only after both
     * threads have finished or timed out, and swallowed join or wait errors do not skip the
     * release.
     */
    private void shutdown(AndroidAudioRecord recordToShutdown) {
        if (recordToShutdown != null) {
            recordToShutdown.stop();


            if (recordThread != null) {
                //noinspection EmptyCatchBlock
                try {
                    recordThread.join(5000);
                } catch (Exception ex) {
                }

                //noinspection AssignmentToStaticFieldFromInstanceMethod
                recordThread = null;
            }

            if (writer != null) {
                //noinspection EmptyCatchBlock
                try {
                    writer.waitFor(5000);
                } catch (Exception ex) {}

                //noinspection AssignmentToStaticFieldFromInstanceMethod
                writer = null;
            }

            recordToShutdown.release();
        }

        freeBuffers.clear();
        filledBuffers.clear();
    }

    @Override
    protected boolean startCapture(
            final boolean useSpeakerphone,
            final boolean normalizeSpeed,
            final int recordSourceRaw,
            int recordGain,
            final byte loudnessLevel,
            final String outputPath)
    {
        if (!AndroidAudioRecord.isAvailable(getContext())) {
            abort(null);
            return false;
        }

        // Ends any capture still held in the static fields before a new one is set up.
        releaseRecord();

        int bytesPerSecond = 0;
        int sampleRate = 0;
        int outputChannelCount;

        // The mode picks the sample rate and the byte count. The default case gives 8000 × 0.02 ×
        // 2 = 320 bytes, and mode 3 uses 22050 Hz when loudnessLevel is 0 and 32000 Hz otherwise.
        switch (getMode()) {
            default:
                sampleRate = 8000;
                bytesPerSecond = (int) (sampleRate * 0.02 * 2.0);
                break;
            case 1:
                sampleRate = 8000;
                bytesPerSecond = AndroidAudioRecord.getMinBufferSize(sampleRate, 1, 16);
                break;
            case 2:
                sampleRate = 16000;
                bytesPerSecond = AndroidAudioRecord.getMinBufferSize(sampleRate, 1, 16);
                break;
            case 3:
                sampleRate = (loudnessLevel == 0) ? 22050 : 32000;
                bytesPerSecond = AndroidAudioRecord.getMinBufferSize(sampleRate, 1, 16);
                break;
        }

        // A non-positive size ends the start here with false and without abort, so no error is
        // posted to the listener.
        if (bytesPerSecond <= 0) {
            return false;
        }

        outputChannelCount = 1;

        int bufferRecordSize = bytesPerSecond * 10;

        bufferSize = bufferRecordSize;

        // Only the low eight bits of the raw source value select the source; higher bits, such as
        // the extended flag, are dropped.
        int recordSource = lowByte(recordSourceRaw);
        // With normalizeSpeed the record runs at twice the sample rate, so 8000 becomes 16000,
        // while the writer below still gets the undoubled rate.
        AndroidAudioRecord record = new AndroidAudioRecord(
                getContext(),
                outputChannelCount,
                normalizeSpeed ? (sampleRate * 2) : sampleRate,
                1,
                16,
                5,
                recordSource,
                loudnessLevel);

        // Any non-zero result counts as failure; abort then shuts the record down and posts an
        // error.
        int err = record.prepare(getContext(), useSpeakerphone, recordGain);
        if (err != 0) {
            abort(record);
            return false;
        }

        OutputStream output = null;
        try {
            output = StorageResolver.getFile(getContext(), outputPath).openOutput();
        } catch (Exception ex) {
            abort(record);
            return false;
        }

        // Published before the read thread and writer start, because releaseRecord shuts down
        // whatever record is stored here.
        activeRecord = record;

        recordThread = new Thread(new ReadLoop(activeRecord));
        recordThread.start();

        // Same mode split as above: the default stores PCM as-is, and the other modes pass the
        // chosen sample rate with a per-mode constant of 16000, 24000 or 32000.
        switch (getMode()) {
            default:
                // Write PCM file as-is
                writer = new PcmWriter(new RecordCallbacks(activeRecord), output, bytesPerSecond);
                break;
            case 1:
                writer = new EncodedWriter(
                        getContext(),
                        new RecordCallbacks(activeRecord),
                        output,
                        sampleRate,
                        16000,
                        bytesPerSecond);
                break;
            case 2:
                writer = new EncodedWriter(
                        getContext(),
                        new RecordCallbacks(activeRecord),
                        output,
                        sampleRate,
                        24000,
                        bytesPerSecond);
                break;
            case 3:
                writer = new EncodedWriter(
                        getContext(),
                        new RecordCallbacks(activeRecord),
                        output,
                        sampleRate,
                        32000,
                        bytesPerSecond);
                break;
        }

        // If the writer cannot start, abort stops the record so that the already running read loop
        // exits and is joined.
        if (!writer.start()) {
            abort(record);
            return false;
        }


        return true;

    }

    private void abort(AndroidAudioRecord record) {
        shutdown(record);

        notifyError(0,0);
    }

    /**
     * Queues a filled buffer for the writer in arrival order; the lock is needed because the read
     * thread adds while the writer removes.
     */
    public void offerFilled(ThreadedRecorder.DataBuffer dataBuffer) {
        synchronized (filledBuffers) {
            filledBuffers.add(dataBuffer);
        }
    }

    /**
     * Connects the writer to this recorder's pools and to one record. Its release goes through
     * abort, so it also shuts the capture down and posts an error notification.
     */
    private class RecordCallbacks implements ThreadedRecorder.BufferSource {

        private final AndroidAudioRecord record;

        protected RecordCallbacks(AndroidAudioRecord record) {
            this.record = record;
        }

        @Override
        public void recycle(ThreadedRecorder.DataBuffer dataBuffer) {
            synchronized (freeBuffers) {
                freeBuffers.add(dataBuffer);
            }
        }

        @Override
        public ThreadedRecorder.DataBuffer take() {
            // Returns null instead of blocking when nothing is queued.
            synchronized (filledBuffers) {
                if (filledBuffers.isEmpty())
                    return null;
                return filledBuffers.remove(0);
            }
        }

        @Override
        public boolean isActive() {
            // False once the record stops recording, or when no record was given.
            return record != null && record.isRecording();
        }

        @Override
        public void release() {
            abort(record);
        }
    }

    private class ReadLoop implements Runnable {

        private final AndroidAudioRecord record;

        public ReadLoop(AndroidAudioRecord record) {
            this.record = record;
        }

        @Override
        public void run() {
            // Urgent-audio priority schedules reads ahead of ordinary work.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            while (true) {
                ThreadedRecorder.DataBuffer buffer = takeBuffer();
                buffer.length = record.read(buffer.data, buffer.data.length);
                // A non-positive count ends the loop unless the record is still recording and the
                // code is one of the two transient ones; those cases take a new buffer and retry
                // after 50 ms.
                if (buffer.length <= 0)
                {
                    if (record.isRecording() && (buffer.length == -4 /*EINTR*/ || buffer.length == -11 /*EAGAIN*/)) {
                        // Interrupted or temporarily unavailable, retry shortly
                        CalleeFactory.sleep(50L);
                    }
                    else
                        // Failed or record stopped
                        break;
                }
                else
                    offerFilled(buffer);
            }
        }
    }
}
