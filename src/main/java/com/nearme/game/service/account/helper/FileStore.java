package com.nearme.game.service.account.helper;

import com.nearme.gamecenter.sdk.base.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A key to value store kept in one file. Reads go through a snapshot of the values as they stood;
 * writes are staged in an editor and reach the file on commit.
 */
public class FileStore<V extends Serializable> {
    private static final String TAG = "FileStore";
    private final File file;
    private Map<String, V> values = new LinkedHashMap<>();

    public FileStore(String dir, String name) {
        this.file = new File(dir, name);
        refresh();
    }

    /** Reads the file again; a missing or unreadable file holds nothing. */
    @SuppressWarnings("unchecked")
    public synchronized void refresh() {
        Map<String, V> read = new LinkedHashMap<>();
        if (file.length() > 0) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                read.putAll((Map<String, V>) in.readObject());
            } catch (Exception e) {
                Logger.warn(TAG, "not read:", file, e);
            }
        }
        values = read;
    }

    public synchronized Snapshot snapshot() {
        return new Snapshot(new LinkedHashMap<>(values));
    }

    public Editor edit() {
        return new Editor();
    }

    private synchronized void apply(Map<String, V> puts, Set<String> removes) {
        for (String key : removes) {
            values.remove(key);
        }
        values.putAll(puts);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new HashMap<>(values));
        } catch (Exception e) {
            Logger.warn(TAG, "not written:", file, e);
        }
    }

    public class Snapshot {
        private final Map<String, V> entries;

        Snapshot(Map<String, V> entries) {
            this.entries = entries;
        }

        public Set<String> keys() {
            return entries.keySet();
        }

        public V get(String key, V defaultValue) {
            V value = key == null ? null : entries.get(key);
            return value == null ? defaultValue : value;
        }

        /** A snapshot is a copy in memory: it holds no file open, so closing it releases nothing. */
        public void close() {
        }
    }

    public class Editor {
        private final Map<String, V> puts = new LinkedHashMap<>();
        private final Set<String> removes = new HashSet<>();

        public void put(String key, V value) {
            removes.remove(key);
            puts.put(key, value);
        }

        public void remove(String key) {
            puts.remove(key);
            removes.add(key);
        }

        public void commit() {
            apply(puts, removes);
        }
    }
}
