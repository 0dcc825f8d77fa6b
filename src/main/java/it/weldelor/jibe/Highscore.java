/*
 * Holds one high-score entry, a name and a score, both strings that start empty; it implements
 * Serializable so entries can be serialized.
 */
package it.weldelor.jibe;

import java.io.Serializable;

public class Highscore implements Serializable {

	private String punteggio;
	private String nome;

	
	public Highscore(){
		punteggio = "";
		nome="";
	}
	
	public String getPunteggio(){
		return punteggio;
	}
	
	public void setPunteggio(String x){
		this.punteggio = x;
	}
	
	public String getNome (){
		return nome;
	}
	
	public void setNome(String n){
		this.nome = n;
	}
}
