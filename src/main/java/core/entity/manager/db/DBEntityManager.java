/*
 * Maps entity objects onto SQLite tables on Android, one table per entity definition, with
 * subclasses doing schema creation and upgrade in onCreate and onUpgrade, which the inner open
 * helper forwards to. Each data operation opens the database through openDB, runs SQL built by
 * DBMapper, and calls closeDB in a finally block. The two methods share a reference count, so
 * nested calls reuse one handle and only the outermost close releases it. Batch methods use this
 * by starting a SQLite transaction and then calling the single-entity methods, which join it.
 * Query results come back as new entities, filled column by column from the cursor.
 */
package core.entity.manager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import core.entity.Entities;
import core.entity.IEntity;
import core.entity.IEntityDefinition;
import core.entity.IPropertyDefinition;
import core.entity.IPropertyDefinitionSet;
import core.entity.PropertyException;
import core.entity.manager.EntityManagerEntityAlreadyAddedException;
import core.entity.manager.EntityManagerEntityNotFoundException;
import core.entity.manager.EntityManagerException;
import core.entity.manager.EntityManagerIOException;
import core.entity.manager.EntityManagerInvalidPropertyException;
import core.entity.manager.IEntityManager;
import core.entity.manager.IEntityManagerTransaction;
import core.entity.manager.IPredicateExpression;
import core.entity.manager.ISortClause;
import core.entity.manager.PredicateExpression;
import core.entity.manager.PredicateValueOperator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class DBEntityManager implements IEntityManager{
	/**
	 * The context, name and version are kept so beginTransaction can build a second manager over
	 * the same database file.
	 */
	Context _context = null;
	private String _dbName = null;
	private int _dbVersion = 0;
	private CustomSQLiteOpenHelper _dbHelper = null;
	/**
	 * _db holds the shared handle while _dbRefCount is above zero and is null otherwise;
	 * _dbRefCount counts openDB calls on this instance that closeDB has not yet matched.
	 */
	private SQLiteDatabase _db = null;
	private int _dbRefCount = 0;
	
	public DBEntityManager(Context context, String dbName, int dbVersion) {
		_context = context;
		_dbName = dbName;
		_dbVersion = dbVersion;
		_dbHelper = new CustomSQLiteOpenHelper(context);
	}
	public abstract void onCreate(SQLiteDatabase db);
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	/**
	 * Adapts SQLiteOpenHelper to this manager: the helper detects a new database or an older
	 * stored version, and the outer class's abstract hooks do the schema work.
	 */
	private class CustomSQLiteOpenHelper extends SQLiteOpenHelper {
       CustomSQLiteOpenHelper(Context context) {
            // Reads _dbName and _dbVersion from the outer instance, so the outer constructor must
            // assign them before it creates the helper, as it does.
            super(context, _dbName, null, _dbVersion);
        }
		@Override
		public void onCreate(SQLiteDatabase db) {
			DBEntityManager.this.onCreate(db);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			DBEntityManager.this.onUpgrade(db, oldVersion, newVersion);
		}
    }
	/**
	 * Takes the db handed to onCreate or onUpgrade instead of opening one; any SQL failure, such
	 * as the table already existing, is wrapped in EntityManagerIOException.
	 */
	protected <E extends IEntity> void createTable(Class<E> classOfEntity, SQLiteDatabase db) throws EntityManagerIOException{
		try {
			db.execSQL(DBMapper.getCreateTable(classOfEntity));
		}
		catch(Exception e) {
			throw new EntityManagerIOException(e);
		}
	}
	protected <E extends IEntity> void dropTable(Class<E> classOfEntity, SQLiteDatabase db) throws EntityManagerIOException{
		try {
			db.execSQL(DBMapper.getDropTable(classOfEntity));
		}
		catch(Exception e) {
			throw new EntityManagerIOException(e);
		}
	}
	
	/**
	 * Only the first open asks the helper for a writable database; later calls raise the count and
	 * return the same handle. On failure the stack trace is printed and null is returned without
	 * changing the count, so every caller checks for null and throws before its try block, which
	 * keeps a failed open from reaching closeDB.
	 */
	protected synchronized final SQLiteDatabase openDB() {
		if(_dbRefCount == 0)
			try {
				_db = _dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				_db = null;
				return null;
			}
		_dbRefCount++;
		return _db;
	}
	/**
	 * The argument is ignored: the shared handle closes only when the count drops from 1 to 0, and
	 * calls at zero do nothing. Example: addEntities opens (count 1), each nested addEntity opens
	 * and closes (2, then back to 1), and the final close in addEntities releases the handle.
	 */
	protected synchronized final void closeDB(SQLiteDatabase db) {
		if(_dbRefCount > 0) {
			_dbRefCount--;
			if(_dbRefCount == 0) {
				_db.close();
				_db = null;
			}
		}
	}
	
	@Override
	public IEntityManagerTransaction beginTransaction() {
		// Returns a separate manager with its own helper, handle and count, so work done through
		// it runs in its own SQLite transaction and not in this manager's.
		return new DBEntityManagerTransaction(_context, _dbName, _dbVersion);
	}
	

	@Override
	public void addEntity(IEntity entity) throws EntityManagerEntityAlreadyAddedException,
	EntityManagerIOException {
		IEntityDefinition entityDefinition = entity.getDefinition();
		SQLiteDatabase db = openDB();
		if(db == null)
			throw new EntityManagerIOException("unable to open db");
		try {
			IPropertyDefinition idPropertyDefinition =
			entityDefinition.getProperties().getIdDefinition();
			// An entity whose id is already set is rejected only when a row with that id exists;
			// hasEntity opens the database again through the same count, so the handle stays open.
			if(entity.isPropertySet(idPropertyDefinition) == true
			&& this.hasEntity(entity.getProperty(idPropertyDefinition), entity.getClass()) == true)
				throw new EntityManagerEntityAlreadyAddedException();
			// Unset properties go in as NULL; when the key property is INTEGER, getCreateTable
			// declares its column INTEGER PRIMARY KEY, so SQLite gives a NULL key a new rowid, and
			// insert returns that rowid, or -1 on failure.
			long id = db.insert(entityDefinition.getName(), null, DBMapper.getContentValues(entity));
			if(id == -1)
				throw new EntityManagerIOException("sqlite insert error");
			// The returned rowid is written back as the id so the caller's object can later be
			// updated or deleted by id.
			entity.setProperty(idPropertyDefinition, id);
		}
		catch(PropertyException e) {
			// PropertyException becomes unchecked; manager exceptions pass through unchanged, and
			// anything else, such as a ClassCastException from DBMapper's casts, is wrapped as an
			// I/O error.
			throw new RuntimeException(e);
		}
		catch(EntityManagerException e) {
			throw e;
		} catch (Exception e) {
			throw new EntityManagerIOException(e);
		}
		finally {
			closeDB(db);
		}
	}
	
	@Override
	public <E extends IEntity> void addEntities(List<E> entities)
	throws EntityManagerEntityAlreadyAddedException,
	EntityManagerIOException {
		// An empty list returns before the database is touched.
		if(entities.size() == 0)
			return;
		SQLiteDatabase db = openDB();
		if(db == null)
			throw new EntityManagerIOException("unable to open db");
		// Each addEntity below reuses this handle through the reference count, so all inserts
		// share this transaction; any exception skips setTransactionSuccessful, and endTransaction
		// then rolls every insert back.
		db.beginTransaction();
		try {
			for(E entity: entities)
				this.addEntity(entity);
			db.setTransactionSuccessful();
		}
		catch(EntityManagerIOException e) {
			throw e;
		}
		catch(EntityManagerEntityAlreadyAddedException e) {
			throw e;
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
		finally {
			// The transaction is ended before the handle is released, since closeDB may close the
			// database.
			db.endTransaction();
			this.closeDB(db);
		}
	}
	
	@Override
	public void updateEntity(IEntity entity, IPropertyDefinition[] propertyDefinitionSubSetArray,
	IPredicateExpression predicateExpression)
	throws EntityManagerInvalidPropertyException,
	EntityManagerIOException {
		IEntityDefinition entityDefinition = entity.getDefinition();
		SQLiteDatabase db = openDB();
		if(db == null)
			throw new EntityManagerIOException("unable to open db");
		try {
			// Starts from every property, with unset ones as NULL, so without a subset the whole
			// row is overwritten and columns of unset properties are cleared.
			ContentValues cv = DBMapper.getContentValues(entity);
			if(propertyDefinitionSubSetArray != null) {
				List<String> propertyNames = new ArrayList<>();
				// Example: a subset holding only the name property keeps the single key `name` and
				// drops every other column from the update.
				for(IPropertyDefinition propertyDefinition: propertyDefinitionSubSetArray) {
					if(entity.hasProperty(propertyDefinition) == false)
						throw new EntityManagerInvalidPropertyException();
					// content value keys are the backtick-quoted column names
					propertyNames.add("`"+propertyDefinition.getName()+"`");
				}
				// Removal walks a copy, so the map being changed is not the one being iterated.
				ContentValues cvCopy = new ContentValues(cv);
				for(Map.Entry<String, Object> pair: cvCopy.valueSet())
					if(propertyNames.contains(pair.getKey()) == false)
						cv.remove(pair.getKey());
			}
			// A null predicate gives a null where clause, which updates every row of the table;
			// the predicate text carries its values inline, so no bind arguments are passed.
			db.update(entityDefinition.getName(), cv,
			predicateExpression != null?
			DBMapper.getPredicateExpression(predicateExpression):null, null);
		}
		catch(PropertyException e) {
			throw new RuntimeException(e);
		}
		catch(EntityManagerException e) {
			throw e;
		} catch (Exception e) {
			throw new EntityManagerIOException(e);
		}
		finally {
			closeDB(db);
		}
	}
	/**
	 * Writes all properties to every row that matches the predicate; with no subset the
	 * invalid-property error cannot arise, and other checked exceptions become RuntimeException.
	 */
	@Override
    public void updateEntity(IEntity entity, IPredicateExpression predicateExpression)
	throws EntityManagerIOException {
    	try {
    		this.updateEntity(entity, null,
    		predicateExpression);
    	}
    	catch(EntityManagerIOException e) {
    		throw e;
    	}
    	catch(Exception e) {
    		throw new RuntimeException(e);
    	}
    }
	@Override
	public void updateEntity(IEntity entity, IPropertyDefinition[] propertyDefinitionSubSetArray)
	throws EntityManagerInvalidPropertyException,
	EntityManagerEntityNotFoundException,
	EntityManagerIOException {
		// Targets the row by its id; not-found is raised only when the id property is unset,
		// before any database access.
		try {
			IEntityDefinition entityDefinition = entity.getDefinition();
			IPropertyDefinition idPropertyDefinition = entityDefinition.getProperties().getIdDefinition();
			if(entity.isPropertySet(idPropertyDefinition) == false)
				throw new EntityManagerEntityNotFoundException();
			this.updateEntity(entity, propertyDefinitionSubSetArray, new PredicateExpression(idPropertyDefinition,
			PredicateValueOperator.EQUAL, entity.getProperty(idPropertyDefinition)));
		}
		catch(EntityManagerInvalidPropertyException e) {
			throw e;
		}
		catch(EntityManagerEntityNotFoundException e) {
			throw e;
		}
		catch(EntityManagerIOException e) {
			throw e;
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
    public void updateEntity(IEntity entity)
	throws EntityManagerEntityNotFoundException,
	EntityManagerIOException {
    	try {
    		// The cast selects the subset overload over the predicate one, since a bare null would
    		// match both; a null subset writes the full row.
    		this.updateEntity(entity, (IPropertyDefinition[])null);
    	}
    	catch(EntityManagerEntityNotFoundException e) {
    		throw e;
    	}
    	catch(EntityManagerIOException e) {
    		throw e;
    	}
    	catch(Exception e) {
    		throw new RuntimeException(e);
    	}
    }

	@Override
	public void updateEntities(List<IEntity> entities, IPropertyDefinition[] propertyDefinitionSubSetArray)
	throws EntityManagerInvalidPropertyException,
	EntityManagerEntityNotFoundException,
	EntityManagerIOException {
		// Same transaction pattern as addEntities: the per-entity updates join this handle, and
		// the first failure rolls back every earlier update in the batch.
		if(entities.size() == 0)
			return;
		SQLiteDatabase db = openDB();
		if(db == null)
			throw new EntityManagerIOException("unable to open db");
		db.beginTransaction();
		try {
			for(IEntity entity: entities)
				this.updateEntity(entity, propertyDefinitionSubSetArray);
			db.setTransactionSuccessful();
		}
		catch(EntityManagerInvalidPropertyException e) {
			throw e;
		}
		catch(EntityManagerEntityNotFoundException e) {
			throw e;
		}
		catch(EntityManagerIOException e) {
			throw e;
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
		finally {
			db.endTransaction();
			this.closeDB(db);
		}
	}
	
	@Override
    public void updateEntities(List<IEntity> entities)
	throws EntityManagerEntityNotFoundException,
	EntityManagerIOException {
		try {
			this.updateEntities(entities, null);
		}
		catch(EntityManagerEntityNotFoundException e) {
			throw e;
		}
		catch(EntityManagerIOException e) {
			throw e;
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
    }
	
    @Override
    public void deleteEntity(IEntity entity)
	throws EntityManagerEntityNotFoundException,
	EntityManagerIOException {
    	// Deletes by id through the predicate overload; an unset id raises not-found before the
    	// database is opened.
    	try {
			IEntityDefinition entityDefinition = entity.getDefinition();
			IPropertyDefinition idPropertyDefinition = entityDefinition.getProperties().getIdDefinition();
			if(entity.isPropertySet(idPropertyDefinition) == false)
				throw new EntityManagerEntityNotFoundException();
			deleteEntities(entity.getClass(), new PredicateExpression(idPropertyDefinition,
			PredicateValueOperator.EQUAL, entity.getProperty(idPropertyDefinition)));
		}
		catch(EntityManagerEntityNotFoundException e) {
			throw e;
		}
		catch(EntityManagerIOException e) {
			throw e;
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
    }

    @Override
    public <E extends IEntity> void deleteEntities(List<E> entities)
	throws EntityManagerEntityNotFoundException,
	EntityManagerIOException {
    	// All deletes run in one transaction, so a failure on any entity, including one whose id
    	// is unset, undoes the deletes before it.
    	if(entities.size() == 0)
    		return;
    	SQLiteDatabase db = openDB();
		if(db == null)
			throw new EntityManagerIOException("unable to open db");
		db.beginTransaction();
		try {
			for(IEntity entity: entities)
				this.deleteEntity(entity);
			db.setTransactionSuccessful();
		}
		catch(EntityManagerEntityNotFoundException e) {
			throw e;
		}
		catch(EntityManagerIOException e) {
			throw e;
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
		finally {
			db.endTransaction();
			this.closeDB(db);
		}
    }

    @Override
    public <E extends IEntity> void deleteEntities(Class<E> classOfEntity, IPredicateExpression predicateExpression)
    throws EntityManagerIOException {
    	// The table is named by the entity definition; a null predicate deletes every row, which
    	// the one-argument overload relies on.
    	IEntityDefinition entityDefinition = Entities.getDefinition(classOfEntity);
		SQLiteDatabase db = openDB();
		if(db == null)
			throw new EntityManagerIOException("unable to open db");
		try {
			db.delete(entityDefinition.getName(),
			predicateExpression != null?
			DBMapper.getPredicateExpression(predicateExpression):null, null);
		}
		catch(Exception e) {
			throw new EntityManagerIOException(e);
		}
		finally {
			closeDB(db);
		}
    }
    
    @Override
    public <E extends IEntity> void deleteEntities(Class<E> classOfEntity)
	throws EntityManagerIOException {
    	try {
    		this.deleteEntities(classOfEntity, null);
    	}
    	catch(EntityManagerIOException e) {
    		throw e;
    	}
    	catch(Exception e) {
    		throw new RuntimeException(e);
    	}
    }
    /**
     * Builds a new entity and copies each non-null column into the property of the same name with
     * the getter matching its declared type; NULL columns are skipped, so their properties stay
     * unset rather than set to null. Failures while building or setting become RuntimeException.
     */
    private <E extends IEntity> E convertCursorDataToEntity(Cursor cursor, Class<E> classOfEntity) {
    	String[] columns = cursor.getColumnNames();
		IPropertyDefinitionSet propertyDefinitionSet = Entities.getDefinition(classOfEntity).getProperties();
		try {
			E entity = Entities.newEntity(classOfEntity);
	        for(String column: columns) {
	        	int columnIndex = cursor.getColumnIndex(column);
	        	if(cursor.isNull(columnIndex))
	        		continue;
	        	IPropertyDefinition property = propertyDefinitionSet.getByName(column);
		        switch (property.getType()) {
		            case INTEGER:
		            	entity.setProperty(property, cursor.getLong(columnIndex));
		           		break;
		            case REAL:
		            	entity.setProperty(property, cursor.getDouble(columnIndex));
		           		break;
		            case TEXT:
		            	entity.setProperty(property, cursor.getString(columnIndex));
		           		break;
		            default:
		            	throw new RuntimeException("property type not supported");
		        }
	        }
	        return entity;
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
    }

	@Override
    public <E extends IEntity> List<E> getEntities(Class<E> classOfEntity,
	IPredicateExpression predicateExpression, ISortClause sortClause, int maxCount)
	throws EntityManagerIOException {
		List<E> entities = new ArrayList<>();
		IEntityDefinition entityDefinition = Entities.getDefinition(classOfEntity);
		IPropertyDefinition [] propertyDefinitionArray = entityDefinition.getProperties().getDefinitions();
		SQLiteDatabase db = openDB();
		if(db == null)
			throw new EntityManagerIOException("unable to open db");
		// Every property column is selected, backtick-quoted; a maxCount of 0 or below means no
		// LIMIT, while 5 becomes LIMIT 5.
		int size = propertyDefinitionArray.length;
		String [] columns = new String[size];
		for(int i=0; i<size; i++)
			columns[i] = "`"+propertyDefinitionArray[i].getName()+"`";
		Cursor cursor = null;
		try {
			try {
				cursor = db.query(entityDefinition.getName(), columns,
				predicateExpression != null?
				DBMapper.getPredicateExpression(predicateExpression):null,
				null, null, null,
				sortClause != null?
				DBMapper.getSortClause(sortClause):null,
				maxCount>0?String.valueOf(maxCount):null);
			}
			catch(Exception e) {
				// Only errors from building and running the query are wrapped as I/O errors;
				// conversion errors below propagate as RuntimeException.
				throw new EntityManagerIOException(e);
			}
		    // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		    // skipped and an empty list is returned.
		    cursor.moveToFirst();
		    if (!cursor.isAfterLast()) {
		        do {
		        	entities.add(this.convertCursorDataToEntity(cursor, classOfEntity));
		        } while (cursor.moveToNext());
		    }
		}
		finally {
			// The cursor is closed before the handle is released, also when conversion throws.
			if(cursor != null)
				cursor.close();
			closeDB(db);
		}
		return entities;
    }
	
	/**
	 * The shorter overloads fill in defaults step by step: no limit, then no sort, then no
	 * predicate, which selects all rows.
	 */
	@Override
    public <E extends IEntity> List<E> getEntities(Class<E> classOfEntity,
	IPredicateExpression predicateExpression, ISortClause sortClause)
	throws EntityManagerIOException {
		try {
			return this.getEntities(classOfEntity, predicateExpression, sortClause, 0);
		}
		catch(EntityManagerIOException e) {
			throw e;
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
    }
	
	@Override
    public <E extends IEntity> List<E> getEntities(Class<E> classOfEntity, IPredicateExpression predicateExpression)
	throws EntityManagerIOException {
		try {
			return this.getEntities(classOfEntity, predicateExpression, null);
		}
		catch(EntityManagerIOException e) {
			throw e;
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
    }
	
	@Override
    public <E extends IEntity> List<E> getEntities(Class<E> classOfEntity)
	throws EntityManagerIOException {
		try {
			return this.getEntities(classOfEntity, null);
		}
		catch(EntityManagerIOException e) {
			throw e;
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
    }
	
	@Override
    public <E extends IEntity> E getEntity(Object id, Class<E> classOfEntity)
	throws EntityManagerEntityNotFoundException,
	EntityManagerIOException {
		// Looks up the id with an EQUAL predicate on the id property and returns the first match;
		// a null id renders as an is-null test, and an empty result falls through to not-found
		// after the try.
		try {
			IPropertyDefinition keyProperty = Entities.getDefinition(classOfEntity).getProperties().getIdDefinition();
			List<E> entities = this.getEntities(classOfEntity, new PredicateExpression(keyProperty, PredicateValueOperator.EQUAL, id));
			if(entities.size()>0)
				return entities.get(0);
		}
		catch(EntityManagerIOException e) {
			throw e;
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
		throw new EntityManagerEntityNotFoundException();
    }

	/**
	 * Returns true when a row matches; not-found maps to false, while I/O errors still propagate.
	 */
	@Override
    public <E extends IEntity> boolean hasEntity(Object id, Class<E> classOfEntity)
	throws EntityManagerIOException {
    	try
    	{
    		return (this.getEntity(id, classOfEntity) != null);
    	}
    	catch(EntityManagerEntityNotFoundException e)
    	{
    		return false;
    	}
    }
    
    @Override
    public <E extends IEntity> long getEntityCount(Class<E> classOfEntity,
	IPredicateExpression predicateExpression)
	throws EntityManagerIOException {
		IEntityDefinition entityDefinition = Entities.getDefinition(classOfEntity);
		SQLiteDatabase db = openDB();
		if(db == null)
			throw new EntityManagerIOException("unable to open db");
		Cursor cursor = null;
		try {
			// Builds raw SQL instead of calling query; a predicate rendered as (age>3) on table
			// person gives select count(*) from person where (age>3). count(*) always yields one
			// row, so reading column 0 after moveToFirst is valid.
			cursor = db.rawQuery("select count(*) "+
			"from "+entityDefinition.getName()+
			(predicateExpression != null?
				" where "+ DBMapper.getPredicateExpression(predicateExpression):""),
			null);
		    cursor.moveToFirst();
		    return cursor.getLong(0);
		}
		catch(Exception e) {
			throw new EntityManagerIOException(e);
		}
		finally {
			if(cursor != null)
				cursor.close();
			closeDB(db);
		}
    }
    
	/**
	 * A null predicate leaves out the where clause and counts every row.
	 */
	@Override
    public <E extends IEntity> long getEntityCount(Class<E> classOfEntity)
	throws EntityManagerIOException {
		try {
			return this.getEntityCount(classOfEntity, null);
		}
		catch(EntityManagerIOException e) {
			throw e;
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
    }
}
