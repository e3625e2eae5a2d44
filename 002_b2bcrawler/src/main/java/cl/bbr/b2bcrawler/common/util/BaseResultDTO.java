/*
 * Holds a status code and its message as strings, which StatusCodeUtils fills in together.
 */
package cl.bbr.b2bcrawler.common.util;

public class BaseResultDTO {

	private String statusCode;
	private String statusMessage;

	public String getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append('[');

		sb.append("statusCode=");
		sb.append(statusCode);

		sb.append(',');

		sb.append("statusMessage=");
		sb.append(statusMessage);

		sb.append(']');

		return sb.toString();
	}

}
