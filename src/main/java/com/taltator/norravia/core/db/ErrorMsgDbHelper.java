package com.taltator.norravia.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The error texts of one language: error_msg(code unique, msg, type), filled from the server by
 * DbService.replaceSdkErrorMsg.
 */
public class ErrorMsgDbHelper extends SQLiteOpenHelper {

    public ErrorMsgDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Code is the primary key, so a second row with the same code must replace the first
        // rather than be inserted.
        db.execSQL("CREATE TABLE error_msg (code TEXT PRIMARY KEY, msg TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored text. The table stays empty until the server's
        // texts are written again.
        db.execSQL("DROP TABLE IF EXISTS error_msg");
        onCreate(db);
    }
}
