// Test helper written for this project: a socket.io echo server that stands in for the app's
// real socket server. socket.io-server 4.1.2 on engine.io-server 6.3.2 in embedded Jetty 12 (ee10).
package stubs.socket;

import io.socket.engineio.server.Emitter;
import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.EngineIoServerOptions;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.ee10.websocket.server.JettyWebSocketServerContainer;
import org.eclipse.jetty.ee10.websocket.server.config.JettyWebSocketServletContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

import java.io.IOException;
import java.util.Arrays;

/** Sends back to the client every event it receives, with the same name and arguments. */
public final class SocketEchoServer {
    private static final String PATH = "/socket.io/*";

    private final Server _jetty;
    private final EngineIoServer _engineIo;
    private final int _port;

    private SocketEchoServer(Server jetty, EngineIoServer engineIo, int port) {
        _jetty = jetty;
        _engineIo = engineIo;
        _port = port;
    }

    /** Binds 127.0.0.1 on the port, or on any free port when it is 0. */
    public static SocketEchoServer start(int port) {
        final EngineIoServer engineIo = new EngineIoServer(EngineIoServerOptions.newFromDefault());
        SocketIoServer socketIo = new SocketIoServer(engineIo);
        socketIo.namespace("/").on("connection", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                final SocketIoSocket socket = (SocketIoSocket) args[0];
                socket.registerAllEventListener(new SocketIoSocket.AllEventListener() {
                    @Override
                    public void event(String name, Object... eventArgs) {
                        // An acknowledgement callback, when the client asked for one, comes last.
                        int end = eventArgs.length;
                        if (end > 0 && eventArgs[end - 1]
                                instanceof SocketIoSocket.ReceivedByLocalAcknowledgementCallback) {
                            end--;
                        }
                        Object[] echoed = Arrays.copyOf(eventArgs, end);
                        socket.send(name, echoed);
                        if (end < eventArgs.length) {
                            ((SocketIoSocket.ReceivedByLocalAcknowledgementCallback) eventArgs[end])
                                    .sendAcknowledgement(echoed);
                        }
                    }
                });
            }
        });

        Server jetty = new Server();
        ServerConnector connector = new ServerConnector(jetty);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        jetty.addConnector(connector);

        ServletContextHandler context = new ServletContextHandler("/");
        // Long polling holds requests open, so the servlet must be async.
        ServletHolder holder = new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest request, HttpServletResponse response)
                    throws IOException {
                engineIo.handleRequest(request, response);
            }
        });
        holder.setAsyncSupported(true);
        context.addServlet(holder, PATH);
        // WebSocket upgrades on the same path go to engine.io through JettyEngineIoWebSocket.
        JettyWebSocketServletContainerInitializer.configure(context,
                new JettyWebSocketServletContainerInitializer.Configurator() {
                    @Override
                    public void accept(ServletContext servletContext,
                                       JettyWebSocketServerContainer container) {
                        container.addMapping(PATH, (request, response) ->
                                new JettyEngineIoWebSocket(engineIo, request));
                    }
                });
        jetty.setHandler(context);

        try {
            jetty.start();
        } catch (Exception e) {
            engineIo.shutdown();
            throw new IllegalStateException("echo server did not start", e);
        }
        return new SocketEchoServer(jetty, engineIo, connector.getLocalPort());
    }

    public String url() {
        return "http://127.0.0.1:" + _port;
    }

    public void stop() {
        try {
            _jetty.stop();
        } catch (Exception e) {
            throw new IllegalStateException("echo server did not stop", e);
        } finally {
            _engineIo.shutdown();
        }
    }
}
