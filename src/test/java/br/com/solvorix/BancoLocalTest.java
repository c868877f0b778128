/*
 * Checks the SQLite database that a real login fills from the test server. Each DB class's
 * selectOrderData is expected to give the latest atualizacao value of its table, ItemDB.selectAll
 * all six products, and an unknown group id an empty Grupo. A database file left one version below
 * Config.VERSAO_BANCO, with none of the app's tables, must still open and answer the detail
 * tables' reads.
 */
package br.com.solvorix;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import br.com.solvorix.db.AdicionalDB;
import br.com.solvorix.db.GrupoDB;
import br.com.solvorix.db.ItemDB;
import br.com.solvorix.db.LogoDB;
import br.com.solvorix.db.PoucoDB;
import br.com.solvorix.db.SemDB;
import br.com.solvorix.uteis.Config;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The local database that the login's sync fills: its dates, its reads and an older file. */
public class BancoLocalTest extends TesteApp {

    @Test
    public void sincronizacaoLeADataMaisRecenteETodosOsItens() throws Exception {
        // The login needs the server, which supplies the rows that the updates below change.
        servidor = Servidor.inicia();
        Tela.entra("garcom", "123", "300");
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new LogoDB(app).getWritableDatabase();
        // Every row gets the later value, then only the first row by rowid gets an earlier one. A
        // read that took the first row instead of the latest value fails the assertions.
        for (String tabela : new String[] {"Grupo", "Produto", "Adicional", "Pouco", "Sem"}) {
            db.execSQL("UPDATE " + tabela + " SET atualizacao = '02-01-2026'");
            db.execSQL("UPDATE " + tabela + " SET atualizacao = '31-12-2025' WHERE rowid = (SELECT min(rowid) FROM "
                    + tabela + ")");
        }
        db.close();
        assertEquals("02-01-2026", new GrupoDB(app).selectOrderData().getAtualizacao());
        assertEquals("02-01-2026", new ItemDB(app).selectOrderData().getAtualizacao());
        assertEquals("02-01-2026", new AdicionalDB(app).selectOrderData().getAtualizacao());
        assertEquals("02-01-2026", new PoucoDB(app).selectOrderData().getAtualizacao());
        assertEquals("02-01-2026", new SemDB(app).selectOrderData().getAtualizacao());

        assertEquals(6, new ItemDB(app).selectAll().size());
        // Id 99 does not exist; the read is expected to return an object with a null description,
        // not null itself.
        assertNull(new GrupoDB(app).selectID(99).getDescricaoGrupo());
    }

    @Test
    public void arquivoDeVersaoAnteriorSemAsTabelasDeDetalhesAbre() {
        Application app = RuntimeEnvironment.getApplication();
        File arquivo = app.getDatabasePath(Config.NOME_BANCO);
        arquivo.getParentFile().mkdirs();
        // Two passes, each on a fresh file. The first reads through SemDB and the second through
        // PoucoDB, so whichever class opens the old file first must bring it up to date.
        for (int i = 0; i < 2; i++) {
            app.deleteDatabase(Config.NOME_BANCO);
            SQLiteDatabase antigo = SQLiteDatabase.openOrCreateDatabase(arquivo, null);
            // A lower version on a file with no tables sends the open through the helper's upgrade
            // path instead of creation.
            antigo.setVersion(Config.VERSAO_BANCO - 1);
            antigo.close();
            assertTrue((i == 0 ? new SemDB(app).selectAllItem(1) : new PoucoDB(app).selectAllItem(1)).isEmpty());
        }
    }
}
