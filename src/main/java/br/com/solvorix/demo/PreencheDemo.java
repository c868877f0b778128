/*
 * Builds a fixed set of sample data in memory: one Comanda, one Login, three menu groups, the
 * items of each group and, for each item, its Adicional, Pouco and Sem lists. The constructor
 * decodes three drawable images once and turns them into strings through Config.BitmapToString,
 * and groups and items reuse those strings as their photos. Data flows from the group ids of
 * getlGrupo into getlItem, whose item ids in turn pick the lists returned by getlPouco and
 * getlSem. Each getter creates new objects on every call and also stores the result in its
 * matching field, overwriting what was there.
 */
package br.com.solvorix.demo;

import android.content.Context;
import android.graphics.BitmapFactory;

import br.com.solvorix.R;
import br.com.solvorix.model.Adicional;
import br.com.solvorix.model.Comanda;
import br.com.solvorix.model.Grupo;
import br.com.solvorix.model.Item;
import br.com.solvorix.model.Login;
import br.com.solvorix.model.Pouco;
import br.com.solvorix.model.Sem;
import br.com.solvorix.uteis.Config;

import java.util.ArrayList;
import java.util.List;

public class PreencheDemo {
    /**
     * Each field holds only the most recent result of its getter; getlItem overwrites lAdicional,
     * lPouco and lSem once per item it builds, so after getlItem(1) lPouco holds the list made for
     * item 2.
     */
    private Comanda comanda;
    private Login usuario;
    private List<Adicional> lAdicional;
    private List<Sem> lSem;
    private List<Pouco> lPouco;
    private List<Item> lItem;
    private List<Grupo> lGrupo;

    /**
     * Shared by reference: the LANCHES group and both sandwich items get the same lanche string,
     * and likewise pizza and batata.
     */
    private String pizza,lanche, batata;

