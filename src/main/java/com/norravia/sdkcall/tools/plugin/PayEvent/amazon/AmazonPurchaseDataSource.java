package com.norravia.sdkcall.tools.plugin.PayEvent.amazon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.utils.LogUtil;

import java.io.File;

/**
 * An instance of this class is used to make the local data management for the
 * purchase.
 *
 */
public class AmazonPurchaseDataSource {
    private final String[] allColumns = { "receipt_id",
            "user_id",
            "status",
            "product_id" };

    private final AmazonSqliteHelper dbHelper;

    private SQLiteDatabase database;

    /**
     *
     * @param context Context.
     */
    public AmazonPurchaseDataSource(final Context context) {
        dbHelper = new AmazonSqliteHelper(context);

    }

    /**
     * Open a database connection.
     *
     * @throws SQLException
     *             throws when you occur database exception.
     */
    public void open() throws SQLException {
        LogUtil.e("open:");
        // The helper's database opens first. If the receipts file exists in the external
        // "Database" directory, that file replaces it as the handle for all later queries.
        database = dbHelper.getWritableDatabase();

        String dbPath = NorraVia.instance.getExternalFilesDir("Database").getPath();
        dbPath = dbPath + "/"+"norravia_amzon_receipts"+".db";

        File dbFile = new File(dbPath);
        //判断是否存在
        if (dbFile.exists()) {
            database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        }
    }


    /**
     * Close a database connection.
     */
    public void close() {
        // database may be the external receipts file, which the helper does not close.
        if (database != null) {
            database.close();
        }
        dbHelper.close();
    }

    /**
     * Create a purchase and insert the data in local database.
     *
     * @param receiptId Purchase receipt id.
     * @param userId User id.
     * @param amazonPurchaseStatus Purchase status.
     * @param productId Product id.
     */
    public void createPurchase(final String receiptId, final String userId,
                               final PurchaseStatus amazonPurchaseStatus ,final String productId) {
        // Duplicates are detected by receipt id alone, and userId plays no part in the lookup. A
        // lookup hit or a failed insert both discard the new record with a warning.
        final ContentValues values = new ContentValues();
        final AmazonIapManager.PurchaseRecord purchaseRecord = getPurchaseRecord(receiptId, userId);
        LogUtil.e("purchaseRecord:"+purchaseRecord);
        if (purchaseRecord == null) {
            values.put("receipt_id", receiptId);
            values.put("user_id", userId);
            values.put("status", amazonPurchaseStatus.toString());
            values.put("product_id",productId);
            try {
                database.insertOrThrow("purchases", null, values);
            } catch (SQLException exception) {
                LogUtil.w("A purchase with given receipt id already exists, "
                        + "simply discard the new purchase record");
            }
        } else {
            LogUtil.w("A purchase with given receipt id already exists, "
                    + "simply discard the new purchase record");
        }
    }

    /**
     * If the insert fails for any reason, the orders rows for productId are deleted and the insert
     * is retried. This way a product keeps only its latest order.
     */
    public void createOrder(final String productId, final String extraData , final String orderId){
        final ContentValues values = new ContentValues();
        values.put("product_id", productId);
        values.put("extra_data", extraData);
        values.put("order_id", orderId);
        try {
            database.insertOrThrow("orders", null, values);
        } catch (Exception exception) {
            LogUtil.e("A purchase with given product id:"+productId+" already exists, "
                    + "simply discard the new purchase record.");
            deleteAmazonPurchase(productId);
            createOrder(productId, extraData, orderId);
        }
    }

    /**
     * This does nothing until open() has set database. Update errors are logged, not thrown.
     */
    public void updateOrder(String productId,String receiptId){
        if(database!=null) {
            ContentValues contentValues=new ContentValues();
            contentValues.put("receipt_id", receiptId);
            try {
                database.update("orders", contentValues, "product_id = ?", new String[]{productId});
            }catch (Throwable throwable){
                LogUtil.e("update order failed. ");
            }
        }

    }

