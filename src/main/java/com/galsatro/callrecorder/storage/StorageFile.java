/*
 * Defines the operations every storage backend provides and adds shared behaviour on top of them:
 * a lazily cached name and path, a rename that resets that cache, opening for overwrite, and an
 * in-place truncate.
 */
package com.galsatro.callrecorder.storage;

import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StorageFile {
	private String cachedName= null;
	private String cachedPath= null;

	public abstract Uri getUri();
    public abstract boolean exists();
	public abstract void ensureCreated();
	protected abstract void resolveSibling(String name);
	public abstract boolean canWrite();
    public abstract boolean canRead();
    protected abstract String getName();
    protected abstract String getPath();

    public abstract boolean isDirectory();
    public abstract boolean isFile();
    public abstract long length();

    public abstract long lastModified();
    public abstract StorageFile[] listFiles();
    public abstract InputStream openInput();
    public abstract StorageFile getChild(String name);
    public abstract OutputStream createOutput(boolean append) throws IOException;
    public abstract boolean delete();

	/**
	 * The caches are cleared before the backend renames, so the next getCachedName or
	 * getCachedPath reads the new values.
	 */
	public void renameTo(String name) {
		cachedName = null;
		cachedPath = null;
		resolveSibling(name);
	}

	public String getCachedName() {
		if (cachedName == null)
			cachedName = getName();

		return cachedName;
	}

	public String getCachedPath() {
		if (cachedPath == null)
			cachedPath = getPath();
		return cachedPath;
	}
	
	public OutputStream openOutput() throws IOException {
		return createOutput(false);
	}
	
	public void truncate() {
		try {
			// For a FileOutputStream one byte is appended and the channel is then cut back to the
			// length read before, so a 100-byte file briefly grows to 101 and ends at 100; other
			// streams are only opened in append mode and closed. Any IOException is ignored.
			OutputStream output = createOutput(true);
			
			if (output instanceof FileOutputStream) {
				FileOutputStream fileOutputStream = (FileOutputStream)output;
				long length = length();
				
				fileOutputStream.write(0);
				fileOutputStream.getChannel().truncate(length).close();
			}
				
			output.close();
		} catch (IOException e) {
			// What could we do?
		}
	}
}
