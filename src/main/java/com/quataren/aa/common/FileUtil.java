/*
 * Stores serializable objects with Java object streams, either in an application directory on
 * external storage or in the app's private internal storage. The directory path is cached in a
 * static field by getAppDirectory(Context). External reads, writes, existence checks and cleanup
 * all go through that method, which also lazily creates the directory and the .nomedia file.
 * writeClass retries once after recreating a missing directory, and readClass resolves only a
 * small set of classes.
 */
package com.quataren.aa.common;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Date;

public class FileUtil {

    private static final String TAG = Logger.getClassTag(FileUtil.class);
    private static final boolean debug = Logger.isDebugMode(FileUtil.class);
    // an empty file called .nomedia is created in the application directory
    // to keep the media scanner from including its files in the Photo Gallery
    private static String appDirectory;
    /**
     * These flags are set from mkdirs and createNewFile, which return false when the target
     * already exists. While a flag is false, getAppDirectory repeats the creation call, which
     * leaves an existing directory or file as it is.
     */
    private static boolean appDirCreated;
    private static boolean noMediaFileCreated;

    /**
     * Computes the path from the external storage root and Constants.APPLICATION_DIRECTORY on
     * first use. While the card is unmounted, the path is recomputed on each call and nothing is
     * created, so the returned directory may not exist. The .nomedia file is only attempted on the
     * cached, mounted path, that is, from the second call on.
     */
    public static String getAppDirectory(Context context) {
        boolean sdExist = isSDCARDMounted();
        if (appDirectory == null || !sdExist) {
            appDirectory = Environment.getExternalStorageDirectory() + Constants.APPLICATION_DIRECTORY;
            createDirectories(context);
        } else {
            // make sure the app dir and the .nomedia file exist
            if (!appDirCreated)
                createAppDirectory(context);

            if (!noMediaFileCreated)
                createNoMediaFile();
        }
        return appDirectory;
    }

    /**
     * Returns true if the directory exists. If it is missing even after getAppDirectory's own
     * creation attempt, it tries again and returns false, which writeClass takes as the cue to
     * retry.
     */
    public static boolean checkDirectories(Context context) {
        if (debug)
            Log.i(TAG,Logger.descName());
        boolean exists = true;

        File directory = new File(getAppDirectory(context));
        if (!directory.exists()) {
            createDirectories(context);
            exists = false;
        }

        return exists;
    }

    /**
     * Create the application directory on the sd card, if the card is mounted.
     */
    private static void createDirectories(Context context) {
        if (debug)
            Log.i(TAG,Logger.descName());

        boolean sdCardMounted = isSDCARDMounted();
        // create the apps dir
        if (sdCardMounted) {
            createAppDirectory(context);
        }
    }

    /**
     * The shorter overloads default toExternalMemory, and then recursive, to true.
     */
    public static void writeClass(Object object, String fileName, Context context) throws Exception {
        writeClass(object, fileName, context, true);
    }

    public static void writeClass(Object object, String fileName, Context context, boolean toExternalMemory) throws Exception {
        writeClass(object, fileName, context, toExternalMemory , true);
    }

    /**
     * Falls back to private internal storage when external storage is not requested or the card is
     * not mounted read-write. Non-IO exceptions are logged and rethrown.
     */
    public static void writeClass(Object object, String fileName, Context context, boolean toExternalMemory, boolean recursive) throws Exception {
        if (debug)
            Log.i(TAG, Logger.desc() + "writeClass(" + fileName + ", " + (toExternalMemory ? "toExternalMemoryCard" : "toInternalMemory") + ")");

        FileOutputStream fos=null;
        try {
            if (toExternalMemory && isSDCARDMounted()) {
                if (debug)
                    Log.d(TAG, Logger.desc() + "save " + fileName + " to sd card");
                File file = new File(getAppDirectory(context), fileName);
                // createNewFile leaves an existing file alone; FileOutputStream then truncates it,
                // so each write replaces the previous contents.
                file.createNewFile();
                fos = new FileOutputStream(file);
            } else {
                if (debug)
                    Log.d(TAG, Logger.desc() + "save " + fileName + " to internal memory");
                fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            }

            ObjectOutputStream out = new ObjectOutputStream(fos);
            out.writeObject(object);
            out.flush();
        } catch(IOException e) {
            Log.e(TAG, Logger.desc() + "can't write to " + (toExternalMemory ? getAppDirectory(context) + fileName : fileName) + "! directory probably does not exist. error " + e.getMessage(), e);
            // Retries only when the directory was just found missing and this is the first
            // attempt. For example, a first call hits a deleted directory, checkDirectories
            // recreates it and returns false, and the nested call with recursive=false either
            // writes the file or rethrows.
            if (!checkDirectories(context) && recursive) {
            	writeClass(object, fileName, context, toExternalMemory, false);
            	return;
            }
            throw e;
        } catch(Exception e) {
            Log.e(TAG, Logger.desc() + "can't write to " + (toExternalMemory ? getAppDirectory(context) + fileName : fileName) + "! error " + e.getMessage(), e);
            throw e;
        } finally {
            if (fos != null)
                fos.close();
        }
    }

    public static Object readClass(String fileName, Context context) throws Exception {
        return readClass(fileName, context, true);
    }

