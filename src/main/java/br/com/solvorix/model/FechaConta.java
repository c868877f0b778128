package br.com.solvorix.model;

/**
 * Reply of Comanda_Fechar: whether the comanda was closed and the server's message.
 */
public class FechaConta {

    private boolean retorno;
    private String mensagem;

    public boolean isRetorno() {
        return retorno;
    }

    public void setRetorno(boolean retorno) {
        this.retorno = retorno;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }
}
