/*
 * Opens the report-builder page for one configured report and pulls the form state it returns.
 * loadPage builds a query string from the identifier fields and fetches it through the shared
 * client. It then overwrites viewState, title, compressed and format with the hidden-field values
 * found in the response. The identifier setters must be called before loadPage for them to affect
 * the request.
 */
package cl.bbr.b2bcrawler.walmart.pages;

import cl.bbr.b2bcrawler.common.SimpleGet;
import cl.bbr.b2bcrawler.walmart.utils.WalmartHtmlParser;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.DefaultHttpClient;

// informacion relativa a la pagina "constructor de reportes" de walmart
public class ReportBuilderPage extends Page {
	/**
	 * Holds the last page body fetched by loadPage; null until then.
	 */
	private String htmlContent;
	private String targetUrl = "https://retaillink.wal-mart.com/decision_support/Report_Builder.aspx";
	private String jobId = "494642632";
	private String countryCode = "K2";
	private String qid = "Q1362"; // id reporte
	private String exe_id = "1362";
	private String appId = "300";
	private String divId = "1";

	/**
	 * Left null until loadPage or the setter fills it.
	 */
	private String viewState;
	private String eventValidation; // valor dinamico que el servidor espera para aceptar el post
	private String title = "Inventario_BBR";
	private String compressed = "1"; // descarga comprimida
	private String format = "4";

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getExe_id() {
		return exe_id;
	}

	public String getDivId() {
		return divId;
	}

	public void setDivId(String divId) {
		this.divId = divId;
	}

	public void setExe_id(String exe_id) {
		this.exe_id = exe_id;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getHtmlContent() {
		return htmlContent;
	}

	public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getCompressed() {
		return compressed;
	}

	public void setCompressed(String compressed) {
		this.compressed = compressed;
	}

	public String getEventValidation() {
		return eventValidation;
	}

	public void setEventValidation(String eventValidation) {
		this.eventValidation = eventValidation;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getViewState() {
		return viewState;
	}

	public void setViewState(String viewState) {
		this.viewState = viewState;
	}

	public ReportBuilderPage(DefaultHttpClient httpclient) {
		super(httpclient);
	}

	public void loadPage() throws PageException {
		// With the default field values the query starts ?country_cd=K2&qid=Q1362&exe_id=1362 and
		// continues with AppId, divid and JobId in that order; values are appended without URL
		// encoding.
		String url = targetUrl + "?country_cd=" + countryCode + "&qid=" + qid + "&exe_id=" + exe_id + "&AppId=" + appId
				+ "&divid=" + divId + "&JobId=" + jobId + "&reopen= true"; // url especial con los parametros
		try {
			SimpleGet sg = new SimpleGet(httpclient);
			this.htmlContent = sg.getHtmlContent(url);
		} catch (ClientProtocolException clientException) {
			throw new PageException(clientException);
		} catch (IOException ioException) {
			throw new PageException(ioException);
		}
		// obtener campos ocultos y asignar sus valores a los campos correspondientes
		try {
			// The four fields are read in order and each takes the first value returned. A missing
			// field makes get(0) throw, and that exception is wrapped in PageException, but fields
			// already read keep their new values. So a missing Format leaves viewState, title and
			// compressed replaced and format at its old value.
			this.viewState = WalmartHtmlParser.getHiddenField(htmlContent, "__VIEWSTATE").get(0);
			this.title = WalmartHtmlParser.getHiddenField(htmlContent, "Title").get(0);
			this.compressed = WalmartHtmlParser.getHiddenField(htmlContent, "Compresed").get(0);
			this.format = WalmartHtmlParser.getHiddenField(htmlContent, "Format").get(0);
		} catch (IndexOutOfBoundsException missingField) {
			throw new PageException(missingField);
		}

	}
}
