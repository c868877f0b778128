/*
 * Holds a customer tab: its ids, table, block status and reason, position, note, closing data,
 * consumption and limit, plus the list of ordered lines. String fields start as empty strings and
 * amounts as zero, so a fresh instance returns no nulls from those getters. getJSONtoComanda fills
 * most scalar fields from a server object. setIndiceItens renumbers the lines once a list has been
 * set.
 */
package br.com.solvorix.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Comanda implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private long  	idcomanda = 0;
	
	private String 	comanda = "", 
					mesa = "", 
					bloqueio = "", 
					motivo = "", 
					posicao = "",
					nota = "",
					fechamento = "";
	private Float consumo = 0.0f, 
				  limite = 0.0f;
	
	/**
	 * Starts as null; setComandaItem must run before setIndiceItens or anything else that walks
	 * the list.
	 */
	private List<ComandaItem> lComandaItem;
	
	public long getIdcomanda() {
		return idcomanda;
	}
	
	public void setIdcomanda(long idcomanda) {
		this.idcomanda = idcomanda;
	}
	
	public String getComanda() {
		return comanda;
	}
	
	public void setComanda(String comanda) {
		this.comanda = comanda;
	}
	
	public String getMesa() {
		return mesa;
	}
	
	public void setMesa(String mesa) {
		this.mesa = mesa;
	}
	
	public String getBloqueio() {
		return bloqueio;
	}
	
	public void setBloqueio(String bloqueio) {
		this.bloqueio = bloqueio;
	}
	
	public String getMotivo() {
		return motivo;
	}
	
	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}

	public String getPosicao() {
		return posicao;
	}

	public void setPosicao(String posicao) {
		this.posicao = posicao;
	}

	public String getNota() {
		return nota;
	}

	public void setNota(String nota) {
		this.nota = nota;
	}

	public String getFechamento() {
		return fechamento;
	}

	public void setFechamento(String fechamento) {
		this.fechamento = fechamento;
	}

	public Float getConsumo() {
		return consumo;
	}
	
	public void setConsumo(Float consumo) {
		this.consumo = consumo;
	}
	
	public Float getLimite() {
		return limite;
	}
	
	public void setLimite(Float limite) {
		this.limite = limite;
	}
	
	public List<ComandaItem> getComandaItem() {
		return lComandaItem;
	}
	
	public void setComandaItem(List<ComandaItem> lComandaItem) {
		this.lComandaItem = lComandaItem;
	}
	
	/**
	 * Gives each line its list position as its item number, so three lines get 0, 1 and 2 with no
	 * gaps after removals.
	 */
	public void setIndiceItens() {
		for (int idx = 0; idx <lComandaItem.size(); idx++) {
			lComandaItem.get(idx).setItem(idx);
		}
	}
	
	/**
	 * Mesa, Consumo and Limite are not read here. A missing key stops the load at that point,
	 * leaving the fields before it set and the rest unchanged.
	 */
	public void getJSONtoComanda(JSONObject obj) {
		try {
			setIdcomanda(obj.getLong("ID_Comanda"));
			setComanda(obj.getString("Comanda"));
			setBloqueio(obj.getString("Bloqueio"));
			setMotivo(obj.getString("Motivo"));
			setPosicao(obj.getString("Posicao"));
			setNota(obj.getString("Nota"));
			setFechamento(obj.getString("Fechamento"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
