/*
 * Holds scheduled requests in a map keyed by id, starting each one when it is added and stopping
 * it when it is removed. Lookups by id return the stored request or its last data, cast to the
 * caller's type.
 */
package com.cytetra.dorvotix.network;

import java.util.HashMap;

/**
 * Class for scheduling requests and getting data using RequestID
 *
 */
public class RequestScheduler {
    private HashMap<String, IScheduledRequest<?>> _requests = new HashMap<String, IScheduledRequest<?>>();


    public void add(IScheduledRequest<?> request) {
        add(request.getId(), request);
    }


    /**
     * Adding under an id that is already used replaces the map entry but does not stop the request
     * that was there before.
     */
    public void add(String requestID, IScheduledRequest<?> request) {
        _requests.put(requestID, request);
        request.start();
    }

    /**
     * Stops the request but keeps its entry, so startAll restarts it later.
     */
    public void pause(IScheduledRequest<?> request) {
        request.stop();
    }


    public void startAll() {
        for (IScheduledRequest<?> request: _requests.values()) {
            request.start();
        }
    }


    public void remove(IScheduledRequest<?> request) {
        request.stop();
        _requests.remove(request.getId());

    }

    public void remove(String requestID) {
        IScheduledRequest<?> request = _requests.get(requestID);
        if (request != null) {
            request.stop();
        }
        _requests.remove(requestID);
    }

    public <T> T getData(Class<T> tClass, String requestID) {
        // For an unknown id, get returns null and this line throws NullPointerException; the cast
        // is unchecked and tClass is never read.
        return (T)_requests.get(requestID).getData();
    }

    public <T extends IScheduledRequest<?>> T getRequest(String requestID) {
        return (T) _requests.get(requestID);
    }
}
