package Cn.pririnor.ring.Animals;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.util.resource.ResourceFactory;

import java.io.File;
import java.net.InetSocketAddress;

/**
 * The ring store's stand-in for the tests: Jetty's static file server on a loopback port, serving
 * a folder of the test's own files with byte ranges.
 */
final class RingStore {

	final Server server;
	final int port;
	/** How long each request waits before it is answered, as a slow network would. */
	volatile long delayMillis = 0;

	RingStore(File folder, int port) throws Exception {
		server = new Server(new InetSocketAddress("127.0.0.1", port));
		ResourceHandler files = new ResourceHandler();
		files.setBaseResource(ResourceFactory.of(files).newResource(folder.toPath()));
		server.setHandler(new Handler.Wrapper(files) {
			@Override
			public boolean handle(Request request, Response response, Callback callback) throws Exception {
				Thread.sleep(delayMillis);
				return super.handle(request, response, callback);
			}
		});
		server.start();
		this.port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	String url(String path) {
		return "http://localhost:" + port + "/" + path;
	}

	void stop() throws Exception {
		server.stop();
	}
}
