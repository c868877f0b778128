/*
 * Holds one Sem option tied to an item, including its selection flag and the ComandaItem it
 * belongs to. newSem copies another instance, getJSONtoSem parses one from the server, and
 * getJSONSem serializes it back with Operacao set to "SEM". Decimals are read with commas turned
 * into dots and written with dots turned into commas.
 */
package br.com.solvorix.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Sem{

	private long idComandaItem;
	private long idsem;
	private long iditem;
	private long iditemsem;
	private String descricao;
	private Float quantidade;
	private Float valor;
	private boolean selected;
	private String atualizacao;
	private String exclusao;
	private Integer item;
	/**
	 * Starts as "TRUE" and changes only when set or when the JSON carries Visualizar_PDV.
	 */
	private String visualiza="TRUE";

	public String getVisualiza() {
		return visualiza;
	}

	public void setVisualiza(String visualiza) {
		this.visualiza = visualiza;
	}

	/**
	 * exclusao and visualiza are not copied, so a copy keeps visualiza at its default "TRUE".
	 */
	public void newSem(Sem sem) {
        this.idsem = sem.getIdSem();
        this.iditem = sem.getIditem();
        this.iditemsem = sem.getIditemreceita();
        this.descricao = sem.getDescricao();
        this.quantidade = sem.getQuantidade();
        this.valor = sem.getValor();
        this.atualizacao = sem.getAtualizacao();
        this.idComandaItem = sem.getIdComandaItem();
        this.item = sem.getItem();
        this.selected = sem.isSelected();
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

    public long getIdSem() {
        return idsem;
    }

	public void setIdSem(long idsem) {
		this.idsem = idsem;
	}

	public long getIditem() {
		return iditem;
	}

	public void setIditem(long iditem) {
		this.iditem = iditem;
	}

	public long getIditemreceita() {
		return iditemsem;
	}

	public void setIditemreceita(long iditemsem) {
		this.iditemsem = iditemsem;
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

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public JSONObject getJSONSem(){
        JSONObject jsonObject = new JSONObject();
        try {
            // Quantidade is always "1,00", and ID_Detalhe and Preco_Custo are sent empty.
            jsonObject.put("Quantidade", "1,00");
            // String.valueOf writes the text "null" when valor is unset; item and quantidade below
            // are dereferenced and must be set.
            jsonObject.put("Valor", String.valueOf(this.valor));
            jsonObject.put("ID_Detalhe", "");
            jsonObject.put("ID_Receita", String.valueOf(this.idsem));
            jsonObject.put("ID_Item", String.valueOf(this.iditem));
            jsonObject.put("Unitario", String.valueOf(this.valor));
            jsonObject.put("Operacao", "SEM");
            jsonObject.put("Preco_Custo", "");
            jsonObject.put("Item", this.item.toString());
            jsonObject.put("Descricao", this.descricao);
            // Only the receipt quantity gets a decimal comma: 1.5 becomes "1,5".
            jsonObject.put("QTD_Receita", this.quantidade.toString().replace(".",","));
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }

	public void getJSONtoSem(JSONObject json) {
        // A null object is ignored and all fields keep their values.
        if(json!=null) {
            try {
                setIdSem(json.getLong("ID_Receita"));
                setIditem(json.getLong("ID_Item"));
                setIditemreceita(json.getLong("ID_Item_Receita"));
                setDescricao(json.getString("Descricao"));
                // "1,5" becomes 1.5; a JSONException stops parsing after the last field set, and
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
