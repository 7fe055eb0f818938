/*
 * Serves a folder on disk as a DocumentsContract document tree, so storage code under test can
 * list, create and delete documents through real tree and document URIs. install must run first,
 * because it sets the shared base folder that file() resolves every document id against. It also
 * registers the provider under the "test.tree" authority and hands back the tree URI rooted at the
 * "root" document. query answers both child listings and single-document lookups. call handles
 * creating and deleting documents.
 */
package com.galsatro.callrecorder.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;

/**
 * A document tree over a folder, as the user's chosen storage, answering DocumentsContract's
 * queries and calls (streams are registered with Robolectric's ContentResolver); document ids are
 * paths below the folder.
 */
public class TreeProvider extends ContentProvider {
    /**
     * Static so that file() works both in the provider instance Robolectric builds and in static
     * helpers; it stays null until install is called.
     */
    private static File base;

    /** Registers the provider over base and gives the tree's uri. */
    static Uri install(File base) {
        TreeProvider.base = base;
        // Creates the folder behind the "root" document id, so the tree URI returned below points
        // at a document that exists.
        new File(base, "root").mkdirs();
        ProviderInfo info = new ProviderInfo();
        info.authority = "test.tree";
        Robolectric.buildContentProvider(TreeProvider.class).create(info);
        // Every document id is therefore a slash path starting at "root", such as
        // "root/All/a.amr".
        return DocumentsContract.buildTreeDocumentUri("test.tree", "root");
    }

    static File file(String id) { return new File(base, id); }

    @Override public boolean onCreate() { return true; }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String id = DocumentsContract.getDocumentId(uri);
        MatrixCursor cursor = new MatrixCursor(projection);
        // Child-listing URIs end in "/children", while plain document URIs do not. File.list
        // returns null for a missing path or a plain file, which leaves the cursor empty.
        if (uri.getPath().endsWith("/children")) {
            String[] names = file(id).list();
            // A child's id is its parent's id plus "/" and its name; for example, "root" and
            // "a.amr" give "root/a.amr".
            if (names != null) for (String name : names) addRow(cursor, id + "/" + name);
        } else if (file(id).exists()) {
            addRow(cursor, id);
        }
        return cursor;
    }

    /**
     * Reports every non-directory as audio/amr whatever its contents. The last-modified time comes
     * from the file, so tests can set a recording's age through File.setLastModified.
     */
    private void addRow(MatrixCursor cursor, String id) {
        File f = file(id);
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, id).add(Document.COLUMN_DISPLAY_NAME, f.getName())
                .add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "audio/amr")
                .add(Document.COLUMN_LAST_MODIFIED, f.lastModified());
    }

    @Override public Bundle call(String method, String arg, Bundle extras) {
        // For both methods the "uri" extra names the document acted on: the parent folder when
        // creating, and the target when deleting.
        Uri uri = extras.getParcelable("uri");
        String id = DocumentsContract.getDocumentId(uri);
        Bundle out = new Bundle();
        if (method.equals("android:createDocument")) {
            String childId = id + "/" + extras.getString(Document.COLUMN_DISPLAY_NAME);
            try {
                // Creates a folder when the MIME type is the directory type and an empty file
                // otherwise. A false return, for example when the name already exists, becomes an
                // IOException and then an IllegalStateException, so a duplicate name fails instead
                // of being renamed.
                if (Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE))
                        ? !file(childId).mkdir() : !file(childId).createNewFile())
                    throw new IOException(childId);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(uri, childId));
        } else if (method.equals("android:deleteDocument")) {
            // The result of delete is ignored, and the returned bundle is empty either way.
            file(id).delete();
        }
        return out;
    }

    /**
     * Only query and call are used; the plain ContentProvider operations do nothing.
     */
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
