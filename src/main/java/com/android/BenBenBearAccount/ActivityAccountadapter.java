/*
 * Stores and reads the app's records in one SQLite database of five tables: category, income, pay,
 * diary and remind. A private SQLiteOpenHelper builds the tables the first time the database is
 * opened, and drops and rebuilds them when the version changes. A caller constructs the adapter
 * with a Context, calls open() to obtain the writable handle kept in mDb, then uses the create,
 * get, update and delete methods, and calls close() at the end. Inserts return the new row id,
 * updates and deletes report whether any row changed, and reads return Cursors that the caller
 * walks.
 */
package com.android.BenBenBearAccount;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Database access for the category, income, pay, diary and remind tables. Call open() before any
 * read or write, and close() when done.
 */
public class ActivityAccountadapter extends Activity {
	/**
	 * Column names used as ContentValues keys and in WHERE clauses. The income and pay tables
	 * share one layout, so their constants hold the same strings; for example, KEY_PAY_DATE and
	 * KEY_INCOME_DATE are both "date".
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_DIARY_TITLE = "title";
	public static final String KEY_DIARY_BODY = "body";
	public static final String KEY_DIARY_DATE = "date";
	public static final String KEY_PAY_NAME = "name";
	public static final String KEY_PAY_MONEY = "money";
	public static final String KEY_PAY_CATEGORY = "category";
	public static final String KEY_PAY_DATE = "date";
	public static final String KEY_PAY_MEMBER = "member";
	public static final String KEY_PAY_REMARK = "remark";
	public static final String KEY_INCOME_NAME = "name";
	public static final String KEY_INCOME_MONEY = "money";
	public static final String KEY_INCOME_CATEGORY = "category";
	public static final String KEY_INCOME_DATE = "date";
	public static final String KEY_INCOME_MEMBER = "member";
	public static final String KEY_INCOME_REMARK = "remark";
	public static final String KEY_CATEGORY_NAME = "name";
	public static final String KEY_CATEGORY_PROPERTIES = "properties";
	public static final String KEY_CATEGORY_TYPE = "type";
	public static final String KEY_REMIND_NUM = "num";
	public static final String KEY_REMIND_ENABLE = "enable";
	public static final String KEY_REMIND_DATETIME = "datetime";
	public static final String KEY_REMIND_TITLE = "title";
	public static final String KEY_REMIND_BODY = "body";
	public static final String KEY_REMIND_SHAKE = "shake";
	public static final String KEY_REMIND_RING = "ring";
	public static final String KEY_REMIND_REPEAT = "repeat";
	public static final String KEY_CATEGORY = "category";
	public static final String KEY_MEMBER = "member";
	public static final String KEY_MONEY_MIN = "moneymin";
	public static final String KEY_MONEY_MAX = "moneymax";
	public static final String KEY_START_DATE = "startdate";
	public static final String KEY_END_DATE = "enddate";

	public static final String TABLE_CATEGORY_MEMBERTYPE = "member";
	public static final String TABLE_CATEGORY_SECURITYTYPE = "password";
	public static final String TABLE_CATEGORY_MAILSERVERTYPE = "mailserver";
	public static final String TABLE_CATEGORY_MAILNAMETYPE = "mailname";
	public static final String TABLE_CATEGORY_INCOMETYPE = "income";
	public static final String TABLE_CATEGORY_PAYTYPE = "pay";
	
	public static final String TABLE_CATEGORY = "category";
	public static final String TABLE_DIARY = "diary";
	public static final String TABLE_REMIND = "remind";
	public static final String TABLE_INCOME = "income";
	public static final String TABLE_PAY = "pay";

	/**
	 * Both fields stay null until open() sets them, so calling any insert, query, update or delete
	 * first throws NullPointerException.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static final String DATABASE_NAME = "database";
	/**
	 * Raising this number makes onUpgrade run on existing installs, and onUpgrade erases all
	 * stored records.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_CATEGORY_CREATE = "create table "
			+ "category" + " ("
			+ KEY_ROWID
			+ " integer primary key autoincrement, "
			+ KEY_CATEGORY_NAME
			+ " text not null, "
			+ KEY_CATEGORY_PROPERTIES
			+ " text not null, "
			+ KEY_CATEGORY_TYPE
			+ " text not null"
			+ ");";
	
	/**
	 * The remark column has no declared type and no NOT NULL, so a null remark is accepted here.
	 * Every other income column rejects null.
	 */
	private static final String TABLE_INCOME_CREATE = "create table "
			+ "income" + " ("
			+ KEY_ROWID
			+ " integer primary key autoincrement, "
			+ KEY_INCOME_DATE
			+ " text not null, "
			+ KEY_INCOME_NAME
			+ " text not null, "
			+ KEY_INCOME_MONEY
			+ " float not null, "
			+ KEY_INCOME_CATEGORY
			+ " text not null, "
			+ KEY_INCOME_MEMBER
			+ " text not null, "
			+ KEY_INCOME_REMARK
			+ ");";

