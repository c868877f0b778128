/*
 * Stores the extras linked to order items in an Adicional table of the shared app database,
 * turning Adicional objects into rows and back. Each public method opens the database through the
 * helper, runs one statement and closes it again, so the db field only carries the handle within a
 * call. Each insert and update writes an update stamp as dd-MM-yyyy text, and selectOrderData
 * reads the newest stamp back. insert and selectOrderData run onCreate first, so the table exists
 * even when another helper created the database file.
 */
package br.com.solvorix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import br.com.solvorix.model.Adicional;
import br.com.solvorix.uteis.Config;

import java.util.ArrayList;
import java.util.List;

public class AdicionalDB extends SQLiteOpenHelper {

    //Nome da tabela
    private static final String TABELA = "Adicional";

    //Colunas da tabela
    private static final String ID_ADICIONAL = "id_adicional";
    private static final String ID_COMANDA_ITEM = "id_comanda_item";
    private static final String ID_GRUPO = "id_grupo";
    private static final String ID_ITEM = "id_item";
    private static final String DESCRICAO = "descricao";
    private static final String QUANTIDADE = "quantidade";
    private static final String VALOR = "valor";
    private static final String COBRAR = "cobrar";
    private static final String ATUALIZACAO = "atualizacao";

    //Varaveis de uso geral na Classe
    private SQLiteDatabase db;

