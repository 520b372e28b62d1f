/*
 * Holds a SQLite database opened writable at construction and used as a store of pending records
 * in table data_to_send. add inserts a row, getTop reads one row, deleteTop removes a row by id,
 * and closeDB closes the handle.
 */
package com.netease.mam.agent.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {
	private DBHelper helper;
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}
	
	/**add data*/
	public void add(StoredData storedData) {
		db.beginTransaction();	//开启事务
		try {
			// The first column gets null, and the other two take type then content, so the table's
			// column order must match.
			db.execSQL("INSERT INTO data_to_send VALUES(null, ?, ?)",
					new Object[]{storedData.getType(), storedData.getContent()});
			db.setTransactionSuccessful();	//设置事务成功完成
		} finally {
			db.endTransaction();	//结束事务
		}
	}

	/**get top data*/
	public StoredData getTop() {
		StoredData storedData = new StoredData();
		// With no ORDER BY, which row "limit 1" returns is up to SQLite.
		Cursor c = db.rawQuery("SELECT * FROM data_to_send limit 1", null);
		// On an empty table the StoredData is returned without any setter called.
		if (c.moveToFirst()) {
			storedData.setId(c.getInt(c.getColumnIndex("_id")));
			storedData.setType(c.getString(c.getColumnIndex("data_type")));
			storedData.setContent(c.getString(c.getColumnIndex("data_content")));
		}
		c.close();
		return storedData;
	}

	/**delete topData*/
	public void deleteTop(int id) {
		db.delete("data_to_send", "_id = ?", new String[]{String.valueOf(id)});
	}


	/**close database*/
	public void closeDB() {
		db.close();
	}
}
