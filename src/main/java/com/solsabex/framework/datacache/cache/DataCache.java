package com.solsabex.framework.datacache.cache;

import android.content.Context;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.security.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps JSON answers on disk, one file per key in the app's cache dir: the first line holds the
 * time (ms) when the entry expires, 0 for never, the rest is the JSON text.
 */
public class DataCache {

    private static DataCache instance;

    private final File dir;

    private DataCache(Context context) {
        dir = new File(context.getCacheDir(), "datacache");
    }

    public static synchronized DataCache getInstance(Context context) {
        if (instance == null) {
            instance = new DataCache(context.getApplicationContext());
        }
        return instance;
    }

    /** Stores the JSON that the object was parsed from, for expireMillis (forever when not positive). */
    public synchronized void put(String key, BaseObject object, long expireMillis) {
        if (object.getJSON() == null) {
            return;
        }
        long expireAt = expireMillis > 0 ? System.currentTimeMillis() + expireMillis : 0;
        dir.mkdirs();
        try {
            OutputStream out = new FileOutputStream(file(key));
            out.write((expireAt + "\n" + object.getJSON()).getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            file(key).delete();
        }
    }

    /** Parses the cached JSON of the key into the entry's object and returns that object. */
    public synchronized BaseObject get(String key, CacheEntry entry)
            throws CacheExpiredException, CacheUncachedException {
        File file = file(key);
        String text;
        try {
            InputStream in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            in.close();
            text = new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            throw new CacheUncachedException(key);
        }
        int newline = text.indexOf('\n');
        if (newline < 0) {
            throw new CacheUncachedException(key);
        }
        long expireAt = Long.parseLong(text.substring(0, newline));
        if (expireAt > 0 && expireAt < System.currentTimeMillis()) {
            throw new CacheExpiredException(key);
        }
        try {
            entry.getObject().parse(new JSONObject(text.substring(newline + 1)));
        } catch (JSONException e) {
            throw new CacheUncachedException(key);
        }
        return entry.getObject();
    }

    private File file(String key) {
        return new File(dir, MD5Util.getMD5(key));
    }
}
