/*
 * Wraps the server's web-service operations under one base URL. Each method posts form fields
 * through JSONServer.GetJSONArray to urlBase plus an operation name, then turns the returned JSON
 * array into model objects, local database rows or static Config fields. The methods share state
 * through Config: getWsLogin stores the user whose Pin every other request except getWsConfig
 * sends; getWsConfig stores digitos, used to zero-pad order numbers; getJSONComanda stores the
 * comanda that getJSONConsultaItens queries. Login, and config before padding, must therefore run
 * first, or reading the Pin or comanda from a null Config field fails.
 */
package br.com.solvorix.http;

import android.content.Context;
import android.graphics.Color;

import br.com.solvorix.db.AdicionalDB;
import br.com.solvorix.db.GrupoDB;
import br.com.solvorix.db.ItemDB;
import br.com.solvorix.db.LogoDB;
import br.com.solvorix.db.PoucoDB;
import br.com.solvorix.db.SemDB;
import br.com.solvorix.model.Adicional;
import br.com.solvorix.model.Comanda;
import br.com.solvorix.model.ComandaItem;
import br.com.solvorix.model.FechaConta;
import br.com.solvorix.model.Grupo;
import br.com.solvorix.model.Item;
import br.com.solvorix.model.Login;
import br.com.solvorix.model.Pouco;
import br.com.solvorix.model.RetornoJSON;
import br.com.solvorix.model.Sem;
import br.com.solvorix.uteis.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectJSONServer {
    public String servidor;
    String webservice, urlBase;
    Context context;

    public ConnectJSONServer(String servidor, String webservice, Context context) {
        this.servidor = servidor;
        this.webservice = webservice;
        this.urlBase = "http://" + servidor + "/" + webservice + "/service.asmx/";
        this.context = context;
    }

    /**
     * Authenticates against the Login operation and records the result globally, so later calls
     * can read the Pin from Config.usuarioLogin.
     */
    public Login getWsLogin(String usuario, String senha) {
        try {
            String[] _nomeParam = {"user", "senha"};
            String[] _parametros = {usuario, senha};

            JSONArray jArray = new JSONServer().GetJSONArray(urlBase + "Login", "POST", _nomeParam, _parametros);

            if (jArray != null) {
                Login login = new Login();

                // Only the first element of the response array is read; any further elements are
                // ignored.
                login.getJSONtoLogin(jArray.getJSONObject(0));
                Config.usuarioLogin = login;

                return login;
            } else {
                // Clearing the stored user on a failed or unparseable login keeps later requests
                // from sending a previous user's Pin.
                Config.usuarioLogin = null;
                return null;
            }
        } catch (JSONException e) {
            Config.usuarioLogin = null;
            return null;
        }
    }

    /**
     * Downloads a group's items, saves each one locally, then answers from the local database, so
     * the returned list also holds previously stored items of that group and not only those just
     * received.
     */
    public List<Item> getJSONItensGrupo(String idGrupo) {
        try {
            String[] _nomeParam = {"id_grupo", "Pin"};
            String[] _parametros = {idGrupo, Config.usuarioLogin.getPin() + ""};
            JSONArray jArray = new JSONServer().GetJSONArray(urlBase + "Get_Itens", "POST", _nomeParam, _parametros);

            if (jArray != null) {
                ItemDB itemDB = new ItemDB(context);
                for (int i = 0; i < jArray.length(); i++) {
                    Item item = new Item(context);
                    item.getJSONtoItem(jArray.getJSONObject(i));
                    itemDB.gravar(item);
                }

                // idGrupo must be numeric; parseLong throws NumberFormatException otherwise, and
                // only JSONException is caught here.
                return itemDB.selectAllGrupo(Long.parseLong(idGrupo));
            } else
                return null;

        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Looks up items by code on the server, but builds each result from the local ItemDB row with
     * the returned ID_Item, adding only the server's availability flag.
     */
    public List<Item> getJSONItemCodigo(String codigo) {
        try {

            String[] _nomeParam = {"Codigo", "Pin"};
            String[] _parametros = {codigo, Config.usuarioLogin.getPin() + ""};
            JSONArray jArray = new JSONServer().GetJSONArray(urlBase + "Get_Itens_Codigo", "POST", _nomeParam, _parametros);

            if (jArray != null) {
                    List<Item> itens = new ArrayList<>();

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject result = jArray.getJSONObject(i);
                    long id = result.getLong("ID_Item");

                    // The flag is set only when the key is present and its text is exactly "True";
                    // a missing key or "true" in another case leaves the item available.
                    boolean esgotado = result.has("Item_Indisponivel") && result.getString("Item_Indisponivel").equals("True");
                    Item item = new ItemDB(context).selectID(id);
                    item.setEsgotado(esgotado);
                    itens.add(item);
                }

                return itens;
            } else
                return null;

        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Loads the display and operation settings into Config; it sends an empty Pin, so it can run
     * before any login.
     */
    public boolean getWsConfig() {
        JSONArray jArray;
        try {

            String[] _nomeParam = {"Pin"};
            String[] _parametros = {""};
            jArray = new JSONServer().GetJSONArray(urlBase + "Get_Config_Tablet", "POST", _nomeParam, _parametros);


            if (jArray == null) return false;

            JSONObject jObject = jArray.getJSONObject(0);

            // Fields are assigned one by one, so if a later required key is missing, getString
            // throws, the method returns false, and the fields already assigned keep their new
            // values.
            Config.msgFinal = jObject.getString("msgFinal");
            // exibeMesa is optional; when absent its previous value is kept.
            if (jObject.has("exibeMesa")) {
                Config.exibeMesa = jObject.getString("exibeMesa").contains("Sim");
            }

            // Each flag is true when the text contains "Sim", e.g. "Sim" gives true and "Nao"
            // gives false.
            Config.imgGrupo = jObject.getString("imgGrupo").contains("Sim");
            Config.imgItem = jObject.getString("imgItem").contains("Sim");
            Config.animacao = jObject.getString("animacao").contains("Sim");
            Config.montagem = jObject.getString("montagem").contains("Sim");
            Config.digitaQtd = jObject.getString("digitaQtd").contains("Sim");
            Config.digitos = jObject.getString("digitos");

            // cor must be a colour string Color.parseColor accepts; its IllegalArgumentException
            // is not among the exceptions caught here.
            Config.cor = Color.parseColor(jObject.getString("cor"));
            Config.descdetalhada = jObject.getString("descdetalhada");

            Config.modo_operacao = jObject.getString("modo_operacao");

            // Runs only after every server value is stored, and before the logo is saved.
            Config.overrideConfig(context);

            String base64 = jObject.getString("logo");

            // An empty logo string leaves the stored logo unchanged; otherwise insert is tried
            // first and update is the fallback when insert reports false.
            if (!base64.equals("")) {
                LogoDB logoDB = new LogoDB(context);
                if (!logoDB.insert(base64))
                    logoDB.update(base64);
            }

            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Validates an order number with the server and makes the returned comanda the current one in
     * Config.comandaAtual.
     */
    public Comanda getJSONComanda(String texto) {
        // Zero-pads to Config.digitos places, e.g. digitos "4" and texto "12" give format "%04d"
        // and "0012"; non-numeric texto throws NumberFormatException before the try.
        String comanda = String.format("%0" + Config.digitos + "d", Integer.valueOf(texto));
        try {
            String[] _nomeParam = {"Comanda", "Pin"};
            String[] _parametros = {comanda, Config.usuarioLogin.getPin() + ""};

            JSONArray jArray = new JSONServer().GetJSONArray(urlBase + "Get_Comandas_Validar", "POST", _nomeParam, _parametros);

            if (jArray != null) {
                Comanda comanda_model = new Comanda();

                comanda_model.getJSONtoComanda(jArray.getJSONObject(0));

                Config.comandaAtual = comanda_model;
                return comanda_model;
            } else {
                Config.comandaAtual = null;
                return null;
            }

        } catch (JSONException e) {
            Config.comandaAtual = null;
            return null;
        }
    }

    /**
     * Applies group changes since dataUltimaAtualizacao to the local GrupoDB.
     */
    public boolean getJSONAtualizaGrupo(String dataUltimaAtualizacao) {
        try {
            JSONArray jArray;

            String[] _nomeParam = {"movimento", "Pin"};
            String[] _parametros = {dataUltimaAtualizacao, Config.usuarioLogin.getPin() + ""};
            jArray = new JSONServer().GetJSONArray(urlBase + "Atualiza_Grupos", "POST", _nomeParam, _parametros);

            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    Grupo grupo = new Grupo();
                    grupo.getJSONtoGrupo(jArray.getJSONObject(i));

                    GrupoDB grupoDB = new GrupoDB(context);

                    // A row is deleted when it carries an exclusion value or its visualiza text
                    // contains FALSE in any letter case; otherwise it is inserted, or updated when
                    // insert reports false.
                    if (grupo.getExclusao() != null || grupo.getVisualiza().toUpperCase().contains("FALSE")) {
                        grupoDB.deleteID(grupo.getIdGrupo());

                    } else {
                        if (!grupoDB.insert(grupo)) {
                            grupoDB.update(grupo);
                        }
                    }
                    grupoDB.close();
                }
            }
            // A null response, from a failed request or unparseable body, still returns true; only
            // a JSONException gives false.
            return true;
        } catch (JSONException e) {
            return false;
        }

    }

    /**
     * Applies item changes since dataUltimaAtualizacao through ItemDB.gravar; unlike the other
     * sync methods it catches every exception, and rows saved before a failure stay saved.
     */
    public boolean getJSONAtualizaItem(String dataUltimaAtualizacao) {
        try {
            JSONArray jArray;

            String[] _nomeParam = {"movimento", "Pin"};
            String[] _parametros = {dataUltimaAtualizacao, Config.usuarioLogin.getPin() + ""};
            jArray = new JSONServer().GetJSONArray(urlBase + "Atualiza_Itens", "POST", _nomeParam, _parametros);

            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    Item item = new Item(null);
                    item.getJSONtoItem(jArray.getJSONObject(i));

                    ItemDB itemDB = new ItemDB(context);
                    itemDB.gravar(item);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Applies add-on changes since dataUltimaAtualizacao: rows with an exclusion value are
     * deleted, others inserted or updated.
     */
    public boolean getJSONAtualizaAdicional(String dataUltimaAtualizacao) {
        try {
            JSONArray jArray;

            String[] _nomeParam = {"movimento", "Pin"};
            String[] _parametros = {dataUltimaAtualizacao, Config.usuarioLogin.getPin() + ""};
            jArray = new JSONServer().GetJSONArray(urlBase + "Atualiza_Detalhes_Adicionar", "POST", _nomeParam, _parametros);

            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    Adicional adicional = new Adicional();
                    adicional.getJSONtoAdicional(jArray.getJSONObject(i));

                    AdicionalDB adicionalDB = new AdicionalDB(context);

                    if (adicional.getExclusao() != null) {
                        adicionalDB.deleteID(adicional.getIdadicional());
                    } else {
                        if (!adicionalDB.insert(adicional)) {
                            adicionalDB.update(adicional);
                        }
                    }
                    adicionalDB.close();
                }
            }
            return true;
        } catch (JSONException e) {
            return false;
        }

    }

    /**
     * Applies "less" and "without" detail changes; each response element is parsed twice, once as
     * Pouco and once as Sem, and each result is synchronized into its own table.
     */
    public boolean getJSONAtualizaDetalhes(String dataUltimaAtualizacao) {
        try {
            JSONArray jArray;

            String[] _nomeParam = {"movimento", "Pin"};
            String[] _parametros = {dataUltimaAtualizacao, Config.usuarioLogin.getPin() + ""};
            jArray = new JSONServer().GetJSONArray(urlBase + "Atualiza_Detalhes_Menos", "POST", _nomeParam, _parametros);

            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    Pouco pouco = new Pouco();
                    Sem sem = new Sem();
                    pouco.getJSONtoPouco(jArray.getJSONObject(i));
                    sem.getJSONtoSem(jArray.getJSONObject(i));

                    PoucoDB poucoDB = new PoucoDB(context);

                    if (pouco.getExclusao() != null) {
                        poucoDB.deleteID(pouco.getIdPouco());
                    } else {
                        if (!poucoDB.insert(pouco)) {
                            poucoDB.update(pouco);
                        }
                    }
                    poucoDB.close();

                    SemDB semDB = new SemDB(context);
                    if (sem.getExclusao() != null) {
                        semDB.deleteID(sem.getIdSem());
                    } else {
                        if (!semDB.insert(sem)) {
                            semDB.update(sem);
                        }
                    }
                    semDB.close();
                }
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Asks the server to close an order, padding the number as getJSONComanda does.
     */
    public FechaConta getFecharConta(String comanda_numero, String cpf, int qtd_pessoas) {
        JSONArray jArray;

        String comanda = String.format("%0" + Config.digitos + "d", Integer.valueOf(comanda_numero));

        try {
            String[] _nomeParam = {"Comanda", "cpf", "Pessoas", "Pin"};
            String[] _parametros = {comanda, cpf, qtd_pessoas + "", Config.usuarioLogin.getPin() + ""};
            jArray = new JSONServer().GetJSONArray(urlBase + "Comanda_Fechar", "POST", _nomeParam, _parametros);

            FechaConta fc = new FechaConta();

            // With a null response the freshly constructed FechaConta is returned unchanged, so
            // callers get an object rather than null; only a JSONException yields null.
            if (jArray != null) {
                fc.setRetorno(jArray.getJSONObject(0).getBoolean("Retorno"));
                fc.setMensagem(jArray.getJSONObject(0).getString("Mensagem"));
            }

            return fc;

        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Sends an order's items and add-ons to Gravar_Comanda and returns the server's reply from the
     * first array element.
     */
    public RetornoJSON setEnviarJSONPedido(String jsonComandaItens, String jsonComandaAdc) {
        JSONArray jArray;

        // Removes every bracket and wraps the text once, flattening nested arrays, e.g.
        // "[[{a}],[{b}]]" becomes "[{a},{b}]".
        jsonComandaAdc = "[" + jsonComandaAdc.replace("[", "").replace("]", "") + "]";

        try {

            String[] _nomeParam = {"json_Comanda_Itens", "json_Comanda_detalhes", "Pin"};
            String[] _parametros = {jsonComandaItens, jsonComandaAdc, Config.usuarioLogin.getPin() + ""};

            jArray = new JSONServer().GetJSONArray(urlBase + "Gravar_Comanda", "POST", _nomeParam, _parametros);

            RetornoJSON retorno = new RetornoJSON();
            // A null response makes this throw; the broad catch below turns that into a null
            // return.
            retorno.getObjectJSON(jArray.getJSONObject(0));
            return retorno;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Rebuilds the current order from the server in two requests: first its items, then their
     * details, which are attached to the matching items by ID_Comanda_Item.
     */
    public List<ComandaItem> getJSONConsultaItens() {

        List<ComandaItem> comandaItemList = new ArrayList<>();

        List<Adicional> adicionalList = new ArrayList<>();
        List<Pouco> poucoList = new ArrayList<>();
        List<Sem> semList = new ArrayList<>();

        JSONServer jsonServer = new JSONServer();
        try {
            JSONArray jArray;
            String[] _nomeParam = {"Comanda", "Pin"};
            String[] _parametros = {Config.comandaAtual.getComanda(), Config.usuarioLogin.getPin() + ""};

            jArray = jsonServer.GetJSONArray(urlBase + "Comanda_Consultar_Itens", "POST", _nomeParam, _parametros);

            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {

                    Item item = new Item(context);
                    item.setDescricao(jArray.getJSONObject(i).getString("Descricao"));
                    // Numbers arrive with a decimal comma, so it is replaced before parsing, e.g.
                    // "12,50" becomes 12.5.
                    item.setPrecoUnitario(Float.valueOf(jArray.getJSONObject(i).getString("Unitario").replace(",", ".")));

                    ComandaItem comandaItem = new ComandaItem(item, 0f, 0, 0);
                    comandaItem.setIdComandaItem(jArray.getJSONObject(i).getLong("ID_Comanda_Item"));
                    comandaItem.setQtdItem(Float.valueOf(jArray.getJSONObject(i).getString("Quantidade").replace(",", ".")));
                    comandaItem.setValor(Float.valueOf(jArray.getJSONObject(i).getString("Valor").replace(",", ".")));
                    comandaItem.setServico(Float.valueOf(jArray.getJSONObject(i).getString("Servicos").replace(",", ".")));

                    comandaItemList.add(comandaItem);

                }
            }


        } catch (Exception e) {
            // Any failure while reading the items, including no current comanda or login, returns
            // null rather than a partial list.
            return null;
        }

        try {
            JSONArray jArray;
            String[] _nomeParam = {"Comanda", "Pin"};
            String[] _parametros = {Config.comandaAtual.getComanda(), Config.usuarioLogin.getPin() + ""};

            jArray = jsonServer.GetJSONArray(urlBase + "Comanda_Consultar_Detalhes", "POST", _nomeParam, _parametros);

            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    // Spaces are removed before matching, and the three checks are independent, so
                    // an Operacao containing more than one keyword yields more than one detail
                    // object.
                    String operacao = jArray.getJSONObject(i).getString("Operacao").replace(" ", "");

                    if (operacao.contains("Adicionar")) {
                        Adicional adicional = new Adicional();
                        adicional.setIdComandaItem(Long.valueOf(jArray.getJSONObject(i).getString("ID_Comanda_Item")));
                        adicional.setDescricao(jArray.getJSONObject(i).getString("Descricao"));
                        adicional.setQuantidade(Float.valueOf(jArray.getJSONObject(i).getString("Quantidade").replace(",", ".")));
                        adicional.setValor(Float.valueOf(jArray.getJSONObject(i).getString("Unitario").replace(",", ".")));
                        adicional.setServicos(Float.valueOf(jArray.getJSONObject(i).getString("Servicos").replace(",", ".")));
                        adicionalList.add(adicional);
                    }

                    if (operacao.contains("POUCO")) {
                        Pouco pouco = new Pouco();
                        pouco.setIdComandaItem(Long.valueOf(jArray.getJSONObject(i).getString("ID_Comanda_Item")));
                        pouco.setDescricao(jArray.getJSONObject(i).getString("Descricao"));
                        poucoList.add(pouco);
                    }

                    if (operacao.contains("SEM")) {
                        Sem sem = new Sem();
                        sem.setIdComandaItem(Long.valueOf(jArray.getJSONObject(i).getString("ID_Comanda_Item")));
                        sem.setDescricao(jArray.getJSONObject(i).getString("Descricao"));
                        semList.add(sem);
                    }
                }
            }

            // Every item gets fresh lists even when nothing matches, so each ends up with empty
            // lists rather than lists left from elsewhere; matched details are marked selected.
            for (int i = 0; i < comandaItemList.size(); i++) {
                List<Adicional> chosenAdcList = new ArrayList<>();
                for (int j = 0; j < adicionalList.size(); j++) {
                    if (comandaItemList.get(i).getIdComandaItem() == adicionalList.get(j).getIdComandaItem()) {
                        adicionalList.get(j).setSelected(true);
                        chosenAdcList.add(adicionalList.get(j));
                    }
                }
                comandaItemList.get(i).getItemComanda().setListAdicional(chosenAdcList);

                List<Pouco> chosenPoucoList = new ArrayList<>();
                for (int j = 0; j < poucoList.size(); j++) {
                    if (comandaItemList.get(i).getIdComandaItem() == poucoList.get(j).getIdComandaItem()) {
                        poucoList.get(j).setSelected(true);
                        chosenPoucoList.add(poucoList.get(j));
                    }
                }
                comandaItemList.get(i).getItemComanda().setListPouco(chosenPoucoList);

                List<Sem> chosenSemList = new ArrayList<>();
                for (int j = 0; j < semList.size(); j++) {
                    if (comandaItemList.get(i).getIdComandaItem() == semList.get(j).getIdComandaItem()) {
                        semList.get(j).setSelected(true);
                        chosenSemList.add(semList.get(j));
                    }
                }
                comandaItemList.get(i).getItemComanda().setListSem(chosenSemList);
            }

        } catch (Exception ignored) {
        }

        // Failures in the detail request are ignored, so the items from the first request are
        // still returned, possibly without their details attached.
        return comandaItemList;
    }
}
