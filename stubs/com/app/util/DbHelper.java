/* Stand-in for the Pokkt SDK (its classes beside PokktManager are not in the tree): its SQLite store of coin transactions not yet
 * reported (tbl_transaction: _id, t_id, coins). */
package com.app.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    public static final String DATABASE = "pokkt.db";
    private SQLiteDatabase db;

    public DbHelper(Context context) {
        super(context, DATABASE, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tbl_transaction (_id INTEGER PRIMARY KEY AUTOINCREMENT, t_id TEXT, coins TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    /** Every row of the table; the mode is not used. */
    public Cursor query(String table, int mode) {
        return db.query(table, null, null, null, null, null, "_id");
    }

    public Cursor query(String table, int mode, String where) {
        return db.query(table, null, where, null, null, null, "_id");
    }

    public void delete(String table, int mode, int rowId) {
        db.delete(table, "_id = ?", new String[] {String.valueOf(rowId)});
    }
}
