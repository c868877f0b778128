/*
 * Holds one Pouco option tied to an item, including its selection flag and the ComandaItem it
 * belongs to. newPouco copies another instance, getJSONtoPouco parses one from the server, and
 * getJSONPouco serializes it back with Operacao set to "Pouco". Decimals are read with commas
 * turned into dots and written with dots turned into commas.
 */
package br.com.solvorix.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Pouco{

	private long idComandaItem;
	private long idpouco;
	private long iditem;
	private long iditempouco;
	private String descricao;
	private Float quantidade;
	private Float valor;
	private boolean selected;
	private String atualizacao;
	private String exclusao;
	private Integer item;
	private String visualiza;

    public String getVisualiza() {
        // An unset value becomes "FALSE" and is stored, unlike Sem, whose field starts as "TRUE".
        if(visualiza==null){
            visualiza="FALSE";
        }
        return visualiza;
    }

    public void setVisualiza(String visualiza) {
        this.visualiza = visualiza;
    }

    /**
     * exclusao and visualiza are not copied, so a copy's getVisualiza falls back to "FALSE".
     */
    public void newPouco(Pouco pouco) {
        this.idpouco = pouco.getIdPouco();
        this.iditem = pouco.getIditem();
        this.iditempouco = pouco.getIditemreceita();
        this.descricao = pouco.getDescricao();
        this.quantidade = pouco.getQuantidade();
        this.valor = pouco.getValor();
        this.atualizacao = pouco.getAtualizacao();
        this.idComandaItem = pouco.getIdComandaItem();
        this.item = pouco.getItem();
        this.selected = pouco.isSelected();
    }

    public String getAtualizacao() {
		return atualizacao;
	}
	
	public void setAtualizacao(String atualizacao) {
		this.atualizacao = atualizacao;
	}
	
	public String getExclusao() {
		return exclusao;
	}
	
	public void setExclusao(String exclusao) {
		this.exclusao = exclusao;
	}
	
	public Integer getItem() {
		return item;
	}

	public void setItem(Integer item) {
		this.item = item;
	}
		
	public long getIdComandaItem() {
		return idComandaItem;
	}
	
	public void setIdComandaItem(long idComandaItem) {
		this.idComandaItem = idComandaItem;
	}
	
	public long getIdPouco() {
		return idpouco;
	}

	public void setIdPouco(long idpouco) {
		this.idpouco = idpouco;
	}

	public long getIditem() {
		return iditem;
	}

	public void setIditem(long iditem) {
		this.iditem = iditem;
	}

	public long getIditemreceita() {
		return iditempouco;
	}

	public void setIditemreceita(long iditempouco) {
		this.iditempouco = iditempouco;
	}

	public Float getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Float quantidade) {
		this.quantidade = quantidade;
	}

	public Float getValor() {
		return valor;
	}

	public void setValor(Float valor) {
		this.valor = valor;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

    public JSONObject getJSONPouco(){
        JSONObject jsonObject = new JSONObject();
        try {
            // Quantidade is always "1,00", and ID_Detalhe and Preco_Custo are sent empty.
            jsonObject.put("Quantidade", "1,00");
            // valor and item are dereferenced here, so both must be set before serializing.
            jsonObject.put("Valor", this.valor.toString());
            jsonObject.put("ID_Detalhe", "");
            jsonObject.put("ID_Receita", String.valueOf(this.idpouco));
            jsonObject.put("ID_Item", String.valueOf(this.iditem));
            jsonObject.put("Unitario", String.valueOf(this.valor));
            jsonObject.put("Operacao", "Pouco");
            jsonObject.put("Preco_Custo", "");
            jsonObject.put("Item", this.item.toString());
            jsonObject.put("Descricao", this.descricao);
            // The receipt quantity is converted to a decimal comma: 0.5 becomes "0,5"; Valor and
            // Unitario keep the dot.
            jsonObject.put("QTD_Receita", this.quantidade.toString().replace(".",","));
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }

	public void getJSONtoPouco(JSONObject json) {
        // A null object is ignored and all fields keep their values.
        if(json!=null) {
            try {
                setIdPouco(json.getLong("ID_Receita"));
                setIditem(json.getLong("ID_Item"));
                setIditemreceita(json.getLong("ID_Item_Receita"));
                setDescricao(json.getString("Descricao"));
                // "0,5" becomes 0.5; a JSONException stops parsing after the last field set, and
                // the trace is printed.
                setQuantidade(Float.valueOf(json.getString("Quantidade").replace(",", ".")));
                setValor(Float.valueOf(json.getString("Valor").replace(",", ".")));
                setExclusao(json.getString("Exclusao"));
                // An empty Exclusao is stored as null.
                if (getExclusao().isEmpty()) {
                    setExclusao(null);
                }
                if (json.has("Visualizar_PDV")) {
                    // Upper-cased so "True" and "TRUE" compare the same later.
                    setVisualiza(json.getString("Visualizar_PDV").toUpperCase());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
	}
}
