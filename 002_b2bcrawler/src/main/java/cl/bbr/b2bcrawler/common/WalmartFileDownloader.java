/*
 * Reads a properties file named on the command line, logs into a web portal through a form
 * authenticator, and saves matching files from the portal's download table into local folders.
 * downloadFiles runs every step in a fixed order: read settings and pick a logger, configure the
 * client and authenticate, load the home page, confirm the session, parse the file table, filter
 * it (and optionally keep one entry), download each file to a temp folder and move it to the final
 * folder, then log out. Each outcome is a status code set on a BaseResultDTO, and the method
 * returns at the first failure.
 */
package cl.bbr.b2bcrawler.common;

import cl.bbr.b2bcrawler.common.util.BaseResultDTO;
import cl.bbr.b2bcrawler.common.util.StatusCodeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

public class WalmartFileDownloader {

	/**
	 * Timestamp pattern used in downloaded file names, giving second resolution, e.g.
	 * prefix_yyyyMMddHHmmss.ext.
	 */
	private static final SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Stays null until downloadFiles has read the logger.name property, which is why the error
	 * path checks it first.
	 */
	private Logger logger;

	/**
	 * On an I/O failure the stack trace is printed and an empty Properties is returned, so
	 * downloadFiles then fails on the first missing key and reports "120".
	 */
	private static Properties readProperties(String path) {
		Properties properties = new Properties();

		FileInputStream file = null;

		try {
			file = new FileInputStream(path);
			properties.load(file);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return properties;

	}

	public static void main(String[] args) throws Exception {

		// Exactly one argument, the path of the configuration file, is accepted.
		if ((args == null) || (args.length != 1)) {
			throw new Exception("Usage: WallmartFileDownloader config_properties_file");
		}

		String properties_file_path = args[0];

		Properties properties = readProperties(properties_file_path);

		WalmartFileDownloader downloader = new WalmartFileDownloader();

		BaseResultDTO result = downloader.downloadFiles(properties);

		System.out.println(result);

	}

	public BaseResultDTO downloadFiles(Properties properties) {

		BaseResultDTO result = new BaseResultDTO();

		// A null argument gets code "110" before any property is read.
		if (properties == null) {
			return StatusCodeUtils.getInstance().setStatusCode(result, "110");
		}

		String LogonFormUrl;
		String LogonActionUrl;
		String SetupLogonUrl;
		String AuthenticationVerificationUrl;
		String AuthenticationVerificationToken;
		String LogoutActionUrl;

		String username;
		String useProxy;
		String proxyAddress;
		String proxyPort;
		String password;

		String file_prefix;
		String remotefile_prefix;
		Boolean only_newest_file;

		File temp_folder;
		File final_folder;

		String loggerName;

		// Every key is required: getProperty returns null for a missing key and the trim() call
		// then throws, which the catch below turns into code "120".
		try {

			LogonFormUrl = properties.getProperty("logon.url.form").trim();
			LogonActionUrl = properties.getProperty("logon.url.action").trim();
			SetupLogonUrl = properties.getProperty("setup.logon.url").trim();
			AuthenticationVerificationUrl = properties.getProperty("auth.verif.url").trim();
			AuthenticationVerificationToken = properties.getProperty("auth.verif.token").trim();
			LogoutActionUrl = properties.getProperty("logout.url.action").trim();
			username = properties.getProperty("login.user").trim();
			useProxy = properties.getProperty("use_proxy").trim();
			proxyAddress = properties.getProperty("proxy.address").trim();
			proxyPort = properties.getProperty("proxy.port").trim();
			password = properties.getProperty("login.password").trim();

			String download_tempfolder = properties.getProperty("file.crawl.tempdir").trim();
			String download_folder = properties.getProperty("file.crawl.basedir").trim();
			file_prefix = properties.getProperty("file.crawl.prefix").trim();
			remotefile_prefix = properties.getProperty("remotefile.prefix").trim();
			// Boolean.valueOf is true only for "true" in any letter case; any other text means
			// download every matching file.
			only_newest_file = Boolean.valueOf(properties.getProperty("only_newest_file").trim());

			temp_folder = new File(download_tempfolder);
			final_folder = new File(download_folder);

			loggerName = properties.getProperty("logger.name").trim();

			if ((loggerName != null) && (!loggerName.isEmpty())) {
				setLogger(Logger.getLogger(loggerName));
			} else {
				setLogger(Logger.getLogger(WalmartFileDownloader.class));
			}

		} catch (Exception e) {
			// the logger may not be configured yet if reading failed early
			if (getLogger() != null) {
				getLogger().error("Error al leer propiedades desde el archivo de configuración");
			}
			return StatusCodeUtils.getInstance().setStatusCode(result, "120");
		}

		WalmartClientFormAuthenticator cfa = new WalmartClientFormAuthenticator(new DefaultHttpClient());

		cfa.setLogger(getLogger());

		cfa.setLogonFormUrl(LogonFormUrl);

		cfa.setLogonActionUrl(LogonActionUrl);

		cfa.setSetupLogonUrl(SetupLogonUrl);

		cfa.setAuthenticationVerificationUrl(AuthenticationVerificationUrl);

		cfa.setAuthenticationVerificationToken(AuthenticationVerificationToken);
		cfa.setLogoutActionUrl(LogoutActionUrl);
		// The port is parsed only when the proxy is enabled, so proxy.port may hold any text
		// otherwise.
		cfa.setUseProxy(Boolean.valueOf(useProxy));
		cfa.setProxyAddress(proxyAddress);
		if (cfa.isUseProxy()) {
			cfa.setProxyPort(Integer.valueOf(proxyPort));
		}

		// Logon form fields posted by authenticate(): a fixed Login=Logon pair plus the user and
		// password fields.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("Login", "Logon"));
		nvps.add(new BasicNameValuePair("txtUser", username));
		nvps.add(new BasicNameValuePair("txtPass", password));
		cfa.setLogonNvps(nvps);

		try {
			cfa.authenticate();
		} catch (ClientProtocolException e) {
			return StatusCodeUtils.getInstance().setStatusCode(result, "130", e.getMessage(), true);
		} catch (IOException e) {
			return StatusCodeUtils.getInstance().setStatusCode(result, "130", e.getMessage(), true);
		}

		try {
			cfa.retrieveHomeContent();
		} catch (ClientProtocolException e) {
			return StatusCodeUtils.getInstance().setStatusCode(result, "140", e.getMessage(), true);
		} catch (IOException e) {
			return StatusCodeUtils.getInstance().setStatusCode(result, "140", e.getMessage(), true);
		}

		// Authentication is judged only after the home page has been fetched.
		boolean authenticated = cfa.isAuthenticated();

		getLogger().info("Autentificado : " + authenticated);

		if (!cfa.isAuthenticated()) {
			return StatusCodeUtils.getInstance().setStatusCode(result, "100");
		}

		getLogger().info("Tabla de Elementos de Descarga de Archivos");

		List<LineData> listFiles = cfa.parseLinkFiles();

		for (LineData line : listFiles) {
			getLogger().info(line);
		}

		getLogger().info("Comenzando descarga de archivos");

		List<LineData> finalFiles = new ArrayList<LineData>();

		for (LineData line : listFiles) {
			// A row is kept when its status is one of four accepted labels and its file name
			// starts with remotefile.prefix.
			if ((line.getStatus().equals("Hecho") || line.getStatus().equals("Salvados")|| line.getStatus().equals("Done") || line.getStatus().equals("Retrieved"))
					&& line.getFileName().startsWith(remotefile_prefix)) {
				finalFiles.add(line);
			}
		}
		// Verifica si no hay archivos que descargar
		if (finalFiles.isEmpty()) {
			getLogger().info("No hay archivos nuevos para descarga");
			return StatusCodeUtils.getInstance().setStatusCode(result, "1");
		}
		// Ordena los archivos y deja solo el primero
		if (only_newest_file) {
			// Rows are sorted by LineDataComparator using this date pattern, and only the row it
			// places first is kept.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Collections.sort(finalFiles, new LineDataComparator(format));

			LineData onlyline = finalFiles.get(0);
			finalFiles.clear();
			finalFiles.add(onlyline);
		}

		for (LineData line : finalFiles) {
			// The download link must contain "reqname"; the character just before it is dropped
			// too. For "/dl?id=5&reqname=x", indexOf gives 9, substring(0, 8) yields "/dl?id=5",
			// and that is appended to the logon form URL.
			String completeLink = LogonFormUrl + line.getDownloadLink().substring(0, (line.getDownloadLink().indexOf("reqname") - 1));

			// The extension is the text between "&Extension=" (11 characters long) and
			// "&filename="; for "...&Extension=csv&filename=a" this gives "csv".
			String fileExtension = line.getDownloadLink().substring(line.getDownloadLink().indexOf("&Extension=") + 11, line.getDownloadLink().indexOf("&filename="));

			String filename = file_prefix + "_" + df.format(new Date()) + "." + fileExtension;

			File temp_file = new File(temp_folder, filename);

			getLogger().info(temp_file.getAbsolutePath());

			try {
				// Downloading into the temp folder first means a file reaches the final folder
				// only after this call returned without an exception.
				cfa.downloadAndSaveToFile(completeLink, temp_file);
			} catch (ClientProtocolException e) {
				return StatusCodeUtils.getInstance().setStatusCode(result, "150", e.getMessage(), true);
			} catch (IOException e) {
				return StatusCodeUtils.getInstance().setStatusCode(result, "150", e.getMessage(), true);
			}

			File final_file = new File(final_folder, filename);

			try {
				// REPLACE_EXISTING overwrites a file of the same name already in the final folder.
				Files.move(temp_file.toPath(), final_file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				return StatusCodeUtils.getInstance().setStatusCode(result, "150", e.getMessage(), true);
			}
			getLogger()
					.info("Moviendo : " + temp_file.getAbsolutePath() + " -> " + final_file.getAbsoluteFile());

		}

		getLogger().info("Descarga de archivos finalizada");

		try {
			// Logout runs only after every file is moved, so code "160" can be returned even
			// though the downloads succeeded.
			cfa.killSession();
		} catch (ClientProtocolException e) {
			return StatusCodeUtils.getInstance().setStatusCode(result, "160", e.getMessage(), true);
		} catch (IOException e) {
			return StatusCodeUtils.getInstance().setStatusCode(result, "160", e.getMessage(), true);
		}

		return StatusCodeUtils.getInstance().setStatusCode(result, "0");
	}

	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

}
