/*
 * Keeps one logo string in the Logo table of the app's shared database, stored under id 1 by both
 * insert and update. insert empties the table and writes the row, update rewrites the text of row
 * 1, and selectLogo reads it back or yields null when there is no row.
 */
package br.com.solvorix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.solvorix.uteis.Config;

public class LogoDB extends SQLiteOpenHelper {
	private SQLiteDatabase db;

	private static final String TABELA = "Logo"; 

	private static final String ID = "id";
	private static final String LOGO = "logo";

	public LogoDB(Context ctx) {
		super(ctx, Config.NOME_BANCO, null, Config.VERSAO_BANCO);
	}

	public void onCreate(SQLiteDatabase db) {
		try {

			db.execSQL(
					"CREATE TABLE IF NOT EXISTS " + TABELA + " ("+
							ID             + " integer primary key,"+
							LOGO           + " text" + ");"
					);				
		} catch (Exception e) { }
	}
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABELA);
		onCreate(db);
	}

	/**
	 * Clearing first keeps the table at one row: without deleteAll, a second insert with id 1
	 * would hit the primary key and return false.
	 */
	public boolean insert(String logo){
		deleteAll();
		
		db    = getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(ID        , "1");
		values.put(LOGO      , logo);

		long id = db.insert(TABELA, null, values);
		db.close();

		return (id != -1);
	}

	public void update(String logo){
		String where = null;

		db    = getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(LOGO, logo);

		where  = ID + " = " +  1+";";
		db.update(TABELA, values, where,  null);
		db.close();
	}

	public String selectLogo(){
		String query = "";
		String logo = "";
		Cursor cursor = null;

		try {
			db = getReadableDatabase();
			query = "SELECT * FROM " + TABELA + ";";

			cursor = db.rawQuery(query, null);

			if (cursor != null){
				// On an empty table moveToFirst fails and getString then throws, and the catch
				// turns that into a null result.
				cursor.moveToFirst();
			}else{
				return null;
			}

			logo = cursor.getString(cursor.getColumnIndexOrThrow(LOGO));

			return logo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;			
		} finally {
			if (cursor != null) cursor.close();
			close();
		}
	}

	/**
	 * Drops and recreates the table instead of deleting rows, so the table comes back with exactly
	 * the columns onCreate defines.
	 */
	public void deleteAll(){
		db = getWritableDatabase();
		db.execSQL("DROP TABLE IF EXISTS " + TABELA);
		onCreate(db);
	}
}
