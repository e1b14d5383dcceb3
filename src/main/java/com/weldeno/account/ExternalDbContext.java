/*
 * Context wrapper that sends database files to one fixed path on external storage, so a helper
 * built on it keeps its data outside the app's private directory. getDatabasePath works out that
 * path, creating the parent directory and an empty file when needed. It falls back to the wrapped
 * context's own path when storage is not mounted or the file cannot be created. Both
 * openOrCreateDatabase overloads go through getDatabasePath, so each open lands on the same file.
 */
package com.weldeno.account;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

class ExternalDbContext extends ContextWrapper
{
    /**
     * Serializes getDatabasePath calls on this wrapper, so the exists, mkdirs and createNewFile
     * steps don't interleave between threads.
     */
    private Object lock = new Object();

    public ExternalDbContext(Context base)
    {
        super(base);
    }

    @Override
    public File getDatabasePath(String name)
    {
        synchronized(lock) {
            File file = null;
            String state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                file = super.getDatabasePath(name);
                return file;
            }

            // The requested name is not used from here on: for any name, the file returned is the
            // one from UserDao.getDbPath.
            String dbPath = UserDao.getDbPath(getApplicationContext());
            String parent = new File(dbPath).getParentFile().getAbsolutePath();
            File dbDir = new File(parent);
            if (!dbDir.exists()) {
                dbDir.mkdirs();
            }
            boolean isCreateFileSuccess = true;
            file = new File(dbPath);
            if (!file.exists()) {
                try {
                    isCreateFileSuccess = file.createNewFile();// 創建文件
                } catch (IOException e) {
                    e.printStackTrace();
                    isCreateFileSuccess = false;
                }
            }
            // Reached only when createNewFile returned false or threw; an existing file skips
            // creation and keeps isCreateFileSuccess true.
            if (!isCreateFileSuccess) {
                file = super.getDatabasePath(name);
            }
            return file;
        }
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name,int mode, SQLiteDatabase.CursorFactory factory)
    {
        // The mode and factory arguments are not passed on; the file from getDatabasePath is
        // opened with a null cursor factory.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name , int mode, SQLiteDatabase.CursorFactory
        factory, DatabaseErrorHandler errorHandler)
    {
        // As in the other overload, mode, factory and errorHandler are not passed on.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }
};
