package com.dalnelin.simulator.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalnelin.simulator.FixTestClient;
import com.dalnelin.simulator.SimulatorMain;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.ServletException;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

/** The servlet in Jetty against SimulatorMain (ack simulator, RMI interface on 19099). */
public class SimulatorServletTest {
	private static Server jetty(String host, String port) throws Exception {
		Server server = new Server(0);
		ServletContextHandler context = new ServletContextHandler();
		ServletHolder holder = new ServletHolder(SimulatorServlet.class);
		if (host != null)
			holder.setInitParameter("host", host);
		holder.setInitParameter("port", port);
		holder.setInitOrder(1);
		context.addServlet(holder, "/simulator");
		server.setHandler(context);
		return server;
	}

	private static HttpURLConnection get(Server server, String command) throws Exception {
		URL url = new URL("http://localhost:" + server.getURI().getPort() + "/simulator?command=" + command);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setReadTimeout(20000);
		return c;
	}

	private static String body(HttpURLConnection c) throws Exception {
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString();
		}
	}

	@Test
	public void inMsgAndOutMsgReturnWhatTheSimulatorReceivedAndSent() throws Exception {
		SimulatorMain.main(new String[] { "src/test/resources/ack.xml" });
		Server server = jetty("localhost", "19099");
		server.start();
		FixTestClient client = new FixTestClient(19880, "FIX.4.2");
		String id = client.order("FIX.4.2", "1", 100, "IBM", "10");
		String in = body(get(server, "inMsg"));
		assertTrue(in, in.startsWith("8=FIX.4.2\u0001"));
		assertTrue(in, in.contains("\u000135=D\u0001") && in.contains("\u000111=" + id + "\u0001"));
		String out = body(get(server, "outMsg"));
		assertTrue(out, out.contains("\u000135=8\u0001") && out.contains("\u000137=CLIENT." + id + "\u0001"));
		server.stop();
		client.stop();
	}

	@Test
	public void withoutAHostOrASimulatorTheServletDoesNotStart() throws Exception {
		Server server = jetty(null, "19099");
		try {
			server.start();
			fail("started without a host");
		} catch (ServletException e) {
			assertEquals("missing initParameter \"host\"", e.getMessage());
		} finally {
			server.stop();
		}
		server = jetty("localhost", "19096");
		try {
			server.start();
			fail("started without a simulator");
		} catch (ServletException e) {
			assertEquals("unable to register with the simulator at localhost:19096", e.getMessage());
		} finally {
			server.stop();
		}
	}
}
