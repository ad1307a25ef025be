/*
 * Wraps an SQLite database named "futures" that holds two tables: tb_trader, with a username,
 * password text and trader id per row, and tb_qcwa, with one column per QCWareDataAnsw field. The
 * nested helper creates both tables on first open, and on any version change it drops and
 * recreates them. Callers must call open() first, because every insert, fetch, delete and update
 * goes through the mDb it sets and selQCDA needs the mDbHelper it creates. The fetch methods hand
 * back live cursors that the caller must close.
 */
package com.daldanix.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.daldanix.network.entity.QCWareDataAnsw;

import java.util.ArrayList;
import java.util.List;

public class DatabaseUtils {
	private static final String TAG = "DatabaseUtils";

	private static final String CREATE_TRADER_TABLE = " CREATE TABLE IF NOT EXISTS tb_trader (_id integer primary key autoincrement, username text, epassword text, mtrader text );";
	/**
	 * m_cWare is the primary key, so inserting a second row with the same m_cWare bytes breaks the
	 * constraint and insertQCDA returns -1.
	 */
	private static final String CREATE_QCWareDataAnsw_TABLE = " CREATE TABLE IF NOT EXISTS tb_qcwa (m_cWare blob primary key , m_cWareName blob, m_nYDayPrice integer, m_nUpLimitPrice integer, m_nDwLimitPrice integer, m_nMaxOrderQty integer, m_nMinOrderUnit integer, m_nMinOrderPrice integer, m_nQuantityHand integer, m_nPriceHand integer, m_nMinLoss integer, m_nMinProfit integer, m_nMustMinLoss integer, m_nBrokerageValue integer, m_nBailValue integer, m_nBuyInterest integer, m_nSaleInterest integer, m_cBrokerageFlag char, m_cBailFlag char, m_nMarket integer, m_nFloat integer, m_nShowIndex integer, m_nPointDelta integer  );";

	public static final String KEY_ROWID = "_id";
	public static final String KEY_NAME = "username";
	public static final String KEY_PASSWD = "epassword";
	public static final String KEY_TRADERID = "mtrader";

