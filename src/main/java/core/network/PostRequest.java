/*
 * Sends a form-encoded HTTP POST to the URL held by Request, with the body taken from
 * RequestData's encoded string. make() delegates to make(CookieStore) with null, so cookies are
 * only tracked when a store is passed in; that store is attached to a per-call context. A 200
 * response returns the live entity stream, which the caller must read and close. Any other status
 * becomes a RequestException that carries the response body.
 */
package core.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class PostRequest extends Request {

    public PostRequest(String url, RequestData requestData) {
        super(url, requestData);
    }

    /**
     * Creates an empty post request with the given url.
     * @param url The target url.
     */
    public PostRequest(String url) {
        super(url);
    }

    @Override
    public InputStream make() throws RequestException {
        return make(null);
    }

    /**
     * Performs and returns the response as inputstream.
     *
     * @param cookies
     * @return
     * @throws RequestException Will be thrown by a connection error or a response status other than 200.
     */
    @Override
    public InputStream make(CookieStore cookies) throws RequestException {
        HttpClient httpClient = new DefaultHttpClient();
        try
        {
            HttpPost post = new HttpPost(getUrl());
            post.setHeader("Content-Type", "application/x-www-form-urlencoded");
            post.setEntity(new StringEntity(getData().toString()));

            // Stays null when no store is given, which selects the context-free execute call
            // below.
            HttpContext context = null;
            if(cookies != null)
            {
                context = new BasicHttpContext();
                context.setAttribute(ClientContext.COOKIE_STORE, cookies);
            }

            HttpResponse response = (context == null) ? httpClient
                    .execute(post) : httpClient.execute(post, context);

            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                InputStream stream = response.getEntity().getContent();

                // Fallback message of just the status code, e.g. "404", kept only if reading the
                // body throws IOException; an empty body replaces it with an empty message.
                String result = "" + statusCode;

                try {
                    BufferedReader rd = new BufferedReader(
                            new InputStreamReader(stream));
                    StringBuilder sb = new StringBuilder();
                    String line;

                    // Lines are joined without separators, so line breaks in the error body are
                    // lost.
                    while ((line = rd.readLine()) != null) {
                        sb.append(line);
                    }

                    result = sb.toString();

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try{stream.close();}catch(IOException ioe){};
                }

                throw new RequestException(result);
            }

            return response.getEntity().getContent();
        }catch(RequestException re){
            throw re;
        }catch(Exception e){
            throw new RequestException(e);
        }
    }
}
