package com.galsatro.callrecorder.service.recorders.threaded;

import java.io.OutputStream;

/**
 * Runs the task from createTask() on its own thread. The source and output are fixed at
 * construction and shared with that task.
 */
public abstract class ThreadedRecorder {
    private final BufferSource source;
    private final OutputStream output;

    protected OutputStream getOutput() { return this.output; }
    protected BufferSource getSource() { return this.source; }

    private Thread worker;

    protected ThreadedRecorder(BufferSource source, OutputStream output) {
        this.source = source;
        this.output = output;
    }

    /**
     * The next filled buffer, waiting for one while the source is active; null once it is not and
     * all is taken.
     */
    protected DataBuffer next() throws InterruptedException {
        DataBuffer buffer;
        while ((buffer = source.take()) == null && source.isActive())
            Thread.sleep(10);
        return buffer != null ? buffer : source.take();
    }

    protected abstract Runnable createTask();
    protected abstract boolean canStart();

    /**
     * Returns false without creating a thread when canStart() refuses. Each successful call starts
     * a new worker and replaces the stored reference.
     */
    public boolean start(){
        if (!canStart())
            return false;

        worker = new Thread(createTask());
        worker.start();

        return true;
    }

    public void waitFor(long time) {
        // A local copy keeps the null check and the join on the same thread if start swaps the
        // field meanwhile.
        Thread worker = this.worker;
        if (worker != null){
            try {
                worker.join(time);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static class DataBuffer {
        public byte[] data;
        public int length;

        public DataBuffer(int bufferSize) {
            data = new byte[bufferSize];
        }
    }

    public interface BufferSource {
        DataBuffer take();
        void release();
        void recycle(DataBuffer buffer);

        boolean isActive();
    }
}
