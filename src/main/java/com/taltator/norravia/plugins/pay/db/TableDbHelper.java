package com.taltator.norravia.plugins.pay.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A database file holding one table, made from its CREATE statement; a new version starts the
 * table afresh.
 */
abstract class TableDbHelper extends SQLiteOpenHelper {

    private final String table;
    private final String createSql;

    /**
     * table must be the name in createSql, because onUpgrade drops the table by that name.
     */
    TableDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String table, String createSql) {
        super(context, name, factory, version);
        this.table = table;
        this.createSql = createSql;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version rise deletes every row there is no migration.
        db.execSQL("DROP TABLE IF EXISTS " + table);
        onCreate(db);
    }
}
