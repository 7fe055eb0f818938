/*
 * Wraps a Storage Access Framework document tree behind StorageFile. An instance either holds an
 * existing DocumentFile or is pending, holding a parent folder and a name; ensureCreated turns a
 * pending entry into a folder and createOutput turns it into a file. The pending fields are
 * cleared only when creation succeeds, so a failed attempt can be retried. Static helpers find the
 * recording root, a CubeCallRecorder folder inside the chosen tree, create missing folders on the
 * way and put .nomedia files in them.
 */
package com.galsatro.callrecorder.storage;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import com.galsatro.callrecorder.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

class SafFile extends StorageFile {
	private final Context context;
	private DocumentFile document;
	private DocumentFile parentDocument;
	/**
	 * Set together with parentDocument only while document is null.
	 */
	private String pendingName;
	
	SafFile(Context context, DocumentFile file) {
		this.document = file;
		this.context = context;
	}
	SafFile(Context context, DocumentFile parentFolder, String pendingFileName) {
		this.parentDocument = parentFolder;
		this.pendingName = pendingFileName;
		this.context = context;
	}
	
	public boolean exists() {
		return document != null && document.exists();
	}

	@Override
	public void ensureCreated() {
		if (document == null) {
			document = parentDocument.createDirectory(pendingName);

			if (document != null) {
				parentDocument = null;
				pendingName = null;
			}
		}
	}

	@Override
	public boolean canWrite() {
		// A pending entry reports writable without asking its parent folder.
		return document == null || document.canWrite();
	}

    @Override
    public boolean canRead() {
        return document != null && document.canRead();
    }

    @Override
    protected String getName() { return document == null ? pendingName : document.getName(); }

    @Override
    protected String getPath() {
        // For a pending entry the path is built from the parent's relative path: parent "All" and
        // name "a.amr" give "All/a.amr" where the separator is '/'.
        return document == null ? getRelativePath(parentDocument) + File.separator + pendingName : getRelativePath(document);
    }

	public Uri getUri() {
		return document != null ? document.getUri() : null;
	}

    @Override
	public boolean isDirectory() {
		return document != null && document.isDirectory();
	}
	public boolean isFile() {
		return document != null && document.isFile();
	}

    @Override
	public long length() {
		return document == null ? 0 : document.length();
	}

    @Override
	public long lastModified() {
		return document == null ? 0 : document.lastModified();
	}

    @Override
	public boolean delete() {
		return document != null && document.delete();
	}
	public StorageFile[] listFiles() {
		LinkedList<StorageFile> files = new LinkedList<>();

		if (document != null) {
			DocumentFile[] documents = document.listFiles();

			if (documents != null) {
				for (DocumentFile file : documents)
					files.add(new SafFile(context, file));
			}
		}

		return files.toArray(new StorageFile[files.size()]);
	}
	
	public InputStream openInput() {
		try {
			if (document == null)
				throw new FileNotFoundException();

			return context.getContentResolver().openInputStream(document.getUri());
		} catch (FileNotFoundException e) {
			// FileNotFoundException is checked but openInput declares none, so it is rethrown
			// through sneakyThrow; a pending entry fails the same way as a missing document.
			throw sneakyThrow(e);
		}
	}
	
	public StorageFile getChild(String name) {
		// An existing folder yields its matching child or a pending child; a pending entry has no
		// document to search, so it yields a NullFile.
		if (document != null) {
            DocumentFile childDocument = document.findFile(name);
            return childDocument == null ? new SafFile(context, document, name)
                                         : new SafFile(context, childDocument);
        }

		return new NullFile();
	}

	@Override
	public void resolveSibling(String sibling) {
		if (document != null) {
            DocumentFile root = document.getParentFile();

            // If the rename fails and the parent is known, the wrapper switches to an existing
            // sibling with that name; otherwise it keeps its current document.
            if (!document.renameTo(sibling) && root != null) {
                DocumentFile siblingDocument = root.findFile(sibling);

                if (siblingDocument != null)
                    document = siblingDocument;
            }
        }
	}
	
