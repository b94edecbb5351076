/*
 * Starts an embedded Jetty server that routes every *.e request to DispatcherServlet and returns
 * it running; main prints its URI and blocks until it stops.
 */
package example;

import cn.com.velnelix.web.DispatcherServlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * 示例服务端：Jetty 中运行前端控制器，端口取自参数（默认 8080）
 */
public class DemoServer {

	public static Server start(int port) throws Exception {
		Server server = new Server(port);
		ServletContextHandler context = new ServletContextHandler();
		ServletHolder dispatcher = context.addServlet(DispatcherServlet.class, "*.e");
		// Scans the example package, which holds DemoService, and the framework's ext package.
		dispatcher.setInitParameter("packages", "example,cn.com.velnelix.ext");
		// A non-negative init order makes Jetty initialize the servlet at startup, so components
		// exist before the first request.
		dispatcher.setInitOrder(0);
		server.setHandler(context);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("服务端：已启动 " + server.getURI());
		server.join();
	}
}
