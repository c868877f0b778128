/*
 * Stores the Pouco entries attached to items in the Pouco table of a database file shared with the
 * other helpers, which open it with the same name and version from Config. Each write stamps
 * atualizacao with today's date. selectOrderData returns the most recent stamp so the sync step
 * can ask the server only for newer changes. Reads take either every row for one item or only the
 * rows flagged for display, and map them column by column into Pouco objects. Each public method
 * opens its own connection through the helper and closes it on its normal path.
 */
package br.com.solvorix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;
import android.util.Log;

import br.com.solvorix.model.Pouco;
import br.com.solvorix.uteis.Config;

import java.util.ArrayList;
import java.util.List;

public class PoucoDB extends SQLiteOpenHelper {
	/**
	 * Holds the last handle a method obtained; each method reassigns it, so it carries no state
	 * between calls.
	 */
	private SQLiteDatabase db;

	private static final String TABELA = "Pouco"; 
	
	private static final String ID_POUCO = "id_pouco";
	private static final String ID_COMANDA_ITEM = "id_comanda_item";
	private static final String ID_ITEM_POUCO   = "id_item_pouco";
	private static final String ID_ITEM         = "id_item";
	private static final String DESCRICAO       = "descricao";
	private static final String VISUALIZA         = "visualiza"; 
	private static final String QUANTIDADE      = "quantidade";
	private static final String VALOR           = "valor";
	private static final String ATUALIZACAO     = "atualizacao";

	public PoucoDB(Context ctx) {
		super(ctx, Config.NOME_BANCO, null, Config.VERSAO_BANCO);
	}

