/*
 * Holds a null SQLiteDatabase field and fixed database and table names; no methods use them.
 */
package com.ixredor.lw.guanggao.base;

import android.database.sqlite.SQLiteDatabase;

public class AddressService {
    private SQLiteDatabase mSQLiteDatabase = null;
    private static final String DATABASE_NAME = "Examples_06_05.db";
    private static final String TABLE_NAME = "table1";
}
