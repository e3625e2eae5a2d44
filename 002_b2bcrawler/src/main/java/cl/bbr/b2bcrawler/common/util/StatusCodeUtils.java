/*
 * Maps status codes, kept as strings, to fixed Spanish messages and writes both into a
 * BaseResultDTO. A single eagerly created instance holds the table, which the private constructor
 * fills once and which is only read afterwards.
 */
package cl.bbr.b2bcrawler.common.util;

import java.util.HashMap;
import java.util.Map;

public class StatusCodeUtils {

	private static final StatusCodeUtils instance = new StatusCodeUtils();

	private Map<String, String> messages = new HashMap<String, String>();

	private StatusCodeUtils() {
		messages.put("0", "Descarga de archivos finalizada exitosamente");
		messages.put("1", "No hay archivos nuevos para descarga");
		messages.put("100", "Usuario no autentificado, verifique usuario y clave");
		messages.put("110", "No se recibieron las propiedades de configuración");
		messages.put("120", "Error al leer propiedades desde el archivo de configuración");
		messages.put("130", "Error al autentificar en el portal");
		messages.put("140", "Error al obtener la página de inicio del portal");
		messages.put("150", "Error al descargar archivo");
		messages.put("160", "Error al cerrar la sesión en el portal");
	}

	public static StatusCodeUtils getInstance() {
		return instance;
	}

	public BaseResultDTO setStatusCode(BaseResultDTO result, String statusCode) {
		result.setStatusCode(statusCode);
		// An unknown code sets the message to null rather than failing.
		result.setStatusMessage(messages.get(statusCode));
		return result;
	}

	public BaseResultDTO setStatusCode(BaseResultDTO result, String statusCode, String detail, boolean appendDetail) {
		setStatusCode(result, statusCode);
		if (appendDetail) {
			// For example, code "150" with detail "timeout" gives "Error al descargar archivo :
			// timeout", and an unknown code gives "null : timeout".
			result.setStatusMessage(result.getStatusMessage() + " : " + detail);
		}
		return result;
	}

}
