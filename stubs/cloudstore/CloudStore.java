/*
 * Stand-in for a cloud file store and its sign-in, which can't be had here. It signs in one local
 * account and keeps the files uploaded to it in a folder on this machine (under the app's files
 * folder), so that what is backed up can be restored.
 */
package cloudstore;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class CloudStore {
    public static final String LOCAL_ACCOUNT = "local";

    private final SharedPreferences prefs;
    private final File root;

    public CloudStore(Context context) {
        prefs = context.getSharedPreferences("cloudstore", Context.MODE_PRIVATE);
        root = new File(context.getFilesDir(), "cloudstore");
    }

    /** Signs in the one local account and returns its name. */
    public String signIn(Activity activity) {
        prefs.edit().putString("account", LOCAL_ACCOUNT).apply();
        return LOCAL_ACCOUNT;
    }

    public void signOut() {
        prefs.edit().remove("account").apply();
    }

    /** The account signed in, or null. */
    public String getAccount() {
        return prefs.getString("account", null);
    }

    /** The paths of the files kept for the account, relative to its folder. */
    public List<String> list() throws IOException {
        List<String> paths = new ArrayList<>();
        collect(folder(), "", paths);
        return paths;
    }

    public boolean exists(String path) throws IOException {
        return new File(folder(), path).isFile();
    }

    public void upload(String path, InputStream in) throws IOException {
        File file = new File(folder(), path);
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs())
            throw new IOException("Can't create " + parent);
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            copy(input, out);
        }
    }

    public InputStream download(String path) throws IOException {
        return new FileInputStream(new File(folder(), path));
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
    }

    private File folder() throws IOException {
        String account = getAccount();
        if (account == null)
            throw new IOException("Not signed in");
        return new File(root, account);
    }

    private static void collect(File dir, String prefix, List<String> paths) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory())
                collect(file, prefix + file.getName() + "/", paths);
            else
                paths.add(prefix + file.getName());
        }
    }
}
