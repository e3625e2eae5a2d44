/*
 * Plain mutable holder for five String values (nombrePortal, compradorRut, compradorRazonSocial,
 * vendedorRut and vendedorNombre), each with a matching getter and setter. Nothing validates or
 * copies them. Each field stays null until its setter is called, and each getter returns the last
 * value set.
 */
package cl.bbr.b2bcrawler.oc;

public class ParametrosOC {
	private String nombrePortal;
	private String compradorRut;
	private String compradorRazonSocial;
	private String vendedorRut;
	private String vendedorNombre;
	
	
	public String getCompradorRazonSocial() {
		return compradorRazonSocial;
	}
	public void setCompradorRazonSocial(String razonSocialComprador) {
		this.compradorRazonSocial = razonSocialComprador;
	}
	public String getCompradorRut() {
		return compradorRut;
	}
	public void setCompradorRut(String rutComprador) {
		this.compradorRut = rutComprador;
	}
	public String getNombrePortal() {
		return nombrePortal;
	}
	public void setNombrePortal(String nombrePortal) {
		this.nombrePortal = nombrePortal;
	}
	public String getVendedorNombre() {
		return vendedorNombre;
	}
	public void setVendedorNombre(String vendedorNombre) {
		this.vendedorNombre = vendedorNombre;
	}
	public String getVendedorRut() {
		return vendedorRut;
	}
	public void setVendedorRut(String vendedorRut) {
		this.vendedorRut = vendedorRut;
	}
}
