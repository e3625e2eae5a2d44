/*
 * Loads the scheduling frame for a report and captures the two hidden form tokens it carries.
 * loadPage builds the query from appId, exe_id, qid, e_sel and the fixed import flag, fetches it
 * with the shared client and stores the body. It then reads __VIEWSTATE and __EVENTVALIDATION from
 * that body. The identifier setters must run before loadPage to change the request.
 */
package cl.bbr.b2bcrawler.walmart.pages;

import cl.bbr.b2bcrawler.common.SimpleGet;
import cl.bbr.b2bcrawler.walmart.utils.WalmartHtmlParser;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.DefaultHttpClient;

public class SchedulerFramePage extends Page {
	private String targetUrl = "https://retaillink.wal-mart.com/decision_support/schedule.aspx";

	private String appId = "300";
	private String exe_id = "1362";
	private String qid = "Q1362"; // id reporte
	/**
	 * Constant, so it has a getter but no setter and every request sends the same import value.
	 */
	private static final String paramImport = "False";
	private String e_sel = "E200034";
	/**
	 * Null until loadPage succeeds.
	 */
	private String htmlContent;
	private String viewState;
	private String eventValidation;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getE_sel() {
		return e_sel;
	}

	public void setE_sel(String e_sel) {
		this.e_sel = e_sel;
	}

	public String getEventValidation() {
		return eventValidation;
	}

	public void setEventValidation(String eventValidation) {
		this.eventValidation = eventValidation;
	}

	public String getExe_id() {
		return exe_id;
	}

	public void setExe_id(String exe_id) {
		this.exe_id = exe_id;
	}

	public String getHtmlContent() {
		return htmlContent;
	}

	public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
	}

	public String getParamImport() {
		return paramImport;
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

	public String getViewState() {
		return viewState;
	}

	public void setViewState(String viewState) {
		this.viewState = viewState;
	}

	public SchedulerFramePage(DefaultHttpClient httpclient) {
		super(httpclient);
	}

	public void loadPage() throws PageException {
		// dimElementReport is always sent with an empty value; with the defaults the query is
		// ?dimElementReport=&AppId=300&exe_id=1362&qid=Q1362&e_sel=E200034&import=False.
		String url = targetUrl + "?dimElementReport=" + "&AppId=" + appId + "&exe_id=" + exe_id + "&qid=" + qid
				+ "&e_sel=" + e_sel + "&import=" + paramImport; // url especial con los parametros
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
			// Each token takes the first value returned; if __EVENTVALIDATION is missing, the
			// wrapped exception leaves viewState already replaced while eventValidation keeps its
			// previous value.
			this.viewState = WalmartHtmlParser.getHiddenField(htmlContent, "__VIEWSTATE").get(0);
			this.eventValidation = WalmartHtmlParser.getHiddenField(htmlContent, "__EVENTVALIDATION")
					.get(0);
		} catch (IndexOutOfBoundsException missingField) {
			throw new PageException(missingField);
		}
	}
}
