/*
 * Opens a version-1 SQLite database and creates two tables on first open: purchases, keyed by
 * receipt id, and orders, with one row per product id. The upgrade hook is empty, so a later
 * version number would leave the existing tables unchanged.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.amazon;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local Amazon store: purchases by receipt, and the latest server order of each product.
 */
public class AmazonSqliteHelper extends SQLiteOpenHelper {

    public AmazonSqliteHelper(Context context) {
        super(context, "norravia_amzon_receipts.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table purchases (receipt_id text primary key, user_id text, status text, product_id text)");
        db.execSQL("create table orders (product_id text unique, extra_data text, order_id text, receipt_id text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
