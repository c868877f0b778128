/*
 * Keeps one stored login, a user name and a password, in a Login table of the shared app database
 * under id 1. insert clears the table before writing, so there is at most one row. update and
 * selectUser work on that row, and selectLogin checks a pair of values against it.
 */
package br.com.solvorix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.solvorix.uteis.Config;

public class LoginDB extends SQLiteOpenHelper {

    //Nome da tabela
    private static final String TABELA = "Login";

    //Colunas 
    private static final String ID_USUARIO = "id";
    private static final String USUARIO = "usuario";
    private static final String SENHA = "senha";

    //Variaveis
    private SQLiteDatabase db;

    public LoginDB(Context context) { super(context, Config.NOME_BANCO, null, Config.VERSAO_BANCO); }

    @Override
    public void onCreate( SQLiteDatabase db ) {

        try {
            String query = "CREATE TABLE IF NOT EXISTS " + TABELA + " ("
                    + ID_USUARIO + " integer primary key,"
                    + USUARIO + " text,"
                    + SENHA + " text"
                    + ");";

            db.execSQL(query);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onUpgrade( SQLiteDatabase db, int i, int j) {

        db.execSQL(" DROP TABLE IF EXISTS " + TABELA);

        onCreate( db );
    }

    // Insert
    public boolean insert(String user, String senha) {

        // deleteAll drops and rebuilds the table, so the new row replaces any earlier login.
        deleteAll();

        db = getWritableDatabase();

        ContentValues values = new ContentValues();
        // The text 1 is stored as the integer 1 by the integer primary key column, which matches
        // the id = 1 test in update.
        values.put(ID_USUARIO, "1");
        values.put(USUARIO, user);
        values.put(SENHA, senha);

        long move = db.insert(TABELA, null, values );

        db.close();

        return move != -1;
    }

    public void update(String user, String senha) {

        db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(USUARIO, user);
        values.put(SENHA, senha);

        // If insert never ran, no row has id 1 and nothing changes.
        db.update(TABELA, values, ID_USUARIO + " = 1;", null);
        db.close();
    }

    public boolean selectLogin (String user, String senha) {
        String sql;
        db = getReadableDatabase();

        sql = "SELECT * FROM " + TABELA +
                " WHERE "+ USUARIO + " = ? " +
                " AND " + SENHA + " = ?;";

        // Both values are bound arguments. The result is true when any row matches both.
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(user), String.valueOf(senha)});
        boolean achou = c != null && c.getCount() > 0;

        c.close();
        db.close();
        return achou;
    }
    public String[] selectUser () {
        Cursor c = null;
        try {
            String sql;
            String[] key = null;
            db = getReadableDatabase();

            sql = "SELECT * FROM " + TABELA + ";";

            c = db.rawQuery(sql, null);

            if (c != null) {
                c.moveToFirst();
                // On an empty table moveToFirst fails and getString throws, so the catch returns
                // null. Otherwise the array holds the user name first, then the password.
                key = new String[]{
                        c.getString(c.getColumnIndexOrThrow(USUARIO)),
                        c.getString(c.getColumnIndexOrThrow(SENHA))};
            }
            return key;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }finally{
            if (c != null) c.close();
            close();
        }

    }

    //Delete All
    public void deleteAll() {
        db = getWritableDatabase();
        // Drops the table instead of deleting rows and rebuilds it at once. The database is left
        // open, and getWritableDatabase in insert reuses it.
        db.execSQL(" DROP TABLE IF EXISTS " + TABELA);
        onCreate(db);
    }
}
