package com.eldero.android.product.components.independent.smartbus.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The bus search history database. HistoryDao inserts positionally, so each table has exactly
 * the columns _id, name, date in this order.
 */
public class HistoryOpenHelper extends SQLiteOpenHelper {

    public HistoryOpenHelper(Context context) {
        super(context, "bushistory.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{"linehistory", "stationhistory", "transferhistory"}) {
            db.execSQL("CREATE TABLE " + table
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, date TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
