/*
 * Runs entity-manager operations inside one SQLite transaction: the constructor opens the database
 * and begins it, the inherited methods reuse that open handle through the reference count, and
 * commit or rollback ends it and releases the handle.
 */
package core.entity.manager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import core.entity.manager.EntityManagerIOException;
import core.entity.manager.IEntityManagerTransaction;

class DBEntityManagerTransaction extends DBEntityManager implements IEntityManagerTransaction {
	private SQLiteDatabase _db = null;
	public DBEntityManagerTransaction(Context context, String dbName, int dbVersion) {
		super(context, dbName, dbVersion);
		_db = openDB();
		if(_db != null)
			_db.beginTransaction();
	}
	@Override
	public boolean commit() throws EntityManagerIOException {
		if(_db == null)
			throw new EntityManagerIOException("db not opened");
	    try {
	    	_db.setTransactionSuccessful();
	        _db.endTransaction();
	       	closeDB(_db);
	        _db = null;
	        return true;
	    } catch (Exception e) {
	    	throw new EntityManagerIOException(e);
	    }
	}
	@Override
	public void rollback() {
		if(_db != null) {
			_db.endTransaction();
			closeDB(_db);
			_db = null;
		}
	}
	@Override
	public void onCreate(SQLiteDatabase db) {}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
