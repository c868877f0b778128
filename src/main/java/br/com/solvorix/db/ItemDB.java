/*
 * Stores products in a Produto table of the shared app database and maps each row to an Item built
 * with the stored Context. gravar is the entry point for saving one item. It deletes items marked
 * as removed or hidden; otherwise it tries an insert and falls back to an update when the insert
 * fails. Every read goes through setCampos, which turns the cursor's current row into an Item, or
 * null on an empty result. Each method opens the database, runs one statement and closes it. The
 * update stamp is kept as dd-MM-yyyy text, and selectOrderData finds the newest one.
 */
package br.com.solvorix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import br.com.solvorix.model.Item;
import br.com.solvorix.uteis.Config;

import java.util.ArrayList;
import java.util.List;

public class ItemDB extends SQLiteOpenHelper {

    //Nome da tabela
    private static final String TABELA = "Produto";

    //Colunas da tabela
    private static final String ID_ITEM = "id_item";
    private static final String ID_GRUPO = "id_grupo";
    private static final String CODIGO = "codigo";
    private static final String DESCRICAO = "descricao";
    private static final String PRECO_UNITARIO = "preco_unitario";
    private static final String FRACAO = "fracao";
    private static final String PARTES = "partes";
    private static final String EDITAR_PRECO = "editar_preco";
    private static final String FOTO = "foto";
    private static final String VITRINE = "vitrine";
    private static final String PREPARO = "preparo";
    private static final String ESGOTADO = "esgotado";
    private static final String ATUALIZACAO = "atualizacao";

    //Varaveis de uso geral na Classe
    private SQLiteDatabase db;
    /**
     * Kept because setCampos and selectOrderData need a Context to build Item objects.
     */
    Context context;

    public ItemDB(Context context) {
        // All helpers share this name and version, so the platform may call another helper's
        // onCreate instead of this one. For that reason insert and selectOrderData call onCreate
        // themselves.
        super(context, Config.NOME_BANCO, null, Config.VERSAO_BANCO);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            // preco_unitario is a text column: insert writes the price as a string and setCampos
            // reads it back with getFloat, which SQLite converts to a number. esgotado holds 1 or
            // 0.
            String query = "CREATE TABLE IF NOT EXISTS " + TABELA + " ("
                    + ID_ITEM + " integer primary key,"
                    + ID_GRUPO + " integer,"
                    + CODIGO + " text,"
                    + DESCRICAO + " text,"
                    + PRECO_UNITARIO + " text,"
                    + FRACAO + " text,"
                    + PARTES + " integer,"
                    + EDITAR_PRECO + " text,"
                    + FOTO + " text,"
                    + VITRINE + " text,"
                    + PREPARO + " text,"
                    + ESGOTADO + " bit,"
                    + ATUALIZACAO + " date"
                    + ")";


            db.execSQL(query);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int j) {

        db.execSQL(" DROP TABLE IF EXISTS " + TABELA);

        onCreate( db );
    }

