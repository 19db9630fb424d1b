/*
 * Turns streams and locators into CachedMediaPlayer instances. Streams are copied to numbered
 * temporary files in a cache directory that initCache names and empties, so initCache must run
 * first. Locators become a file path, a URL, or a raw resource id.
 */
package unnamed;

import com.evsazo.android.AndroidBridgeActivity;

import java.io.File;
import java.io.InputStream;

public class MediaCache {
    /**
     * Reset to 0 by initCache and shared by both factory methods, so file numbers and player ids
     * come from one sequence.
     */
    private static int nextId;
    private static File cacheDir;

    private static String[] audioMimeTypes = { "audio/x-ms-wma", "audio/amr", "audio/midi", "audio/x-wav",
            "audio/sp-midi", "audio/mpeg" };

    private static String[] mediaExtensions = { "apk", "file" };

    public static MediaControl createSource(InputStream in, String type) {
        boolean exists = cacheDir.exists();
        if (!exists) {
            cacheDir.mkdirs();
            exists = cacheDir.exists();
        }

        // Each call takes a fresh number, so the third call after initCache writes media2.tmp.
        final int fileId = nextId++;
        File targetFile = new File(cacheDir, "media" + fileId + ".tmp");

        // A failed copy gives no player, and its partial file is removed.
        try {
            StreamUtils.copyToFile(in, targetFile);
        } catch (Exception ex) {
            targetFile.delete();
            return null;
        }

        // deletePath true makes the player remove this temporary file when it is closed.
        return new CachedMediaPlayer(targetFile.getPath(), type, fileId, true);
    }

    /**
     * Deletes only the direct children and then the directory itself; a root that is not a
     * directory is left alone.
     */
    private static void deleteRecursively(File root) {
        File[] children;
        if (root.isDirectory()) {
            children = root.listFiles();
            for (File child : children) {
                child.delete();
            }
            root.delete();
        }
    }

    public static void clearCache() {
        deleteCacheDir();
    }

    private static void deleteCacheDir() {
        deleteRecursively(cacheDir);
    }

    public static void initCache(String baseDir, String cacheName) {
        nextId = 0;
        AndroidBridgeActivity activity = DisplayState.getActivity();
        // For a cacheName of "My Game!", sanitizeName drops the '!' and the path ends in "/My
        // Game/media".
        String pathSuffix = "/" + StreamUtils.sanitizeName(cacheName) + "/media";
        cacheDir = new File(activity.getCacheDir() + pathSuffix);
        deleteCacheDir();
    }

    public static MediaControl openSource(String locator) {
        // Only the first seven characters, lowercased, are compared, so scheme prefixes match in
        // any letter case.
        String scheme = locator.substring(0, Math.min(7, locator.length())).toLowerCase();
        String extension = StreamUtils.getFileExtension(locator);
        CachedMediaPlayer player = null;
        String targetPath;

        if (scheme.startsWith("file://")) {
            targetPath = locator.substring("file://".length());
        } else if (scheme.startsWith("http://")) {
            targetPath = locator;
        } else if (scheme.startsWith("rtsp://")) {
            targetPath = locator;
        } else {
            String identifier;

            if (scheme.startsWith("apk://")) {
                identifier = locator.substring("apk://".length());
            } else {
                identifier = locator;
            }

            if (identifier.startsWith("/")) {
                identifier = identifier.substring(1);
            }
            if (identifier.startsWith("res/raw/")) {
                identifier = identifier.substring("res/raw/".length());
            }

            int dot = identifier.indexOf('.');
            String resourceName;

            if (dot >= 0) {
                resourceName = identifier.substring(0, dot);
            } 
            else {
                resourceName = identifier;
            }

            AndroidBridgeActivity activity = DisplayState.getActivity();
            targetPath = resourceName.toLowerCase();
            // getIdentifier returns 0 when no raw resource has that name.
            int resourceId = activity.getResources().getIdentifier(targetPath, "raw", activity.getPackageName());

            player = new CachedMediaPlayer(resourceId, extension, nextId++);
        }

        if (player == null) {
            player = new CachedMediaPlayer(targetPath, extension, nextId++, false);
        }

        return player;
    }
}
