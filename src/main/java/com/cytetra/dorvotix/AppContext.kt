/*
 * Holds one process-wide instance of the app's managers, created by init and read through get.
 * Both calls use the same lock; get throws before init, and init throws if called twice.
 */
package com.cytetra.dorvotix

import android.content.Context
import android.content.ContextWrapper
import com.cytetra.dorvotix.network.RequestScheduler
import core.entity.manager.IEntityManager
import core.network.manager.CookieManager
import core.network.manager.ICookieManager
import core.network.manager.IRequestManager
import core.network.manager.RequestManager

class AppContext private constructor(context: Context) : ContextWrapper(context) {

    /**
     * Declaration order is construction order: cookieManager needs entityManager, and
     * requestManager needs both, so reordering these lines would hand them uninitialized values.
     */
    val entityManager: IEntityManager = EntityManager(context)

    val cookieManager: ICookieManager = CookieManager(entityManager)

    val requestManager: IRequestManager = RequestManager(context, entityManager, cookieManager)

    val favouritesManager: FavouritesManager = FavouritesManager(context, entityManager)

    val requestScheduler: RequestScheduler = RequestScheduler()

    val appPrefs: AppPrefs = AppPrefs(context)

    companion object {

        private var instance: AppContext? = null

        private val lock = Any()

        fun init(base: Context) {
            synchronized(lock) {
                if (instance != null) {
                    throw RuntimeException("already initialized")
                }
                // All managers are built here, while the lock is held.
                instance = AppContext(base)
            }
        }

        @JvmStatic
        fun get(): AppContext {
            synchronized(lock) {
                return instance ?: throw RuntimeException("not initialized")
            }
        }

    }

}
