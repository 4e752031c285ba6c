/*
 * Builds the POST that handles an alert with a comment and a handle value. It escapes backslashes
 * and double quotes in the comment before sending, so the comment must be non-null.
 */
package com.cytetra.dorvotix.network.request;

import com.cytetra.dorvotix.DorvoTixAsyncRequest;
import com.cytetra.dorvotix.network.DorvoTixPostRequest;
import com.cytetra.dorvotix.network.ServiceMethod;

import core.network.IRequest;
import core.network.RequestData;

public class HandleAlertWithCommentRequest extends DorvoTixAsyncRequest {
    public HandleAlertWithCommentRequest(String alertId, String comment, String handle) {
        super(request(alertId, comment, handle));
    }

    public static IRequest request(String alertId, String comment, String handle) {

        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // added before each quote would be doubled too. The comment a"b is sent as a\"b.
        comment = comment.replace("\\", "\\\\");
        comment = comment.replace("\"", "\\\"");

        // handle is the new status text (Status.handle).
        return new DorvoTixPostRequest(ServiceMethod.HANDLE_ALERT_WITH_COMMENT.url(), new RequestData(
                new RequestData.Param("alertId", alertId),
                new RequestData.Param("comment", comment),
                new RequestData.Param("handle", handle)));
    }
}
