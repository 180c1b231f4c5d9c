/*
 * Stores values on disk, one file per key, inside an ACache folder under the app cache directory.
 * get creates that folder and returns a new instance bound to it; the put, get and remove methods
 * are synchronized on the instance and all go through fileOf to turn a key into a file name.
 * Strings are written as raw UTF-8 bytes and other Serializable values as a Java serialization
 * stream, and on read the leading bytes decide which decoding applies. Failed writes and reads
 * only print a stack trace, so callers see a missing value rather than an exception.
 */
package com.velbefen.product.newk.base.utils;

import android.content.Context;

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
import java.nio.charset.Charset;

/**
 * 文件缓存：每个键一个文件，放在应用缓存目录的 ACache 文件夹里。
 * 字符串按UTF-8文本保存，其他对象按Java序列化保存；
 * getAsString 读到序列化对象时返回它的 toString()，getAsObject 读到文本时返回该字符串。
 */
public class ACache {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Folder holding every cache file for this instance; it is fixed for the life of the object.
     */
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context ctx) {
        // Each call builds a new ACache, so the synchronized methods only order calls made on the
        // same instance.
        File dir = new File(ctx.getCacheDir(), "ACache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new ACache(dir);
    }

    private File fileOf(String key) {
        try {
            // Percent-encoding turns keys with characters such as '/' or spaces into a single flat
            // file name inside cacheDir, e.g. key "a/b c" becomes file "a%2Fb+c".
            return new File(cacheDir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform is required to support UTF-8, so this branch is not expected to
            // run.
            throw new RuntimeException(e);
        }
    }

    public synchronized void put(String key, String value) {
        // A null value deletes the key, so a later get returns null just as for a key that was
        // never written.
        if (value == null) {
            remove(key);
            return;
        }
        write(key, value.getBytes(UTF8));
    }

    /**
     * A value typed as String at the call site picks the String overload above; one typed as
     * Serializable is serialized even if it is a String, and getAsObject still gives the String
     * back.
     */
    public synchronized void put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            // Closing flushes the object stream, so bos holds the complete serialized bytes before
            // they are written.
            oos.close();
            write(key, bos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized String getAsString(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        // A serialized entry read as text yields its toString(); a failed deserialization yields
        // null.
        if (isSerialized(data)) {
            Object object = deserialize(data);
            return object == null ? null : object.toString();
        }
        return new String(data, UTF8);
    }

    public synchronized Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        if (isSerialized(data)) {
            return deserialize(data);
        }
        return new String(data, UTF8);
    }

    /**
     * Returns false when no file exists for the key or it cannot be deleted.
     */
    public synchronized boolean remove(String key) {
        return fileOf(key).delete();
    }

    private void write(String key, byte[] data) {
        FileOutputStream out = null;
        try {
            // Opening without append replaces any previous content stored for the key.
            out = new FileOutputStream(fileOf(key));
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private byte[] read(String key) {
        File file = fileOf(key);
        // A missing file means the key was never stored or has been removed.
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop; the whole file is collected
            // in memory.
            while ((n = in.read(buffer)) > 0) {
                bos.write(buffer, 0, n);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Java序列化流以 0xACED 开头，UTF-8文本不会以这两个字节开头
     */
    private static boolean isSerialized(byte[] data) {
        // Masking with 0xFF turns the signed bytes into 0..255 so they can be compared with 0xAC
        // and 0xED; data shorter than two bytes, including an empty file, is treated as text.
        return data.length >= 2 && (data[0] & 0xFF) == 0xAC && (data[1] & 0xFF) == 0xED;
    }

    private static Object deserialize(byte[] data) {
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
