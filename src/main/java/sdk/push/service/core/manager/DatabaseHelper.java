/*
 * Opens gexin.db at version 1 and creates table_message2 on first use; onUpgrade is empty, so
 * raising the version changes no tables. query builds an equality filter from column names.
 */
package sdk.push.service.core.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The messages stored for apps: table_message2 (key = msgId, appid, msgextra = payload). */
public class DatabaseHelper extends SQLiteOpenHelper
{
	public DatabaseHelper(Context context)
	{
		super(context, "gexin.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE table_message2 (key TEXT, appid TEXT, msgextra BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/** Rows whose each column equals its value, given as SQL parameters. */
	public Cursor query(String table, String[] columns, String[] values, String groupBy, String orderBy)
	{
		StringBuilder where = new StringBuilder();
		// For columns {"appid","key"} the filter is "appid = ? AND key = ?", so values must give
		// one entry per column, in the same order.
		for (String column : columns)
		{
			where.append(where.length() == 0 ? "" : " AND ").append(column).append(" = ?");
		}
		// A null column list returns every column; with no columns the filter is empty and matches
		// every row.
		return getReadableDatabase().query(table, null, where.toString(), values, groupBy, null, orderBy);
	}
}