	private static final String TABLE_PAY_CREATE = "create table "
			+ "pay" + " ("
			+ KEY_ROWID
			+ " integer primary key autoincrement, "
			+ KEY_PAY_DATE
			+ " text not null, "
			+ KEY_PAY_NAME
			+ " text not null, "
			+ KEY_PAY_MONEY
			+ " float not null, "
			+ KEY_PAY_CATEGORY
			+ " text not null, "
			+ KEY_PAY_MEMBER
			+ " text not null, "
			+ KEY_PAY_REMARK
			+ " text"
			+ ");";
	
	private static final String TABLE_DIARY_CREATE = "create table "
			+ "diary" + " ("
			+ KEY_ROWID
			+ " integer primary key autoincrement, "
			+ KEY_DIARY_TITLE
			+ " text not null, "
			+ KEY_DIARY_BODY
			+ " text not null, "
			+ KEY_DIARY_DATE
			+ " text not null"
			+ ");";

	/**
	 * ring is the only column in this table that may be null. num and repeat are stored as
	 * integers.
	 */
	private static final String TABLE_REMIND_CREATE = "create table "
			+ "remind" + " ("
			+ KEY_ROWID
			+ " integer primary key autoincrement, "
			+ KEY_REMIND_NUM
			+ " integer not null, "
			+ KEY_REMIND_ENABLE
			+ " text not null, "
			+ KEY_REMIND_DATETIME
			+ " text not null, "
			+ KEY_REMIND_TITLE
			+ " text not null, "
			+ KEY_REMIND_BODY
			+ " text not null, "
			+ KEY_REMIND_SHAKE
			+ " text not null, "
			+ KEY_REMIND_RING
			+ " text, "
			+ KEY_REMIND_REPEAT
			+ " integer not null"
			+ ");";	

