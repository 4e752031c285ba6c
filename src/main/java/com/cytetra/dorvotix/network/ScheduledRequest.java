/*
 * Repeats one network request on a timer. Each run executes the request on an AsyncTask, stores
 * the parsed result and broadcasts an intent whose action is the request id. A looping run then
 * posts a delayed handler message that starts the next run. start and stop set a shared cancel
 * flag, which both the background step and the completion step check. makeRequestOnce fires one
 * run that does not reschedule. Subclasses supply getId and parseResponse.
 */
package com.cytetra.dorvotix.network;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.User;

import core.network.IRequest;
import core.network.RequestResult;
import core.network.manager.IRequestManager;

import org.apache.http.HttpStatus;

/**
 * Base class for scheduled request with some default behavior
 */

public abstract class ScheduledRequest<T> implements IScheduledRequest<T> {

    private static final int SCHEDULE_MSG = 0;

    private boolean _isCanceled;
    private boolean _sendBroadcastOnCancel = true;
    /**
     * Delay between runs in milliseconds, so 30000 is 30 seconds. It is counted from the end of a
     * run, not from its start.
     */
    private int _interval = 30000;
    private ScheduledRequestTask _task;
    private boolean _hasResponse;
    private T _data;
    private Handler _handler;
    private IRequest _request;
    private Context _context;


    public ScheduledRequest(Context context, IRequest request) {
        this(context, request, true);
    }


    public ScheduledRequest(Context context, final IRequest request, boolean sendBroadcastOnCancel) {
        _context = context;
        _request = request;
        // The handler uses the looper of the constructing thread. A delayed message that arrives
        // after stop is ignored because of the cancel check.
        _handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (!isCanceled()) {
                    run(false);
                }
                return false;
            }
        });
        _sendBroadcastOnCancel = sendBroadcastOnCancel;
    }


    @Override
    public void start() {
        // Drops any pending delayed run so that start leaves at most one timer queued.
        _handler.removeMessages(SCHEDULE_MSG);
        run(false);
    }


    public void makeRequestOnce() {
    	// Does not clear the cancel flag. After stop, a one-off run still fetches, but its result
    	// is not stored and nothing is rescheduled.
    	run(true);
    }
    
    @Override
    public void stop() {
        setCanceled(true);
        // Removes the queued next run. A task that is already running still completes, and the
        // cancel checks discard its result.
        _handler.removeMessages(SCHEDULE_MSG);
    }


    public synchronized void setHasResponse(boolean hasResponse) {
        _hasResponse = hasResponse;
    }

    @Override
    public synchronized boolean hasResponse() {
        return _hasResponse;
    }

    private synchronized void setCanceled(boolean isCanceled) {
        _isCanceled = isCanceled;
    }


    private synchronized boolean isCanceled() {
        return _isCanceled;
    }


    private void run(boolean executeOnce) {
        if(!executeOnce)
        	setCanceled(false);
        // At most one task at a time: a call while a task is pending or running starts nothing
        // new, but a looping call makes that task reschedule when it ends.
        if (_task == null || _task.getStatus() == AsyncTask.Status.FINISHED) {
            _task = new ScheduledRequestTask(executeOnce);
            _task.execute();
        } else if (!executeOnce) {
            _task._executeOnce = false;
        }
    }

    @Override
    public T getData() {
        return _data;
    }


    public class ScheduledRequestTask extends AsyncTask<Void, Void, T> {
    	
    	private boolean _executeOnce;    	
    	
    	public ScheduledRequestTask(boolean executeOnce){
    		_executeOnce = executeOnce;
    	}

        @Override
        protected T doInBackground(Void... voids) {
            // Always uses the application-wide request manager, not the context stored in this
            // object.
            IRequestManager requestManager = AppContext.get().getRequestManager();
            RequestResult result = requestManager.getRequestResult(requestManager.makeRequest(_request));
            int statusCode; 

            try {
                if (result.isException()) {
                    // Expects the exception text to be an HTTP status code, as DorvoTixPostRequest
                    // throws it, e.g. "401". Non-numeric text lands in the catch and falls through
                    // to parseResponse.
                    statusCode = Integer.parseInt(result.exception());

                    if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                        Intent intent = new Intent()
                                .setPackage(AppContext.get().getPackageName())
                                .setAction(User.SESSION_END_ACTION);
                        AppContext.get().sendBroadcast(intent);
                        // Returning null skips parseResponse. Unless the request was stopped,
                        // onPostExecute still stores the null, marks a response and reschedules.
                        return null;
                    }
                }
                
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Checked after the network call, so a stop during the fetch skips parsing.
            return isCanceled() ? null : parseResponse(result);
        }

        @Override
        protected void onPostExecute(T data) {
            super.onPostExecute(data);

            // A stopped request keeps its previous data and its hasResponse value.
            if (!isCanceled()) {
                _data = data;
                setHasResponse(true);
            }

            // Listeners hear about canceled runs only if the constructor allowed it, which the
            // two-argument constructor does.
            if (!isCanceled() || _sendBroadcastOnCancel) {
                Intent intent = new Intent()
                        .setPackage(_context.getPackageName())
                        .setAction(getId());
                _context.sendBroadcast(intent);
            }

            // A looping run call made while this task was active may have cleared _executeOnce,
            // which turns a one-off run into the start of a loop.
            if (!_executeOnce && !isCanceled()) {
                _handler.sendEmptyMessageDelayed(SCHEDULE_MSG, _interval);
            }
        }
    }
}
