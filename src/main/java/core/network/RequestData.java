/*
 * Holds an ordered array of name/value parameters and serializes them as a URL-encoded string
 * joined by "&", which PostRequest sends as its form body. Parameters come from an array, from
 * nothing, or from parsing a raw "a=b&c=d" string.
 */
package core.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestData {

    private Param[] _parameters;

    public RequestData() {
        _parameters = new Param[0];
    }

    public RequestData(String data) {
        try {
            // An empty string gives zero parameters; a null argument fails here and is rethrown as
            // "invalid requestData".
            if (!data.isEmpty()) {
                final String[] splitted = data.split("&");
                _parameters = new Param[splitted.length];

                for (int i = 0; i < splitted.length; ++i) {
                    // Each piece needs text after "=": "a=" or "a" leave parts[1] missing and
                    // fail; in "a=b=c" the part after the second "=" is dropped, and values are
                    // stored undecoded.
                    final String[] parts = splitted[i].split("=");
                    _parameters[i] = new Param(parts[0], parts[1]);
                }
            }else {
                _parameters = new Param[0];
            }
        } catch (Exception e) {
            throw new RuntimeException("invalid requestData", e);
        }
    }

    public RequestData(Param... params) {
        _parameters = params;
    }

    public Param getParameter(int index) {
        Param param = null;
        // An index outside 0..size-1 yields null rather than an exception.
        if(getSize() > index && index >= 0) {
            Param paramRef = _parameters[index];
            param = new Param(paramRef.getName(), paramRef.getValue());
        }
        return param;
    }

    public int getSize() {
        return _parameters.length;
    }

    @Override
    public String toString() {
        String result = "";

        int i = 0;
        final int size = _parameters.length;
        for (Param param : _parameters) {
            result += param.toString();

            ++i;
            // The separator goes only between entries, e.g. "a=1&b=2" with no trailing "&".
            if (i != size)
                result += "&";
        }

        return result;
    }

    static public class Param {
        private String _name = "";
        private String _value = "";

        public Param(String name, String value) {
            _name = new String(name);
            _value = new String(value);
        }

        @Override
        public String toString() {
            try {
                // Name and value are encoded separately in UTF-8, so a space becomes "+" and "="
                // or "&" inside them is escaped.
                return URLEncoder.encode(_name, "UTF-8") + "="
                        + URLEncoder.encode(_value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }

        public String getName() {
            return _name;
        }

        public String getValue() {
            return _value;
        }
    }
}
