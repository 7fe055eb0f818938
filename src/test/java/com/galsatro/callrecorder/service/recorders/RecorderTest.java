/*
 * Tests the PCM recorder and the AAC writer against Robolectric's audio and codec shadows, and
 * holds the fake capture and polling helpers that the service tests also use. Recordings are
 * started through start, which logs each start result and error in events. The assertions then
 * read those events and the file written under the recording folder. The writer test feeds two
 * filled buffers through a stub buffer source and an identity codec, then parses the ADTS frames
 * it wrote.
 */
package com.galsatro.callrecorder.service.recorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.galsatro.callrecorder.service.recorders.threaded.EncodedWriter;
import com.galsatro.callrecorder.service.recorders.threaded.ThreadedRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    /**
     * Holds the AudioRecord built most recently by the fake capture; its source, rate and state
     * are checked.
     */
    private AudioRecord lastRecord;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        fakeCapture(record -> lastRecord = record);
    }

    /** The capture gives samples of 257 (bytes 1, 1), a buffer each 5 ms; each new record reaches created. */
    public static void fakeCapture(Consumer<AudioRecord> created) {
        // The provider runs for each AudioRecord built, so created sees every record before any
        // read.
        ShadowAudioRecord.setSourceProvider(record -> {
            created.accept(record);
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                    // Every byte is 1, so each 16-bit little-endian sample reads as 0x0101 = 257.
                    Arrays.fill(data, offset, offset + size, (byte) 1);
                    try {
                        // The sleep paces reads like a live device, so files grow over time rather
                        // than filling at once.
                        Thread.sleep(5);
                    } catch (InterruptedException ignored) {
                    }
                    // Returning size reports the whole request as read.
                    return size;
                }
            };
        });
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 1000 rounds of 10 ms, about ten seconds; each round idles the main
        // looper so callbacks posted there can run.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A timeout fails here rather than returning, so callers need no check of their own.
        assertTrue(done.getAsBoolean());
    }

    private PcmRecorder start(int source, String path) {
        PcmRecorder recorder = new PcmRecorder(context);
        recorder.setErrorListener((r, extra1, extra2) -> events.add("error"));
        // Gain 6 is in dB. The path is relative to the recording folder, and the callback logs
        // "started true" or "started false".
        recorder.startRecording(false, false, source, 6, (byte) 0, path, success -> events.add("started " + success));
        return recorder;
    }

    @Test
    public void recordsTheCaptureWithItsGainUntilStopped() throws Exception {
        PcmRecorder recorder = start(MediaRecorder.AudioSource.MIC, "All/t.pcm");
        File file = new File(Environment.getExternalStorageDirectory(), "CubeCallRecorder/All/t.pcm");
        // Both the start callback and some written audio are awaited before the checks.
        await(() -> events.contains("started true") && file.length() > 6400);
        assertEquals(MediaRecorder.AudioSource.MIC, lastRecord.getAudioSource());
        // The recorder asks the capture for 8000 Hz.
        assertEquals(8000, lastRecord.getSampleRate());

        recorder.stopRecording(() -> events.add("stopped"));
        await(() -> events.contains("stopped"));
        // Stopping releases the capture, leaving it uninitialized.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, lastRecord.getState());
        byte[] pcm = Files.readAllBytes(file.toPath());
        // An even length means no half sample is written. Each little-endian pair below is 257 ×
        // 10^(6/20) ≈ 512.8, truncated to 512.
        assertEquals(0, pcm.length % 2);
        // 257 raised by 6 dB: 512.
        for (int i = 0; i < pcm.length; i += 2)
            assertEquals(512, (pcm[i] & 0xFF) | (pcm[i + 1] << 8));
        assertFalse(events.contains("error"));
    }

    @Test
    public void aStartThatCannotRecordReachesTheErrorListener() throws Exception {
        // A source the device doesn't have: prepare fails.
        start(99, "All/a.pcm");
        // Each failed start yields two events, the callback's false and the error listener's call,
        // in either order, hence containsAll.
        await(() -> events.size() == 2);
        assertTrue(events.containsAll(Arrays.asList("started false", "error")));

        // No storage: the output can't be opened.
        events.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        start(MediaRecorder.AudioSource.MIC, "All/b.pcm");
        await(() -> events.size() == 2);
        assertTrue(events.containsAll(Arrays.asList("started false", "error")));

        // No permission to record.
        events.clear();
        shadowOf(context).denyPermissions(Manifest.permission.RECORD_AUDIO);
        start(MediaRecorder.AudioSource.MIC, "All/c.pcm");
        await(() -> events.size() == 2);
        assertTrue(events.containsAll(Arrays.asList("started false", "error")));
    }

    @Test
    public void stopWithoutStartOnlyRunsItsCallbackAndASecondStartIsRefused() {
        PcmRecorder recorder = new PcmRecorder(context);
        // With nothing recording, stop runs its callback at once, as the immediate check of events
        // shows.
        recorder.stopRecording(() -> events.add("stopped"));
        assertEquals(Arrays.asList("stopped"), events);

        recorder.startRecording(false, false, MediaRecorder.AudioSource.MIC, 0, (byte) 0, "All/d.pcm", null);
        try {
            // A start while a recording runs fails an assertion, which the catch expects; null
            // callbacks are accepted by both start and stop.
            recorder.startRecording(false, false, MediaRecorder.AudioSource.MIC, 0, (byte) 0, "All/e.pcm", null);
            fail();
        } catch (AssertionError expected) {
        }
        recorder.stopRecording(null);
    }

    @Test
    public void encodedWriterWritesAdtsFramesAtTheGivenBitRate() {
        LinkedList<ThreadedRecorder.DataBuffer> filled = new LinkedList<>();
        AtomicInteger returned = new AtomicInteger();
        // take returns null once the two buffers are used and isActive is false, so nothing more
        // is coming; recycle counts the buffers handed back.
        ThreadedRecorder.BufferSource source = new ThreadedRecorder.BufferSource() {
            public ThreadedRecorder.DataBuffer take() { return filled.poll(); }
            public void release() { events.add("released"); }
            public void recycle(ThreadedRecorder.DataBuffer buffer) { returned.incrementAndGet(); }
            public boolean isActive() { return false; }
        };
        // close only logs the call, so the bytes stay readable after the writer closes the stream.
        ByteArrayOutputStream output = new ByteArrayOutputStream() {
            @Override
            public void close() { events.add("closed"); }
        };

        AtomicInteger bitRate = new AtomicInteger();
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    // The fake encoder copies input to output, so the frames carry the 2000 input
                    // bytes unchanged.
                    public void process(ByteBuffer in, ByteBuffer out) { out.put(in); }
                    public void onConfigured(MediaFormat format, android.view.Surface s, android.media.MediaCrypto c, int flags) {
                        // The configured bit rate is kept so the test can check what the writer
                        // asked for.
                        bitRate.set(format.getInteger(MediaFormat.KEY_BIT_RATE));
                    }
                }));
        for (int i = 0; i < 2; i++) {
            ThreadedRecorder.DataBuffer buffer = new ThreadedRecorder.DataBuffer(1000);
            buffer.length = 1000;
            filled.add(buffer);
        }
        // 16000 is the sample rate, checked in each ADTS header, and 24000 is the bit rate,
        // checked against the codec's format.
        EncodedWriter writer = new EncodedWriter(context, source, output, 16000, 24000, 640);
        assertTrue(writer.start());
        writer.waitFor(5000);

        assertEquals(24000, bitRate.get());
        // Both buffers were handed back through recycle.
        assertEquals(2, returned.get());
        byte[] adts = output.toByteArray();
        int frames = 0;
        for (int at = 0; at < adts.length; frames++) {
            // Each frame starts with the ADTS sync bits; 0xF1 also marks no CRC, so each header is
            // 7 bytes.
            assertEquals((byte) 0xFF, adts[at]);
            assertEquals((byte) 0xF1, adts[at + 1]);
            assertEquals(8, (adts[at + 2] >> 2) & 0xF);    // 16000 Hz
            // The 13-bit frame length, header included, spans the low 2 bits of byte 3, all of
            // byte 4 and the top 3 bits of byte 5. For example, a 1007-byte frame reads 0, then
            // 125 << 3 = 1000, then 7.
            at += ((adts[at + 3] & 3) << 11) | ((adts[at + 4] & 0xFF) << 3) | ((adts[at + 5] & 0xFF) >> 5);
        }
        // The output is the 2000 payload bytes plus one 7-byte header per frame.
        assertEquals(2000 + 7 * frames, adts.length);
        // The stream is closed, and release is never called on the source.
        assertEquals(Arrays.asList("closed"), events);
    }
}
