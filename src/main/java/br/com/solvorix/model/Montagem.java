/*
 * Groups the ComandaItem entries of one assembly and derives their highest, lowest and average
 * unit price. getValorMaior also writes the highest price back into every item. Because of that,
 * calling it before getValorMenor or getValorMedio makes those return the highest price too.
 * limpaMontagem empties the list and moves to the next assembly id.
 */
package br.com.solvorix.model;

import java.util.ArrayList;
import java.util.List;

public class Montagem {
    private int idMontagem;
    private List<ComandaItem> lComIt = new ArrayList<>();
    private float valorMaior;
    private float valorMenor;
    private float valorMedio;
    private int qtdMontagem;
    private int contMontagem;

    public Montagem(){
        this.valorMaior=0.0f;
        this.valorMenor=0.0f;
        this.valorMedio=0.0f;
    }

    public int getIdMontagem() {
        return idMontagem;
    }

    public void setIdMontagem(int idMontagem) {
        this.idMontagem = idMontagem;
    }

    public List<ComandaItem> getlComIt() {
        return lComIt;
    }

    public void setlComIt(List<ComandaItem> lComIt) {
        this.lComIt = lComIt;
    }

    /**
     * Side effect: after finding the highest price, this writes it into every item's unit price.
     * The first item sets the starting point, so a value left from an earlier call does not win.
     */
    public float getValorMaior() {
        for (int i=0;i<lComIt.size();i++){
            if(i==0 || lComIt.get(i).getItemComanda().getPrecoUnitario()>=valorMaior){
                valorMaior=lComIt.get(i).getItemComanda().getPrecoUnitario();
            }
        }
        for (int i=0;i<lComIt.size();i++){
            lComIt.get(i).getItemComanda().setPrecoUnitario(valorMaior);
        }
        return valorMaior;
    }

    /**
     * Prices 8, 12 and 10 give 8. An empty list returns the value left from an earlier call, or 0
     * after construction or limpaMontagem.
     */
    public float getValorMenor() {
        for (int i=0;i<lComIt.size();i++){
            // o primeiro item define o ponto de partida da comparação
            if(i==0 || lComIt.get(i).getItemComanda().getPrecoUnitario()<=valorMenor){
                valorMenor=lComIt.get(i).getItemComanda().getPrecoUnitario();
            }
        }
        return valorMenor;
    }

    /**
     * Prices 8, 12 and 10 sum to 30 and give 10. With an empty list, float 0/0 yields NaN.
     */
    public float getValorMedio() {
        float valor=0;
        for (int i=0;i<lComIt.size();i++){
            valor=valor+lComIt.get(i).getItemComanda().getPrecoUnitario();
        }
        valorMedio=valor/lComIt.size();
        return valorMedio;
    }

    public int getQtdMontagem() {
        return qtdMontagem;
    }

    public void setQtdMontagem(int qtdMontagem) {
        this.qtdMontagem = qtdMontagem;
    }

    public int getContMontagem() {
        return contMontagem;
    }

    public void setContMontagem(int contMontagem) {
        this.contMontagem = contMontagem;
    }

    /**
     * idMontagem is incremented rather than reset, so each cleared assembly gets the next id; both
     * counters restart at 1, not 0.
     */
    public void limpaMontagem(){
        lComIt.clear();
        idMontagem++;
        contMontagem=1;
        qtdMontagem=1;
        valorMaior=0.0f;
        valorMenor=0.0f;
        valorMedio=0.0f;
    }
}
