/*
 * Drives incremental downloads. For each local table it asks the matching helper for the newest
 * atualizacao and passes that date to the HTTP client, whose boolean result is returned. When the
 * helper returns null, the request uses 01-01-1900 so that everything is fetched, and any
 * exception turns into false. deleteAll calls deleteAll on each helper in turn, LoginDB included.
 */
package br.com.solvorix.db;

import android.content.Context;

import br.com.solvorix.http.ConnectJSONServer;
import br.com.solvorix.model.Adicional;
import br.com.solvorix.model.Grupo;
import br.com.solvorix.model.Item;
import br.com.solvorix.model.Pouco;
import br.com.solvorix.model.Sem;
import br.com.solvorix.uteis.Config;

public class SyncDB {
	/**
	 * Captured from Config once, when SyncDB is built; a later change to Config.conexaoHttp does
	 * not reach this instance.
	 */
	ConnectJSONServer connHTTP = Config.conexaoHttp;

	public boolean atualizaGrupo(Context ctx){
		
		try {
			GrupoDB grupoDB = new GrupoDB(ctx);
			Grupo grupo = grupoDB.selectOrderData();
			// The helper is closed right after reading, before the network call starts.
			grupoDB.close();
			
			if(grupo != null)
				return connHTTP.getJSONAtualizaGrupo(grupo.getAtualizacao());
			
			return connHTTP.getJSONAtualizaGrupo("01-01-1900");
		} catch (Exception e) {
			return false;
		}		
	}
	
	public boolean atualizaItem(Context ctx){
		
		try {
			ItemDB itemDB = new ItemDB(ctx);
			Item item = itemDB.selectOrderData();
			itemDB.close();
			
			if(item != null)
				return connHTTP.getJSONAtualizaItem(item.getAtualizacao());
			else
				return connHTTP.getJSONAtualizaItem("01-01-1900");
				
		} catch (Exception e) {
			return false;
		}
	}
	
	public boolean atualizaAdicional(Context ctx){
		try {
			AdicionalDB adicionalDB = new AdicionalDB(ctx);
			Adicional adicional = adicionalDB.selectOrderData();
			adicionalDB.close();
			
			if(adicional != null)
				return connHTTP.getJSONAtualizaAdicional(adicional.getAtualizacao());
			else
				return connHTTP.getJSONAtualizaAdicional("01-01-1900");
				
		} catch (Exception e) {
			return false;
		}
	}
	
	public boolean atualizaDetalhes(Context ctx){
		
		try {
			PoucoDB poucoDB = new PoucoDB(ctx);
			Pouco pouco = poucoDB.selectOrderData();
			poucoDB.close();
			
			SemDB semDB = new SemDB(ctx);
			Sem sem = semDB.selectOrderData();
			semDB.close();
			
			// Pouco and Sem share one request. Pouco's date wins, and Sem's is used only when
			// Pouco returned null.
			if(pouco != null)
				return connHTTP.getJSONAtualizaDetalhes(pouco.getAtualizacao());
			else if(sem != null)
				return connHTTP.getJSONAtualizaDetalhes(sem.getAtualizacao());
			else
				return connHTTP.getJSONAtualizaDetalhes("01-01-1900");
				
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Exceptions are not caught here, so a failing helper stops the deletions that follow it.
	 */
	public void deleteAll(Context ctx){
		GrupoDB grupoDB = new GrupoDB(ctx);
		grupoDB.deleteAll();
		
		ItemDB itemDB = new ItemDB(ctx);
		itemDB.deleteAll();
		
		AdicionalDB adicionalDB = new AdicionalDB(ctx);
		adicionalDB.deleteAll();
		
		PoucoDB poucoDB = new PoucoDB(ctx);
		poucoDB.deleteAll();
		
		SemDB semDB = new SemDB(ctx);
		semDB.deleteAll();
		
		LoginDB loginDB = new LoginDB(ctx);
		loginDB.deleteAll();
	}
}
