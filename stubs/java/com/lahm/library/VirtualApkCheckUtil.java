// Small replacement for the com.lahm.library (EasyProtector) library: checks for a second copy of
// the app or a virtual container (multi-open apps), written for the calls this app makes.
package com.lahm.library;

import android.content.Context;
import android.net.LocalServerSocket;
import android.os.Process;
import android.system.ErrnoException;
import android.system.OsConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VirtualApkCheckUtil {

    private static final Pattern PACKAGE_NAME = Pattern.compile("[a-zA-Z]\\w*(\\.[a-zA-Z]\\w*)+");
    // files mapped from an app's private data directory: /data/data/<pkg>/... or /data/user/<n>/<pkg>/...
    private static final Pattern PRIVATE_DATA_PATH = Pattern.compile("/data/(?:data|user/\\d+)/([^/\\s]+)/");

    private static VirtualApkCheckUtil instance;

    private LocalServerSocket serverSocket;
    private String serverSocketName;

    public static synchronized VirtualApkCheckUtil getSingleInstance() {
        if (instance == null) {
            instance = new VirtualApkCheckUtil();
        }
        return instance;
    }

    /**
     * Binds a local server socket under the given name and keeps it. When another running copy
     * already holds that name the bind fails with EADDRINUSE, and the callback is told.
     */
    public synchronized boolean checkByCreateLocalServerSocket(String uniqueName, VirtualCheckCallback callback) {
        if (serverSocket != null && uniqueName.equals(serverSocketName)) {
            return false; // this process holds the name already
        }
        try {
            serverSocket = new LocalServerSocket(uniqueName);
            serverSocketName = uniqueName;
            return false;
        } catch (IOException e) {
            Throwable cause = e.getCause();
            if (cause instanceof ErrnoException && ((ErrnoException) cause).errno == OsConstants.EADDRINUSE) {
                notify(callback);
                return true;
            }
            return false;
        }
    }

    /** The app's data directory must be /data/data/<pkg> or /data/user/<n>/<pkg>. */
    public boolean checkByOriginApkPackageName(Context context, VirtualCheckCallback callback) {
        String pkg = context.getPackageName();
        String dataDir = context.getApplicationInfo().dataDir;
        if (dataDir == null) {
            dataDir = context.getFilesDir().getParent();
        }
        boolean normal = dataDir.equals("/data/data/" + pkg)
                || dataDir.matches("/data/user/\\d+/" + Pattern.quote(pkg));
        if (!normal) {
            notify(callback);
        }
        return !normal;
    }

    /**
     * Files mapped into this process from another app's private data directory mean the app is
     * loaded inside a host app.
     */
    public boolean checkByMultiApkPackageName(VirtualCheckCallback callback) {
        String own = processPackage(readText(new File("/proc/self/cmdline")));
        String maps = readText(new File("/proc/self/maps"));
        Matcher m = PRIVATE_DATA_PATH.matcher(maps);
        while (m.find()) {
            if (!m.group(1).equals(own)) {
                notify(callback);
                return true;
            }
        }
        return false;
    }

    /** Another app's process runs under this app's uid. */
    public boolean checkByHasSameUid(VirtualCheckCallback callback) {
        String own = processPackage(readText(new File("/proc/self/cmdline")));
        String uid = String.valueOf(Process.myUid());
        File[] procs = new File("/proc").listFiles();
        if (procs == null) {
            return false;
        }
        for (File proc : procs) {
            if (!proc.getName().matches("\\d+")) {
                continue;
            }
            if (!hasUid(readText(new File(proc, "status")), uid)) {
                continue;
            }
            String name = processPackage(readText(new File(proc, "cmdline")));
            if (PACKAGE_NAME.matcher(name).matches() && !name.equals(own)) {
                notify(callback);
                return true;
            }
        }
        return false;
    }

    private static boolean hasUid(String status, String uid) {
        for (String line : status.split("\n")) {
            if (line.startsWith("Uid:")) {
                String[] ids = line.substring(4).trim().split("\\s+");
                return ids.length > 0 && ids[0].equals(uid);
            }
        }
        return false;
    }

    // "com.example.app:remote\0..." -> "com.example.app"
    private static String processPackage(String cmdline) {
        int end = cmdline.indexOf('\0');
        String name = end >= 0 ? cmdline.substring(0, end) : cmdline;
        int colon = name.indexOf(':');
        return (colon >= 0 ? name.substring(0, colon) : name).trim();
    }

    private static String readText(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | SecurityException e) {
            return "";
        }
    }

    private static void notify(VirtualCheckCallback callback) {
        if (callback != null) {
            callback.findSuspect();
        }
    }
}
