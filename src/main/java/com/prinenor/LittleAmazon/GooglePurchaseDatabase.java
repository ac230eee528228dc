/*
 * Keeps a SQLite history of purchase orders, one row per order id, and counts how many rows of a
 * product are in the purchased state. The nested helper creates the table the first time the
 * database file is opened, and updatePurchase writes and counts through it in one synchronized
 * call. GoogleResponseHandler uses it by opening an instance, calling updatePurchase once, then
 * closing it.
 */
package com.prinenor.LittleAmazon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The purchase history: one row for each order, with its product, state, time and payload.
 */
public class GooglePurchaseDatabase
{
	private static final String DATABASE_NAME = "purchase.db";
	private static final int DATABASE_VERSION = 1;
	static final String PURCHASE_HISTORY_TABLE_NAME = "history";

	/**
	 * The order id is the primary key, so a later report of the same order overwrites its row
	 * instead of adding a second one.
	 */
	static final String HISTORY_ORDER_ID_COL = "_id";
	static final String HISTORY_PRODUCT_ID_COL = "product_id";
	static final String HISTORY_STATE_COL = "state";
	static final String HISTORY_PURCHASE_TIME_COL = "purchase_time";
	static final String HISTORY_DEVELOPER_PAYLOAD_COL = "developer_payload";

	private final DatabaseHelper mDatabaseHelper;

	public GooglePurchaseDatabase(Context context)
	{
		mDatabaseHelper = new DatabaseHelper(context);
	}

	public void close()
	{
		mDatabaseHelper.close();
	}

	/**
	 * Records the order, replacing an earlier record of it, and returns how many of the product the
	 * history holds as purchased.
	 */
	public synchronized int updatePurchase(String orderId, String productId, GoogleConsts.PurchaseState state,
			long purchaseTime, String developerPayload)
	{
		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(HISTORY_ORDER_ID_COL, orderId);
		values.put(HISTORY_PRODUCT_ID_COL, productId);
		// The state is stored as its enum ordinal, so the count below compares against PURCHASED's
		// ordinal passed as a string argument; reordering PurchaseState would change what stored
		// rows mean.
		values.put(HISTORY_STATE_COL, state.ordinal());
		values.put(HISTORY_PURCHASE_TIME_COL, purchaseTime);
		values.put(HISTORY_DEVELOPER_PAYLOAD_COL, developerPayload);
		// replace inserts, or on a primary-key clash swaps the old row for this one: an order
		// reported PURCHASED and then REFUNDED ends as one REFUNDED row and drops out of the
		// count.
		db.replace(PURCHASE_HISTORY_TABLE_NAME, null, values);

		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + PURCHASE_HISTORY_TABLE_NAME + " WHERE "
				+ HISTORY_PRODUCT_ID_COL + " = ? AND " + HISTORY_STATE_COL + " = ?",
				new String[] { productId, String.valueOf(GoogleConsts.PurchaseState.PURCHASED.ordinal()) });
		try
		{
			// COUNT(*) returns exactly one row even when nothing matches, so moveToFirst always
			// lands on it and a product with no purchases gives 0.
			cursor.moveToFirst();
			return cursor.getInt(0);
		}
		finally
		{
			cursor.close();
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE " + PURCHASE_HISTORY_TABLE_NAME + " (" + HISTORY_ORDER_ID_COL + " TEXT PRIMARY KEY, "
					+ HISTORY_PRODUCT_ID_COL + " TEXT, " + HISTORY_STATE_COL + " INTEGER, "
					+ HISTORY_PURCHASE_TIME_COL + " INTEGER, " + HISTORY_DEVELOPER_PAYLOAD_COL + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}
}
