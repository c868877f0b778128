/*
 * Describes a menu group with its name, display order, visibility flag and photo, and loads itself
 * from a server JSON object. Setting the photo string also decodes it into a Bitmap through
 * Config.StringToBitmap, so the text and image are set together. getJSONtoGrupo treats a photo
 * containing "null" and an empty exclusion as absent.
 */
package br.com.solvorix.model;

import android.graphics.Bitmap;

import br.com.solvorix.uteis.Config;

import org.json.JSONException;
import org.json.JSONObject;

public class Grupo {

    private long idGrupo;
    /**
     * Stays 0 when the JSON has no usable Ordem; visualiza below likewise stays "TRUE" without
     * Visualizar_PDV.
     */
    private int ordem = 0;
    private String  descricaoGrupo,
            foto,
            atualizacao,
            exclusao,
            visualiza = "TRUE";

    private Bitmap fotoBmp;

    public Bitmap getFotoBmp() {
		return fotoBmp;
	}

	public String getExclusao(){
		return exclusao;
	}

	public void setExclusao(String exclusao){
		this.exclusao = exclusao;
	}

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
        // The bitmap is decoded again on every call, including when foto is null.
        this.fotoBmp = Config.StringToBitmap(foto);
    }

    public String getAtualizacao() {
        return atualizacao;
    }

    public void setAtualizacao(String atualizacao) {
        this.atualizacao = atualizacao;
    }

    public long getIdGrupo() {
        return idGrupo;
    }

    public void setIdGrupo(long idGrupo) {
        this.idGrupo = idGrupo;
    }

    public int getOrdem() {
        return ordem;
    }

    public void setOrdem(int ordem) {
        this.ordem = ordem;
    }

    public String getDescricaoGrupo() {
        return descricaoGrupo;
    }

    public void setDescricaoGrupo(String descricaoGrupo) {
        this.descricaoGrupo = descricaoGrupo;
    }

    public String getVisualiza(){
        return visualiza;
    }

    public void setVisualiza(String visualiza){
        this.visualiza = visualiza;
    }

	public void getJSONtoGrupo(JSONObject obj) {
		if (obj != null) {
			try {
				setIdGrupo(obj.getLong("ID_Grupo"));
				setDescricaoGrupo(obj.getString("Grupo"));
				setFoto(obj.getString("Foto"));
                // Photo text containing "null" is replaced by null, which also passes null to
                // StringToBitmap.
                if (getFoto().contains("null")) setFoto(null);
				setAtualizacao(obj.getString("Atualizacao"));
                setExclusao(obj.getString("Exclusao"));
                if (getExclusao().isEmpty()) setExclusao(null);
                // Visualizar_PDV and Ordem are optional, while a missing required key above throws
                // and stops the load.
                if (obj.has("Visualizar_PDV"))
                    setVisualiza(obj.getString("Visualizar_PDV"));
                if (obj.has("Ordem")){
                    // An empty Ordem is skipped, so getInt is not tried on it and ordem keeps its
                    // previous value.
                    if (!obj.getString("Ordem").equals("")) {
                        setOrdem(obj.getInt("Ordem"));
                    }
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
