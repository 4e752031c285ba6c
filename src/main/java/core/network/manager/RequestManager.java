/*
 * Runs network requests and records each one as a stored RequestEntity, so callers can later query
 * its status, result or original name, url and data by a numeric id. Every makeRequest and
 * makeRequestAsync overload funnels into one full variant. Those variants default to no output
 * file and keep the request data. Both paths load cookies from the optional cookie manager first,
 * save them back only when the result is not an exception, and broadcast REQUEST_ENDED_ACTION to
 * this app's own package with the id. The three getters read the entity back and map a missing one
 * to RequestNotFoundException.
 */
package core.network.manager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import core.entity.PropertyException;
import core.entity.manager.EntityManagerException;
import core.entity.manager.IEntityManager;
import core.network.IRequest;
import core.network.RequestData;
import core.network.RequestException;
import core.network.RequestResult;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.apache.http.client.CookieStore;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager implements IRequestManager
{
	private Context _context;
	private IEntityManager _entityManager;
	/**
	 * Null when built with the two-argument constructor. Every use checks for null, so cookies are
	 * then neither loaded nor saved.
	 */
	private ICookieManager _cookieManager;

	public RequestManager(Context context, IEntityManager entityManager, ICookieManager cookieManager)
	{
		_context = context;
		_entityManager = entityManager;
		_cookieManager = cookieManager;
	}
	
	public RequestManager(Context context, IEntityManager entityManager)
	{
		this(context, entityManager, null);
	}

	@Override
	public long makeRequest(final IRequest request) throws RequestManagerIOException
	{
		return makeRequest(request, false);
	}

	@Override
	public long makeRequest(final IRequest request, boolean omitData) throws RequestManagerIOException
	{
		return makeRequest(request, null, omitData);
	}

	@Override
	public long makeRequest(final IRequest request, final File responseOutFile) throws RequestManagerIOException
	{
		return makeRequest(request, responseOutFile, false);
	}

	@Override
	public long makeRequest(final IRequest request, final File responseOutFile, boolean omitData)
			throws RequestManagerIOException
	{
		try
		{
			// Cookies are loaded fresh on every call, so each request sees whatever the last
			// successful request saved.
			CookieStore cookieStore = _cookieManager != null ? _cookieManager.loadCookieStore() : null;
			RequestResult requestResult;
			
			try
			{
				InputStream inputStream = request.make(cookieStore);
				
				if(responseOutFile != null)
				{
					requestResult = createRequestResult(inputStream, responseOutFile);
				}
				else
				{
					requestResult = createRequestResult(inputStream);
				}
			}
			catch(RequestException e)
			{
				// A failure inside the request itself becomes an exception result instead of being
				// thrown. The request is still stored, gets an id and is broadcast.
				requestResult = RequestResult.newException(e);
			}
			
			boolean success = !requestResult.isException();
			
			RequestEntity requestEntity = new RequestEntity();
			requestEntity.setProperty(RequestProperty.NAME, request.getName());
			requestEntity.setProperty(RequestProperty.URL, request.getUrl());
			// With omitData the DATA property stays unset, and getRequest later reads back an
			// empty RequestData.
			if(!omitData)
			{
				requestEntity.setProperty(RequestProperty.DATA, request.getData());	
			}
			// The result's data is stored even for a failure, so getRequestResult returns the
			// exception form instead of throwing.
			requestEntity.setProperty(RequestProperty.RESULT, requestResult.data());
			requestEntity.setProperty(RequestProperty.STATUS, RequestStatus.ENDED);

			if(success)
			{
				if(_cookieManager != null)
				{
					// The same store handed to request.make is saved, so whatever state the
					// request left in it is persisted.
					_cookieManager.saveCookieStore(cookieStore);
				}
			}
			
			// The entity is first stored here, already ENDED, so a synchronous request is never
			// seen as STARTED.
			_entityManager.addEntity(requestEntity);
			
			// The id is read only after the entity has been added to the store.
			final long id = requestEntity.getIntProperty(RequestProperty.ID);
			// setPackage keeps the broadcast inside this app, and receivers must match both the
			// action and the default category.
			final Intent intent = new Intent().setPackage(_context.getPackageName())
					.setAction(REQUEST_ENDED_ACTION)
					.addCategory(Intent.CATEGORY_DEFAULT)
					.putExtra(REQUEST_ID_EXTRA, id);

			_context.sendBroadcast(intent);
			
			return id;
		}
		catch (PropertyException e)
		{
			// A property error is treated as a programming error and is made unchecked.
			throw new RuntimeException(e);
		}
		catch(CookieManagerException e)
		{
			throw new RequestManagerIOException(e);
		}
		catch (EntityManagerException e)
		{
			throw new RequestManagerIOException(e);
		}
	}

	@Override
	public long makeRequestAsync(IRequest request) throws RequestManagerIOException
	{
		return makeRequestAsync(request, false);
	}

	@Override
	public long makeRequestAsync(IRequest request, boolean omitData) throws RequestManagerIOException
	{
		return makeRequestAsync(request, null, omitData);
	}

	@Override
	public long makeRequestAsync(IRequest request, File responseOutFile) throws RequestManagerIOException
	{
		return makeRequestAsync(request, responseOutFile, false);
	}

	@Override
	public long makeRequestAsync(final IRequest request, final File responseOutFile,
			boolean omitData) throws RequestManagerIOException
	{
		try
		{
			// The entity is stored as STARTED before any network work. The id can then be returned
			// at once, getRequestStatus reports STARTED meanwhile, and getRequestResult throws
			// RequestNotEndedException until the task finishes.
			final RequestEntity requestEntity = new RequestEntity();
			requestEntity.setProperty(RequestProperty.NAME, request.getName());
			requestEntity.setProperty(RequestProperty.URL, request.getUrl());
			if(!omitData)
			{
				requestEntity.setProperty(RequestProperty.DATA, request.getData());
			}
			requestEntity.setProperty(RequestProperty.STATUS, RequestStatus.STARTED);
			_entityManager.addEntity(requestEntity);

			final long requestId = requestEntity.getIntProperty(RequestProperty.ID);

			// The task captures requestEntity and mutates that same object, so this method returns
			// before the request has run.
			new AsyncTask<Void, Void, Void>()
			{
				@Override
				protected Void doInBackground(Void... params)
				{
					String errorMessage = null;
					boolean requestFailed = false;

					try
					{
						CookieStore cookieStore = _cookieManager != null ? _cookieManager
								.loadCookieStore() : null;
						RequestResult requestResult;

						try
						{
							InputStream inputStream = request.make(cookieStore);

							if (responseOutFile != null)
							{
								requestResult = createRequestResult(inputStream, responseOutFile);
							}
							else
							{
								requestResult = createRequestResult(inputStream);
							}
						}
						catch (RequestException e)
						{
							requestResult = RequestResult.newException(e);
						}

						// RESULT is set only if the step above finished. If cookie loading threw
						// first, RESULT stays unset.
						requestEntity.setProperty(RequestProperty.RESULT, requestResult.data());

						boolean success = !requestResult.isException();

						if (success)
						{
							if (_cookieManager != null)
							{
								_cookieManager.saveCookieStore(cookieStore);
							}
						}
					}
					catch (Exception e)
					{
						// Nothing can catch an exception here after the method has returned, so
						// failures are kept as a message for the broadcast.
						requestFailed = true;
						errorMessage = e.getMessage();
					}
					finally
					{
						try
						{
							// The status always becomes ENDED, even after a failure. ENDED
							// therefore means finished, not succeeded, and callers must check the
							// result or the exception extra.
							requestEntity.setProperty(RequestProperty.STATUS, RequestStatus.ENDED);
							_entityManager.updateEntity(requestEntity);
						}
						catch (Exception e)
						{
							// the request's own failure takes precedence over the update failure
							if (!requestFailed)
							{
								errorMessage = e.getMessage();
							}
						}

						Intent intent = new Intent().setPackage(_context.getPackageName())
								.setAction(REQUEST_ENDED_ACTION)
								.addCategory(Intent.CATEGORY_DEFAULT)
								.putExtra(REQUEST_ID_EXTRA, requestId);

						// An exception with a null message leaves errorMessage null, so the
						// broadcast then carries no exception extra.
						if (errorMessage != null)
						{
							intent.putExtra(REQUEST_EXCEPTION_EXTRA, errorMessage);
						}

						_context.sendBroadcast(intent);
					}

					return null;
				}

			}.execute();

			return requestId;
		}
		catch (EntityManagerException e)
		{
			throw new RequestManagerIOException(e);
		}
		catch (Exception e)
		{
			// Property errors while building the initial entity are made unchecked, like in the
			// synchronous path.
			throw new RuntimeException(e);
		}
	}

	@Override
	public IRequest getRequest(long requestId) throws RequestNotFoundException, RequestManagerIOException
	{
		try
		{
			RequestEntity requestEntity = _entityManager.getEntity(requestId, RequestEntity.class);
			
			if(requestEntity != null)
			{
				final String name = requestEntity.getTextProperty(RequestProperty.NAME);
				final String url = requestEntity.getTextProperty(RequestProperty.URL);
				// A request made with omitData has no stored data and reads back with none.
				final RequestData data = requestEntity.isPropertySet(RequestProperty.DATA)
						? new RequestData(requestEntity.getTextProperty(RequestProperty.DATA)) : new RequestData();
				
				// The request rebuilt from storage is read-only. Both make overloads throw, so it
				// cannot be replayed.
				return new IRequest()
				{
					@Override
					public InputStream make(CookieStore cookies) throws RequestException
					{
						throw new RuntimeException("request make not supported");
					}
					
					@Override
					public InputStream make() throws RequestException
					{
						throw new RuntimeException("request make not supported");
					}
					
					@Override
					public String getName()
					{
						return name;
					}
					
					@Override
					public String getUrl()
					{
						return url;
					}
					
					@Override
					public RequestData getData()
					{
						return data;
					}
				};
			}
			else
			{
				throw new RequestNotFoundException();
			}
		}
		catch(RequestNotFoundException e)
		{
			// This is rethrown before the general catch so it is not wrapped in RuntimeException.
			throw e;
		}
		catch(EntityManagerException e)
		{
			throw new RequestManagerIOException(e);
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public RequestResult getRequestResult(long requestId) throws RequestNotFoundException, RequestNotEndedException, RequestManagerIOException
	{
		try
		{
			RequestEntity requestEntity = _entityManager.getEntity(requestId, RequestEntity.class);
			
			if(requestEntity != null)
			{
				// Status is stored under the enum name and mapped back with valueOf. An unknown
				// name throws IllegalArgumentException, which ends up wrapped in RuntimeException.
				RequestStatus status = RequestStatus.valueOf(requestEntity.getTextProperty(RequestProperty.STATUS));
				
				if(!status.equals(RequestStatus.ENDED))
				{
					throw new RequestNotEndedException();
				}
				
				// RESULT is parsed as JSON to rebuild the RequestResult that was stored at
				// completion.
				return new RequestResult(requestEntity.getJSONProperty(RequestProperty.RESULT));
			}
			else
			{
				throw new RequestNotFoundException();
			}
			
		}
		catch(RequestNotFoundException e)
		{
			throw e;
		}
		catch(RequestNotEndedException e)
		{
			throw e;
		}
		catch(EntityManagerException e)
		{
			throw new RequestManagerIOException(e);
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public RequestStatus getRequestStatus(long requestId) throws RequestNotFoundException, RequestManagerIOException
	{
		try
		{
			RequestEntity requestEntity = _entityManager.getEntity(requestId, RequestEntity.class);
			
			if(requestEntity != null)
			{
				return RequestStatus.valueOf(requestEntity.getTextProperty(RequestProperty.STATUS));
			}
			else
			{
				throw new RequestNotFoundException();
			}
		}
		catch(RequestNotFoundException e)
		{
			throw e;
		}
		catch(EntityManagerException e)
		{
			throw new RequestManagerIOException(e);
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	private static RequestResult createRequestResult(InputStream inputStream)
	{
		// InputStreamReader without a charset decodes with the platform default.
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder sb = new StringBuilder();
		String line;
		RequestResult requestResult;
		
		try
		{
			while((line = reader.readLine()) != null)
			{
				// Lines are joined with no separator, so a body "[1,\n2]" becomes "[1,2]".
				sb.append(line);
			}
			
			// The joined body is handed to the string overload, which embeds it as a JSON value.
			requestResult = createRequestResult(sb.toString());
		}
		catch(Exception e)
		{
			// A read failure becomes an exception result instead of being thrown.
			requestResult = RequestResult.newException(e);
		}
		finally
		{
			try
			{
				// The input stream is closed on every path, and a close failure is ignored.
				inputStream.close();
			}
			catch(IOException e)
			{
				
			}
		}
		
		return requestResult;
	}

	private static RequestResult createRequestResult(String value)
	{
		RequestResult result;
		
		try
		{
			// The body is spliced in as raw JSON, so a body [1,2] yields {"value":[1,2]}. A parse
			// failure becomes an exception result.
			result = new RequestResult(new JSONObject("{ \"value\":" + value + "}"));
		}
		catch(JSONException e)
		{
			result = RequestResult.newException(e);
		}
		
		return result;
	}
	
	/**
	 * The result holds the file path under "value", not the content. The body is copied in
	 * 1024-byte chunks. Both streams are closed in every case, and close errors are ignored.
	 */
	private static RequestResult createRequestResult(InputStream inputStream, File outputFile)
	{
		OutputStream outputStream = null;
		try 
		{
			JSONObject json = new JSONObject();
			// The path is recorded before copying, but the result is returned only if the whole
			// copy succeeds.
			json.put("value", outputFile.getPath());
			outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
			
			byte[] buffer = new byte[1024];
			int bytesRead;
			
			while((bytesRead = inputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, bytesRead);
			}
			
			// Closing here flushes the buffer inside the try, so a failed final write becomes an
			// exception result and is not lost in the quiet close in finally.
			outputStream.close();
			
			return new RequestResult(json);
		}
		catch(Exception e)
		{
			return RequestResult.newException(e);
		}
		finally
		{
			try
			{
				inputStream.close();
			}
			catch(IOException e)
			{
			}
			try
			{
				if(outputStream != null)
				{
					outputStream.close();
				}
			}
			catch(IOException e)
			{
			}
		}
	}
}
