/*
 * Holds the logged-in user's identity and per-user settings parsed from a server JSON object by
 * getJSONtoLogin. The class implements Serializable with a fixed serialVersionUID.
 */
package br.com.solvorix.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Login implements Serializable{
		
	private static final long serialVersionUID = 1L;
	private long idUsuario;
	private String userName;
	private long pin;
	private Float taxaServico;
	private Float limitePorComanda;
	private String qtdDetalhes;
	private String descontaReceita;

	public long getIdUsuario() {
		return idUsuario;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setIdUsuario(long idUsuario) {
		this.idUsuario = idUsuario;
	}
	/**
	 * Sets the same field as setUserName.
	 */
	public void setUsuario(String userName) {
		this.userName = userName;
	}
	public long getPin() {
		return pin;
	}
	public void setPin(long pin) {
		this.pin = pin;
	}
	public Float getTaxaServico() {
		return taxaServico;
	}
	public void setTaxaServico(Float taxaServico) {
		this.taxaServico = taxaServico;
	}
	public Float getLimitePorComanda() {
		return limitePorComanda;
	}
	public void setLimitePorComanda(Float limitePorComanda) {
		this.limitePorComanda = limitePorComanda;
	}
	public String getQtdDetalhes() {
		return qtdDetalhes;
	}
	public void setQtdDetalhes(String qtdDetalhes) {
		this.qtdDetalhes = qtdDetalhes;
	}
	public String getDescontaReceita() {
		return descontaReceita;
	}
	public void setDescontaReceita(String descontaReceita) {
		this.descontaReceita = descontaReceita;
	}
	/**
	 * The money fields arrive with a decimal comma, so "10,00" becomes 10.0 before parsing. On a
	 * JSONException the trace is printed, and fields already set stay set.
	 */
	public void getJSONtoLogin(JSONObject json){
		try {
			setIdUsuario(json.getLong("ID"));
			setUserName(json.getString("User_Name"));
			setPin(json.getLong("Pin"));
			setTaxaServico(Float.valueOf(json.getString("Tx_Servicos").replace(",",".")));
            setLimitePorComanda(Float.valueOf(json.getString("Limite_por_comanda").replace(",",".")));
            setQtdDetalhes(json.getString("IOS_QTD_Detalhes"));
            setDescontaReceita(json.getString("Desconta_Receita"));
        } catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
