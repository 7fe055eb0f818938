/*
 * Wraps one AudioRecord for a caller that calls prepare, then read in a loop, then stop and
 * release. prepare computes the amplification and may switch the speakerphone on, and read scales
 * 16-bit samples by that factor in place. release frees the capture and turns the speakerphone off
 * only if prepare turned it on. The channel count and bits per sample are mapped to AudioFormat
 * constants once, in the constructor.
 */
package com.galsatro.callrecorder.service.recorders;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Process;

/**
 * The device's audio capture (android.media.AudioRecord) for PcmRecorder: 8 or 16 bit PCM from
 * one audio source, amplified by the user's gain and the recording's loudness level.
 */
public class AndroidAudioRecord {
    private final Context context;
    private final int sampleRate;
    private final int channelMask;
    private final int encoding;
    private final int bufferCount;
    private final int source;
    private final byte loudnessLevel;

    private AudioRecord record;
    private boolean speakerphoneSet;
    private double amplification = 1;

    /**
     * @param outputChannels channels the writer takes; the capture delivers channelCount
     * @param bufferCount    the capture buffer holds this many of the device's minimum buffers
     * @param loudnessLevel  each level adds 6 dB to the gain
     */
    public AndroidAudioRecord(Context context, int outputChannels, int sampleRate, int channelCount,
                              int bitsPerSample, int bufferCount, int source, byte loudnessLevel) {
        this.context = context;
        this.sampleRate = sampleRate;
        this.channelMask = channelMask(channelCount);
        this.encoding = encoding(bitsPerSample);
        this.bufferCount = bufferCount;
        this.source = source;
        this.loudnessLevel = loudnessLevel;
    }

    public static boolean isAvailable(Context context) {
        return context.checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static int getMinBufferSize(int sampleRate, int channelCount, int bitsPerSample) {
        return AudioRecord.getMinBufferSize(sampleRate, channelMask(channelCount), encoding(bitsPerSample));
    }

    private static int channelMask(int channelCount) {
        // Any count other than 2 gives mono, so 1 and 3 both capture one channel.
        return channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
    }

    private static int encoding(int bitsPerSample) {
        return bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
    }

    /**
     * Opens the capture and starts it. Returns 0 when it records, else a negative error.
     * @param gain in dB
     */
    public int prepare(Context context, boolean useSpeakerphone, int gain) {
        // Decibels become a linear factor: gain 0 at loudness level 1 gives 10^(6/20), about 2.0.
        // Gain -6 at level 1 gives exactly 1, and read then skips scaling.
        amplification = Math.pow(10, (gain + 6.0 * loudnessLevel) / 20);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // If the speakerphone was already on, it is left alone, and release does not turn it off.
        if (useSpeakerphone && !audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(true);
            speakerphoneSet = true;
        }
        try {
            record = new AudioRecord(source, sampleRate, channelMask, encoding,
                    AudioRecord.getMinBufferSize(sampleRate, channelMask, encoding) * bufferCount);
            if (record.getState() != AudioRecord.STATE_INITIALIZED)
                return -1;
            record.startRecording();
        } catch (Exception ex) {
            return -2;
        }
        // -1 means the capture did not initialize, -2 that opening or starting threw, and -3 that
        // it never entered the recording state.
        return isRecording() ? 0 : -3;
    }

    /**
     * Reads captured audio into data; returns the byte count, or a negative error once stopped.
     */
    public int read(byte[] data, int length) {
        // The field is read once, so the checks and the read below use the same object even if
        // release clears the field.
        AudioRecord current = record;
        if (current == null || !isRecording())
            return AudioRecord.ERROR_INVALID_OPERATION;
        int count = current.read(data, 0, length);
        if (amplification != 1 && encoding == AudioFormat.ENCODING_PCM_16BIT) {
            // The i + 1 < count bound leaves an odd trailing byte untouched, and it leaves a
            // negative error count untouched as well.
            for (int i = 0; i + 1 < count; i += 2) {
                // Samples are little-endian, low byte first. The scaled value is clamped, so 20000
                // amplified by 2 becomes 32767 rather than wrapping.
                double sample = (short) ((data[i] & 0xFF) | (data[i + 1] << 8)) * amplification;
                int value = (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
                data[i] = (byte) value;
                data[i + 1] = (byte) (value >> 8);
            }
        }
        return count;
    }

    public boolean isRecording() {
        AudioRecord current = record;
        return current != null && current.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }

    public void stop() {
        if (isRecording())
            record.stop();
    }

    public void release() {
        if (record != null) {
            record.release();
            record = null;
        }
        if (speakerphoneSet) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(false);
            speakerphoneSet = false;
        }
    }
}
