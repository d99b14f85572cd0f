/*
 * Stand-in for MMKV, whose real library is native (Android only) and cannot load here. It keeps
 * the string values of each id in a properties file under the app's files folder, with only the
 * members this project calls.
 */
package com.tencent.mmkv;

import android.content.Context;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static File rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                values.load(reader);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static synchronized String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv");
        rootDir.mkdirs();
        instances.clear();
        return rootDir.getPath();
    }

    /**
     * The mode argument is ignored in this stub, unlike real MMKV, which uses MULTI_PROCESS_MODE
     * to guard data shared between processes.
     */
    public static synchronized MMKV mmkvWithID(String mmapID, int mode) {
        if (rootDir == null) throw new IllegalStateException("MMKV.initialize() was not called");
        return instances.computeIfAbsent(mmapID, id -> new MMKV(new File(rootDir, id)));
    }

    public synchronized boolean encode(String key, String value) {
        values.setProperty(key, value);
        return save();
    }

    public synchronized String decodeString(String key) {
        return values.getProperty(key);
    }

    public synchronized void removeValueForKey(String key) {
        values.remove(key);
        save();
    }

    public synchronized String[] allKeys() {
        return values.stringPropertyNames().toArray(new String[0]);
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    private boolean save() {
        try (FileWriter writer = new FileWriter(file)) {
            values.store(writer, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
