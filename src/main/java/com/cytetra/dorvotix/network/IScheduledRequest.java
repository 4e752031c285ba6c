/*
 * Contract for a repeating request, keyed by a string id, that can also fire once, keeps its last
 * parsed result and reports whether one has arrived.
 */
package com.cytetra.dorvotix.network;

import core.network.RequestResult;

/**
 * Common interface for scheduled requests
 */
public interface IScheduledRequest<T> {

    public void makeRequestOnce();

    public T getData();

    public void start();

    public void stop();

    public boolean hasResponse();

    public String getId();

    public T parseResponse(RequestResult result) ;

}
