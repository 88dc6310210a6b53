package com.calvoza.otatool.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calvoza.otatool.data.greendao.DaoMaster;

/**
 * Opens the app's database. At schema version 1 there is nothing to migrate, so it only passes
 * through to DaoMaster.OpenHelper, which creates the tables on first open.
 */
public class MyOpenHelper extends DaoMaster.OpenHelper {

    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }
}
