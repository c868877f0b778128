/*
 * Models a menu item whose three option lists (Adicional, Pouco and Sem) are loaded lazily on the
 * first get. In demo mode they come from PreencheDemo, otherwise from the matching DB helper.
 * getJSONtoItem fills the scalar fields from a server JSON object. newItem builds a copy whose
 * option lists are copied entry by entry through the source's getters, which may trigger those
 * loads. Selection state lives on the option objects: the count and sum methods read it, and
 * limpaSelecao clears it. context, idItem and idGrupo should be set before the first list get,
 * because the loads depend on them.
 */
package br.com.solvorix.model;

import android.content.Context;
import android.graphics.Bitmap;

import br.com.solvorix.db.AdicionalDB;
import br.com.solvorix.db.PoucoDB;
import br.com.solvorix.db.SemDB;
import br.com.solvorix.demo.PreencheDemo;
import br.com.solvorix.http.ConnectJSONServer;
import br.com.solvorix.uteis.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Item {



    /**
     * Passed to AdicionalDB, PoucoDB, SemDB and PreencheDemo whenever a list is loaded, so it must
     * be non-null before any lazy load.
     */
    Context context;
    private long idItem;
    private long idGrupo;
    private String codigo;
    private String foto;
    private Bitmap fotoBmp;
    private String descricaoItem;
    private Float precoUnitario;
    private Float valor;
    private Float qtdItem;
    private String fracao;
    private Integer partes;
    private boolean esgotado=false;
    private String editarPreco;
    private String atualizacao;
    private String exclusao;
    /**
     * A null list means "not loaded yet": the getters treat null as the trigger to fetch, so an
     * empty list and an unloaded one behave differently.
     */
    private List<Pouco> listPouco;
    private List<Sem> listSem;
    private List<Adicional> listAdicional;
    private String vitrine;
    /**
     * Defaults to "TRUE" and is replaced only when the JSON carries Visualizar_PDV.
     */
    private String visualiza="TRUE";
    private String descDetalhada;
	ConnectJSONServer connJSON;

    public Item(Context context){
        this.context=context;
    }

    /**
     * Copies most scalar fields, but not valor, qtdItem, exclusao or visualiza, so those keep
     * whatever this instance already holds.
     */
    public void newItem(Item item){
        this.idItem = item.getIdItem();
        this.idGrupo = item.getIdGrupo();
        this.esgotado = item.isEsgotado();
        this.codigo = item.getCodigo();
        this.descricaoItem = item.getDescricao();
        this.precoUnitario = item.getPrecoUnitario();
        this.fracao = item.getFracao();
        this.partes  = item.getPartes();
        this.editarPreco = item.getEditarPreco();
        this.foto = item.getFoto();
        this.fotoBmp = item.getFotoBmp();
        this.atualizacao=item.getAtualizacao();
        this.vitrine=item.getVitrine();
        this.descDetalhada=item.getDescDetalhada();

        // Copied before the lists are rebuilt so this copy can reach the same DB helpers later.
        this.context=item.context;

        List<Adicional> lAdicionais = new ArrayList<>();
        // Calling the source's getter here may load its list first; null entries are skipped, so
        // the copy can be shorter than the source list.
        for (int i = 0; i < item.getListAdicional().size(); i++) {
            if(item.getListAdicional().get(i)!=null){
                Adicional adicional = new Adicional();
                adicional.newAdicional(item.getListAdicional().get(i));
                // Each copied option gets this object's own qtdItem, which newItem does not take
                // from the source, so set it beforehand if the copies need a quantity.
                adicional.setQuantidade(this.qtdItem);
                lAdicionais.add(adicional);
            }
        }
        this.listAdicional=lAdicionais;

        List<Pouco> lPoucos = new ArrayList<>();
        for (int i = 0; i < item.getListPouco().size(); i++) {
            if(item.getListPouco().get(i)!=null){
                Pouco pouco = new Pouco();
                pouco.newPouco(item.getListPouco().get(i));
                pouco.setQuantidade(this.qtdItem);
                lPoucos.add(pouco);
            }
        }
        this.listPouco=lPoucos;

        List<Sem> lSems = new ArrayList<>();
        for (int i = 0; i < item.getListSem().size(); i++) {
            if(item.getListSem().get(i)!=null){
                Sem sem = new Sem();
                sem.newSem(item.getListSem().get(i));
                sem.setQuantidade(this.qtdItem);
                lSems.add(sem);
            }
        }
        this.listSem=lSems;

    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        // The Base64 text and its decoded bitmap are set together, so getFotoBmp stays in step
        // with getFoto.
        this.fotoBmp= Config.StringToBitmap(foto);
        this.foto = foto;
    }

    public Bitmap getFotoBmp() { return fotoBmp;}

    /**
     * Lazy load: when unset, demo mode uses PreencheDemo, and normal mode passes null to the
     * setter, which queries AdicionalDB.
     */
    public List<Adicional> getListAdicional() {
        if (this.listAdicional==null) {
            if(Config.IS_DEMO){
                this.setListAdicional(new PreencheDemo(context).getlAdicional());
            }else{
                this.setListAdicional(null);
            }
        }
        return listAdicional;
    }

    public boolean isEsgotado() {
        return esgotado;
    }

    public void setEsgotado(boolean esgotado) {
        this.esgotado = esgotado;
    }

    /**
     * Passing null is a request to reload: adicionais are fetched by idGrupo (per group), unlike
     * pouco and sem, which are fetched by idItem.
     */
    public void setListAdicional(List<Adicional> listAdicional) {
        if (listAdicional==null) {
            AdicionalDB adicionalDB = new AdicionalDB(context);
            this.setListAdicional(adicionalDB.selectAllGrupo(this.idGrupo));
        } else {
            this.listAdicional = listAdicional;
        }
    }

    public List<Pouco> getListPouco() {
        if (this.listPouco==null){
            if(Config.IS_DEMO){
                this.setListPouco(new PreencheDemo(context).getlPouco(this.idItem));
            }else{
                this.setListPouco(null);
            }
        }
        return listPouco;
    }

    /**
     * null reloads through PoucoDB.selectAllItemVisualiza for this idItem; any other list is
     * stored as given.
     */
    public void setListPouco(List<Pouco> listPouco) {
        if (listPouco==null) {
            PoucoDB poucoDB = new PoucoDB(context);
            this.setListPouco(poucoDB.selectAllItemVisualiza(this.idItem));
        }else {
            this.listPouco = listPouco;
        }
    }

    public List<Sem> getListSem() {
        if (this.listSem==null){
            if(Config.IS_DEMO){
                this.setListSem(new PreencheDemo(context).getlSem(this.idItem));
            }else{
                this.setListSem(null);
            }
        }
        return listSem;
    }

    /**
     * null reloads through SemDB.selectAllItemVisualiza for this idItem; any other list is stored
     * as given.
     */
    public void setListSem(List<Sem> listSem) {
        if (listSem==null) {
            SemDB semDB = new SemDB(context);
            this.setListSem(semDB.selectAllItemVisualiza(this.idItem));
        }else{
            this.listSem = listSem;
        }
    }

    public Float getQtdItem() {
        return qtdItem;
    }

    public void setQtdItem(Float qtdItem) {
        this.qtdItem = qtdItem;
    }

    public long getIdItem() {
        return idItem;
    }

    public void setIdItem(long id) {
        this.idItem = id;
    }

    public long getIdGrupo() {
        return idGrupo;
    }

    public void setIdGrupo(long idGrupo) {
        this.idGrupo = idGrupo;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricaoItem;
    }

    public void setDescricao(String descricaoItem) {
        this.descricaoItem = descricaoItem;
    }

    public Float getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(Float precoUnitario) {
        this.precoUnitario = precoUnitario;
    }

    public Float getValor() {
        return valor;
    }

    public void setValor(Float valor) {
        this.valor = valor;
    }

    public String getFracao() {
        return fracao;
    }

    public void setFracao(String fracao) {
        this.fracao = fracao;
    }

    public Integer getPartes() {
        return partes;
    }

    public void setPartes(Integer partes) {
        this.partes = partes;
    }

    public String getEditarPreco() {
        return editarPreco;
    }

    public void setEditarPreco(String editarPreco) {
        this.editarPreco = editarPreco;
    }

    public String getAtualizacao() {
        return atualizacao;
    }

    public void setAtualizacao(String atualizacao) {
        this.atualizacao = atualizacao;
    }

    public String getExclusao() { return exclusao;}

    public void setExclusao(String exclusao) {this.exclusao = exclusao;}

    public String getVitrine() {
        return vitrine;
    }

    public void setVitrine(String vitrine) {
        // The server sends the literal text "null" for an empty value, and it is stored as "".
        if(vitrine.equals("null")){
            this.vitrine="";
        }else{
            this.vitrine = vitrine;
        }
    }

    public String getDescDetalhada() {
        // Returns "" instead of null so callers can display the text without a check.
        if(this.descDetalhada==null){
            return "";
        }
        return descDetalhada;
    }

    public void setDescDetalhada(String descDetalhada) {
        // The literal text "null" from the server becomes "", matching setVitrine.
        if(descDetalhada.equals("null")){
            this.descDetalhada="";
        }else{
            this.descDetalhada = descDetalhada;
        }
    }

    public String getVisualiza() {
        return visualiza;
    }

    public void setVisualiza(String visualiza) {
        this.visualiza = visualiza;
    }

    /**
     * Reads the field directly, not the lazy getter, so the list must already be loaded. Each
     * selected adicional adds its getQtdDetalhe, not 1, so two selected entries with details 2 and
     * 1 give 3.
     */
    public int getQtdAdicionaisSelec(){
        int qtd=0;
        for (int i=0; i<listAdicional.size(); i++) {
            if(listAdicional.get(i).isSelected()){
                    qtd = qtd + listAdicional.get(i).getQtdDetalhe();
            }
        }
        return qtd;
    }

    /**
     * Counts selected entries one each and also needs listPouco already loaded.
     */
    public int getQtdPoucoSelec(){
        int qtd=0;
        for (int i=0; i<listPouco.size(); i++) {
            if(listPouco.get(i).isSelected()){
                qtd = qtd + 1;
            }
        }
        return qtd;
    }

    public int getQtdSemSelec(){
        int qtd=0;
        for (int i=0; i<listSem.size(); i++) {
            if(listSem.get(i).isSelected()){
                qtd = qtd + 1;
            }
        }
        return qtd;
    }

    /**
     * Null lists are skipped rather than loaded, so clearing never starts a database or demo
     * fetch.
     */
    public void limpaSelecao(){
        if(listAdicional!=null){
            for (int i=0; i<listAdicional.size(); i++) {
                listAdicional.get(i).setSelected(false);
            }
        }
        if(listPouco!=null) {
                for (int i=0; i<listPouco.size(); i++) {
                    listPouco.get(i).setSelected(false);
                }
        }
        if(listSem!=null) {
            for (int i=0; i<listSem.size(); i++) {
                listSem.get(i).setSelected(false);
            }
        }
    }

    public String getTextReceita() {
        List<Pouco> poucos;
        // Outside demo mode it reads every pouco of the item via selectAllItem, not the
        // visualiza-filtered list, so the text can include entries hidden from the option list.
        if(Config.IS_DEMO==false){
            PoucoDB poucoDB = new PoucoDB(context);
            poucos = poucoDB.selectAllItem(this.idItem);
        }else{
            poucos=this.getListPouco();
        }
        String texto = "";
        // Joins descriptions with ", " and ends with a period: "Sal" and "Alho" give "Sal, Alho.";
        // an empty list gives "".
        for (int i = 0; i < poucos.size(); i++) {
            if(i<poucos.size()-1){
                texto= texto+poucos.get(i).getDescricao()+", ";
            }else{
                texto= texto+poucos.get(i).getDescricao()+".";
            }
        }
        return texto;
    }

    /**
     * Sums getValorTotal of the selected adicionais only; it uses the field directly, so the list
     * must already be loaded.
     */
    public float getSomaAdicional(){
        Float fSomaAdicionais= 0.0f;
        for (int i=0;i<listAdicional.size();i++){
            if (listAdicional.get(i).isSelected()) {
                fSomaAdicionais += listAdicional.get(i).getValorTotal();
            }
        }
        return fSomaAdicionais;
    }

    /**
     * Same sum as getSomaAdicional, but through the lazy getter, plus the unit price: a price of
     * 10.0 with selected totals 2.5 and 1.5 gives 14.0.
     */
    public Float getPrecoComAdicional(){
        Float fSomaAdicionais= 0.0f;
        for (int i=0;i<this.getListAdicional().size();i++){
            if (this.getListAdicional().get(i).isSelected()) {
                fSomaAdicionais += this.getListAdicional().get(i).getValorTotal();
            }
        }
        return this.getPrecoUnitario() + fSomaAdicionais;
    }

    /**
     * On a JSONException the trace is printed and the method returns, so fields set before the
     * failing key keep their new values and later ones keep their old values.
     */
    public void getJSONtoItem(JSONObject json) {
        try {
            setIdItem(json.getLong("ID_Item"));
            setIdGrupo(json.getLong("ID_Grupo"));
            setCodigo(json.getString("Codigo"));
            setDescricao(json.getString("Descricao"));
            String sValor = json.getString("Preco_Unitario");
            // The server uses a decimal comma: "12,50" becomes 12.5; an empty string becomes 0.0.
            if(!sValor.isEmpty()){
                setPrecoUnitario(Float.valueOf(sValor.replace(",",".")));
            }else{
                setPrecoUnitario(0.0f);
            }
            // Fracao is optional; when it is absent or empty the previous value is kept.
            if(json.has("Fracao")){
                if(!json.getString("Fracao").isEmpty()){
                    setFracao(json.getString("Fracao"));
                }
            }
            // An empty Partes defaults to 1.
            if(!json.getString("Partes").isEmpty()){
                setPartes(Integer.valueOf(json.getString("Partes")));
            }else{
                setPartes(1);
            }
            if(!json.getString("Editar_Preco").isEmpty()){
                setEditarPreco(json.getString("Editar_Preco"));
            }
            setAtualizacao(json.getString("Atualizacao"));
            //Base64 com Foto do ITEM
            setFoto(json.getString("Foto"));
            // Any photo text containing "null" is treated as having no photo.
            if (getFoto().contains("null")) {
                setFoto(null);
            }
            if(!json.getString("Vitrine").isEmpty()){
                setVitrine(json.getString("Vitrine"));
            }
            setExclusao(json.getString("Exclusao"));
            if (getExclusao().contains("null")) {
                setExclusao(null);
            }

            if (json.has("Visualizar_PDV")) {
                setVisualiza(json.getString("Visualizar_PDV"));
            }

            if (json.has("Modo_de_fazer")) {
                setDescDetalhada(json.getString("Modo_de_fazer"));
            }

            if (json.has("Item_Indisponivel")) {
                // Only the exact text "True" marks the item as unavailable; any other value clears
                // the flag.
                setEsgotado(json.getString("Item_Indisponivel").equals("True"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
