package core.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a JSON result. Exception results have the shape {"value": {key: {"CodeInString":
 * message}}}, where key is one of the two exception keys.
 */
public class RequestResult {
    public static final String DATA_VALUE = "value";
    private static final String UNKNOWN_EXCEPTION_KEY = "___UnknownException___";
    private static final String WIDGET_TOOLKIT_EXCEPTION_KEY = "___WidgetToolkitException___";
    private static final String EXCEPTION_INFO_KEY = "CodeInString";

    private JSONObject _data;

    /**
     * Creates a new result that is exceptional and has the given message.
     *
     * @param message The message for the exception.
     * @return The new exception result.
     */
    public static RequestResult newException(String message) {

        JSONObject info = null;
        try{
            // accept the message as is if it already has the form { "___WidgetToolkitException___" : { "CodeInString" : ... } }
            info = new JSONObject(message);
            // This lookup only checks the shape. If either key is missing it throws, info becomes
            // null, and the message is wrapped as unknown. A non-JSON message fails in the same
            // way.
            info.getJSONObject(WIDGET_TOOLKIT_EXCEPTION_KEY).getString(EXCEPTION_INFO_KEY);

        }catch(JSONException je) {
            info = null;
        }

        try {

            if (info == null) {
                // wrap any other message as unknown exception

                final JSONObject infoMessage = new JSONObject();
                infoMessage.put(EXCEPTION_INFO_KEY, message);

                info = new JSONObject();
                info.put(UNKNOWN_EXCEPTION_KEY, infoMessage);
            }

            final JSONObject wrappedInfo = new JSONObject();
            wrappedInfo.put(DATA_VALUE, info);

            return new RequestResult(wrappedInfo);
        } catch (JSONException je) {
            // A put failure is turned unchecked, so callers need not handle JSONException.
            throw new RuntimeException(je);
        }
    }

    /**
     * Creates a new result that is exceptional by a given exception .
     *
     * @param e The exception as reason,
     * @return The new exception result.
     */
    public static RequestResult newException(Exception e){
        // Only the message is kept, or e's text when it has none; the stack of e is dropped.
        return RequestResult.newException(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    /**
     * Internal ctor
     *
     * @param data The data of the result.
     */
    public RequestResult(JSONObject data) {
        // Data may be null, in which case exception() returns null.
        _data = data;
    }

    /**
     * Checks if there is an exception and returns the exception.
     *
     * The exception is something like:
     * <code>{"value":{"___UnknownException___":{"CodeInString":"Unable to construct service"}}}</code>
     *
     * The "value"-part is unnecessary and will be cut off.
     *
     * @return The exception of this result or null.
     */
    public String exception()
    {
        if(_data != null)
        {
            try
            {
                // A missing or non-object "value" throws, is caught below, and counts as no
                // exception.
                final JSONObject value = _data.getJSONObject(DATA_VALUE);

                // The widget toolkit key is checked first, so its message wins if both keys are
                // present.
                if(value.has(WIDGET_TOOLKIT_EXCEPTION_KEY))
                {
                    return value.getJSONObject(WIDGET_TOOLKIT_EXCEPTION_KEY).getString(EXCEPTION_INFO_KEY);
                }
                else if(value.has(UNKNOWN_EXCEPTION_KEY))
                {
                    return value.getJSONObject(UNKNOWN_EXCEPTION_KEY).getString(EXCEPTION_INFO_KEY);
                }
            }
            catch(JSONException jEx)
            {
                // suppress to return null
            }
        }

        return null;
    }

    /**
     * Checks if there is an exception.
     *
     * The exception is something like:
     * <code>{"value":{"___UnknownException___":{"CodeInString":"Unable to construct service"}}}</code>
     *
     *
     * @return True if there is an exception.
     */
    public boolean isException()
    {
        return exception() != null;
    }

    /**
     * Checks if there is an exception with the given message.
     *
     * The exception is something like:
     * <code>{"value":{"___UnknownException___":{"CodeInString":"Unable to construct service"}}}</code>
     *
     * @param msg The message the exception has to have exactly.
     * @return True if there is an exception, and it has the msg.
     */
    public boolean isException(String msg){
        final String e = exception();
        // An exact, case-sensitive comparison; it is false when there is no exception.
        return e != null && e.equals(msg);
    }

    public JSONObject data()
    {
        return _data;
    }
}