    /**
     * Get the purchase from local database using cursor and return it.
     *
     * @param cursor Database cursor.
     * @return A purchase from local database.
     */
    private AmazonIapManager.PurchaseRecord cursorToPurchaseRecord(final Cursor cursor) {
        // If several rows match, the last row read wins. An empty cursor returns null.
        AmazonIapManager.PurchaseRecord purchase = null;
        while (cursor.moveToNext()) {
            purchase = new AmazonIapManager.PurchaseRecord();
            purchase.setReceiptID(cursor.getString(cursor
                    .getColumnIndex("receipt_id")));
            purchase.setUserId(cursor.getString(cursor
                    .getColumnIndex("user_id")));
            purchase.setProductId(cursor.getString(cursor.getColumnIndex("product_id")));
           try {
               // Status text that names no PurchaseStatus constant, including null, maps to
               // UNKNOWN.
               purchase.setStatus(PurchaseStatus.valueOf(cursor.getString(cursor
                       .getColumnIndex("status"))));
           }catch (Exception e){
               purchase.setStatus(PurchaseStatus.UNKNOWN);
           }

        }

        // Make sure to close the cursor
        cursor.close();
        return purchase;
    }

    /**
     * Get the stored order for the given product from local database.
     *
     * @param productId Product id.
     * @return The last matching order, or null if none is found.
     */
    public final AmazonIapManager.PurchaseAmazon getPurchaseAmazon(String productId) {
        AmazonIapManager.PurchaseAmazon purchaseAmazon = null;
        // If several orders match, the last row read wins. With no match the result is null.
        final Cursor cursor = database.query("orders", null, "product_id = ?", new String[]{productId}, null, null, null);
        while (cursor.moveToNext()) {
            purchaseAmazon = new AmazonIapManager.PurchaseAmazon();
            purchaseAmazon.setExtraData(cursor.getString(cursor
                    .getColumnIndex("extra_data")));
            purchaseAmazon.setOrderId(cursor.getString(cursor
                    .getColumnIndex("order_id")));
            purchaseAmazon.setProductId(productId);
        }

        // Make sure to close the cursor
        cursor.close();
        return purchaseAmazon;
    }

    /**
     * Get the purchase with the given receipt id from local database.
     *
     * @param receiptId
     * @param userId
     * @return The last matching purchase, or null if none is found.
     */
    public final AmazonIapManager.PurchaseRecord getPurchaseRecord(final String receiptId,
                                                                   final String userId) {
        LogUtil.d("getPurchaseRecord: receiptId (" + receiptId + "), userId (" + userId + ")");
        final Cursor cursor = database.query("purchases", null,
                "receipt_id = ?",
                new String[] { receiptId }, null, null, null);
        return cursorToPurchaseRecord(cursor);
    }

    public final boolean deleteAmazonPurchase(String productId){
        LogUtil.e("amazon delete amazon purchase order ."+ productId);
        // String.valueOf turns a null productId into the text "null".
        int i = database.delete("orders", "product_id = ?", new String[]{String.valueOf(productId)});
        LogUtil.e("amazon delete 4：" + i);
        return i > 0;
    }

    /**
     * Update the purchase status on the local database.
     *
     * @param receiptId The key to update.
     * @param oldStatus Old status.
     * @param newStatus New status.
     * @return A boolean value, true is successful and false is failed.
     */
    public boolean updatePurchaseStatus(final String receiptId,
                                        final PurchaseStatus oldStatus , final PurchaseStatus newStatus) {
        // With oldStatus set, this acts as a compare-and-set. For example, moving receipt "r1"
        // from PAID to FULFILLED returns false if the row is already FULFILLED, because no row
        // matches.
        boolean result = true;

        String whereClause = "receipt_id = ?";
        String[] whereArgs = { receiptId };
        if (oldStatus != null) {
            whereClause += " and " + "status" + " = ?";
            whereArgs = new String[] { receiptId, oldStatus.toString() };
        }
        final ContentValues values = new ContentValues();
        values.put("status", newStatus.toString());

        final int affectedRows = database.update("purchases", values,
                whereClause, whereArgs);
        if (affectedRows <= 0) {
            result = false;
        }
        return result;
    }

    /**
     * Statuses are stored by enum name and read back with valueOf, so renaming a constant makes
     * stored rows read as UNKNOWN.
     */
    public enum PurchaseStatus {
        PAID, FULFILLED, UNAVAILABLE , UNKNOWN
    }
}
