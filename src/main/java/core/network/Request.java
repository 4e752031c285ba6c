package core.network;

import java.io.InputStream;

import org.apache.http.client.CookieStore;

/**
 * Holds the target url and body data. Subclasses supply the transport in make.
 */
public abstract class Request implements IRequest {

    private String _url;
    private RequestData _data;

    /**
     * A request to a server.
     * @param url The target url.
     * @param data The data string.
     */
    public Request(String url, RequestData data) {
        _url = url;
        _data = data;
    }

    /**
     * A request to a server without any parameters.
     * @param url The target url.
     */
    public Request(String url) {
        // Defaults to empty data, so this constructor never leaves getData returning null.
        this(url, new RequestData());
    }

    @Override
    public String getName() {
        // The name is the runtime subclass's simple name, for example "PostRequest", and toString
        // reuses it.
        return getClass().getSimpleName();
    }

    @Override
    public String toString(){
        return getName();
    }

    @Override
    public RequestData getData() {
        return _data;
    }

    @Override
    public String getUrl() {
        return _url;
    }

    @Override
    public abstract InputStream make() throws RequestException;

    @Override
    public abstract InputStream make(CookieStore cookies) throws RequestException;
}