    /**
     * The card state at read time picks the location the same way as at write time, so callers
     * must pass the same external choice they used for writing. Any failure, including a missing
     * file or a rejected class, is rethrown after the stream is closed.
     */
    public static Object readClass(String fileName, Context context, boolean fromExternalMemory) throws Exception {
        if (debug)
            Log.i(TAG, Logger.desc() + "readClass(" + fileName + ", " + (fromExternalMemory ? "fromExternalMemoryCard" : "fromInternalMemory") + ")");

        FileInputStream fis = null;
        try {
            if (fromExternalMemory && isSDCARDMounted()) {
                if (debug)
                    Log.d(TAG,Logger.desc() + "read " + fileName + " from sd card");
                File file = new File(getAppDirectory(context), fileName);
                fis = new FileInputStream(file);
            } else {
                if (debug)
                    Log.d(TAG,Logger.desc() + "read " + fileName + " from internal memory");
                fis = context.openFileInput(fileName);
            }

            // the file may have been written by another app: only the cached types are read back
            ObjectInputStream in = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // resolveClass runs for each class descriptor in the stream, so the whole
                    // object graph is limited to java.util.HashMap, java.util.ArrayList and
                    // classes directly in com.quataren.aa.model; \w+ excludes subpackages and
                    // names with '$'. Any other class, e.g. java.util.LinkedList, makes readObject
                    // throw InvalidClassException.
                    if (!desc.getName().matches("java\\.util\\.(HashMap|ArrayList)|com\\.quataren\\.aa\\.model\\.\\w+"))
                        throw new InvalidClassException(desc.getName(), "not a cached type");
                    return super.resolveClass(desc);
                }
            };
            return in.readObject();
        } catch (Exception e) {
            if (debug)
                Log.w(TAG,Logger.desc() + "can't read from " + (fromExternalMemory ? getAppDirectory(context) + fileName : fileName) + "! error " + e.getMessage());
            throw e;
        } finally {
            if (fis != null)
                fis.close();
        }
    }

    /**
     * Works on internal storage only; returns false when the file was absent, could not be
     * deleted, or an exception occurred.
     */
    public static boolean removeInternalFile(String fileName, Context context) {
        if (debug)
            Log.i(TAG, Logger.descName());
        boolean removed = false;
        try {
            removed = context.deleteFile(fileName);
        } catch (Exception e) {
            if (debug)
                Log.w(TAG,Logger.desc() + "can't remove " + fileName + " file! error " + e.getMessage());
        }

        return removed;
    }

    /**
     * True only for MEDIA_MOUNTED; a read-only card counts as unmounted here, so reads and writes
     * fall back to internal memory.
     */
    public static boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();

        if (status.equals(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    public static boolean isSDCARDMountedReadOnly() {
        String status = Environment.getExternalStorageState();

        if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
            return true;
        return false;
    }

    /**
     * Returns null until getAppDirectory(Context) has run, and creates nothing.
     */
    public static String getAppDirectory() {
        return appDirectory;
    }

    /**
     * Deletes each regular file in the app directory whose last-modified time is more than
     * Constants.CACHE_CLEANUP_PERIOD milliseconds ago, leaving subdirectories alone. Returns false
     * when the directory can't be listed or a SecurityException occurs, and true otherwise,
     * whatever was deleted.
     */
    public static boolean deleteTempImages(Context context) {
        if (debug)
            Log.i(TAG,Logger.descName());
        int cnt = 0;
        try {
            // delete temp images if > 1 wk
            Date date = new Date();
            long now = date.getTime();
            long fileTimeMillis = 0;
            String dirpath = getAppDirectory(context);
            File dirFile = new File(dirpath);
            String[] files = dirFile.list();
            // list returns null when the path does not exist or is not a directory.
            if (files == null)
                return false;
            int len = 0;
            // clean temp image files
            len = files.length;
            for (String cleanFile : files) {
                File f = new File(dirpath + "/" + cleanFile);
                if (f.isFile()) {
                    fileTimeMillis = f.lastModified();
                    if (fileTimeMillis < now - Constants.CACHE_CLEANUP_PERIOD) {
                        f.delete();
                        cnt++;
                    }
                }
            }
            if (debug)
                Log.d(TAG,cnt + " out of " + len + " files removed from cache");
        } catch (SecurityException e) {
            Log.w(TAG, Logger.desc() + "Can't delete cached files! Error: " + e.getMessage(), e);
            return false;
        }
        return true;
    }

    private static void createAppDirectory(Context context) {
        createDir(Directory.DIRECTORY_APPLICION);
    }

    /**
     * Only the application directory has a case; the other Directory constants create nothing.
     */
    private static void createDir(Directory dir) {
        String fileName = appDirectory;
        switch (dir) {
            case DIRECTORY_APPLICION:
                appDirCreated = new File(fileName).mkdirs();
                break;
        }
    }

    private static void createNoMediaFile() {
        // create .nomedia file in application directory so photos are not
        // included in the photo gallery
        String fileName = appDirectory + ".nomedia";
        try {
            noMediaFileCreated = new File(fileName).createNewFile();
        } catch (IOException e) {
            Log.w(TAG,Logger.desc() + "can't create " + fileName + " file! error " + e.getMessage());
        }
    }

    static private enum Directory {
        DIRECTORY_APPLICION,
        DIRECTORY_BARCODE,
        DIRECTORY_DOWNLOADS

    }

    /**
     * Always checks the external app directory, whichever location writeClass used, and
     * getAppDirectory may create that directory as a side effect.
     */
    public static boolean fileExist(Context context, String fileName) {
        File file = new File(getAppDirectory(context), fileName);
        return file.exists();
    }
}
