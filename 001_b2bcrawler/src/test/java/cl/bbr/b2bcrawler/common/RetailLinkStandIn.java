package cl.bbr.b2bcrawler.common;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.rules.ExternalResource;

import com.sun.net.httpserver.HttpServer;

import retaillink.RetailLinkStub;

// The Retail Link stand-in of stubs/ (user demo, password secret, stubs/data) for a test class's @ClassRule
public class RetailLinkStandIn extends ExternalResource {

	private HttpServer server;

	@Override
	protected void before() throws Throwable {
		// Port 0 lets the system pick a free port, so test classes never clash on a fixed one.
		server = RetailLinkStub.start(0, "demo", "secret", Paths.get("stubs/data"));
	}

	@Override
	protected void after() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	// a shipped properties file of stubs/, pointed at this stand-in's port
	public Properties properties(String fileName) throws Exception {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(fileName)) {
			properties.load(in);
		}
		for (String key : properties.stringPropertyNames()) {
			// Only the exact text localhost:8080 is rewritten. Any other host or port in a shipped
			// file is left as it is.
			properties.setProperty(key, properties.getProperty(key).replace("localhost:8080", "localhost:" + getPort()));
		}
		return properties;
	}
}
