package core.network.manager;

import org.apache.http.client.CookieStore;

/**
 * RequestManager loads the store before each request and saves it only after a successful result.
 */
public interface ICookieManager
{
	/**
	 * Saves a cookie store into a persistent form.
	 * @param cookieStore the cookie store to be save in a persistent state
	 * @throws CookieManagerIOException 
	 */
	void saveCookieStore(CookieStore cookieStore) throws CookieManagerIOException;
	/**
	 * Returns a persistent cookie store.
	 * @return the persistent cookie store
	 * @throws CookieManagerIOException 
	 */
	CookieStore loadCookieStore() throws CookieManagerIOException;
	/**
	 * Clears any cookies present and persisted.
	 * @throws CookieManagerIOException 
	 */
	void clearCookieStore() throws CookieManagerIOException;
}
