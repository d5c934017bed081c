/*
 * Caches server error codes and messages in a SQLite table named error_msg, in a database file
 * chosen by the app language, so each language keeps its own set. replaceSdkErrorMsg swaps in a
 * full new list, queryErrorMsg looks up one code, and clean empties the table. Each call opens a
 * new helper and closes the database and helper before returning, and the synchronized static
 * methods let only one of them run at a time.
 */
package com.taltator.norravia.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltator.norravia.core.model.ErrorCodeEntity.DataBean;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.LogUtil;

import java.util.ArrayList;

public class DbService {

    private DbService(){
    }
    /**
     * 获取 error_msg数据库帮组类
     */
    private static ErrorMsgDbHelper getErrorMsgDbHelper(Context context) {
        // The language part of the name selects the file, so a value of en opens error_msg_en.db;
        // schema version 1 is passed to the helper.
        String name = "error_msg" + "_" + AppUtils.getAppLanguageDiff() + ".db";
        return new ErrorMsgDbHelper(context, name, null, 1);
    }

    /**
     * 插入 errorMsg数据
     */
    public static synchronized void replaceSdkErrorMsg(Context context, ArrayList<DataBean> lst) {
        // Null or empty input returns early, leaving the existing rows untouched.
        if (lst == null || lst.size() == 0)
            return;
        ErrorMsgDbHelper helper = getErrorMsgDbHelper(context);
        // Gets the data repository in write mode
        SQLiteDatabase db = helper.getWritableDatabase();
        // The delete and the inserts share one transaction: if any step throws, endTransaction
        // runs without the success mark and the old rows are restored.
        db.beginTransaction();
        try {
            db.delete("error_msg", null, new String[0]);
            for (DataBean item : lst) {
                // Create a new map of values, where column names are the keys
                ContentValues values = new ContentValues();
                values.put("code", item.getCodestr());
                values.put("msg", item.getCodemessage());
                values.put("type", item.getType());

                // Insert the new row, returning its row ID or -1 on conflict
                int newRowId = (int) db.insertWithOnConflict("error_msg", null, values,
                        SQLiteDatabase.CONFLICT_IGNORE);
                // -1 means a constraint rejected the row, such as a code repeated in the list, so
                // the existing row with that code is updated instead and the later entry's message
                // wins.
                if (newRowId == -1) {
                    LogUtil.i("发现ErrorCode约束冲突: " + item.getCodestr() + "   " + item.getCodemessage());
                    db.update("error_msg", values, "code=?", new String[] { item.getCodestr() });
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        db.close();
        helper.close();
    }

    /**
     * 查询errorMsg
     */
    public static synchronized DataBean queryErrorMsg(Context context, String code) {
        // Null comes back for a null context or when no row has the code; only the first match is
        // read.
        if (context == null)
            return null;
        DataBean item = null;
        ErrorMsgDbHelper helper = getErrorMsgDbHelper(context);

        // Gets the data repository in read mode
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor cursor = db.query("error_msg", null, "code=?", new String[] { code }, null,
                null, null);

        if (cursor.moveToFirst()) {
            item = new DataBean();
            item.setCodestr(cursor.getString(cursor.getColumnIndex("code")));
            item.setCodemessage(cursor.getString(cursor.getColumnIndex("msg")));
            item.setType(cursor.getString(cursor.getColumnIndex("type")));
        }
        cursor.close();
        db.close();
        helper.close();
        return item;
    }


    public static synchronized void clean(Context context) {
        ErrorMsgDbHelper helper = getErrorMsgDbHelper(context);

        // Gets the data repository in write mode
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deletes every row outside any transaction; the database file itself stays.
        db.delete("error_msg", null, new String[0]);
        db.close();
        helper.close();
    }
}
