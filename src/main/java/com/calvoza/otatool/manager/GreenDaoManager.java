/*
 * Opens the app's greenDAO database once and hands out a shared DaoSession for it. The static init
 * stores a weak context. The constructor runs on the first getInstance call and opens the database
 * with that context, so init must come first or getContext throws.
 */
package com.calvoza.otatool.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calvoza.otatool.data.greendao.DaoMaster;
import com.calvoza.otatool.data.greendao.DaoSession;

import java.lang.ref.WeakReference;

public class GreenDaoManager {

    private static final String DB_NAME = "FitUpgradeTool.db";

    /**
     * Static so that init can be called before the singleton exists.
     */
    private static WeakReference<Context> mContext;
    /**
     * 操作数据库的对象
     */
    private DaoMaster daoMaster;
    /**
     * 管理所有的Dao对象
     */
    private DaoSession daoSession;

    public Context getContext() {
        if (mContext == null || mContext.get() == null) {
            throw new NullPointerException("context is null");
        } else {
            return mContext.get();
        }
    }

    public static void init(Context context) {
        mContext = new WeakReference<>(context);
    }


    private static class LazyHolder {
        private static final GreenDaoManager INSTANCE = new GreenDaoManager();
    }

    public static GreenDaoManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private GreenDaoManager() {
        getDaoMaster();
        getDaoSession();
    }

    /**
     * Double-checked locking creates the master only once; the helper opens a writable database
     * file named by DB_NAME.
     */
    private DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            synchronized (GreenDaoManager.class) {
                if (daoMaster == null) {
                    MyOpenHelper helper = new MyOpenHelper(getContext(), DB_NAME, null);
                    SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
                    daoMaster = new DaoMaster(sqLiteDatabase);
                }
            }
        }
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        if (daoSession == null) {
            synchronized (GreenDaoManager.class) {
                // The session is cached after creation, so every caller shares one session and its
                // entity cache.
                daoSession = getDaoMaster().newSession();
            }
        }
        return daoSession;
    }

}
