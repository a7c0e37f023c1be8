/*
 * Builds the loopback connector and a servlet context that maps every path to one Vaadin servlet,
 * and only then starts the server; join keeps main blocked until Jetty stops.
 */
package net.pelnono.licence.example;

import com.vaadin.server.VaadinServlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Serves ExampleUI with embedded Jetty on 127.0.0.1, on the port of the system property
 * example.port (default 8080).
 */
public class ExampleServer {

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		// Integer.getInteger reads a JVM system property, not an environment variable, and falls
		// back to 8080 when the property is absent or does not parse as an int.
		connector.setPort(Integer.getInteger("example.port", 8080));
		server.addConnector(connector);

		// Vaadin keeps each UI's state in the HTTP session, so the context is created with session
		// support.
		ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
		handler.setContextPath("/");
		ServletHolder servlet = new ServletHolder(VaadinServlet.class);
		servlet.setInitParameter("UI", ExampleUI.class.getName());
		servlet.setInitParameter("productionMode", "true");
		// Lets the servlet use asynchronous request handling, which Vaadin's server push relies
		// on.
		servlet.setAsyncSupported(true);
		handler.addServlet(servlet, "/*");
		server.setHandler(handler);

		server.start();
		server.join();
	}
}
