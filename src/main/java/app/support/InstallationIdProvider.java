/*
 * Gives each install of the app an identifier that persists across runs. On first request it
 * creates a file in the app's private files directory holding a generated ID, then reads the file
 * back and caches the string in a static field; later calls return the cache without touching the
 * file.
 */
package app.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;
import java.util.UUID;

/**
 * This class provides unique ID for each installation of app
 */
public class InstallationIdProvider {
    /**
     * Cache for the process lifetime; null until the first successful call.
     */
    private static String installationId = null;
    /**
     * Synchronized so concurrent first calls cannot both write the file or read a half-written
     * one.
     */
    public synchronized static String getInstallationId(Context context) {
        if (installationId == null) {
            File installFile = new File(context.getFilesDir(), "AF_INSTALLATION");
            try {
                // The file is written only if absent, so an existing file's contents are kept and
                // reused.
                if (!installFile.exists())
                    writeInstallationId(installFile,context);
                installationId = readInstallationId(installFile);
            } catch (Exception e) {
                // Any I/O or package lookup failure is rethrown unchecked, and the cache stays
                // null so the next call tries again.
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }

    private static String readInstallationId(File installFile) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(installFile, "r");
        // Reads the whole file; its length is cast to int, which covers any ID this class writes.
        byte[] bytes = new byte[(int) raf.length()];
        raf.readFully(bytes);
        raf.close();
        // Uses the platform default charset, the same one getBytes uses when writing.
        return new String(bytes);
    }

    private static void writeInstallationId(File installFile, Context context) throws PackageManager.NameNotFoundException, IOException {

        FileOutputStream out = new FileOutputStream(installFile);
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        String id = null;
        // firstInstallTime exists from API 9; older platforms fall back to a random UUID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // From Version 9 onwards, the first install time of the app is available
            // - we use this value to generate an ID
            id = packageInfo.firstInstallTime + "-" + Math.abs(new Random().nextLong());
        } else {
            // In other versions - we generate a random one
            id = UUID.randomUUID().toString();
        }
        out.write(id.getBytes());
        out.close();
    }
}