	static void ensureNoMediaFolder(Context context, Uri tree) {
		DocumentFile root = DocumentFile.fromTreeUri(context, tree);
		// Each level is looked up first and created only when missing, and the method returns
		// quietly if a folder cannot be created.
		DocumentFile mainFolder = root.findFile("CubeCallRecorder");

		if(mainFolder == null)
			mainFolder = root.createDirectory("CubeCallRecorder");

		if(mainFolder == null)
			return;

		DocumentFile allFolder = mainFolder.findFile("All");

		if(allFolder == null)
			allFolder = mainFolder.createDirectory("All");

		if(allFolder == null)
			return;

		DocumentFile noMedia = allFolder.findFile(".nomedia");

		// The .nomedia file is created only once, with no MIME type.
		if(noMedia == null)
			allFolder.createFile(null, ".nomedia");
	}

    public OutputStream createOutput(boolean append) throws FileNotFoundException {
	    if (document == null) {
            // The MIME type is derived from the pending name's extension
            String extension = FileUtils.getExtension(pendingName, false);
            String mimeType = !extension.isEmpty()
                            ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                            : "application/octet-stream";

            document = parentDocument.createFile(mimeType, pendingName);

            if (document != null) {
                parentDocument = null;
                pendingName = null;
            }
        }

        ContentResolver resolver = context.getContentResolver();

	    // Mode "wa" appends and "w" writes from the start; without a resolver or a created
	    // document a FileNotFoundException is thrown.
	    if (resolver != null && document != null)
	        return resolver.openOutputStream(document.getUri(), append ? "wa" : "w");
        throw new FileNotFoundException();
    }

    /**
     * Keeps what follows "CubeCallRecorder" and its separator: "/x/CubeCallRecorder/All/a.amr"
     * gives "All/a.amr", and the folder itself gives "". Without that folder name the whole path
     * is returned.
     */
    private static String getRelativePath(DocumentFile of) {
        String relativePath = of.getUri().getPath();
        int index = relativePath.lastIndexOf("CubeCallRecorder");

        // Math.min keeps the start index in bounds when the path ends exactly at the folder name,
        // giving "" instead of an exception; lastIndexOf makes the last occurrence count.
        if (index != -1)
            relativePath = relativePath.substring(Math.min(relativePath.length(), index + "CubeCallRecorder".length() + 1));

        return relativePath;
    }

	static SafFile resolveFile(Context context, Uri tree, String name) {
		DocumentFile root = DocumentFile.fromTreeUri(context, tree);

		// The name is placed under CubeCallRecorder and split into segments: "All/a.amr" gives
		// CubeCallRecorder, All, a.amr, while "" gives only CubeCallRecorder.
		String[] path = ("CubeCallRecorder" + (name.isEmpty() ? "" : File.separator + name)).split(File.separator);

		if(path.length != 0 && root != null) {
			// All segments but the last are folders; a missing one is created with a .nomedia file
			// inside, and the last segment is returned as an existing or pending entry.
			for(int i = 0; i < path.length - 1; i += 1) {
				DocumentFile subFolder = root.findFile(path[i]);

				if(subFolder == null) {
					root = root.createDirectory(path[i]);
					root.createFile(null, ".nomedia");
				} else
					root = subFolder;
			}

			String fileName = path[path.length - 1];
			DocumentFile file = root.findFile(fileName);

			return file == null ? new SafFile(context, root, fileName) : new SafFile(context, file);
		}

		return new SafFile(context, root);
	}

	static boolean isRecordingFolder(Context context, Uri tree) {
		DocumentFile root = DocumentFile.fromTreeUri(context, tree);

		// A tree counts as the recording folder only if it exists and already has a
		// CubeCallRecorder child; a positive check also creates the All folder and its .nomedia
		// file if missing.
		boolean isRecordingFolder = root != null && root.exists() && root.findFile("CubeCallRecorder") != null;

		if(isRecordingFolder)
			ensureNoMediaFolder(context, tree);

		return isRecordingFolder;
	}

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
