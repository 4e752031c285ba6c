/*
 * Runs core.socket.SocketIO against a SocketEchoServer and checks the order of its callbacks and
 * its status after each step. The listener turns every callback into one string in _heard, so the
 * order of connection, echo and disconnection can be asserted as a single list. JUnit makes a new
 * instance for each test, so each test gets its own server from the field initializer, and
 * stopServer ends it afterwards. The tests wait on _heard with waitFor because the callbacks
 * arrive after connect, send and disconnect have returned.
 */
package core.socket;

import static com.cytetra.dorvotix.AppTestRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytetra.dorvotix.AppTestRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.socket.SocketEchoServer;

@RunWith(RobolectricTestRunner.class)
public class SocketIOTest {

    @Rule
    public AppTestRule app = new AppTestRule();

    private final SocketEchoServer _server = SocketEchoServer.start(0);
    /** What the listener heard, in order, on the main looper. */
    private final List<String> _heard = new ArrayList<>();

    private final ISocket.Listener _listener = new ISocket.Listener() {
        @Override
        public void onDataReceived(SocketData data) {
            // Each received item becomes one "event data" entry, the form the expected list at the
            // end of the first test spells out.
            _heard.add(data.getTextProperty(SocketDataProperty.EVENT) + " " + data.getTextProperty(SocketDataProperty.DATA));
        }

        @Override
        public void onConnected() {
            _heard.add("connected");
        }

        @Override
        public void onDisconnected() {
            _heard.add("disconnected");
        }

        @Override
        public void onError(String message) {
            _heard.add("error");
        }
    };

    @After
    public void stopServer() {
        _server.stop();
    }

    @Test
    public void clientConnectsHearsEchoAndDisconnects() throws Exception {
        SocketIO socket = new SocketIO(RuntimeEnvironment.getApplication(), _server.url());
        socket.addListener(_listener);
        // Sending before connect must return false, and nothing for it is echoed: the wait after
        // connecting expects only connected plus the later update.
        assertFalse(socket.send(new SocketData("update", "{\"v\":1}")));

        socket.connect();
        waitFor(() -> _heard.contains("connected"));
        assertEquals(SocketStatus.CONNECTED, socket.getStatus());

        assertTrue(socket.send(new SocketData("update", "{\"v\":1}")));
        // Two entries means connected and the echoed update; each later wait counts one more
        // entry, so any reordering shows up in the final list.
        waitFor(() -> _heard.size() == 2);
        // A "message" carrying event and data as JSON is read as that event.
        socket.send(new SocketData("message", "{\"Event\":\"alert\",\"Data\":\"A1\"}"));
        waitFor(() -> _heard.size() == 3);

        socket.disconnect();
        waitFor(() -> _heard.size() == 4);
        assertEquals("[connected, update {\"v\":1}, alert A1, disconnected]", _heard.toString());
        assertEquals(SocketStatus.DISCONNECTED, socket.getStatus());
    }

    @Test
    public void failedConnectReportsErrorAndEndsTheAttempt() {
        SocketIO socket = new SocketIO(RuntimeEnvironment.getApplication(), _server.url());
        _server.stop();
        socket.addListener(_listener);

        socket.connect();
        // connect returns before the attempt ends, so the status reads CONNECTING straight away
        // and becomes DISCONNECTED only once the error has been reported.
        assertEquals(SocketStatus.CONNECTING, socket.getStatus());
        waitFor(() -> _heard.contains("error"));
        assertEquals(SocketStatus.DISCONNECTED, socket.getStatus());
    }
}
