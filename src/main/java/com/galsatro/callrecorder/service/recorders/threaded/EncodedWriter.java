/*
 * canStart configures and starts an AAC LC encoder, and createTask returns the loop that pushes
 * source buffers into it and pulls encoded frames out. Each pass offers at most one input buffer
 * and takes at most one output buffer, each with a 10 ms wait, until the encoder reports end of
 * stream. Every frame gets its own 7-byte ADTS header, and the encoder is stopped and released on
 * every exit from the loop.
 */
package com.galsatro.callrecorder.service.recorders.threaded;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Encodes the captured 16-bit mono PCM with the device's AAC encoder at the given bit rate and
 * writes its frames as an ADTS stream, then closes the output. A failure releases the source,
 * which aborts the recording.
 */
public class EncodedWriter extends ThreadedRecorder {
    /**
     * A rate's position in this table is its ADTS sampling frequency index, so 16000 is index 8.
     */
    private static final int[] ADTS_RATES = {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000
    };

    private final int sampleRate;
    private final int bitRate;
    private final int maxInputSize;
    private MediaCodec codec;

    public EncodedWriter(Context context, BufferSource source, OutputStream output, int sampleRate,
                         int bitRate, int bytesPerSecond) {
        super(source, output);
        this.sampleRate = sampleRate;
        this.bitRate = bitRate;
        // One second of PCM is the largest input buffer asked of the encoder.
        this.maxInputSize = bytesPerSecond;
    }

    /**
     * Starts the encoder; false when the device has none for this format.
     */
    @Override
    protected boolean canStart() {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
        try {
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            return true;
        } catch (Exception ex) {
            if (codec != null)
                codec.release();
            return false;
        }
    }

    @Override
    protected Runnable createTask() {
        return new Runnable() {
            @Override
            public void run() {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                DataBuffer pending = null;
                int offset = 0;
                long samples = 0;
                boolean inputDone = false;
                try {
                    while (true) {
                        int in = inputDone ? -1 : codec.dequeueInputBuffer(10000);
                        if (in >= 0) {
                            if (pending == null) {
                                pending = next();
                                offset = 0;
                            }
                            // Presentation time in microseconds, from the samples queued so far.
                            // At 16000 Hz, 32000 bytes make 16000 samples and stamp the next
                            // buffer at 1000000.
                            long time = samples * 1000000L / sampleRate;
                            if (pending == null) {
                                codec.queueInputBuffer(in, 0, 0, time, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            } else {
                                ByteBuffer input = codec.getInputBuffer(in);
                                // A source buffer larger than the encoder's input buffer is split
                                // over several passes, and offset records how much has been sent.
                                int count = Math.min(input.remaining(), pending.length - offset);
                                input.put(pending.data, offset, count);
                                codec.queueInputBuffer(in, 0, count, time, 0);
                                samples += count / 2;
                                offset += count;
                                if (offset >= pending.length) {
                                    // The buffer goes back to the source only after all of it has
                                    // been queued.
                                    getSource().recycle(pending);
                                    pending = null;
                                }
                            }
                        }
                        int out = codec.dequeueOutputBuffer(info, 10000);
                        if (out >= 0) {
                            // The codec config buffer is not written, since each ADTS header
                            // already carries the profile, rate and channels.
                            if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                                ByteBuffer output = codec.getOutputBuffer(out);
                                byte[] frame = adtsHeader(info.size + 7);
                                output.position(info.offset);
                                output.get(frame, 7, info.size);
                                getOutput().write(frame);
                            }
                            codec.releaseOutputBuffer(out, false);
                            // Only the end-of-stream output ends the loop, so every frame queued
                            // before it has been written.
                            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                                break;
                        }
                    }
                    getOutput().close();
                } catch (Exception ex) {
                    PcmWriter.closeQuietly(getOutput());
                    getSource().release();
                } finally {
                    codec.stop();
                    codec.release();
                }
            }
        };
    }

    /**
     * A frame of frameLength bytes whose first 7 hold the ADTS header: AAC LC, mono, no CRC.
     */
    private byte[] adtsHeader(int frameLength) {
        // A rate that is not in the table falls back to index 4, which is 44100 Hz.
        int rateIndex = 4;
        for (int i = 0; i < ADTS_RATES.length; i++)
            if (ADTS_RATES[i] == sampleRate)
                rateIndex = i;
        byte[] frame = new byte[frameLength];
        frame[0] = (byte) 0xFF;
        // 0xFFF is the sync word, and 0xF1 adds MPEG-4, layer 0 and no CRC.
        frame[1] = (byte) 0xF1;
        // Profile 1 (AAC LC, its object type minus one), then the rate index, then the channel
        // configuration's high bit as 0.
        frame[2] = (byte) ((1 << 6) | (rateIndex << 2));
        // Channel configuration 1 (mono) goes in the top bits, followed by the frame length's top
        // two bits. A frameLength of 207 gives 0x40 here, 0x19 in byte 4 and 0xFF in byte 5.
        frame[3] = (byte) ((1 << 6) | (frameLength >> 11));
        frame[4] = (byte) ((frameLength >> 3) & 0xFF);
        frame[5] = (byte) (((frameLength & 7) << 5) | 0x1F);
        // The buffer fullness field ends all ones here, and the frame holds one raw data block.
        frame[6] = (byte) 0xFC;
        return frame;
    }
}
