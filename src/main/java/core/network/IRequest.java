package core.network;

import java.io.InputStream;

import org.apache.http.client.CookieStore;

/**
 * A server request. make returns the response body stream, which is left open for the caller.
 */
public interface IRequest {

    String getName();

    String getUrl();

    /**
     * This is the parameter set sent as the request body.
     */
    RequestData getData();

    /**
     * @return Returns the true response as inputstream.
     * @throws RequestException
     */
    public InputStream make() throws RequestException;

    /**
     * @param cookies A storage of cookies, read it after performing this request to get the cookies back from the request.
     * @return Returns the true response as inputstream.
     * @throws RequestException
     */
    public InputStream make(CookieStore cookies) throws RequestException;
}
