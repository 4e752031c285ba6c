/*
 * Holds one process-wide context that pairs the given entity manager with a request manager built
 * over it. init must run exactly once before any get; both calls share one lock, so a second init
 * or an early get throws a RuntimeException.
 */
package core.context;

import android.content.Context;
import android.content.ContextWrapper;

import core.entity.manager.IEntityManager;
import core.network.manager.CookieManager;
import core.network.manager.IRequestManager;
import core.network.manager.RequestManager;

public class AppContext extends ContextWrapper implements IContext {

    private static final Object _lock = new Object();
    /**
     * Null until init, and after that it never changes, since no code resets it.
     */
    private static AppContext _appContext = null;

    private IEntityManager _entityManager;
    private IRequestManager _requestManager;

    public static void init(Context context, IEntityManager entityManager) {
        synchronized (_lock) {
            if (_appContext != null) {
                throw new RuntimeException("already initialized");
            }
            _appContext = new AppContext(context, entityManager);
        }
    }

    public static AppContext get() {
        synchronized (_lock) {
            if (_appContext == null) {
                throw new RuntimeException("not initialized");
            }
            return _appContext;
        }
    }

    protected AppContext(Context context, IEntityManager entityManager) {
        super(context);
        _entityManager = entityManager;
        // The request manager gets the raw context passed in, not this wrapper, plus a cookie
        // manager built over the same entity manager.
        _requestManager = new RequestManager(context, entityManager, new CookieManager(_entityManager));
    }

    @Override
    public IEntityManager getEntityManager() {
        return _entityManager;
    }

    @Override
    public IRequestManager getRequestManager() {
        return _requestManager;
    }
}
