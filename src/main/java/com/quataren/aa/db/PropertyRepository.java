package com.quataren.aa.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores favourite property ids in a one-column table. There is no uniqueness constraint, so the
 * same id can be stored more than once.
 */
public class PropertyRepository extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "apartments";

	// Property table name
	private static final String TABLE_NAME = "property";

	// Property table column names
	private static final String ID = "id";
	private static final String PROPERTY_ID = "property_id";
	private static final String KEY_PH_NO = "phone_number";

	public PropertyRepository(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + PROPERTY_ID
				+ " TEXT" + ")";
		db.execSQL(CREATE_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and discards every saved id.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	// C - CRUD
	// Adding new property id
	public boolean savePropertyId(String propertyId) {
		// Returns false only if an exception is thrown. The insert result itself is not checked.
		try {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(PROPERTY_ID, propertyId); // property_id
		db.insert(TABLE_NAME, null, values);
		db.close(); // Closing database connection
		return true;
		}catch(Exception e){
			return false;
		}
	}

	// R - CRUD
	// Getting single property id
	public String findPropertyId(String propertyId) {
		// Returns the stored id, or null when no row matches.
		String result = null;
		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.query(TABLE_NAME, new String[] { PROPERTY_ID },
				PROPERTY_ID + "=?", new String[] { propertyId }, null, null,
				null, null);
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			if(cursor.getString(0) != null){
				result = cursor.getString(0);
			}
		}
		if (cursor != null)
			cursor.close();
		db.close(); // Closing database connection
		return result;
	}

	// R - CRUD
	// Getting all property ids
	public List<String> findAllPropertyIds() {
		List<String> propertyIdList = new ArrayList<String>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_NAME;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor != null && cursor.moveToFirst()) {
			do {
				// Column 0 is property_id, the table's only column.
				String propertyId = cursor.getString(0);
				propertyIdList.add(propertyId);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		db.close(); // Closing database connection

		// return property id list
		return propertyIdList;
	}

	// U - CRUD
	// Updating single property id
	public int updatePropertyId(String propertyId) {
		// The written value equals the matched one, so rows stay the same. Returns the count of
		// matching rows.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(PROPERTY_ID, propertyId);

		// updating row
		return db.update(TABLE_NAME, values, PROPERTY_ID + " = ?",
				new String[] { propertyId });
	}

	// D - CRUD
	// Deleting property id
	public boolean deletePropertyId(String propertyId) {
		// Removes every row with this id, duplicates included.
		try{
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(TABLE_NAME, PROPERTY_ID + " = ?", new String[] { propertyId });
			db.close(); // Closing database connection
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * Counts every row, duplicates included.
	 */
	public int countFavourites() {
		String countQuery = "SELECT  * FROM " + TABLE_NAME;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		// return count
		return count;
	}
}