	private final Context mCtx;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// No table references another, so the order of these statements does not matter.
			db.execSQL(TABLE_CATEGORY_CREATE);
			db.execSQL(TABLE_INCOME_CREATE);
			db.execSQL(TABLE_PAY_CREATE);
			db.execSQL(TABLE_DIARY_CREATE);
			db.execSQL(TABLE_REMIND_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops all tables and recreates them, discarding old data
			db.execSQL("DROP TABLE IF EXISTS category");
			db.execSQL("DROP TABLE IF EXISTS income");
			db.execSQL("DROP TABLE IF EXISTS pay");
			db.execSQL("DROP TABLE IF EXISTS diary");
			db.execSQL("DROP TABLE IF EXISTS remind");
			// Rebuilds the now-empty schema so the helper hands back usable tables after an
			// upgrade.
			onCreate(db);
		}
	}

	public ActivityAccountadapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * getWritableDatabase creates the database file on first use and runs onCreate or onUpgrade as
	 * needed. Returning this allows a caller to write new ActivityAccountadapter(ctx).open() in
	 * one expression.
	 */
	public ActivityAccountadapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	      
	/**
	 * Closing the helper also closes mDb, so the adapter must be reopened before it is used again.
	 */
	public void close() {
		mDbHelper.close();
	}

	public long createcategoryRecord(String name, String properties, String type) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CATEGORY_NAME, name);
		initialValues.put(KEY_CATEGORY_PROPERTIES, properties);
		initialValues.put(KEY_CATEGORY_TYPE, type);
		// SQLiteDatabase.insert returns -1 instead of throwing when a row fails. For example, a
		// null name breaks the NOT NULL constraint and gives -1.
		return mDb.insert("category", null, initialValues);
	}

	/**
	 * money is kept as a Float in a float column. Apart from remark, every argument must be
	 * non-null or the insert returns -1.
	 */
	public long createincomeRecord(String date, String name, Float money, String category, String member, String remark) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_INCOME_DATE, date);
		initialValues.put(KEY_INCOME_NAME, name);
		initialValues.put(KEY_INCOME_MONEY, money);
		initialValues.put(KEY_INCOME_CATEGORY, category);
		initialValues.put(KEY_INCOME_MEMBER, member);
		initialValues.put(KEY_INCOME_REMARK, remark);
		return mDb.insert("income", null, initialValues);
	}

	public long createpayRecord(String date, String name, Float money, String category, String member, String remark) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PAY_DATE, date);
		initialValues.put(KEY_PAY_NAME, name);
		initialValues.put(KEY_PAY_MONEY, money);
		initialValues.put(KEY_PAY_CATEGORY, category);
		initialValues.put(KEY_PAY_MEMBER, member);
		initialValues.put(KEY_PAY_REMARK, remark);
		return mDb.insert("pay", null, initialValues);
	}
	
	public long creatediaryRecord(String title, String body, String datetime) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DIARY_TITLE, title);
		initialValues.put(KEY_DIARY_BODY, body);
		initialValues.put(KEY_DIARY_DATE, datetime);
		return mDb.insert("diary", null, initialValues);
	}

	public long createremindRecord(int num, String enable, String datetime, String title, String body, String shake, String ring, int repeat) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_REMIND_NUM, num);
		initialValues.put(KEY_REMIND_ENABLE, enable);
		initialValues.put(KEY_REMIND_DATETIME, datetime);
		initialValues.put(KEY_REMIND_TITLE, title);
		initialValues.put(KEY_REMIND_BODY, body);
		initialValues.put(KEY_REMIND_SHAKE, shake);
		initialValues.put(KEY_REMIND_RING, ring);
		initialValues.put(KEY_REMIND_REPEAT, repeat);
		return mDb.insert("remind", null, initialValues);
	}

	/**
	 * rowId is a long, so concatenating it adds only digits to the clause. tablename is used as
	 * given, so callers pass one of the TABLE_ constants. Returns false when no row has that id.
	 */
	public boolean deleteRecordById(String tablename, long rowId) {
		return mDb.delete(tablename, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Removes every category row of the given type in one statement. Returns false if none
	 * matched.
	 */
	public boolean deletecategoryRecordByType(String type) {
		return mDb.delete("category", "type=?", new String[] { String.valueOf(type) }) > 0;
	}
	
	/**
	 * A null WHERE clause deletes all rows. The method returns false when the table was already
	 * empty.
	 */
	public boolean deletetable(String tablename) {
		return mDb.delete(tablename, null, null) > 0;
	}

	/**
	 * The type column is left out of the projection because every returned row has the type being
	 * filtered on.
	 */
	public Cursor getcategoryRecordByType(String type) {
		return mDb.query("category", new String[] { KEY_ROWID,
				KEY_CATEGORY_NAME, KEY_CATEGORY_PROPERTIES}, KEY_CATEGORY_TYPE + "=?",
				new String[] { String.valueOf(type) }, null, null, null);
	}
	
	/**
	 * Builds the WHERE clause from only the filters supplied. A null datestart skips the date
	 * range, a moneymax of 0 skips the money range, and a null category or member skips that test.
	 * moneymax is unboxed, so it must not be null. For example, datestart "2010-01-01", dateend
	 * "2010-01-31", moneymax 0, category "food" and member null give "date >= ? AND date <= ? AND
	 * category=?" with three arguments. Dates compare as text, so the range works only for
	 * zero-padded year-first strings.
	 */
	public Cursor getincomeRecordByCondition(String datestart, String dateend, Float moneymin, Float moneymax, String category, String member) {

		StringBuffer selectiontmp = new StringBuffer();
		List<String> selectionArgs = new ArrayList<String>();
		// Records whether a clause has been written, so " AND " goes only between clauses and
		// never at the start.
		Boolean used = false;
		if(datestart != null){
			selectiontmp.append(KEY_INCOME_DATE
					+ " >= ? AND "
					+ KEY_INCOME_DATE
					+ " <= ?");
			selectionArgs.add(datestart);
			// dateend is read only when datestart is set, so both bounds come from one branch.
			selectionArgs.add(String.valueOf(dateend));
			used = true;	
		}
		if(moneymax != 0){
			if(used){
				selectiontmp.append(" AND ");
			}
			// Both money bounds are inclusive and written into the SQL as quoted literals rather
			// than ? arguments. moneymin is only consulted when moneymax is non-zero.
			selectiontmp.append(KEY_INCOME_MONEY
					+ " >= '"
					+ moneymin
					+ "' AND "
					+ KEY_INCOME_MONEY
					+ " <= '"
					+ moneymax + "'");
			used = true;	
		}
		if(category != null){
			if(used){
				selectiontmp.append(" AND ");
			}
			selectiontmp.append(KEY_INCOME_CATEGORY + "=?");
			selectionArgs.add(category);
			used = true;	
		}
		// member is the last filter, so no later clause needs used to be set.
		if(member != null){
			if(used){
				selectiontmp.append(" AND ");
			}
			selectiontmp.append(KEY_INCOME_MEMBER + "=?");
			selectionArgs.add(member);
		}
		
		String selection = selectiontmp.toString();
		// The argument count matches the number of ? placeholders appended above. With no filters,
		// the list becomes a zero-length array.
		return mDb.query("income", new String[] { KEY_ROWID,
				KEY_INCOME_DATE, KEY_INCOME_NAME, KEY_INCOME_MONEY, KEY_INCOME_CATEGORY, KEY_INCOME_MEMBER, KEY_INCOME_REMARK },
				selection, selectionArgs.toArray(new String[0]), null, null, null);
	}

	/**
	 * Builds the same conditional WHERE clause as getincomeRecordByCondition, but against the pay
	 * table.
	 */
	public Cursor getpayRecordByCondition(String datestart, String dateend, Float moneymin, Float moneymax, String category, String member) {

		StringBuffer selectiontmp = new StringBuffer();
		List<String> selectionArgs = new ArrayList<String>();
		Boolean used = false;
		if(datestart != null){
			selectiontmp.append(KEY_PAY_DATE
					+ " >= ? AND "
					+ KEY_PAY_DATE
					+ " <= ?");
			selectionArgs.add(datestart);
			selectionArgs.add(String.valueOf(dateend));
			used = true;	
		}
		if(moneymax != 0){
			if(used){
				selectiontmp.append(" AND ");
			}
			selectiontmp.append(KEY_PAY_MONEY
					+ " >= '"
					+ moneymin
					+ "' AND "
					+ KEY_PAY_MONEY
					+ " <= '"
					+ moneymax + "'");
			used = true;	
		}
		if(category != null){
			if(used){
				selectiontmp.append(" AND ");
			}
			selectiontmp.append(KEY_PAY_CATEGORY + "=?");
			selectionArgs.add(category);
			used = true;	
		}
		if(member != null){
			if(used){
				selectiontmp.append(" AND ");
			}
			selectiontmp.append(KEY_PAY_MEMBER + "=?");
			selectionArgs.add(member);
		}
		
		String selection = selectiontmp.toString();
		return mDb.query("pay", new String[] { KEY_ROWID,
				KEY_PAY_DATE, KEY_PAY_NAME, KEY_PAY_MONEY, KEY_PAY_CATEGORY, KEY_PAY_MEMBER, KEY_PAY_REMARK },
				selection, selectionArgs.toArray(new String[0]), null, null, null);
	}
	
	/**
	 * Returns every diary row. No orderBy is given, so the row order is whatever SQLite produces.
	 */
	public Cursor getDiaryRecord() {
		return mDb.query("diary", new String[] { KEY_ROWID,
				KEY_DIARY_TITLE, KEY_DIARY_BODY, KEY_DIARY_DATE },
				null, null, null, null, null);
	}

	/**
	 * Returns every remind row with all columns and no set order.
	 */
	public Cursor getRemindRecord() {
		return mDb.query("remind", new String[] { KEY_ROWID,
				KEY_REMIND_NUM, KEY_REMIND_ENABLE, KEY_REMIND_DATETIME, KEY_REMIND_TITLE, KEY_REMIND_BODY, KEY_REMIND_SHAKE, KEY_REMIND_RING, KEY_REMIND_REPEAT},
				null, null, null, null, null);
	}

	/**
	 * Overwrites all three columns of the row. Returns false when no row has rowId.
	 */
	public boolean updatecategoryRecord(long rowId, String name, String properties, String type) {
		ContentValues args = new ContentValues();
		args.put(KEY_CATEGORY_NAME, name);
		args.put(KEY_CATEGORY_PROPERTIES, properties);
		args.put(KEY_CATEGORY_TYPE, type);
		return mDb.update("category", args, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public boolean updateincomeRecord(long rowId, String date, String name, Float money, String category, String member, String remark) {
		ContentValues args = new ContentValues();
		args.put(KEY_INCOME_DATE, date);
		args.put(KEY_INCOME_NAME, name);
		args.put(KEY_INCOME_MONEY, money);
		args.put(KEY_INCOME_CATEGORY, category);
		args.put(KEY_INCOME_MEMBER, member);
		args.put(KEY_INCOME_REMARK, remark);
		return mDb.update("income", args, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public boolean updatepayRecord(long rowId, String date, String name, Float money, String category, String member, String remark) {
		ContentValues args = new ContentValues();
		args.put(KEY_PAY_DATE, date);
		args.put(KEY_PAY_NAME, name);
		args.put(KEY_PAY_MONEY, money);
		args.put(KEY_PAY_CATEGORY, category);
		args.put(KEY_PAY_MEMBER, member);
		args.put(KEY_PAY_REMARK, remark);
		return mDb.update("pay", args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	public boolean updatediaryRecord(long rowId, String title, String body, String datetime) {
		ContentValues args = new ContentValues();
		args.put(KEY_DIARY_TITLE, title);
		args.put(KEY_DIARY_BODY, body);
		args.put(KEY_DIARY_DATE, datetime);
		return mDb.update("diary", args, KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * Replaces every field of the reminder, so a caller changing one value must pass the current
	 * values for the rest.
	 */
	public boolean updateremindRecord(long rowId, int num, String enable, String datetime, String title, String body, String shake, String ring, int repeat) {
		ContentValues args = new ContentValues();
		args.put(KEY_REMIND_NUM, num);
		args.put(KEY_REMIND_ENABLE, enable);
		args.put(KEY_REMIND_DATETIME, datetime);
		args.put(KEY_REMIND_TITLE, title);
		args.put(KEY_REMIND_BODY, body);
		args.put(KEY_REMIND_SHAKE, shake);
		args.put(KEY_REMIND_RING, ring);
		args.put(KEY_REMIND_REPEAT, repeat);
		return mDb.update("remind", args, KEY_ROWID + "=" + rowId, null) > 0;
	}
}