    public AdicionalDB(Context context) {
        // Every helper in this package passes the same name and version, so they all open one
        // file. The platform calls onCreate only when that file is first made, and onUpgrade only
        // on the first open after the version rises, whichever helper does that open.
        super(context, Config.NOME_BANCO, null, Config.VERSAO_BANCO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            // IF NOT EXISTS lets this run again before every insert and date query without error.
            // Any exception is swallowed, so a failure only shows up in the later statement that
            // uses the table.
            String query = "CREATE TABLE IF NOT EXISTS " + TABELA + " ("
                    + ID_ADICIONAL + " integer primary key,"
                    + ID_COMANDA_ITEM + " integer,"
                    + ID_GRUPO + " integer,"
                    + ID_ITEM + " integer,"
                    + DESCRICAO + " text,"
                    + QUANTIDADE + " decimal,"
                    + VALOR + " decimal,"
                    + COBRAR + " text,"
                    + ATUALIZACAO  + " date"
                    + ")";

            db.execSQL(query);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onUpgrade( SQLiteDatabase db, int i, int j) {

        // The upgrade drops this table with all its rows and rebuilds it empty, so nothing is
        // carried over.
        db.execSQL(" DROP TABLE IF EXISTS " + TABELA);

        onCreate( db );
    }

    // Insert
    public boolean insert(Adicional adicional) {

        db = getWritableDatabase();
        // Creates the table first in case this helper never received onCreate because another
        // helper created the database file.
        onCreate(db);

        ContentValues values = new ContentValues();
        values.put(ID_ADICIONAL, adicional.getIdadicional());
        values.put(ID_COMANDA_ITEM, adicional.getIdComandaItem());
        values.put(ID_ITEM, adicional.getIditem());
        values.put(ID_GRUPO, adicional.getIdgrupo());
        values.put(DESCRICAO, adicional.getDescricao());
        values.put(QUANTIDADE, adicional.getQuantidade());
        values.put(VALOR, adicional.getValor());
        values.put(COBRAR, adicional.getCobrar());
        // The stamp puts the day first, so plain text order does not sort it by date.
        // selectOrderData builds a year-month-day key for that.
        values.put(ATUALIZACAO, DateFormat.format("dd-MM-yyyy",System.currentTimeMillis()).toString());

        long move = db.insert(TABELA, null, values );

        db.close();

        // SQLiteDatabase.insert returns -1 instead of throwing when a row fails, for example when
        // id_adicional already exists, so the caller gets false.
        return move != -1;
    }

    //Update
    public void update(Adicional adicional) {
        db = getWritableDatabase();

        // The row is matched by id_adicional. If no row has that id, nothing is written and no
        // error is raised.
        String where = ID_ADICIONAL + " = " + adicional.getIdadicional();

        ContentValues values = new ContentValues();
        values.put(ID_ADICIONAL, adicional.getIdadicional());
        values.put(ID_COMANDA_ITEM , adicional.getIdComandaItem());
        values.put(ID_ITEM, adicional.getIditem());
        values.put(ID_GRUPO, adicional.getIdgrupo());
        values.put(DESCRICAO, adicional.getDescricao());
        values.put(QUANTIDADE, adicional.getQuantidade());
        values.put(VALOR, adicional.getValor());
        values.put(COBRAR, adicional.getCobrar());
        values.put(ATUALIZACAO, DateFormat.format("dd-MM-yyyy",System.currentTimeMillis()).toString());

        try {
            // Errors are printed and not passed on, so the caller cannot tell whether the row
            // changed.
            db.update( TABELA, values, where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    public Adicional selectOrderData () {
        Adicional adicional;
        Cursor c = null;

        try {
            db = getWritableDatabase();
            onCreate(db);

            // atualizacao holds dd-MM-yyyy text: it is ordered by year, month and day
            String sql = "SELECT " + ATUALIZACAO +
                    " FROM " + TABELA +
                    " ORDER BY substr(" + ATUALIZACAO + ", 7, 4) || substr(" + ATUALIZACAO + ", 4, 2)" +
                    " || substr(" + ATUALIZACAO + ", 1, 2) DESC Limit 1";

            // substr counts from 1. Characters 7 to 10 give the year, 4 to 5 the month and 1 to 2
            // the day, so a dd-MM-yyyy stamp becomes a yyyyMMdd key that sorts as text. LIMIT 1
            // keeps only the newest.
            c = db.rawQuery(sql,null);

            c.moveToFirst();

            adicional = new Adicional();
            // On an empty table moveToFirst fails and this read throws, so the catch returns null;
            // callers must treat null as no stored date.
            adicional.setAtualizacao(c.getString(c.getColumnIndexOrThrow(ATUALIZACAO)));

            return adicional;

        }catch (Exception e){
            return null;
        }finally{
            if (c != null) c.close();
            close();
        }
    }

    //SelectAll
    public List<Adicional> selectAllGrupo(long id_grupo) {

        db = getReadableDatabase();

        String sql = "SELECT * FROM " + TABELA +
                " WHERE " + ID_GRUPO + " = " + id_grupo +
                " ORDER BY " + "descricao";

        Cursor c = db.rawQuery(sql,null);

        if (c != null) {
            c.moveToFirst();
        }

        Adicional adicional;
        List<Adicional> movAdicional = new ArrayList<>();

        // The loop reads exactly getCount rows, starting from the first, so a group with no extras
        // gives an empty list.
        for (int i = 0; i < c.getCount(); i++) {

            adicional = new Adicional();

            adicional.setIdadicional(c.getLong(c.getColumnIndexOrThrow(ID_ADICIONAL)));
            adicional.setIdComandaItem(c.getLong(c.getColumnIndexOrThrow(ID_COMANDA_ITEM)));
            adicional.setIdgrupo(c.getLong(c.getColumnIndexOrThrow(ID_GRUPO)));
            adicional.setIditem(c.getLong(c.getColumnIndexOrThrow(ID_ITEM)));
            adicional.setDescricao(c.getString(c.getColumnIndexOrThrow(DESCRICAO)));
            adicional.setQuantidade(c.getFloat(c.getColumnIndexOrThrow(QUANTIDADE)));
            adicional.setValor(c.getFloat(c.getColumnIndexOrThrow(VALOR)));
            adicional.setCobrar(c.getString(c.getColumnIndexOrThrow(COBRAR)));
            adicional.setAtualizacao(c.getString(c.getColumnIndexOrThrow(ATUALIZACAO)));

            movAdicional.add(adicional);

            c.moveToNext();
        }

        c.close();
        db.close();

        return movAdicional;
    }

    //Delete All
    public void deleteAll() {

        db = getWritableDatabase();

        db.execSQL("DELETE FROM " + TABELA);

        db.close();
    }

    //DeleteID
    public void deleteID(long id) {

        db = getWritableDatabase();

        // Deletes only the row whose id_adicional matches; an unknown id removes nothing.
        db.execSQL("DELETE FROM " + TABELA + " WHERE " + ID_ADICIONAL + " = " + id );

        db.close();
    }
}
