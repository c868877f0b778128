/*
 * Stores the Sem entries attached to items in the Sem table, inside the same database file that
 * the other helpers open with Config's name and version. Its methods mirror PoucoDB's. Writes
 * stamp atualizacao with today's date, reads map one item's rows into Sem objects (optionally only
 * those flagged for display), and selectOrderData reports the newest stamp for syncing. Unlike the
 * other helpers, constructing it already opens a writable connection.
 */
package br.com.solvorix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;
import android.util.Log;

import br.com.solvorix.model.Sem;
import br.com.solvorix.uteis.Config;

import java.util.ArrayList;
import java.util.List;

public class SemDB extends SQLiteOpenHelper {
	private SQLiteDatabase db;

	private static final String TABELA = "Sem"; 
	
	private static final String ID_SEM = "id_sem";
	private static final String ID_COMANDA_ITEM = "id_comanda_item";
	private static final String ID_ITEM_SEM     = "id_item_sem";
	private static final String ID_ITEM         = "id_item";
	private static final String DESCRICAO       = "descricao";
	private static final String VISUALIZA       = "visualiza";
	private static final String QUANTIDADE      = "quantidade";
	private static final String VALOR           = "valor";
	private static final String ATUALIZACAO     = "atualizacao";

	public SemDB(Context ctx) {
		super(ctx, Config.NOME_BANCO, null, Config.VERSAO_BANCO);
		// getWritableDatabase here makes SQLiteOpenHelper run any pending create, upgrade or
		// downgrade of the shared file as soon as the object is built. The handle stays in db
		// until a method replaces it.
		onOpen(db = getWritableDatabase());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {

			// IF NOT EXISTS lets insert and selectOrderData call this on every use without failing
			// once the table is there; other errors are silently dropped.
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS " + TABELA + " ("+
							ID_SEM           + " integer primary key,"+
							ID_COMANDA_ITEM  + " integer," +	
							ID_ITEM_SEM      + " integer," +
							ID_ITEM          + " integer," +
							DESCRICAO        + " text," +
							VISUALIZA        + " text,"+
							QUANTIDADE       + " decimal,"+
							VALOR            + " decimal," + 
							ATUALIZACAO      + " date"+")"
					);				
		} catch (Exception e) { }
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (db.isReadOnly()){
			db = getWritableDatabase();
		}
		// IF EXISTS: another helper may have created this shared file without the table.
		db.execSQL("DROP TABLE IF EXISTS " + TABELA );
		// Recreating empties the table, so selectOrderData returns null until new rows are
		// inserted.
		onCreate(db);
		Log.e("teste", "onUpgrade - FIM ATUALIZAÇÃO POUCO");
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (db.isReadOnly()){
			db = getWritableDatabase();
		}
		db.execSQL("DROP TABLE IF EXISTS " + TABELA );
		onCreate(db);
		Log.e("teste", "onUpgrade - FIM ATUALIZAÇÃO POUCO");
	}

	public boolean insert(Sem sem){
		db    = getWritableDatabase();
		// onCreate runs only when the shared file is first created, maybe by another helper, so
		// the table is ensured before each insert.
		onCreate(db);

		ContentValues values = new ContentValues();
		
		// A duplicate id_sem makes db.insert return -1, so the method returns false and the stored
		// row is kept.
		values.put(ID_SEM       ,        sem.getIdSem());
		values.put(ID_COMANDA_ITEM ,     sem.getIdComandaItem());
		values.put(ID_ITEM ,             sem.getIditem());
		values.put(ID_ITEM_SEM    ,      sem.getIditemreceita());
		values.put(DESCRICAO       ,     sem.getDescricao());
		values.put(QUANTIDADE       ,    sem.getQuantidade());
		values.put(VALOR            ,    sem.getValor());
		values.put(VISUALIZA        ,    sem.getVisualiza());
		values.put(ATUALIZACAO      ,    (DateFormat.format("dd-MM-yyyy", System.currentTimeMillis())).toString());

		long id = db.insert(TABELA, null, values);
		db.close();

		return (id != -1);
	}