    /**
     * The Context is used only to reach app resources; all three drawables are decoded here, so no
     * getter touches resources.
     */
    public PreencheDemo (Context ctx) {
        pizza = Config.BitmapToString(  BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ex_pizza));
        lanche = Config.BitmapToString(  BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ex_lanche));
        batata = Config.BitmapToString(  BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ex_batata));
    }

    /**
     * Returns a new Comanda on every call, with id 1, consumo equal to limite at 1000 and both
     * text flags set to Não.
     */
    public Comanda getComanda () {
        comanda = new Comanda();
        comanda.setBloqueio("Não");
        comanda.setComanda("0300");
        comanda.setConsumo(1000f);
        comanda.setFechamento("Não");
        comanda.setIdcomanda(1l);
        comanda.setLimite(1000f);
        return comanda;
    }
    /**
     * Builds the demo user fresh each time; limitePorComanda matches the 1000 limit set on the
     * demo Comanda.
     */
    public Login getUsuario () {
        usuario = new Login();
        usuario.setUserName("Demonstra");
        usuario.setUsuario("Demonstra");
        usuario.setPin(111222l);
        usuario.setTaxaServico(10f);
        usuario.setDescontaReceita("Não");
        usuario.setLimitePorComanda(1000f);
        usuario.setQtdDetalhes("Não");
        return usuario;
    }

    /**
     * Returns three new Adicional objects with ids 1 to 3 and idgrupo 0, CEBOLA priced at 0.0;
     * getlItem calls this once per item, so no two items share Adicional instances.
     */
    public List<Adicional> getlAdicional() {
        lAdicional = new ArrayList<>();
        Adicional adicional = new Adicional();
        adicional.setIdadicional(1L);
        adicional.setDescricao("BACON");
        adicional.setIdgrupo(0L);
        adicional.setValor(2.0F);
        lAdicional.add(adicional);

        adicional = new Adicional();
        adicional.setIdadicional(2L);
        adicional.setDescricao("CATUPIRY");
        adicional.setIdgrupo(0L);
        adicional.setValor(3.0F);
        lAdicional.add(adicional);

        adicional = new Adicional();
        adicional.setIdadicional(3L);
        adicional.setDescricao("CEBOLA");
        adicional.setIdgrupo(0L);
        adicional.setValor(0.0F);
        lAdicional.add(adicional);
        return lAdicional;
    }

    /**
     * Maps an item id to its Pouco entries: ids 1 and 2 get PAO and HAMBURGUER, 3 and 4 get MASSA
     * and MOLHO DE TOMATE, 5 gets BATATA, and any other id yields an empty list, never null. The
     * long is narrowed with an int cast first, so 4294967297 becomes 1 and selects the first case.
     */
    public List<Pouco> getlPouco(long iditem) {
        lPouco = new ArrayList<>();
        switch ((int)iditem) {
            case 1:
            case 2:
                // The variable declared here stays in scope for the later cases, which is why they
                // assign it without declaring it.
                Pouco pouco = new Pouco();
                pouco.setIdPouco(1l);
                pouco.setDescricao("PAO");
                pouco.setIditem(1l);
                lPouco.add(pouco);
                pouco = new Pouco();
                pouco.setIdPouco(2l);
                pouco.setDescricao("HAMBURGUER");
                pouco.setIditem(1l);
                lPouco.add(pouco);

                break;
            case 3:
            case 4:
                pouco = new Pouco();
                pouco.setIdPouco(1l);
                pouco.setDescricao("MASSA");
                pouco.setIditem(3l);
                lPouco.add(pouco);
                pouco = new Pouco();
                pouco.setIdPouco(3l);
                pouco.setDescricao("MOLHO DE TOMATE");
                pouco.setIditem(1l);
                lPouco.add(pouco);
                break;
            case 5:
                pouco = new Pouco();
                pouco.setIdPouco(1l);
                pouco.setDescricao("BATATA");
                pouco.setIditem(3l);
                lPouco.add(pouco);
                break;
        }

        return lPouco;
    }

    /**
     * Mirrors getlPouco: same id grouping, descriptions and ids, built as Sem objects, and an
     * empty list for any id outside 1 to 5.
     */
    public List<Sem> getlSem(long iditem) {
        lSem = new ArrayList<>();
        switch ((int)iditem) {
            case 1:
            case 2:
                Sem sem = new Sem();
                sem.setIdSem(1l);
                sem.setDescricao("PAO");
                sem.setIditem(1l);
                lSem.add(sem);
                sem = new Sem();
                sem.setIdSem(2l);
                sem.setDescricao("HAMBURGUER");
                sem.setIditem(1l);
                lSem.add(sem);

                break;
            case 3:
            case 4:
                sem = new Sem();
                sem.setIdSem(1l);
                sem.setDescricao("MASSA");
                sem.setIditem(3l);
                lSem.add(sem);
                sem = new Sem();
                sem.setIdSem(3l);
                sem.setDescricao("MOLHO DE TOMATE");
                sem.setIditem(1l);
                lSem.add(sem);
                break;
            case 5:
                sem = new Sem();
                sem.setIdSem(1l);
                sem.setDescricao("BATATA");
                sem.setIditem(3l);
                lSem.add(sem);
                break;
        }
        return lSem;
    }

    /**
     * Returns the items of one group: 1 gives X-BACON and X-FRANGO, 2 the two pizzas, 3 BATATA
     * FRITA, and any other id an empty list. Each item pulls fresh option lists from
     * getlAdicional, getlPouco and getlSem, passing its own item id.
     */
    public List<Item> getlItem(long idgrupo) {
        lItem =  new ArrayList<>();
        Item item;
        switch ((int)idgrupo) {
            case 1:
                item = new Item(null);
                item.setIdItem(1l);
                item.setDescricao("X-BACON");
                item.setFoto(lanche);
                item.setIdGrupo(1l);
                item.setValor(20.0F);
                item.setListAdicional(getlAdicional());
                item.setListPouco(getlPouco(1l));
                item.setListSem(getlSem(1l));
                item.setCodigo("");
                item.setEditarPreco("Não");
                item.setFracao("Não");
                item.setPartes(1);
                item.setPrecoUnitario(20.0F);
                item.setQtdItem(0.0F);
                // Atualizacao is fixed text rather than a date object; visualiza and vitrine take
                // the strings TRUE or FALSE, and only X-BACON, PIZZA 4 QUEIJOS and BATATA FRITA
                // have vitrine TRUE.
                item.setAtualizacao("22/12/2017 00:00:00");
                item.setVisualiza("TRUE");
                item.setVitrine("TRUE");
                lItem.add(item);

                item = new Item(null);
                item.setIdItem(2l);
                item.setDescricao("X-FRANGO");
                item.setFoto(lanche);
                item.setIdGrupo(1l);
                item.setValor(19.0F);
                item.setListAdicional(getlAdicional());
                item.setListPouco(getlPouco(2l));
                item.setListSem(getlSem(2l));
                item.setCodigo("");
                item.setEditarPreco("Não");
                item.setFracao("Não");
                item.setPartes(1);
                item.setPrecoUnitario(19.0F);
                item.setQtdItem(0.0F);
                item.setAtualizacao("22/12/2017 00:00:00");
                item.setVisualiza("TRUE");
                item.setVitrine("FALSE");
                lItem.add(item);
                break;
            // Group id 0 falls through to the pizza case, so getlItem(0) returns the same two
            // items as getlItem(2), still tagged with idGrupo 2.
            case 0:
            case 2:

                item = new Item(null);
                item.setIdItem(3l);
                item.setDescricao("PIZZA CALABRESA");
                item.setFoto(pizza);
                item.setIdGrupo(2l);
                item.setValor(22.0F);
                item.setListAdicional(getlAdicional());
                item.setListPouco(getlPouco(3l));
                item.setListSem(getlSem(3l));
                item.setCodigo("");
                item.setEditarPreco("Não");
                item.setFracao("Não");
                item.setPartes(1);
                item.setPrecoUnitario(22.0F);
                item.setQtdItem(0.0F);
                item.setAtualizacao("22/12/2017 00:00:00");
                item.setVisualiza("TRUE");
                item.setVitrine("FALSE");
                lItem.add(item);

                item = new Item(null);
                item.setIdItem(4l);
                item.setDescricao("PIZZA 4 QUEIJOS");
                item.setFoto(pizza);
                item.setIdGrupo(2l);
                item.setValor(26.0F);
                item.setListAdicional(getlAdicional());
                item.setListPouco(getlPouco(4l));
                item.setListSem(getlSem(4l));
                item.setCodigo("");
                item.setEditarPreco("Não");
                item.setFracao("Não");
                item.setPartes(1);
                item.setPrecoUnitario(26.0F);
                item.setQtdItem(0.0F);
                item.setAtualizacao("22/12/2017 00:00:00");
                item.setVisualiza("TRUE");
                item.setVitrine("TRUE");
                lItem.add(item);
                break;
            // Group 3 holds a single item, id 5, whose option lists come from the case 5 branches
            // of getlPouco and getlSem.
            case 3:

                item = new Item(null);
                item.setIdItem(5l);
                item.setDescricao("BATATA FRITA");
                item.setIdGrupo(3l);
                item.setFoto(batata);
                item.setValor(19.0F);
                item.setListAdicional(getlAdicional());
                item.setListPouco(getlPouco(5l));
                item.setListSem(getlSem(5l));
                item.setCodigo("");
                item.setEditarPreco("Não");
                item.setFracao("Não");
                item.setPartes(1);
                item.setPrecoUnitario(19.0F);
                item.setQtdItem(0.0F);
                item.setAtualizacao("22/12/2017 00:00:00");
                item.setVisualiza("TRUE");
                item.setVitrine("TRUE");
                lItem.add(item);
                break;

        }
        // Unmatched ids reach here with an empty list, so callers can iterate without a null
        // check.
        return lItem;
    }

    /**
     * Returns three groups with ids 1 to 3, the ids getlItem switches on, each using the same
     * photo string as its items.
     */
    public List<Grupo> getlGrupo() {
        lGrupo = new ArrayList<>();

        Grupo grupo = new Grupo();
        grupo.setIdGrupo(1l);
        grupo.setDescricaoGrupo("LANCHES");
        grupo.setFoto(lanche);
        grupo.setVisualiza("TRUE");
        grupo.setAtualizacao("22/12/2017 00:00:00");
        lGrupo.add(grupo);
        grupo = new Grupo();
        grupo.setIdGrupo(2l);
        grupo.setFoto(pizza);
        grupo.setDescricaoGrupo("PIZZAS");
        grupo.setVisualiza("TRUE");
        grupo.setAtualizacao("22/12/2017 00:00:00");
        lGrupo.add(grupo);
        grupo = new Grupo();
        grupo.setIdGrupo(3l);
        grupo.setDescricaoGrupo("PORÇÕES");
        grupo.setFoto(batata);
        grupo.setVisualiza("TRUE");
        grupo.setAtualizacao("22/12/2017 00:00:00");
        lGrupo.add(grupo);
        return lGrupo;
    }
}
