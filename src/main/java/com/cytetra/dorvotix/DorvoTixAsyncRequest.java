/*
 * Runs one IRequest through the app's request manager on an AsyncTask worker and reports the
 * outcome through overridable hooks on the UI thread: onStart before the work, then onFinish
 * followed by one of onSuccess or onFailure. A 401 result also broadcasts the session-end action
 * within the app's own package. The cancel flag is guarded by the object's lock because both the
 * UI and worker threads read it; it only silences the hooks and does not stop a request already in
 * progress.
 */
package com.cytetra.dorvotix;

import android.content.Intent;
import android.os.AsyncTask;

import core.network.IRequest;
import core.network.RequestResult;
import core.network.manager.IRequestManager;

import org.apache.http.HttpStatus;

public class DorvoTixAsyncRequest extends AsyncTask<Void, Void, RequestResult>{
	private RequestResult _requestResult;
	private IRequest _request;
	/**
	 * Never reset once set, so a task canceled before doInBackground also skips onPostExecute,
	 * which would otherwise read a null result.
	 */
	private boolean _isCanceled;
	
	public DorvoTixAsyncRequest(IRequest request) {
		_request = request;
	}
	
	public synchronized void cancel() {
		_isCanceled = true;
	}
	
	private synchronized boolean isCanceled() {
		return _isCanceled;
	}

	@Override
	final protected void onPreExecute() {
		super.onPreExecute();
		
		if (!isCanceled()) {
			onStart();
		}
	}
	
	@Override
	final protected RequestResult doInBackground(Void... params) {
		if (!isCanceled()) {
			IRequestManager requestManager = AppContext.get().getRequestManager();
			long requestKey = requestManager.makeRequest(_request);
			
			_requestResult = requestManager.getRequestResult(requestKey);
			
			try {
				// 401: the server session has expired
				if (_requestResult.isException() && Integer.parseInt(_requestResult.exception()) == HttpStatus.SC_UNAUTHORIZED) {
					Intent intent = new Intent()
						.setPackage(AppContext.get().getPackageName())
						.setAction(User.SESSION_END_ACTION);
					AppContext.get().sendBroadcast(intent);
				} 
			} catch (NumberFormatException exc) {
				exc.printStackTrace();
			} 
		}
		
		return _requestResult;
	}
	
	@Override
	final protected void onPostExecute(RequestResult result) {
		super.onPostExecute(result);
		
		if (!isCanceled()) {
			onFinish();
			
			if (result.isException()) {
				onFailure();
			} else {
				onSuccess();
			}
		}
	}
	
	protected void onStart() {}
	
	protected void onFinish() {}
	
	protected void onSuccess() {}
	
	protected void onFailure() {}
	
	public RequestResult getRequestResult() {
		return _requestResult;
	}
}
