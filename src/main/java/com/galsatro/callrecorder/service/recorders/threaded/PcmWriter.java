package com.galsatro.callrecorder.service.recorders.threaded;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the captured PCM to the output as it is, then closes it. A failed write releases the
 * source, which aborts the recording.
 */
public class PcmWriter extends ThreadedRecorder {

    /**
     * @param bytesPerSecond the capture's rate; raw PCM carries no header that would hold it
     */
    public PcmWriter(BufferSource source, OutputStream output, int bytesPerSecond) {
        super(source, output);
    }

    @Override
    protected boolean canStart() {
        return getSource().isActive();
    }

    @Override
    protected Runnable createTask() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    DataBuffer buffer;
                    while ((buffer = next()) != null) {
                        getOutput().write(buffer.data, 0, buffer.length);
                        getSource().recycle(buffer);
                    }
                    getOutput().close();
                } catch (IOException | InterruptedException ex) {
                    closeQuietly(getOutput());
                    getSource().release();
                }
            }
        };
    }

    static void closeQuietly(OutputStream output) {
        try {
            output.close();
        } catch (IOException ignored) {
        }
    }
}
