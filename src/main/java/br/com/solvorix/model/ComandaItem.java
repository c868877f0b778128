/*
 * Represents one ordered line on a tab: its own copy of a menu item plus quantity, line number and
 * assembly number, with the item's add-on, "pouco" and "sem" option lists. It prices the line by
 * adding the selected add-ons' totals to the item's unit price and builds the printable text for
 * the selected options. It also serialises the line and its selected options into the JSON sent to
 * the server. Serialisation reads the logged-in user and current tab from Config, so both must be
 * set before getJSONComandaItens is called.
 */
package br.com.solvorix.model;

import br.com.solvorix.uteis.Config;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComandaItem {

    private long idComandaItem;
    private Integer idMontagem;

    private Integer item;

    private Item itemComanda;

    private Float qtdItem,
                precoComAdicional,
                servico,
                valor;

    private String  texto;

    /**
     * Rather than keeping the passed reference, the item is copied into a fresh Item through
     * newItem. The quantity is stored both here and on that copy.
     */
    public ComandaItem(Item itemComanda, Float qtdItem, int item, int nMontagem){
        this.itemComanda = new Item(null);
        this.itemComanda.newItem(itemComanda);
        this.itemComanda.setQtdItem(qtdItem);
        this.qtdItem = qtdItem;
        this.item = item;
        this.idMontagem = nMontagem;
    }

    public void setItem(int item){
        this.item = item;
    }

    public Integer getItem(){
        return this.item;
    }

    public Item getItemComanda(){
        return this.itemComanda;
    }

    public Integer getIdMontagem() {
        return idMontagem;
    }

    public void setIdMontagem(Integer idMontagem) {
        this.idMontagem = idMontagem;
    }

    public void setItemComanda(Item itemComanda){
        this.itemComanda = itemComanda;
    }

    public long getIdComandaItem() {
        return idComandaItem;
    }

    public void setIdComandaItem(long idComandaItem) {
        this.idComandaItem = idComandaItem;
    }

    public Float getQtdItem() {
        return qtdItem;
    }

    public void setQtdItem(Float qtdItem) {
        this.qtdItem = qtdItem;
    }

    public void setTexto(String texto) {
        // Stored in upper case; passing null throws NullPointerException.
        this.texto = texto.toUpperCase();
    }

    public String getTexto(){
        // Null text is returned as "", so Nota in the JSON is never null.
        return this.texto == null ? "" : this.texto;
    }

    /**
     * Adds getValorTotal of each selected add-on to the item's unit price and caches the sum in
     * precoComAdicional. For example, unit 10.0 plus one selected add-on at 2.0 with qtdDetalhe 2
     * gives 14.0. Pouco and sem entries never change the price.
     */
    public Float getPrecoComAdicional(){
        Float adicionais = 0.00f;
        for (int i = 0; i < itemComanda.getListAdicional().size(); i++){
            if (itemComanda.getListAdicional().get(i).isSelected()){
                adicionais += itemComanda.getListAdicional().get(i).getValorTotal();
            }
        }
        precoComAdicional = itemComanda.getPrecoUnitario() + adicionais;
        return precoComAdicional;
    }

    public Float getServico() {
        return servico;
    }

    public void setServico(float servico) {
        this.servico = servico;
    }

    public String getTextAdicional(){
        String strAdicionais = "";

        if (!itemComanda.getListAdicional().isEmpty()) {
            for (int a = 0; a < itemComanda.getListAdicional().size(); a++) {
                if (itemComanda.getListAdicional().get(a).isSelected()) {
                    String txt = itemComanda.getListAdicional().get(a).getDescricao();
                	// When the user's QtdDetalhes setting contains "Sim", a positive detail count
                	// is appended, e.g. "BACON (x2)".
                	if (Config.usuarioLogin.getQtdDetalhes().contains("Sim")){
                		if (itemComanda.getListAdicional().get(a).getQtdDetalhe() > 0){
                            txt +=  " (x" + itemComanda.getListAdicional().get(a).getQtdDetalhe() + ")";
                		}
                    } 
                	// The first selected entry opens with "- COM: " and later ones are joined with
                	// ", ", giving e.g. "- COM: BACON, QUEIJO.\n"; with nothing selected the
                	// result is "".
                	if (!strAdicionais.isEmpty()) 
                		strAdicionais = strAdicionais + ", " + txt;
                    else 
                    	strAdicionais = "- COM: "  + txt;
                }
            }
        }
        return !strAdicionais.equals("") ? strAdicionais + ".\n" : strAdicionais;
    }

    public String getTextPouco(){
        String strPouco = "";

        if (!itemComanda.getListPouco().isEmpty()) {

            for (int p = 0; p < itemComanda.getListPouco().size(); p++) {
                if (itemComanda.getListPouco().get(p).isSelected()) {
                    if (!strPouco.isEmpty())
                        strPouco = strPouco + ", " + itemComanda.getListPouco().get(p).getDescricao();
                    else
                        strPouco = "- POUCO: " + itemComanda.getListPouco().get(p).getDescricao();
                }
            }
        }
        return !strPouco.equals("") ? strPouco + ".\n" : strPouco;
    }

    public String getTextSem(){
        String strSem = "";

        if (!itemComanda.getListSem().isEmpty()) {

            for (int s = 0; s < itemComanda.getListSem().size(); s++) {
                if (itemComanda.getListSem().get(s).isSelected()) {
                    if (!strSem.isEmpty())
                        strSem = strSem + ", " + itemComanda.getListSem().get(s).getDescricao();
                    else
                        strSem = "- SEM: " + itemComanda.getListSem().get(s).getDescricao();
                }
            }
        }
        // Unlike the add-on and pouco texts, this one ends with "." and no newline.
        return !strSem.equals("") ? strSem + "." : strSem;
    }

	public JSONObject getJSONComandaItens(){        
        JSONObject obj = new JSONObject();
        // The line total: unit price with add-ons times qtdItem.
        Float total = getPrecoComAdicional() * getQtdItem();
        // new BigDecimal(float) takes the float's exact binary value, which is then rounded
        // half-even to two places, so 12.5 becomes "12.50".
        BigDecimal val = new BigDecimal(total).setScale(2, RoundingMode.HALF_EVEN);
        // Unitario is the plain unit price without add-ons, while Valor includes them and the
        // quantity.
        BigDecimal unit = new BigDecimal(itemComanda.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN);

        try{
           obj.put("ID_Vendedor", String.valueOf(Config.usuarioLogin.getIdUsuario()));
           obj.put("Mesa", Config.comandaAtual.getMesa());
           obj.put("Descricao", itemComanda.getDescricao());
           obj.put("ID_Grupo", String.valueOf(itemComanda.getIdGrupo()));
           obj.put("Item", item.toString());
           // nMontagem is sent as a number, while the other ids are sent as strings.
           obj.put("nMontagem", idMontagem);
           obj.put("Codigo", itemComanda.getCodigo());
           obj.put("Comanda", Config.comandaAtual.getComanda());
           obj.put("ID_Item", String.valueOf(itemComanda.getIdItem()));
           obj.put("Unitario", unit.toString());
           obj.put("Valor",val.toString());
           obj.put("Quantidade", qtdItem.toString());
           obj.put("Fracao", itemComanda.getFracao().replace(" ", ""));
           obj.put("ID_Comanda_Item", "");
           obj.put("Partes", "");
           obj.put("Nota", getTexto());
           obj.put("Editar_Preco", itemComanda.getEditarPreco());
        }catch (Exception e){
        	return null;
        }
        
        return obj;
	}

    /**
     * Collects the selected add-ons, then the selected pouco entries, then the selected sem
     * entries, in that order. Each one is stamped with this line's item number, so its Item field
     * carries the line it belongs to.
     */
    public JSONArray getJSONComandaDetalhes(){
        JSONArray aItens = new JSONArray();
        
        try {

            // GRAVAÇÃO DOS ADICIONAIS
            for (int a = 0; a < itemComanda.getListAdicional().size(); a++) {
                if (itemComanda.getListAdicional().get(a).isSelected()) {
                    // This setItem must come before getJSONAdicional, which calls item.toString().
                    itemComanda.getListAdicional().get(a).setItem(this.item);
                    aItens.put(itemComanda.getListAdicional().get(a).getJSONAdicional());
                }
            }

            // GRAVAÇÃO DOS POUCOS
            for (int a = 0; a < itemComanda.getListPouco().size(); a++) {
                if (itemComanda.getListPouco().get(a).isSelected()) {
                    itemComanda.getListPouco().get(a).setItem(this.item);
                    aItens.put(itemComanda.getListPouco().get(a).getJSONPouco());
                }
            }

            // GRAVAÇÃO DOS SEMs
            for (int a = 0; a < itemComanda.getListSem().size(); a++) {
                if (itemComanda.getListSem().get(a).isSelected()) {
                    itemComanda.getListSem().get(a).setItem(this.item);
                    aItens.put(itemComanda.getListSem().get(a).getJSONSem());
                }
            }
            // Any exception discards the whole array and returns null.
            return aItens;
        } catch (Exception e){
            return null;
        }

    }

    @Override
    public String toString() {
        String text, strQuantidade;
        text = "";

        // A whole quantity drops its ".0", e.g. 2.0 prints as "2"; a fractional one gets three
        // decimals, e.g. 0.5 prints as 0.500 with the default locale's separator.
        if (Config.inteiro(this.itemComanda.getQtdItem())){
            strQuantidade = this.itemComanda.getQtdItem().toString().replace(".0","");
        } else {
            DecimalFormat fmt = new DecimalFormat("###0.000");
            strQuantidade = fmt.format(this.itemComanda.getQtdItem());
        }

        text = strQuantidade;

        text += "  -  " + this.itemComanda.getDescricao();

        return text + "\n";
    }

    public void setValor(Float valor) {
        this.valor = valor;
    }

    /**
     * Unboxing throws NullPointerException if setValor was never called.
     */
    public float getValor() {
        return valor;
    }
}
