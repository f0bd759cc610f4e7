/*
 * Each put overload turns its value into bytes and hands them to write, and each getter reads the
 * bytes back through read and decodes them its own way. The file method maps a key to the same
 * file name every time, so any store and lookup of one key meet at one file. Reads, writes, remove
 * and clear are synchronized on the single instance, so they run one at a time within the process.
 */
package com.velnovel.singular.mobile.common.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Small key/value cache: one file per key in the app's cache directory ("ACache"), so values
 * survive a restart until the system clears the cache. Strings and JSON are kept as UTF-8 text,
 * other values as serialized objects.
 */
public class ACache {

    private static ACache sInstance;
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        mCacheDir.mkdirs();
    }

    /**
     * The directory is fixed by the first call; contexts passed later are ignored.
     */
    public static synchronized ACache get(Context context) {
        if (sInstance == null) {
            sInstance = new ACache(new File(context.getCacheDir(), "ACache"));
        }
        return sInstance;
    }

    public void put(String key, String value) {
        try {
            // Java always supports UTF-8, so the catch branch is not reached in practice.
            write(key, value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * JSON is stored as its text, so getAsString returns it as well and the JSON getters parse it
     * back.
     */
    public void put(String key, JSONObject value) {
        put(key, value.toString());
    }

    public void put(String key, JSONArray value) {
        put(key, value.toString());
    }

    public void put(String key, Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // The object is serialized in memory first, so a failing writeObject (a
            // non-serializable field throws an IOException) leaves the stored file unchanged.
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            write(key, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when nothing is stored under the key.
     */
    public String getAsString(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Null when nothing is stored or the text is no JSON object.
     */
    public JSONObject getAsJSONObject(String key) {
        String json = getAsString(key);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONArray getAsJSONArray(String key) {
        String json = getAsString(key);
        if (json == null) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Null when nothing is stored or the value was not stored as an object.
     */
    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        // Bytes stored as text have no serialization header, so the stream constructor throws an
        // IOException and null is returned.
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * True when a value was stored and is now gone.
     */
    public synchronized boolean remove(String key) {
        // delete returns false when no file exists for the key.
        return file(key).delete();
    }

    public synchronized void clear() {
        // listFiles gives null when the directory is missing, e.g. after the system cleared the
        // cache.
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File file(String key) {
        try {
            // URL encoding keeps the key in one file name, e.g. "user/1" becomes "user%2F1"
            // instead of a subdirectory, and different keys give different names.
            return new File(mCacheDir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return new File(mCacheDir, String.valueOf(key.hashCode()));
        }
    }

    private synchronized void write(String key, byte[] data) {
        // The system may have removed the directory since the constructor ran, so it is recreated
        // before each write.
        mCacheDir.mkdirs();
        FileOutputStream out = null;
        try {
            // Opening the stream truncates an existing file, so a put replaces the earlier value.
            out = new FileOutputStream(file(key));
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This shares the instance lock with write, so a read does not see a file that another thread
     * is halfway through writing.
     */
    private synchronized byte[] read(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The file is read in 4096-byte chunks until read returns -1 at the end.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
