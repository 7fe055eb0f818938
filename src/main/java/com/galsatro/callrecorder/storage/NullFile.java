/*
 * Represents a storage location that does not exist: queries report absent, empty or zero values,
 * and both stream methods throw IOException. getChild returns another NullFile, so lookups below
 * it stay empty as well.
 */
package com.galsatro.callrecorder.storage;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NullFile extends StorageFile {
	static NullFile empty() {
		return new NullFile();
	}

    @Override
    public StorageFile getChild(String name) {
        return new NullFile();
    }

	@Override
	public Uri getUri() {
		return Uri.parse("");
	}

    @Override
    public boolean exists() {  return false; }

	@Override
	public void ensureCreated() { }

	@Override
	protected void resolveSibling(String name) { }

    @Override
    public boolean canWrite() {
        return true;
    }

    @Override
    public boolean canRead() {
        return false;
    }

    @Override
    protected String getName() {  return ""; }

    @Override
    protected String getPath() {  return ""; }

    @Override
    public boolean isDirectory() { return false; }

    @Override
    public boolean isFile() { return false; }

    @Override
    public long length() { return 0; }

    @Override
    public OutputStream createOutput(boolean append) throws IOException {
        throw new IOException();
    }

    @Override
    public long lastModified() { return 0; }

    @Override
    public boolean delete() { return false; }

    @Override
    public StorageFile[] listFiles() { return new StorageFile[0]; }

    /**
     * openInput declares no checked exception, so the IOException is thrown through sneakyThrow.
     */
    @Override
    public InputStream openInput() { throw sneakyThrow(new IOException()); }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased and checks nothing, so the checked exception
        // propagates unchanged; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...), and the method never returns.
        throw (T) thrown;
    }
}