	/**
	 * CREATE TABLE IF NOT EXISTS lets insert and selectOrderData call this again on an open
	 * database without failing when the table is already there.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS " + TABELA + " ("+
							ID_POUCO         + " integer primary key,"+
							ID_COMANDA_ITEM  + " integer," +	
							ID_ITEM_POUCO    + " integer," +
							ID_ITEM          + " integer," +
							DESCRICAO        + " text," +
							VISUALIZA        + " text,"+
							QUANTIDADE       + " decimal,"+
							VALOR            + " decimal," + 
							ATUALIZACAO      + " date"+")"
					);				
		} catch (Exception e) { 
			Log.e("teste", "ERROOOOO - " + e.getMessage());
		}
	}

	// Método para atualizar a tabela selecionada! (versão do banco)
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (db.isReadOnly()){
			db = getWritableDatabase();
		}
		// IF EXISTS: the table may be missing, e.g. when another helper created this shared file.
		db.execSQL("DROP TABLE IF EXISTS " + TABELA );
		// Dropping loses every stored row. selectOrderData then finds none, and the sync falls
		// back to its earliest date and fetches all entries again.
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

	public boolean insert(Pouco pouco){
		db    = getWritableDatabase();
		// SQLiteOpenHelper runs onCreate only when the shared file is first made, possibly by
		// another helper, so the table is ensured here before inserting.
		onCreate(db);

		ContentValues values = new ContentValues();

		// The id comes from the caller. An id already present makes db.insert return -1, so the
		// method returns false and leaves the existing row in place.
		values.put(ID_POUCO    ,       pouco.getIdPouco());
		values.put(ID_COMANDA_ITEM ,   pouco.getIdComandaItem());
		values.put(ID_ITEM ,           pouco.getIditem());
		values.put(ID_ITEM_POUCO    ,  pouco.getIditemreceita());
		values.put(DESCRICAO       ,   pouco.getDescricao());
		values.put(QUANTIDADE       ,  pouco.getQuantidade());
		values.put(VALOR            ,  pouco.getValor());
		values.put(VISUALIZA        ,  pouco.getVisualiza());
		// Stored as dd-MM-yyyy, e.g. 05-03-2024; selectOrderData orders it by year, month and day.
		values.put(ATUALIZACAO      ,  (DateFormat.format("dd-MM-yyyy", System.currentTimeMillis())).toString());

		long id = db.insert(TABELA, null, values);
		db.close();

		return (id != -1);
	}

	public void update(Pouco pouco){
		String where = null;

		db    = getWritableDatabase();

		where  = ID_POUCO + " = " +  pouco.getIdPouco();

		ContentValues values = new ContentValues();
		values.put(ID_POUCO    ,        pouco.getIdPouco());
		values.put(ID_COMANDA_ITEM ,    pouco.getIdComandaItem());
		values.put(ID_ITEM ,            pouco.getIditem());
		values.put(ID_ITEM_POUCO    ,   pouco.getIditemreceita());
		values.put(DESCRICAO       ,    pouco.getDescricao());
		values.put(QUANTIDADE       ,   pouco.getQuantidade());
		values.put(VALOR            ,   pouco.getValor());
		values.put(VISUALIZA        ,   pouco.getVisualiza());
		// Every update resets the stamp to today, so edited rows count as newest for
		// selectOrderData.
		values.put(ATUALIZACAO      ,   (DateFormat.format("dd-MM-yyyy", System.currentTimeMillis())).toString());

		// Matches the row by id_pouco; with no such row nothing changes. Failures are only
		// printed, so callers cannot tell whether the row changed.
		try {
			db.update(TABELA, values, where, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
	}

	public List<Pouco> selectAllItem(long iditem){
		String query = "";

		db = getReadableDatabase();
		// iditem is a long, so concatenating it gives a plain number in the SQL; rows come back
		// sorted by descricao text.
		query = "SELECT * FROM " + TABELA +" WHERE " + ID_ITEM + " = " + iditem + " ORDER BY descricao";

		Cursor cursor = db.rawQuery(query, null);

		if (cursor != null){
			cursor.moveToFirst();
		}

		List<Pouco> pouco = new ArrayList<Pouco>();
		// On an empty result getCount is 0 and the loop never reads the cursor, so an empty list
		// is returned.
		for (int i = 0; i < cursor.getCount(); i++) {
			Pouco p = new Pouco();

			p.setIdPouco(cursor.getLong(cursor.getColumnIndexOrThrow(ID_POUCO)));
			p.setIdComandaItem(cursor.getLong(cursor.getColumnIndexOrThrow(ID_COMANDA_ITEM)));
			p.setIditemreceita(cursor.getLong(cursor.getColumnIndexOrThrow(ID_ITEM_POUCO)));
			p.setIditem(cursor.getLong(cursor.getColumnIndexOrThrow(ID_ITEM)));
			p.setDescricao(cursor.getString(cursor.getColumnIndexOrThrow(DESCRICAO)));
			p.setQuantidade(cursor.getFloat(cursor.getColumnIndexOrThrow(QUANTIDADE)));
			p.setValor(cursor.getFloat(cursor.getColumnIndexOrThrow(VALOR)));
			p.setVisualiza(cursor.getString(cursor.getColumnIndexOrThrow(VISUALIZA)));
			p.setAtualizacao(cursor.getString(cursor.getColumnIndexOrThrow(ATUALIZACAO)));

			pouco.add(p);

			cursor.moveToNext();
		}

		cursor.close();
		db.close();

		return pouco;
	}

	public List<Pouco> selectAllItemVisualiza(long iditem){
		String query = "";

		db = getReadableDatabase();
		// Only rows whose visualiza text is exactly TRUE qualify; with SQLite's default
		// comparison, a stored 'true' or 'True' is left out.
		query = "SELECT * FROM " + TABELA +" WHERE " + ID_ITEM + " = " + iditem + " AND "+VISUALIZA+" = 'TRUE'" + " ORDER BY descricao";

		Cursor cursor = db.rawQuery(query, null);

		if (cursor != null){
			cursor.moveToFirst();
		}

		List<Pouco> pouco = new ArrayList<Pouco>();
		for (int i = 0; i < cursor.getCount(); i++) {
			Pouco p = new Pouco();

			p.setIdPouco(cursor.getLong(cursor.getColumnIndexOrThrow(ID_POUCO)));
			p.setIdComandaItem(cursor.getLong(cursor.getColumnIndexOrThrow(ID_COMANDA_ITEM)));
			p.setIditemreceita(cursor.getLong(cursor.getColumnIndexOrThrow(ID_ITEM_POUCO)));
			p.setIditem(cursor.getLong(cursor.getColumnIndexOrThrow(ID_ITEM)));
			p.setDescricao(cursor.getString(cursor.getColumnIndexOrThrow(DESCRICAO)));
			p.setQuantidade(cursor.getFloat(cursor.getColumnIndexOrThrow(QUANTIDADE)));
			p.setValor(cursor.getFloat(cursor.getColumnIndexOrThrow(VALOR)));
			p.setVisualiza(cursor.getString(cursor.getColumnIndexOrThrow(VISUALIZA)));
			p.setAtualizacao(cursor.getString(cursor.getColumnIndexOrThrow(ATUALIZACAO)));

			pouco.add(p);

			cursor.moveToNext();
		}

		cursor.close();
		db.close();

		return pouco;
	}

	public Pouco selectOrderData(){
		// The ordering key rebuilds the date as yyyyMMdd text, e.g. 05-03-2024 becomes 20240305,
		// so text order matches date order and DESC Limit 1 gives the latest.
		String query = "SELECT " + ATUALIZACAO + " FROM " + TABELA + " ORDER BY substr(" + ATUALIZACAO + ", 7, 4) || "
				+ "substr(" + ATUALIZACAO + ", 4, 2) || substr(" + ATUALIZACAO + ", 1, 2) DESC Limit 1";
		Pouco pouco;
		Cursor cursor = null;

		try{
			db = getWritableDatabase();
			// The writable handle plus onCreate make sure the table exists, so a fresh database
			// yields zero rows instead of a missing-table error.
			onCreate(db);
			cursor = db.rawQuery(query, null);

			cursor.moveToFirst();

			pouco = new Pouco();
			// With no rows, moveToFirst fails and getString throws; the catch returns null, which
			// the sync treats as having no date yet.
			pouco.setAtualizacao(cursor.getString(cursor.getColumnIndexOrThrow(ATUALIZACAO)));

			return pouco;
		}catch(Exception e){
			return null;
		}finally{
			if (cursor != null) cursor.close();
			close();
		}
	}

	public void deleteAll(){
		// Removes the rows but keeps the table, unlike LogoDB, which drops and recreates its
		// table.
		String query = "DELETE FROM " + TABELA +";";

		db = getWritableDatabase();
		db.execSQL(query);
		db.close();
	}

	public void deleteID(long id){
		String query = "DELETE FROM " + TABELA +
				" WHERE " + ID_POUCO + " = " + id + ";";

		db = getWritableDatabase();
		db.execSQL(query);
		db.close();
	}
}
