package cc.norsavio.obslib.utils;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

/**
 * Text values kept by key in a disk cache in the app's cache folder.
 */
public class DiskLruCacheUtils {
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    private static final long MAX_SIZE = 10 * 1024 * 1024;

    private static DiskLruCache open(Context context) throws IOException {
        // Uses app version 1 with one value per entry. Opening with a different version clears the
        // cache. The cache is opened and closed on every call.
        return DiskLruCache.open(new File(context.getCacheDir(), "data"), 1, 1, MAX_SIZE);
    }

    /**
     * @return the value, or null when there is none or it can't be read
     */
    public static String read(Context context, String key) {
        // Keys may contain only lowercase letters, digits, '_' and '-'. Other keys throw
        // IllegalArgumentException, which is not caught here.
        try (DiskLruCache cache = open(context); DiskLruCache.Snapshot snapshot = cache.get(key)) {
            return snapshot == null ? null : snapshot.getString(0);
        } catch (IOException e) {
            return null;
        }
    }

    public static void write(Context context, String key, String value) {
        try (DiskLruCache cache = open(context)) {
            DiskLruCache.Editor editor = cache.edit(key);
            editor.set(0, value);
            // The value becomes visible to read only after commit.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
