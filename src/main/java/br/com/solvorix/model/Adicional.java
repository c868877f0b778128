/*
 * Holds one add-on option for a menu item, with its price, quantity and selection flag, and
 * converts it to and from the JSON objects exchanged with the server. getJSONtoAdicional fills the
 * fields from a received object, and newAdicional copies another instance field by field.
 * getJSONAdicional builds the outgoing record for an add-on that has been selected. Quantities
 * travel as text with a comma as the decimal separator, so incoming commas become dots before
 * parsing and outgoing quantities turn dots into commas.
 */
package br.com.solvorix.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Adicional{
	
	private long 	idadicional, 
					iditem, 
					idgrupo, 
					idComandaItem;
	
	private String 	descricao;
	
	private Float 	quantidade;

	private Integer item;
	
	private boolean selected;
	
	private Float 	valor;
	
	private Float	servicos;
	
	private String 	cobrar,
					atualizacao,
					exclusao;
	
	/**
	 * Detail count, defaulting to 1; it multiplies valor in getValorTotal and is sent as
	 * QTD_Detalhe.
	 */
	private int qtdDetalhe = 1;

	/**
	 * Copies state from another instance onto this one; exclusao is not copied and keeps its
	 * current value.
	 */
	public void newAdicional(Adicional adicional){
		idadicional = adicional.getIdadicional();
		iditem = adicional.getIditem();
		idgrupo = adicional.getIdgrupo();
		descricao = adicional.getDescricao();
		quantidade = adicional.getQuantidade();
		qtdDetalhe = adicional.getQtdDetalhe();
		valor = adicional.getValor();
		servicos = adicional.getServicos();
		cobrar = adicional.getCobrar();
		atualizacao = adicional.getAtualizacao();
		idComandaItem = adicional.getIdComandaItem();
		item = adicional.getItem();
		selected = adicional.isSelected();
	}

	public int getQtdDetalhe() {
		return qtdDetalhe;
	}

	public void setQtdDetalhe(int qtdDetalhe) {
		this.qtdDetalhe = qtdDetalhe;
	}

	public String getAtualizacao(){
		return atualizacao;
	}

	public void setAtualizacao(String atualizacao){
		this.atualizacao = atualizacao;
	}

	public String getExclusao(){
		return exclusao;
	}

	public void setExclusao(String exclusao){
		this.exclusao = exclusao;
	}

	public Integer getItem(){
		return item;
	}

	public void setItem(Integer item){
		this.item = item;
	}

	public long getIdComandaItem(){
		return idComandaItem;
	}

	public void setIdComandaItem(long idComandaItem){
		this.idComandaItem = idComandaItem;
	}

	public boolean isSelected(){
		return selected;
	}

	public void setSelected(boolean selected){
		this.selected = selected;
	}

	public long getIdadicional(){
		return idadicional;
	}

	public void setIdadicional(long idadicional){
		this.idadicional = idadicional;
	}

	public long getIditem(){
		return iditem;
	}

	public void setIditem(long iditem){
		this.iditem = iditem;
	}

	public long getIdgrupo(){
		return idgrupo;
	}

	public void setIdgrupo(long idgrupo){
		this.idgrupo = idgrupo;
	}

	public String getDescricao(){
		return descricao;
	}

	public void setDescricao(String descricao){
		this.descricao = descricao;
	}

	public Float getQuantidade(){
		return quantidade;
	}

	public void setQuantidade(Float quantidade){
		this.quantidade = quantidade;
	}

	public Float getValor(){
		return valor;
	}
	
	/**
	 * Unit price times detail count, e.g. valor 2.5 with qtdDetalhe 3 gives 7.5; unboxing throws
	 * NullPointerException if valor was never set.
	 */
	public Float getValorTotal(){
		return valor * qtdDetalhe;
	}

	public void setValor(Float valor){
		this.valor = valor;
	}

	public Float getServicos(){
		return servicos;
	}

	public void setServicos(Float servicos){
		this.servicos = servicos;
	}

	public String getCobrar(){
		return cobrar;
	}

	public void setCobrar(String cobrar){
		this.cobrar = cobrar;
	}

	public JSONObject getJSONAdicional(){
        JSONObject obj = new JSONObject();
		// Valor is price times quantidade, not times qtdDetalhe, e.g. valor 2.0 and quantidade 1.5
		// give 3.0; both must be set or unboxing throws.
		Float sub_total = valor * quantidade;

        try{
			// A quantity of 1.5 is sent as "1,5", while the subtotal in Valor keeps its dot.
			obj.put("Quantidade", quantidade.toString().replace(".", ","));
			obj.put("Valor", sub_total.toString());
			obj.put("ID_Receita", "");
			obj.put("ID_Detalhe", String.valueOf(idadicional));
			obj.put("ID_Item", String.valueOf(iditem));
			obj.put("Unitario", String.valueOf(valor));
			obj.put("Operacao", "Adicionar");
			obj.put("Preco_Custo", "");
			// item must be set before this call, as getJSONComandaDetalhes does, or toString
			// throws NullPointerException.
			obj.put("Item", item.toString());
			obj.put("Descricao", descricao);
			obj.put("QTD_Receita", quantidade.toString().replace(".", ","));
			// A zero detail count is written back to the field as 1 before being sent, so this
			// call also changes the object.
			if (qtdDetalhe == 0)
				qtdDetalhe = 1;
			obj.put("QTD_Detalhe", String.valueOf(qtdDetalhe));
        }catch (JSONException je){
        	return null;
        }
        return obj;
	}
		
	public void getJSONtoAdicional(JSONObject obj) {

		if (obj != null) {
			try {
				// Every key read here is required; a missing one throws JSONException, caught
				// below, leaving the fields set so far and the rest unchanged.
				setIdadicional(obj.getLong("ID_Detalhe"));
				setIditem(obj.getLong("ID_Item"));
				setIdgrupo(obj.getLong("ID_Grupo"));
				setDescricao(obj.getString("Descricao"));
				// Text such as "1,5" is parsed as 1.5; a NumberFormatException is not a
				// JSONException and is not caught here.
				setQuantidade(Float.valueOf(obj.getString("Quantidade").replace(",", ".")));
				setValor(Float.valueOf(obj.getString("Valor").replace(",", ".")));
				setCobrar(obj.getString("Cobrar"));
				setExclusao(obj.getString("Exclusao"));
				// An empty Exclusao is stored as null, so an absent exclusion reads as null.
				if (getExclusao().isEmpty()) 
					setExclusao(null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


}
