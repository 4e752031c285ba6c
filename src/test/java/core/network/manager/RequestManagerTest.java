/*
 * Runs the app's request manager against a local HttpServer on a free port. The server records
 * each request's body and cookie and answers by path: /login sets a cookie, /fail returns 500 and
 * another cookie, /slow blocks on a latch, and other paths answer with a small JSON body. The
 * tests check synchronous results and cookie reuse, how failures turn into exception results, a
 * request stored without its data, and an async request that ends with a broadcast.
 */
package core.network.manager;

import static com.cytetra.dorvotix.AppTestRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.AppTestRule;
import com.cytetra.dorvotix.network.DorvoTixPostRequest;
import com.sun.net.httpserver.HttpServer;

import core.network.PostRequest;
import core.network.RequestData;
import core.network.RequestResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.CookieStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    @Rule
    public AppTestRule app = new AppTestRule();

    private HttpServer _server;
    private String _url;
    /** Each request's body and the Cookie header it came with. */
    private final List<String> _seen = new ArrayList<>();
    /**
     * Holds the /slow handler until the test counts it down. The same happens after each test, so
     * a blocked handler is released before the server stops.
     */
    private final CountDownLatch _release = new CountDownLatch(1);
    private IRequestManager _manager;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is later read back to build _url.
        _server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        _server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The handler runs on the server's thread while the test reads the list from its own
            // thread.
            synchronized (_seen) {
                // A request without a cookie records the text "null" after the bar.
                _seen.add(body + " | " + exchange.getRequestHeaders().getFirst("Cookie"));
            }
            String path = exchange.getRequestURI().getPath();
            int status = 200;
            String answer = "{\"ok\":true}";
            if (path.equals("/login")) {
                exchange.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
            } else if (path.equals("/fail")) {
                exchange.getResponseHeaders().add("Set-Cookie", "sid=lost; Path=/");
                status = 500;
                answer = "boom";
            } else if (path.equals("/slow")) {
                try {
                    _release.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            // The response length must be sent before the body, so it is taken from the encoded
            // bytes.
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        _server.start();
        _url = "http://127.0.0.1:" + _server.getAddress().getPort();
        _manager = AppContext.get().getRequestManager();
    }

    @After
    public void stopServer() {
        _release.countDown();
        _server.stop(0);
    }

    @Test
    public void requestStoresResultAndSendsBackTheCookieItGot() throws Exception {
        // makeRequest returns only after the request ends, so the status is already ENDED.
        long id = _manager.makeRequest(new DorvoTixPostRequest(_url + "/login",
                new RequestData(new RequestData.Param("user", "anna"))));

        assertEquals(RequestStatus.ENDED, _manager.getRequestStatus(id));
        // The stored result holds the parsed JSON answer under "value".
        assertEquals(true, _manager.getRequestResult(id).data().getJSONObject("value").getBoolean("ok"));

        _manager.makeRequest(new PostRequest(_url + "/next"));
        // The login body is form-encoded with no cookie. The next request has an empty body and
        // sends back the sid=abc cookie it received.
        assertEquals("user=anna | null", _seen.get(0));
        assertEquals(" | sid=abc", _seen.get(1));
    }

    @Test
    public void nonOkAnswerGivesExceptionResultAndKeepsStoredCookies() {
        _manager.makeRequest(new DorvoTixPostRequest(_url + "/login"));

        // For the same 500 answer, PostRequest reports the response body as its exception, while
        // DorvoTixPostRequest reports the status code.
        RequestResult withBody = _manager.getRequestResult(_manager.makeRequest(new PostRequest(_url + "/fail")));
        RequestResult withStatus = _manager.getRequestResult(_manager.makeRequest(new DorvoTixPostRequest(_url + "/fail")));
        assertEquals("boom", withBody.exception());
        assertEquals("500", withStatus.exception());

        _manager.makeRequest(new PostRequest(_url + "/next"));
        // The fourth request still carries sid=abc, so the cookie set by the failed answers was
        // not stored.
        assertEquals(" | sid=abc", _seen.get(3));
    }

    @Test
    public void responseThatFailsWithoutMessageGivesExceptionResult() {
        // The stream throws an IOException with no message, and the result must still be marked as
        // an exception.
        PostRequest request = new PostRequest(_url) {
            @Override
            public InputStream make(CookieStore cookies) {
                return new InputStream() {
                    @Override
                    public int read() throws IOException {
                        throw new IOException();
                    }
                };
            }
        };

        assertTrue(_manager.getRequestResult(_manager.makeRequest(request)).isException());
    }

    @Test
    public void requestMadeWithoutItsDataReadsBackWithNone() {
        // Passing true stores the request with empty data, even though parameters were given.
        long id = _manager.makeRequest(new PostRequest(_url + "/next",
                new RequestData(new RequestData.Param("user", "anna"))), true);

        assertEquals("", _manager.getRequest(id).getData().toString());
    }

    @Test
    public void asyncRequestEndsWithBroadcast() throws Exception {
        List<Long> ended = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        // Collects the request id carried by each end broadcast, with −1 standing for a missing
        // extra.
        ContextCompat.registerReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ended.add(intent.getLongExtra(IRequestManager.REQUEST_ID_EXTRA, -1));
            }
        }, new IntentFilter(IRequestManager.REQUEST_ENDED_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);

        // The async call returns while the server is still blocked, so the request is only STARTED
        // and reading its result throws.
        long id = _manager.makeRequestAsync(new DorvoTixPostRequest(_url + "/slow"));
        assertEquals(RequestStatus.STARTED, _manager.getRequestStatus(id));
        assertThrows(RequestNotEndedException.class, () -> _manager.getRequestResult(id));

        // Releasing the latch lets the server answer, which ends the request and sends the
        // broadcast.
        _release.countDown();
        waitFor(() -> ended.contains(id));
        assertEquals(true, _manager.getRequestResult(id).data().getJSONObject("value").getBoolean("ok"));
    }
}
