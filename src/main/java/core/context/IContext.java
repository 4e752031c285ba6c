/*
 * Gives access to the entity manager and request manager of a context.
 */
package core.context;

import core.entity.manager.IEntityManager;
import core.network.manager.IRequestManager;

public interface IContext {

    IEntityManager getEntityManager();

    IRequestManager getRequestManager();
}