    /**
     * A version drop is handled like an upgrade, with the table rebuilt empty, instead of the
     * platform default, which throws.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int i, int j) {

        db.execSQL(" DROP TABLE IF EXISTS " + TABELA);

        onCreate( db );
    }

    public void gravar(Item item){
        // An item is kept only while getExclusao is null and getVisualiza contains no FALSE in any
        // letter case. For example, a visualiza of "false" leads to deleteID.
        if (item.getExclusao() == null
                && !item.getVisualiza().toUpperCase().contains("FALSE"))  {
            // insert returns false when the row fails, for example because id_item already exists,
            // and only then is the existing row updated.
            if( !insert(item))
                update(item);
        }else
            deleteID(item.getIdItem());

        // The called methods close their own database; this closes any handle the helper still
        // holds.
        close();
    }

    // Insert
    public boolean insert(Item item) {

        db = getWritableDatabase();
        // Makes sure the table exists before writing, even if this helper never received onCreate.
        onCreate(db);

        ContentValues values = new ContentValues();
        values.put(ID_ITEM, item.getIdItem());
        values.put(ID_GRUPO, item.getIdGrupo());
        values.put(CODIGO, item.getCodigo());
        values.put(DESCRICAO, item.getDescricao());
        values.put(PRECO_UNITARIO, item.getPrecoUnitario().toString());
        values.put(FRACAO, item.getFracao());
        values.put(PARTES, item.getPartes());
        values.put(EDITAR_PRECO, item.getEditarPreco());
        values.put(FOTO, item.getFoto());
        values.put(VITRINE, item.getVitrine());
        values.put(PREPARO, item.getDescDetalhada());
        // ContentValues stores a Boolean as 1 or 0, and setCampos compares the stored value with
        // 1.
        values.put(ESGOTADO, item.isEsgotado());
        values.put(ATUALIZACAO, DateFormat.format("dd-MM-yyyy",System.currentTimeMillis()).toString());

        long move = db.insert(TABELA, null, values );

        db.close();

        return move != -1;
    }

    //Update
    public void update(Item item) {
        db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ID_GRUPO, item.getIdGrupo());
        values.put(CODIGO, item.getCodigo());
        values.put(DESCRICAO, item.getDescricao());
        values.put(PRECO_UNITARIO, item.getPrecoUnitario());
        values.put(FRACAO, item.getFracao());
        values.put(PARTES, item.getPartes());
        values.put(EDITAR_PRECO, item.getEditarPreco());
        // Photo, vitrine and preparo are only written when present, so an update that lacks them
        // keeps the stored values. The other columns are always overwritten.
        if (item.getFoto() != null)
            values.put(FOTO, item.getFoto());
        if (item.getVitrine() != null && !item.getVitrine().isEmpty())
            values.put(VITRINE, item.getVitrine());
        if (item.getDescDetalhada() != null && !item.getDescDetalhada().isEmpty())
            values.put(PREPARO, item.getDescDetalhada());
        values.put(ESGOTADO, item.isEsgotado());
        values.put(ATUALIZACAO, DateFormat.format("dd-MM-yyyy",System.currentTimeMillis()).toString());

        // The row is matched by id_item, which is not among the values, so the key never changes.
        String where = ID_ITEM + " = " + item.getIdItem();

        // Errors are printed and swallowed, so gravar cannot see a failed update.
        try {
            db.update(TABELA, values, where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    //SelectAll
    public List<Item> selectAll() {

        db = getReadableDatabase();

        String[] colunas = {ID_ITEM, ID_GRUPO, CODIGO, DESCRICAO,
                PRECO_UNITARIO, FRACAO, PARTES, EDITAR_PRECO, FOTO,
                VITRINE, PREPARO, ESGOTADO, ATUALIZACAO};

        // Lists all thirteen columns with no filter, sorted by descricao.
        Cursor c = db.query(TABELA, colunas,
                null, null, null, null, DESCRICAO, null);

        if (c != null) {
            c.moveToFirst();
        }

        Item item;
        List<Item> movItem = new ArrayList<>();

        // The loop reads getCount rows from the first, so an empty table gives an empty list.
        // setCampos returns an Item here because the count is above zero.
        for (int i = 0; i < c.getCount(); i++) {
            item = setCampos(c);
            movItem.add(item);
            c.moveToNext();
        }

        c.close();
        db.close();

        return movItem;
    }

    public Item selectOrderData () {
        Item item;
        Cursor c = null;

        try{
            db = getWritableDatabase();
            onCreate(db);

            // atualizacao holds dd-MM-yyyy text: it is ordered by year, month and day
            String sql = "SELECT " + ATUALIZACAO +
                         " FROM " + TABELA +
                         " ORDER BY substr(" + ATUALIZACAO + ", 7, 4) || substr(" + ATUALIZACAO + ", 4, 2)" +
                         " || substr(" + ATUALIZACAO + ", 1, 2) DESC Limit 1";

            // The ORDER BY key rebuilds dd-MM-yyyy as yyyyMMdd from characters 7 to 10, 4 to 5 and
            // 1 to 2, and LIMIT 1 keeps the newest. On an empty table the read throws and null is
            // returned.
            c = db.rawQuery(sql,null);

            c.moveToFirst();

            item = new Item(context);
            item.setAtualizacao(c.getString(c.getColumnIndexOrThrow(ATUALIZACAO)));

            return item;

        }catch(Exception e){
            return null;
        }finally{
            if (c != null) c.close();
            close();
        }
    }

    //SelectAll
    public List<Item> selectAllGrupo(long id_grupo) {

        db = getReadableDatabase();

        String sql = "SELECT * FROM " + TABELA +
                " WHERE " + ID_GRUPO + " = " + id_grupo +
                " ORDER BY " + DESCRICAO;

        Cursor c = db.rawQuery(sql,null);

        if (c != null) {
            c.moveToFirst();
        }

        Item item;
        List<Item> itens = new ArrayList<>();

        for (int i = 0; i < c.getCount(); i++) {
            item = setCampos(c);
            itens.add(item);
            c.moveToNext();
        }

        c.close();
        db.close();

        return itens;
    }

    public Item selectID(long id) {

        db = getReadableDatabase();

        String sql = "SELECT * FROM " + TABELA + " WHERE " + ID_ITEM + " = " + id;
        Cursor c = db.rawQuery(sql,null);

        Item item = null;

        if (c != null) {
            c.moveToFirst();
            // setCampos returns null when no row matched, so an unknown id yields null.
            item = setCampos(c);
        }

        c.close();
        db.close();

        return item;
    }

    public Item selectCodigo (String codigo) {
        Item item;
        db = getReadableDatabase();

        String query = "SELECT * FROM " + TABELA + " WHERE " + CODIGO + " = ?;";

        // The code is passed as a bound argument rather than joined into the SQL text.
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(codigo)});
        item = null;

        if (c != null) {
            c.moveToFirst();
            // With no match, setCampos gives null. If several rows share the code, only the first
            // one is used.
            item = setCampos(c);
        }

        c.close();
        db.close();

        return item;
    }

    public List<Item> selectVitrine() {

        db = getReadableDatabase();

        // The match on 'Sim' is exact, so other spellings or letter cases are not included.
        // Results are ordered by id_grupo.
        String sql = "SELECT * FROM " + TABELA +
                " WHERE " + VITRINE + " = 'Sim' " +
                " ORDER BY " + ID_GRUPO;

        Cursor c = db.rawQuery(sql,null);

        if (c != null) {
            c.moveToFirst();
        }

        Item item;
        List<Item> itens = new ArrayList<>();

        for (int i = 0; i < c.getCount(); i++) {
            item = setCampos(c);
            itens.add(item);
            c.moveToNext();
        }

        c.close();
        db.close();

        return itens;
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

        db.execSQL("DELETE FROM " + TABELA + " WHERE " + ID_ITEM + " = " + id );

        db.close();
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved the cursor onto a row.
     * The count check returns null for an empty result instead of throwing.
     */
    private Item setCampos (Cursor c) {
        if (c.getCount() > 0) {
            Item item = new Item(context);
            item.setIdItem(c.getLong(c.getColumnIndexOrThrow(ID_ITEM)));
            item.setIdGrupo(c.getLong(c.getColumnIndexOrThrow(ID_GRUPO)));
            item.setCodigo(c.getString(c.getColumnIndexOrThrow(CODIGO)));
            item.setDescricao(c.getString(c.getColumnIndexOrThrow(DESCRICAO)));
            item.setPrecoUnitario(c.getFloat(c.getColumnIndexOrThrow(PRECO_UNITARIO)));
            item.setFracao(c.getString(c.getColumnIndexOrThrow(FRACAO)));
            item.setPartes(c.getInt(c.getColumnIndexOrThrow(PARTES)));
            item.setEditarPreco(c.getString(c.getColumnIndexOrThrow(EDITAR_PRECO)));
            item.setAtualizacao(c.getString(c.getColumnIndexOrThrow(ATUALIZACAO)));
            item.setVitrine(c.getString(c.getColumnIndexOrThrow(VITRINE)));
            item.setDescDetalhada(c.getString(c.getColumnIndexOrThrow(PREPARO)));
            // esgotado is true only when the stored value is exactly 1.
            item.setEsgotado(c.getInt(c.getColumnIndexOrThrow(ESGOTADO)) == 1);

            // The photo is read only when Config.imgItem is on; otherwise the Item keeps the
            // default its class gives.
            if (Config.imgItem)
                item.setFoto(c.getString(c.getColumnIndexOrThrow(FOTO)));

            return item;
        }
        return null;
    }
}
