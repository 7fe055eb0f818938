/*
 * Tests where recordings are stored: local external storage with its recording folder, a document
 * tree chosen by the user, and the fallback between them. It also covers FileUtils helpers for
 * names, sizes, renaming and deleting. Paths handed to StorageResolver are relative to the
 * recording folder, and files are written through the write helper.
 */
package com.galsatro.callrecorder.storage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import com.galsatro.callrecorder.util.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * Backs the fake document tree, so each test starts from an empty folder.
     */
    @Rule public TemporaryFolder temp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    private static void write(StorageFile file, String text) throws IOException {
        // The stream is closed even when write throws.
        try (OutputStream out = file.openOutput()) {
            out.write(text.getBytes());
        }
    }

    @Test
    public void localStorageHoldsTheRecordingFolderElseTheFileIsNull() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Refreshing the target creates the recording folder with a .nomedia marker in All.
        StorageResolver.refreshTarget(context);
        File root = new File(Environment.getExternalStorageDirectory(), "CubeCallRecorder");
        assertTrue(new File(root, "All/.nomedia").isFile());
        StorageFile file = StorageResolver.getFile(context, "All/a.amr");
        write(file, "abc");
        assertEquals(3, new File(root, "All/a.amr").length());
        file.truncate();
        assertEquals(3, new File(root, "All/a.amr").length());
        // The cached path stays relative to the recording folder.
        assertEquals("All/a.amr", file.getCachedPath());
        assertEquals(root.getPath(), StorageResolver.getLocation(context).path);
        assertTrue(StorageResolver.getLocation(context).exists);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted, getFile yields a NullFile.
        assertTrue(StorageResolver.getFile(context, "All/a.amr") instanceof NullFile);
    }

    @Test
    public void theChosenTreeIsUsedWhileItHoldsTheRecordingFolder() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The tree is backed by the temporary folder.
        Uri tree = TreeProvider.install(temp.getRoot());
        StorageResolver.setTargetUri(context, tree);
        assertEquals(tree.toString(), StorageResolver.getTargetUri(context));
        // Setting the target takes a persisted permission on the tree and builds the recording
        // folder inside it.
        assertEquals(tree, context.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertTrue(TreeProvider.file("root/CubeCallRecorder/All/.nomedia").exists());

        // The pending file is created on the first write, its folders on the way.
        StorageFile file = StorageResolver.getFile(context, "Skype/b.amr");
        assertTrue(TreeProvider.file("root/CubeCallRecorder/Skype/.nomedia").exists());
        assertFalse(file.exists());
        assertEquals("Skype/b.amr", file.getCachedPath());
        // An empty relative path gives an empty cached path.
        assertEquals("", StorageResolver.getFile(context, "").getCachedPath());
        Uri document = DocumentsContract.buildDocumentUriUsingTree(tree, "root/CubeCallRecorder/Skype/b.amr");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Robolectric's content resolver shadow sends writes for this document URI into the
        // buffer.
        shadowOf(context.getContentResolver()).registerOutputStream(document, written);
        write(file, "xyz");
        // After the first write, the file has the document URI built from the tree and its full
        // path.
        assertEquals(document, file.getUri());
        assertEquals("xyz", written.toString());
        assertTrue(StorageResolver.getFile(context, "Skype/b.amr").isFile());

        // Without the recording folder the tree is passed over for local storage.
        assertTrue(file.delete());
        // Children are removed before their parents, and the empty name last removes the recording
        // folder itself.
        for (String name : new String[]{"All/.nomedia", "All", "Skype/.nomedia", "Skype", ""})
            TreeProvider.file("root/CubeCallRecorder/" + name).delete();
        // The tree is still the target, but with its recording folder gone files come from local
        // storage.
        assertTrue(StorageResolver.usesExternalFolder(context));
        assertTrue(StorageResolver.getFile(context, "All/a.amr") instanceof LocalFile);
        StorageResolver.setTargetUri(context, null);
        // A cleared target reads back as an empty string.
        assertEquals("", StorageResolver.getTargetUri(context));
    }

    @Test
    public void fileUtilsSplitNameMeasureRenameAndDelete() throws IOException {
        // toString joins folder and name without the extension.
        assertEquals("/sd/rec/call", FileUtils.splitPath("/sd/rec/call.amr").toString());
        // A name that starts with a dot keeps the dot in its name, and its extension is empty.
        assertEquals(".nomedia", FileUtils.splitPath(".nomedia").name);
        assertEquals("", FileUtils.getParentPath("/x"));
        assertEquals("", FileUtils.getExtension(".nomedia", false));
        assertEquals("a_b_c_", FileUtils.sanitizeFileName("a/b?c*"));
        // 1536 bytes / 1024 = 1.5 kB.
        assertEquals("1.5 kB", FileUtils.formatSize(1536));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        write(StorageResolver.getFile(context, "All/a.amr"), "abcd");
        write(StorageResolver.getFile(context, "All/sub/b.amr"), "ef");
        // The count goes down into sub: 4 + 2 = 6 bytes in 2 files.
        FileUtils.SizeStats stats = FileUtils.measureFolder(StorageResolver.getFile(context, "All"));
        assertEquals(2, stats.fileCount);
        assertEquals(6, stats.totalBytes);
        // The new name is a bare name, so the file stays in All.
        FileUtils.renameFile(context, "All/a.amr", "c.amr");
        assertFalse(StorageResolver.getFile(context, "All/a.amr").exists());
        FileUtils.deleteFile(context, "All/c.amr");
        assertFalse(StorageResolver.getFile(context, "All/c.amr").exists());
        // Deleting one file leaves the file in the subfolder in place.
        assertTrue(StorageResolver.getFile(context, "All/sub/b.amr").exists());
    }
}
