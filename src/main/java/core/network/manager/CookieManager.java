/*
 * Persists an HttpClient cookie store through the entity manager as CookieEntity rows and rebuilds
 * it on demand. Saving replaces the whole stored set: delete all, then add all. Loading turns
 * every stored row back into a BasicClientCookie. Every public method is synchronized on the
 * manager instance, so saves, loads and clears on one instance never interleave. Entity store
 * failures surface as CookieManagerIOException, and any other exception is wrapped in
 * RuntimeException.
 */
package core.network.manager;

import core.entity.manager.EntityManagerException;
import core.entity.manager.IEntityManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

public class CookieManager implements ICookieManager
{
	/**
	 * Owns no cookies itself, and every read and write goes through this store.
	 */
	private IEntityManager _entityManager;
	
	public CookieManager(IEntityManager entityManager)
	{
		_entityManager = entityManager;
	}

	@Override
	public synchronized void saveCookieStore(CookieStore cookieStore) throws CookieManagerIOException
	{
		List<CookieEntity> cookieEntities = new ArrayList<CookieEntity>();
		
		// The entities are built before the delete, so a failure while converting a cookie leaves
		// the stored cookies untouched.
		for(Cookie cookie : cookieStore.getCookies())
		{
			cookieEntities.add(new CookieEntity(cookie));
		}
		
		try
		{
			// Delete-then-add replaces the stored set instead of merging into it. An empty store
			// therefore clears every stored cookie and adds nothing.
			_entityManager.deleteEntities(CookieEntity.class);
			_entityManager.addEntities(cookieEntities);
		}
		catch(EntityManagerException e)
		{
			throw new CookieManagerIOException(e);
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public synchronized CookieStore loadCookieStore() throws CookieManagerIOException
	{
		
		try
		{
			List<CookieEntity> cookieEntities = _entityManager.getEntities(CookieEntity.class);
			CookieStore cookieStore = new BasicCookieStore();
			
			for(CookieEntity cookieEntity : cookieEntities)
			{
				BasicClientCookie cookie = new BasicClientCookie(cookieEntity.getTextProperty(CookieProperty.NAME),
						cookieEntity.getTextProperty(CookieProperty.VALUE));
				
				// Expiry is applied only when it was stored, so a cookie saved without one comes
				// back with no expiry date set.
				if(cookieEntity.isPropertySet(CookieProperty.EXPIRY_DATE))
				{
					cookie.setExpiryDate(cookieEntity.getDateProperty(CookieProperty.EXPIRY_DATE));
				}
				
				cookie.setDomain(cookieEntity.getTextProperty(CookieProperty.DOMAIN));
				cookie.setPath(cookieEntity.getTextProperty(CookieProperty.PATH));
				
				cookieStore.addCookie(cookie);
			}
			
			return cookieStore;
		}
		catch(EntityManagerException e)
		{
			throw new CookieManagerIOException(e);
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public synchronized void clearCookieStore() throws CookieManagerIOException
	{
		try
		{
			_entityManager.deleteEntities(CookieEntity.class);
		}
		catch(EntityManagerException e)
		{
			throw new CookieManagerIOException(e);
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}

}
