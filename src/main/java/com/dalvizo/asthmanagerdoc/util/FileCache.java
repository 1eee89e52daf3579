/*
 * Stores strings as files in a cache directory, one file per key, with size and count limits. When
 * the limits are exceeded, the least recently used files are evicted. A value may start with a
 * time header, and such a value is treated as gone once its lifetime has passed. FileCache does
 * the file reading and writing. Its inner DiskCacheStore keeps a running byte total and file count
 * in atomics, plus a map of last-use times. Reads and deletes refresh a key's time through touch.
 * Writes go through recordFile, which evicts by that time. Instances are reused per directory and
 * process id.
 */
package com.dalvizo.asthmanagerdoc.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class FileCache {

    private DiskCacheStore store;

    /**
     * Maps "<absolute dir path>_<pid>" to its instance. It is a plain HashMap with no locking.
     */
    private static Map<String, FileCache> instances = new HashMap<String, FileCache>();

    /**
     * 使用内部存储
     */
    public static FileCache getCache(Context ctx) {
        return getCacheNamed(ctx, "ACache");
    }

    /**
     * 使用内部存储
     */
    public static FileCache getCacheNamed(Context ctx, String cacheName) {
        File f = ctx.getCacheDir();
        if (!f.exists()) {
            f.mkdirs();
        }
        // The limit is 50,000,000 bytes. Integer.MAX_VALUE for the count leaves the size limit as
        // the only practical bound.
        return getCacheInDir(new File(f, cacheName), 50 * 1000 * 1000, Integer.MAX_VALUE);
    }

    /**
     * 可选择内部存储还是外部存储
     */
    public static FileCache getCacheInDir(File cacheDir, long maxSize, int maxCount) {
        FileCache manager = instances.get(cacheDir.getAbsoluteFile() + processSuffix());
        if (manager == null) {
            manager = new FileCache(cacheDir, maxSize, maxCount);
            instances.put(cacheDir.getAbsolutePath() + processSuffix(), manager);
        }
        return manager;
    }

    private static String processSuffix() {
        return "_" + android.os.Process.myPid();
    }

    private FileCache(File cacheDir, long maxSize, int maxCount) {
        // Fails fast with a RuntimeException if the directory is missing and cannot be created.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        this.store = new DiskCacheStore(cacheDir, maxSize, maxCount);
    }

    private static class CacheEntryCodec {

        /**
         * Reads the header's save millis and lifetime in seconds, stripping leading zeros from the
         * millis before parsing. With save time 1000 and lifetime 60, the value is expired once
         * the current millis exceed 61000. Data without a header never expires.
         */
        private static boolean isExpired(byte[] data) {
            String[] times = splitHeader(data);
            if (times != null && times.length == 2) {
                String saveTimeStr = times[0];
                while (saveTimeStr.startsWith("0")) {
                    saveTimeStr = saveTimeStr.substring(1, saveTimeStr.length());
                }
                long saveTime = Long.valueOf(saveTimeStr);
                long deleteAfter = Long.valueOf(times[1]);
                if (System.currentTimeMillis() > saveTime + deleteAfter * 1000) {
                    return true;
                }
            }
            return false;
        }

        private static boolean isExpiredString(String str) {
            return isExpired(str.getBytes());
        }

        /**
         * Returns bytes from..to-1. If the range runs past the end of original, the rest is left
         * as zero bytes.
         */
        private static byte[] copyRange(byte[] original, int from, int to) {
            int newLength = to - from;
            if (newLength < 0)
                throw new IllegalArgumentException(from + " > " + to);
            byte[] copy = new byte[newLength];
            System.arraycopy(original, from, copy, 0,
                    Math.min(original.length - from, newLength));
            return copy;
        }

        private static int indexOfByte(byte[] to, char stop) {
            for (int i = 0; i < to.length; i++) {
                if (to[i] == stop) return i;
            }
            return -1;
        }

        // 头部格式: 13位保存时间 + '-' + 有效秒数 + ' '
        private static boolean hasTimeHeader(byte[] data) {
            // Needs more than 15 bytes, '-' at index 13, and the first space after index 14, so
            // the seconds field has at least one digit. For example, "1234567890123-60 text" puts
            // the space at 16.
            return data != null && data.length > 15 && data[13] == '-' && indexOfByte(data, ' ') > 14;
        }

        private static String stripHeader(String str) {
            if (str != null && hasTimeHeader(str.getBytes())) {
                // Returns everything after the first space. Text without a valid header is
                // returned unchanged.
                return str.substring(str.indexOf(' ') + 1, str.length());
            }
            return str;
        }

        /**
         * 切割存放的创建时间和有效时长
         */
        private static String[] splitHeader(byte[] data) {
            if (hasTimeHeader(data)) {
                String saveTime = new String(copyRange(data, 0, 13));
                String deleteAfter = new String(copyRange(data, 14, indexOfByte(data, ' ')));
                return new String[]{saveTime, deleteAfter};
            }
            return null;
        }

    }

    /**
     * 通过key取数据,过期则删除
     */
    public String getString(String key) {
        // touch refreshes the key's last-use time before reading, so a read counts as use for
        // eviction order.
        File file = store.touch(key);
        if (!file.exists())
            return null;
        boolean expired = false;
        String readString = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String currentLine = null;
            // Reads raw characters, so line breaks in a multi-line value are kept.
            char[] buffer = new char[1024];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                readString += new String(buffer, 0, read);
            }
            if (CacheEntryCodec.isExpiredString(readString)) {
                expired = true;
                // The finally block still runs after this return, and it deletes the expired entry
                // once the reader is closed.
                return null;
            }
            return CacheEntryCodec.stripHeader(readString);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (expired) {
                remove(key);
            }
        }
        return null;
    }

    /**
     * 保存数据
     */
    public void putString(String key, String str) {
        File target = store.fileFor(key);
        // An overwritten file's old size and count are subtracted first, so recordFile's additions
        // below do not count the key twice.
        if (target.exists()) {
            store.totalSize.addAndGet(-target.length());
            store.fileCount.addAndGet(-1);
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(target), 1024);
            writer.write(str);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs in finally, so the store's totals and times are updated even when the write
            // failed.
            store.recordFile(target);
        }
    }

    public boolean remove(String key) {
        return store.removeKey(key);
    }

    public static void clearCache(Context context) {
        try {
            // Deletes every file under the app cache directory, including files outside this
            // cache, while leaving the directories in place.
            deleteRecursively(context.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteRecursively(File dir) {
        if (dir == null) {
            return;
        }
        if (dir.isFile()) {
            dir.delete();
        } else if (dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                deleteRecursively(file);
            }
        }
    }

    /**
     * Tracks the totals and last-use times for one directory. Every method but the constructor is
     * private and is reached through the outer class.
     */
    public class DiskCacheStore {
        private final AtomicInteger fileCount;
        private final AtomicLong totalSize;
        protected File cacheDir;
        /**
         * Holds the last-use millis for each file. The synchronized wrapper locks single calls,
         * and evictOldest takes the same lock to iterate.
         */
        private final Map<File, Long> fileTimes = Collections.synchronizedMap(new HashMap<File, Long>());
        private final int countLimit;
        private final long sizeLimit;

        private File touch(String key) {
            File file = fileFor(key);
            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            fileTimes.put(file, now);
            return file;
        }

        private DiskCacheStore(File cacheDir, long sizeLimit, int countLimit) {
            this.cacheDir = cacheDir;
            this.sizeLimit = sizeLimit;
            this.countLimit = countLimit;
            this.totalSize = new AtomicLong();
            this.fileCount = new AtomicInteger();
            // The scan runs on a background thread, so the totals read 0 until it finishes.
            scanExistingFiles();
        }

        private void scanExistingFiles() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Only top-level files are counted. A null listing leaves the totals at 0.
                    File[] files = cacheDir.listFiles();
                    int totalSize = 0;
                    int totalCount = 0;
                    if (files == null) {
                        return;
                    } else {
                        for (File file : files) {
                            totalSize += fileSize(file);
                            totalCount += 1;
                            fileTimes.put(file, file.lastModified());
                        }
                        DiskCacheStore.this.totalSize.set(totalSize);
                        DiskCacheStore.this.fileCount.set(totalCount);
                    }
                }
            }).start();
        }

        /**
         * The counters are lowered only when the delete succeeds. The time entry is dropped either
         * way.
         */
        private boolean removeKey(String key) {
            File file = touch(key);
            long size = fileSize(file);
            boolean deleted = file.delete();
            fileTimes.remove(file);
            if (deleted) {
                totalSize.addAndGet(-size);
                fileCount.addAndGet(-1);
            }
            return deleted;
        }

        /**
         * First evicts until one more file fits under countLimit, then evicts until the new file's
         * size fits under sizeLimit, and only then adds it. For example, with countLimit 3 and
         * fileCount 3, the pre-increment gives 4 > 3, so one file is evicted and the count drops
         * to 2. The next pre-increment gives 3, the loop ends, and adding the file brings it back
         * to 3.
         */
        private void recordFile(File file) {
            int curFileCount = fileCount.get();
            while ((++curFileCount) > countLimit) {
                long freedSize = evictOldest();
                totalSize.addAndGet(-freedSize);
                curFileCount = fileCount.addAndGet(-1);
            }
            fileCount.addAndGet(1);
            long fileSize = fileSize(file);
            long newTotalSize = totalSize.get();
            while (newTotalSize + fileSize > sizeLimit) {
                long freedSize = evictOldest();
                newTotalSize = totalSize.addAndGet(-freedSize);
            }
            totalSize.addAndGet(fileSize);
            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            fileTimes.put(file, now);
        }

        /**
         * Finds the entry with the smallest last-use time by a linear scan. It returns 0 bytes
         * when no files are tracked.
         */
        private long evictOldest() {
            if (fileTimes.isEmpty())
                return 0;

            File oldestFile = null;
            Long oldestTime = null;
            Set<Map.Entry<File, Long>> entries = fileTimes.entrySet();
            // Iterating a Collections.synchronizedMap view must hold the map's lock, or a
            // concurrent put can break the iteration.
            synchronized (fileTimes) {
                for (Map.Entry<File, Long> entry : entries) {
                    if (oldestFile == null) {
                        oldestFile = entry.getKey();
                        oldestTime = entry.getValue();
                    } else {
                        Long storedTime = entry.getValue();
                        if (storedTime < oldestTime) {
                            oldestFile = entry.getKey();
                            oldestTime = storedTime;
                        }
                    }
                }
            }
            long fileSize = fileSize(oldestFile);
            // The file is dropped from fileTimes whether or not the delete succeeds. Its size is
            // returned either way.
            oldestFile.delete();
            fileTimes.remove(oldestFile);
            return fileSize;
        }

        private long fileSize(File file) {
            return file.length();
        }

        private File fileFor(String key) {
            // The file name is the key's decimal hashCode, so keys with equal hash codes share one
            // file.
            return new File(cacheDir, "" + key.hashCode());
        }

    }
}
