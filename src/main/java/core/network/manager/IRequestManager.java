package core.network.manager;

import core.network.IRequest;
import core.network.RequestResult;

import java.io.File;

public interface IRequestManager
{
	/**
	 * Action for aplication notifications.
	 */
	String REQUEST_ENDED_ACTION = "core.network.manager.IRequestManager.requestEndedAction";
	/**
	 * A long extra for notification contents.
	 */
	String REQUEST_ID_EXTRA = "IRequestManager.requestIdExtra";
	/**
	 * A string extra for notification contents.
	 */
	String REQUEST_EXCEPTION_EXTRA = "IRequestManager.requestExceptionExtra";
	
	/**
	 * Asynchronously makes a given request.
	 * @param request the request to be made
	 * @return an id that identifies the request that will be made
	 * @throws RequestManagerIOException 
	 */
	long makeRequestAsync(IRequest request) throws RequestManagerIOException;
	/**
	 * Asynchronously makes a given request.
	 * @param request the request to be made
	 * @param omitData true if the request data should be discarted; false otherwise
	 * @return an id that identifies the request that will be made
	 * @throws RequestManagerIOException 
	 */
	long makeRequestAsync(IRequest request, boolean omitData) throws RequestManagerIOException;
	/**
	 * Asynchronously makes a given request.
	 * @param request the request to be made
	 * @param output the output file to where the request response will be transfered (instead of being saved in the database)
	 * @return an id that identifies the request that will be made
	 * @throws RequestManagerIOException 
	 */
	long makeRequestAsync(IRequest request, File output) throws RequestManagerIOException;
	/**
	 * Asynchronously makes a given request.
	 * @param request the request to be made
	 * @param output the output file to where the request response will be transfered (instead of being saved in the database)
	 * @param omitData true if the request data should be discarted; false otherwise
	 * @return an id that identifies the request that will be made
	 * @throws RequestManagerIOException 
	 */
	long makeRequestAsync(IRequest request, File output, boolean omitData) throws RequestManagerIOException;
	
	/**
	 * Synchronously makes a given request.
	 * @param request the request to be made
	 * @return an id that identifies this request
	 * @throws RequestManagerIOException 
	 */
	long makeRequest(IRequest request) throws RequestManagerIOException;
	/**
	 * Synchronously makes a given request.
	 * @param request the request to be made
	 * @param omitData true if the request data should be discarted; false otherwise
	 * @return an id that identifies this request
	 * @throws RequestManagerIOException 
	 */
	long makeRequest(IRequest request, boolean omitData) throws RequestManagerIOException;
	/**
	 * Synchronously makes a given request.
	 * @param request the request to be made
	 * @param output the output file to where the request response will be transfered (instead of being saved in the database)
	 * @return an id that identifies this request
	 * @throws RequestManagerIOException 
	 */
	long makeRequest(IRequest request, File output) throws RequestManagerIOException;
	/**
	 * Synchronously makes a given request.
	 * @param request the request to be made
	 * @param output the output file to where the request response will be transfered (instead of being saved in the database)
	 * @param omitData true if the request data should be discarted; false otherwise
	 * @return an id that identifies this request
	 * @throws RequestManagerIOException 
	 */
	long makeRequest(IRequest request, File output, boolean omitData) throws RequestManagerIOException;
	
	/**
	 * Gets a request with the given id.
	 * @param requestId the id of the request to be retrieved
	 * @return the request
	 * @throws RequestNotFoundException is no request for the given id was found
	 * @throws RequestManagerIOException if an I/O error occurs
	 */
	IRequest getRequest(long requestId) throws RequestNotFoundException, RequestManagerIOException;
	/**
	 * Gets a request result for the given request id.
	 * @param requestId the id of the request whitch result will be retrieved
	 * @return the result of the request
	 * @throws RequestNotFoundException if no request for the given id was found
	 * @throws RequestNotEndedException if the request has not yet finished
	 * @throws RequestManagerIOException if an I/O error occurs
	 */
	RequestResult getRequestResult(long requestId) throws RequestNotFoundException, RequestNotEndedException, RequestManagerIOException;
	/**
	 * Gets the status of the request with the given id.
	 * @param requestId the id of the request which status will be retrieved 
	 * @return the status of the given request
	 * @throws RequestNotFoundException if no request for the given id was found
	 * @throws RequestManagerIOException if an I/O error occurs
	 */
	RequestStatus getRequestStatus(long requestId) throws RequestNotFoundException, RequestManagerIOException;
	
}
