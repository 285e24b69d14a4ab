/*
 * Holds one quotation as author and text; the one-string constructor splits on '#', so "A#T" gives
 * author A and text T, while a string with no '#' throws.
 */
package obbevex.xam;

public class frase {
	
	private String Autor;
	private String Frase;
	
	public frase(String sAutor, String sFrase){
		this.setAutor(sAutor);
		this.setFrase(sFrase);		
	}
	
	public frase(String sFrase){
		String[] aFrase = sFrase.split("#");
		this.setAutor(aFrase[0]);
		this.setFrase(aFrase[1]);		
	}
			
	public void setAutor(String autor) {
		Autor = autor;
	}
	
	public String getAutor() {
		return Autor;
	}
	
	public void setFrase(String texto) {
		Frase = texto;
	}
	
	public String getFrase() {
		return Frase;
	}

}
