package com.galsatro.callrecorder.storage;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file under the recording folder, CubeCallRecorder, on the device's local storage.
 */
class LocalFile extends StorageFile {
	private File file;

	private LocalFile(File file) {
		this.file = file;
	}

	private static File getRoot() {
		return new File(Environment.getExternalStorageDirectory(), "CubeCallRecorder");
	}

	static boolean isAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * An empty name gives the recording folder itself.
	 */
	static LocalFile resolveFile(Context context, String name) {
		return new LocalFile(name.isEmpty() ? getRoot() : new File(getRoot(), name));
	}

	static void ensureNoMediaFolder() {
		File allFolder = new File(getRoot(), "All");
		allFolder.mkdirs();
		try {
			new File(allFolder, ".nomedia").createNewFile();
		} catch (IOException ignored) {
		}
	}

	@Override
	public Uri getUri() { return Uri.fromFile(file); }

	@Override
	public boolean exists() { return file.exists(); }

	@Override
	public void ensureCreated() { file.mkdirs(); }

	/**
	 * Renames the file within its folder; when that fails, an existing sibling of that name is
	 * taken instead.
	 */
	@Override
	protected void resolveSibling(String name) {
		File sibling = new File(file.getParentFile(), name);
		if (file.renameTo(sibling) || sibling.exists())
			file = sibling;
	}

	@Override
	public boolean canWrite() { return !file.exists() || file.canWrite(); }

	@Override
	public boolean canRead() { return file.canRead(); }

	@Override
	protected String getName() { return file.getName(); }

	/**
	 * The path below the recording folder, e.g. "All/a.amr".
	 */
	@Override
	protected String getPath() {
		String path = file.getPath();
		String root = getRoot().getPath();
		return path.startsWith(root + File.separator) ? path.substring(root.length() + 1) : path;
	}

	@Override
	public boolean isDirectory() { return file.isDirectory(); }

	@Override
	public boolean isFile() { return file.isFile(); }

	@Override
	public long length() { return file.length(); }

	@Override
	public long lastModified() { return file.lastModified(); }

	@Override
	public boolean delete() { return file.delete(); }

	@Override
	public StorageFile[] listFiles() {
		File[] children = file.listFiles();
		if (children == null)
			return new StorageFile[0];

		StorageFile[] files = new StorageFile[children.length];
		for (int i = 0; i < children.length; i++)
			files[i] = new LocalFile(children[i]);
		return files;
	}

	@Override
	public StorageFile getChild(String name) { return new LocalFile(new File(file, name)); }

	/**
	 * The FileNotFoundException is rethrown undeclared, as SafFile does.
	 */
	@Override
	public InputStream openInput() {
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			throw SafFile.sneakyThrow(e);
		}
	}

	/**
	 * Creates the folders on the way first.
	 */
	@Override
	public OutputStream createOutput(boolean append) throws IOException {
		file.getParentFile().mkdirs();
		return new FileOutputStream(file, append);
	}
}