	private static final String DATABASE_NAME = "futures";
	private static final String DATABASE_TABLE = "tb_trader";
	/**
	 * Raising this number makes the next open run onUpgrade, which discards every stored row in
	 * both tables.
	 */
	private static final int DATABASE_VERSION = 3;

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			Log.i(TAG, "Creating DataBase:  " + CREATE_TRADER_TABLE);
			db.execSQL(CREATE_TRADER_TABLE);
			db.execSQL(CREATE_QCWareDataAnsw_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion);
			String sql = " DROP TABLE IF EXISTS " + DATABASE_TABLE;
			db.execSQL(sql);
			db.execSQL(" DROP TABLE IF EXISTS  tb_qcwa");
			onCreate(db);
		}
	}

	private final Context mCtx;

	public DatabaseUtils(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * 
	 * 打开或者建立sqlite数据库对象
	 * 
	 * @throws SQLException
	 */
	public DatabaseUtils open() throws SQLException {
		// A new helper is built on every call; getWritableDatabase creates or upgrades the file at
		// this moment and throws SQLException if it cannot be opened.
		mDbHelper = new DatabaseHelper(mCtx);
		// 得到database对象
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closing the helper also closes mDb, so no other method may be used until open() is called
	 * again.
	 */
	public void close() {
		// 关闭sqlite
		mDbHelper.close();
	}

	/**
	 * Returns the new _id, or -1 if the insert fails.
	 */
	public long createTrader(String name, String passwd, String traderid) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME, name);
		initialValues.put(KEY_PASSWD, passwd);
		initialValues.put(KEY_TRADERID, traderid);

		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Copies each getter into the column of the same name, so the keys here must match the names
	 * in CREATE_QCWareDataAnsw_TABLE.
	 */
	public long insertQCDA(QCWareDataAnsw qcda) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("m_cWare", qcda.getM_cWare());
		initialValues.put("m_cWareName", qcda.getM_cWareName());
		initialValues.put("m_nYDayPrice", qcda.getM_nYDayPrice());
		initialValues.put("m_nUpLimitPrice", qcda.getM_nUpLimitPrice());
		initialValues.put("m_nDwLimitPrice", qcda.getM_nDwLimitPrice());
		initialValues.put("m_nMaxOrderQty", qcda.getM_nMaxOrderQty());
		initialValues.put("m_nMinOrderUnit", qcda.getM_nMinOrderUnit());
		initialValues.put("m_nMinOrderPrice", qcda.getM_nMinOrderPrice());
		initialValues.put("m_nQuantityHand", qcda.getM_nQuantityHand());
		initialValues.put("m_nPriceHand", qcda.getM_nPriceHand());
		initialValues.put("m_nMinLoss", qcda.getM_nMinLoss());
		initialValues.put("m_nMinProfit", qcda.getM_nMinProfit());
		initialValues.put("m_nMustMinLoss", qcda.getM_nMustMinLoss());
		initialValues.put("m_nBrokerageValue", qcda.getM_nBrokerageValue());
		initialValues.put("m_nBailValue", qcda.getM_nBailValue());
		initialValues.put("m_nBuyInterest", qcda.getM_nBuyInterest());
		initialValues.put("m_nSaleInterest", qcda.getM_nSaleInterest());
		initialValues.put("m_cBrokerageFlag", qcda.getM_cBrokerageFlag());
		initialValues.put("m_cBailFlag", qcda.getM_cBailFlag());
		initialValues.put("m_nMarket", qcda.getM_nMarket());
		initialValues.put("m_nFloat", qcda.getM_nFloat());
		initialValues.put("m_nShowIndex", qcda.getM_nShowIndex());
		initialValues.put("m_nPointDelta", qcda.getM_nPointDelta());
		return mDb.insert("tb_qcwa", null, initialValues);
	}

	/**
	 * Apart from m_cWare, columns are read by position, 1 to 22, in the order of the CREATE
	 * statement, so adding or reordering columns there shifts every index. Some values are
	 * narrowed: a stored m_cBrokerageFlag of 300 comes back as (byte) 300 = 44.
	 */
	public List<QCWareDataAnsw> selQCDA() {
		List<QCWareDataAnsw> wareDataList = new ArrayList<QCWareDataAnsw>();
		// Reads through the helper rather than mDb, which is why open() must have run first.
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from tb_qcwa", null);
		while (cursor.moveToNext()) {
			QCWareDataAnsw qc = new QCWareDataAnsw();
			qc.setM_cWare(cursor.getBlob(cursor.getColumnIndex("m_cWare")));
			qc.setM_cWareName(cursor.getBlob(1));
			qc.setM_nYDayPrice(cursor.getInt(2));
			qc.setM_nUpLimitPrice(cursor.getInt(3));
			qc.setM_nDwLimitPrice(cursor.getInt(4));
			qc.setM_nMaxOrderQty(cursor.getInt(5));
			qc.setM_nMinOrderUnit(cursor.getInt(6));
			qc.setM_nMinOrderPrice(cursor.getInt(7));
			qc.setM_nQuantityHand(cursor.getInt(8));
			qc.setM_nPriceHand(cursor.getInt(9));
			qc.setM_nMinLoss(cursor.getShort(10));
			qc.setM_nMinProfit(cursor.getShort(11));
			qc.setM_nMustMinLoss(cursor.getInt(12));
			qc.setM_nBrokerageValue(cursor.getInt(13));
			qc.setM_nBailValue(cursor.getInt(14));
			qc.setM_nBuyInterest(cursor.getInt(15));
			qc.setM_nSaleInterest(cursor.getInt(16));
			qc.setM_cBrokerageFlag((byte) cursor.getInt(17));
			qc.setM_cBailFlag((byte) cursor.getInt(18));
			qc.setM_nMarket(cursor.getShort(19));
			qc.setM_nFloat(cursor.getInt(20));
			qc.setM_nShowIndex(cursor.getShort(21));
			qc.setM_nPointDelta(cursor.getShort(22));
			wareDataList.add(qc);
		}
		// The cursor is closed here; the returned list holds its own QCWareDataAnsw objects and is
		// empty when the table has no rows.
		cursor.close();
		INBUtils.logE("selQCDA.size=====", wareDataList.size() + "");
		return wareDataList;
	}

	public boolean deleteTrader(long rowId) {
		// True only when at least one row was removed; the id goes straight into the where clause.
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * The cursor starts before the first row and lists every trader row.
	 */
	public Cursor fetchAllTraders() {
		return mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_NAME,
				KEY_PASSWD, KEY_TRADERID }, null, null, null, null, null);
	}

	/**
	 * When no row has this id, the cursor is empty and moveToFirst finds nothing, so check
	 * getCount() before reading a column.
	 */
	public Cursor fetchTrader(long id) throws SQLException {
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] {
				KEY_ROWID, KEY_NAME, KEY_PASSWD, KEY_TRADERID }, KEY_ROWID
				+ "=" + id, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Name and password are bound as arguments; String.valueOf turns a null name into the text
	 * "null", so it matches only a stored username "null".
	 */
	public Cursor fetchTraderByNameAndPasswd(String name, String passwd)
			throws SQLException {
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] {
				KEY_ROWID, KEY_NAME, KEY_PASSWD, KEY_TRADERID }, KEY_NAME + "=?"
				+ " and " + KEY_PASSWD + "=?", new String[] {
				String.valueOf(name), String.valueOf(passwd) }, null, null,
				null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * traderid is stored as an int in the text column mtrader; the method returns true when any
	 * row changed.
	 */
	public boolean updateTrader(int id, String name, String passwd, int traderid) {

		ContentValues args = new ContentValues();
		args.put(KEY_NAME, name);
		args.put(KEY_PASSWD, passwd);
		args.put(KEY_TRADERID, traderid);

		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + id, null) > 0;
	}

}
