/*
 * Sends a form-encoded HTTP POST through Apache HttpClient and returns the response body as a
 * stream. The URL and body come from the PostRequest base. Any status other than 200, or any
 * transport error, becomes a RequestException. When the caller passes a cookie store, make
 * attaches it so that cookies carry over between calls.
 */
package com.cytetra.dorvotix.network;

import android.util.Log;

import core.network.PostRequest;
import core.network.RequestData;
import core.network.RequestException;

import java.io.InputStream;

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

public class DorvoTixPostRequest extends PostRequest {

    public DorvoTixPostRequest(String url) {
        super(url);
    }

    public DorvoTixPostRequest(String url, RequestData data) {
        super(url, data);
        // Logs the URL and the body's text at info level; data must be non-null here because
        // toString is called on it.
        Log.i(">> ", url);
        Log.i(">> ", data.toString());
    }

    @Override
    public InputStream make(CookieStore cookieStore) throws RequestException {
        // A new client is made for each call, so the client keeps no state between calls; cookies
        // carry over only through the store passed in.
        HttpClient client = new DefaultHttpClient();
        HttpResponse response;

        try {
            HttpPost request = new HttpPost(getUrl());
            request.setHeader("Content-Type", "application/x-www-form-urlencoded");
            request.setEntity(new StringEntity(getData().toString()));

            // Without a store, the request runs in the client's default context. With a store, a
            // per-call context binds it, so cookies set by the response are written back into that
            // store.
            if (cookieStore == null) {
                response = client.execute(request);
            } else {
                HttpContext context = new BasicHttpContext();
                context.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
                response = client.execute(request, context);
            }
            int statusCode = response.getStatusLine().getStatusCode();

            // Only exactly 200 counts as success; a 201 or 204 still fails, with the status text
            // "201" or "204" passed to the exception.
            if (statusCode != HttpStatus.SC_OK) {
                throw new RequestException(String.valueOf(statusCode));
            }

            return response.getEntity().getContent();
        } catch (RequestException e) {
            // Rethrown unchanged so that the catch-all below does not wrap the status exception a
            // second time.
            throw e;
        } catch (Exception e) {
            throw new RequestException(e);
        }

    }
}
