/*
 * Keeps product groups in a Grupo table of the shared app database, each with a display order, a
 * description, an optional photo and an update stamp. Each method opens the database, runs one
 * statement and closes it, so the db field is only a per-call handle. selectAll builds its column
 * list at run time and leaves out the photo when Config.imgGrupo is off. selectOrderData returns
 * the newest dd-MM-yyyy stamp, or null when there is none.
 */
package br.com.solvorix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import br.com.solvorix.model.Grupo;
import br.com.solvorix.uteis.Config;

import java.util.ArrayList;
import java.util.List;

public class GrupoDB extends SQLiteOpenHelper {

    //Nome da tabela
    private static final String TABELA = "Grupo";

    //Colunas da tabela
    private static final String ID_GRUPO = "id_grupo";
    private static final String ORDEM = "ordem";
    private static final String DESCRICAO = "descricao";
    private static final String FOTO = "foto";
    private static final String ATUALIZACAO = "atualizacao";

    //Varaveis de uso geral na Classe
    private SQLiteDatabase db;

    public GrupoDB(Context context) {
        // This helper shares the database name and version with the others, so the platform may
        // never call its onCreate. selectOrderData calls onCreate directly so the table exists.
        super(context, Config.NOME_BANCO, null, Config.VERSAO_BANCO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            // IF NOT EXISTS lets selectOrderData call this again without error; any exception is
            // swallowed.
            String query = "CREATE TABLE IF NOT EXISTS " + TABELA + " ("
                    + ID_GRUPO + " integer primary key,"
                    + ORDEM + " integer,"
                    + DESCRICAO + " text,"
                    + FOTO + " text,"
                    + ATUALIZACAO + " date"
                    + ");";

            db.execSQL(query);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int j) {

        // Dropping the table loses every group, and the table is rebuilt empty.
        db.execSQL(" DROP TABLE IF EXISTS " + TABELA);

        onCreate( db );
    }

    // Insert
    public boolean insert(Grupo grupo) {

        db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ID_GRUPO, grupo.getIdGrupo());
        values.put(ORDEM, grupo.getOrdem());
        values.put(DESCRICAO, grupo.getDescricaoGrupo());
        values.put(FOTO, grupo.getFoto());
        values.put(ATUALIZACAO, DateFormat.format("dd-MM-yyyy",System.currentTimeMillis()).toString());

        long move = db.insert(TABELA, null, values );

        db.close();

        // insert returns -1 when a row fails, such as when id_grupo already exists, and that
        // becomes false here.
        return move != -1;
    }

    //Update
    public void update(Grupo grupo) {
        db = getWritableDatabase();

        // id_grupo is only used to find the row and is not among the values, so the key itself
        // never changes.
        String where = ID_GRUPO + " = " + grupo.getIdGrupo();

        ContentValues values = new ContentValues();
        values.put(ORDEM, grupo.getOrdem());
        values.put(DESCRICAO, grupo.getDescricaoGrupo());
        values.put(FOTO, grupo.getFoto());
        values.put(ATUALIZACAO, DateFormat.format("dd-MM-yyyy",System.currentTimeMillis()).toString());

        db.update( TABELA, values, where, null);
        db.close();
    }

    //SelectAll
    public List<Grupo> selectAll() {

        db = getReadableDatabase();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append(ID_GRUPO);
        sql.append(", ").append(ORDEM);
        sql.append(", ").append(DESCRICAO);

        // The SELECT here and the read below must test the same flag, because
        // getColumnIndexOrThrow throws when FOTO is not in the result.
        if (Config.imgGrupo)
            sql.append(", ").append(FOTO);

        // Groups come out sorted by ordem, and descricao breaks ties.
        sql.append(" FROM ").append(TABELA)
                .append(" ORDER BY ")
                .append(ORDEM).append(", ")
                .append(DESCRICAO);

        Cursor c = db.rawQuery(sql.toString(),null);

        if (c == null)
            return null;

        Grupo grupo;
        List<Grupo> movGrupo = new ArrayList<>();

        c.moveToFirst();

        for (int i = 0; i < c.getCount(); i++) {
            // ordem is selected for sorting, but each Grupo gets only the id, the description and,
            // when enabled, the photo.
            grupo = new Grupo();
            grupo.setIdGrupo(c.getLong(c.getColumnIndexOrThrow(ID_GRUPO)));
            grupo.setDescricaoGrupo(c.getString(c.getColumnIndexOrThrow(DESCRICAO)));

            if (Config.imgGrupo)
                grupo.setFoto(c.getString(c.getColumnIndexOrThrow(FOTO)));

            movGrupo.add(grupo);

            c.moveToNext();
        }

        c.close();
        db.close();

        return movGrupo;
    }

    public Grupo selectOrderData () {
        Grupo grupo;
        Cursor c = null;

        try {
            db = getWritableDatabase();
            onCreate(db);

            // atualizacao holds dd-MM-yyyy text: it is ordered by year, month and day
            String sql = "SELECT " + ATUALIZACAO +
                         " FROM " + TABELA +
                         " ORDER BY substr(" + ATUALIZACAO + ", 7, 4) || substr(" + ATUALIZACAO + ", 4, 2)" +
                         " || substr(" + ATUALIZACAO + ", 1, 2) DESC Limit 1";

            // The ORDER BY key turns dd-MM-yyyy into yyyyMMdd from characters 7 to 10, then 4 to
            // 5, then 1 to 2, and LIMIT 1 keeps the latest. On an empty table the read throws and
            // the catch returns null.
            c = db.rawQuery(sql,null);

            c.moveToFirst();

            grupo = new Grupo();
            grupo.setAtualizacao(c.getString(c.getColumnIndexOrThrow(ATUALIZACAO)));

            return grupo;

        }catch (Exception e){
            return null;
        }finally{
            if (c != null) c.close();
            close();
        }
    }

    public Grupo selectID(long id) {

        db = getReadableDatabase();

        String sql = "SELECT * FROM " + TABELA + " WHERE " + ID_GRUPO + " = " + id;
        Cursor c = db.rawQuery(sql,null);

        // The Grupo is created before the lookup, so an unknown id returns an empty object rather
        // than null.
        Grupo grupo = new Grupo();

        if (c != null && c.moveToFirst()) {
            grupo.setIdGrupo(c.getLong(c.getColumnIndexOrThrow(ID_GRUPO)));
            grupo.setDescricaoGrupo(c.getString(c.getColumnIndexOrThrow(DESCRICAO)));
            // Unlike selectAll, this reads the photo regardless of Config.imgGrupo, because SELECT
            // * returns every column.
            grupo.setFoto(c.getString(c.getColumnIndexOrThrow(FOTO)));
            grupo.setAtualizacao(c.getString(c.getColumnIndexOrThrow(ATUALIZACAO)));
        }

        c.close();
        db.close();

        return grupo;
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

        // Deletes only the group with this id and leaves rows in other tables that carry this
        // id_grupo alone.
        db.execSQL("DELETE FROM " + TABELA + " WHERE " + ID_GRUPO + " = " + id );

        db.close();
    }
}