	public void update(Sem sem){
		String where = null;

		db    = getWritableDatabase();

		where  = ID_SEM + " = " +  sem.getIdSem();
		ContentValues values = new ContentValues();
		
		values.put(ID_SEM  ,             sem.getIdSem());
		values.put(ID_COMANDA_ITEM ,     sem.getIdComandaItem());
		values.put(ID_ITEM ,             sem.getIditem());
		values.put(ID_ITEM_SEM    ,      sem.getIditemreceita());
		values.put(DESCRICAO       ,     sem.getDescricao());
		values.put(QUANTIDADE       ,    sem.getQuantidade());
		values.put(VALOR            ,    sem.getValor());
		values.put(VISUALIZA        ,    sem.getVisualiza());
		// Rewriting the stamp with today's date makes this row the newest for selectOrderData.
		values.put(ATUALIZACAO      ,    (DateFormat.format("dd-MM-yyyy", System.currentTimeMillis())).toString());

		// The row is matched by id_sem; if none matches, nothing changes. Errors are only printed,
		// and the connection is closed afterwards either way.
		try {
			db.update(TABELA, values, where, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
	}

	public List<Sem> selectAllItem(long iditem){
		String query = "";

		db = getReadableDatabase();
		// Selects the rows for one item, sorted by descricao; with no matches the loop below runs
		// zero times and the list is empty.
		query = "SELECT * FROM " + TABELA +" WHERE " + ID_ITEM + " = " + iditem + " ORDER BY descricao";

		Cursor cursor = db.rawQuery(query, null);

		if (cursor != null){
			cursor.moveToFirst();
		}

		List<Sem> sem = new ArrayList<Sem>();
		// The loop relies on the earlier moveToFirst and on one moveToNext per pass to walk the
		// rows in order.
		for (int i = 0; i < cursor.getCount(); i++) {
			Sem p = new Sem();
			p.setIdSem(cursor.getLong(cursor.getColumnIndexOrThrow(ID_SEM)));
			p.setIdComandaItem(cursor.getLong(cursor.getColumnIndexOrThrow(ID_COMANDA_ITEM)));
			p.setIditemreceita(cursor.getLong(cursor.getColumnIndexOrThrow(ID_ITEM_SEM)));
			p.setIditem(cursor.getLong(cursor.getColumnIndexOrThrow(ID_ITEM)));
			p.setDescricao(cursor.getString(cursor.getColumnIndexOrThrow(DESCRICAO)));
			p.setQuantidade(cursor.getFloat(cursor.getColumnIndexOrThrow(QUANTIDADE)));
			p.setValor(cursor.getFloat(cursor.getColumnIndexOrThrow(VALOR)));
			p.setVisualiza(cursor.getString(cursor.getColumnIndexOrThrow(VISUALIZA)));
			p.setAtualizacao(cursor.getString(cursor.getColumnIndexOrThrow(ATUALIZACAO)));

			sem.add(p);

			cursor.moveToNext();
		}

		cursor.close();
		db.close();

		return sem;
	}
	
	public List<Sem> selectAllItemVisualiza(long iditem){
		String query = "";

		db = getReadableDatabase();
		// Exact text match on TRUE, so a visualiza of 'true' or NULL is excluded.
		query = "SELECT * FROM " + TABELA +" WHERE " + ID_ITEM + " = " + iditem + " AND "+VISUALIZA+" = 'TRUE'" + " ORDER BY descricao";

		Cursor cursor = db.rawQuery(query, null);

		if (cursor != null){
			cursor.moveToFirst();
		}

		List<Sem> sem = new ArrayList<Sem>();
		for (int i = 0; i < cursor.getCount(); i++) {
			Sem p = new Sem();
			p.setIdSem(cursor.getLong(cursor.getColumnIndexOrThrow(ID_SEM)));
			p.setIdComandaItem(cursor.getLong(cursor.getColumnIndexOrThrow(ID_COMANDA_ITEM)));
			p.setIditemreceita(cursor.getLong(cursor.getColumnIndexOrThrow(ID_ITEM_SEM)));
			p.setIditem(cursor.getLong(cursor.getColumnIndexOrThrow(ID_ITEM)));
			p.setDescricao(cursor.getString(cursor.getColumnIndexOrThrow(DESCRICAO)));
			p.setQuantidade(cursor.getFloat(cursor.getColumnIndexOrThrow(QUANTIDADE)));
			p.setValor(cursor.getFloat(cursor.getColumnIndexOrThrow(VALOR)));
			p.setVisualiza(cursor.getString(cursor.getColumnIndexOrThrow(VISUALIZA)));
			p.setAtualizacao(cursor.getString(cursor.getColumnIndexOrThrow(ATUALIZACAO)));

			sem.add(p);

			cursor.moveToNext();
		}

		cursor.close();
		db.close();

		return sem;
	}

	public Sem selectOrderData(){
		// Latest atualizacao for sync, its dd-MM-yyyy text ordered by year, month and day.
		String query = "SELECT " + ATUALIZACAO + " FROM " + TABELA + " ORDER BY substr(" + ATUALIZACAO + ", 7, 4) || "
				+ "substr(" + ATUALIZACAO + ", 4, 2) || substr(" + ATUALIZACAO + ", 1, 2) DESC Limit 1";
		Sem sem;
		Cursor cursor = null;

		try{
			db = getWritableDatabase();
			// Running onCreate before the query means an absent table reads as zero rows. Then
			// moveToFirst fails, getString throws and the catch returns null.
			onCreate(db);
			cursor = db.rawQuery(query, null);

			cursor.moveToFirst();

			sem = new Sem();
			// Only atualizacao is selected, so the returned Sem carries no other fields.
			sem.setAtualizacao(cursor.getString(cursor.getColumnIndexOrThrow(ATUALIZACAO)));

			return sem;
		}catch(Exception e){
			return null;
		}finally{
			if (cursor != null) cursor.close();
			close();
		}
	}

	public void deleteAll(){
		// DELETE keeps the table and its schema; only the rows go.
		String query = "DELETE FROM " + TABELA +";";

		db = getWritableDatabase();
		db.execSQL(query);

		db.close();
	}

	public void deleteID(long id){
		// Removes at most one row, since id_sem is the primary key.
		String query = "DELETE FROM " + TABELA +
				" WHERE " + ID_SEM + " = " + id + ";";

		db = getWritableDatabase();
		db.execSQL(query);
		db.close();
	}
}
