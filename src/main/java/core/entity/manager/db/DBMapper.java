/*
 * Translates entity definitions and query objects into the SQL text and ContentValues the database
 * manager passes to SQLite. Column types are the PropertyType constant names. Property names are
 * backtick-quoted in column definitions, value maps and sort terms but not in predicates.
 * Predicates are rendered inline as parenthesized comparisons with their literals embedded, not
 * bound.
 */
package core.entity.manager.db;

import android.content.ContentValues;

import core.entity.Entities;
import core.entity.IEntity;
import core.entity.IEntityDefinition;
import core.entity.IPropertyDefinition;
import core.entity.IPropertyDefinitionSet;
import core.entity.PropertyType;
import core.entity.manager.IPredicateExpression;
import core.entity.manager.IPredicateSequence;
import core.entity.manager.IPredicateValueExpression;
import core.entity.manager.ISortClause;
import core.entity.manager.ISortExpression;
import core.entity.manager.PredicateSequenceOperator;
import core.entity.manager.PredicateValueOperator;
import core.entity.manager.SortOperator;

import java.util.Date;
import java.util.List;

class DBMapper {
	protected static String getPropertyType(PropertyType propertyType)
	{
		// The enum constant name is used verbatim as the column type, such as INTEGER, REAL or
		// TEXT.
		return propertyType.name();
	}
	protected static String getPropertyDefinition(IPropertyDefinition propertyDefinition)
	{
		// Example: a TEXT property called name gives `name` TEXT.
		return "`"+propertyDefinition.getName()+"` "+getPropertyType(propertyDefinition.getType());
	}
	protected static String getPredicateOperator(PredicateValueOperator operator)
	{
		switch(operator) {
			case EQUAL:
				return "=";
			case NOT_EQUAL:
				return "!=";
			case GREATER:
				return ">";
			case GREATER_EQUAL:
				return ">=";
			case LESS:
				return "<";
			case LESS_EQUAL:
				return "<=";
		}
		// Reached only for an operator with no case above.
		throw new RuntimeException("unknown predicate value operator");
	}
	protected static String getJoinOperator(PredicateSequenceOperator operator)
	{
		switch(operator) {
		case AND:
			return "and";
		case OR:
			return "or";
		case NONE:
			// Each expression in a sequence is followed by its operator, so the last one needs
			// NONE to avoid a dangling and or or.
			return "";
		}
		throw new RuntimeException("undefined predicate sequence operator");
	}
	protected static String getSortOperator(SortOperator sortOrder)
	{
		switch(sortOrder) {
			case ASCENDING:
				return "asc";
			case DESCENDING:
				return "desc";
			default:;
		}
		throw new RuntimeException("unknown sort order");
	}
	/**
	 * Every property gets a key: set ones hold their value, cast by declared type, so an INTEGER
	 * property must hold a Long, a REAL one a Double and a TEXT one a String; unset ones are put
	 * as NULL.
	 */
	public static ContentValues getContentValues(IEntity entity) {
        ContentValues cv = new ContentValues();
        for(IPropertyDefinition propertyDefinition:entity.getDefinition().getProperties().getDefinitions())
        {
        	if(entity.isPropertySet(propertyDefinition))
            switch(propertyDefinition.getType())
            {
                case INTEGER:
                    cv.put("`"+propertyDefinition.getName()+"`", (Long)entity.getProperty(propertyDefinition));
                    continue;
                case REAL:
                    cv.put("`"+propertyDefinition.getName()+"`", (Double)entity.getProperty(propertyDefinition));
                    continue;
                case TEXT:
                    cv.put("`"+propertyDefinition.getName()+"`", (String)entity.getProperty(propertyDefinition));
                    continue;
                default:
                    throw new RuntimeException("unknown property type");
            }
        	else
        		cv.putNull("`"+propertyDefinition.getName()+"`");
        }
        return cv;
    }
	/**
	 * Example: an entity named person with key id INTEGER and name TEXT gives CREATE TABLE person
	 * (`id` INTEGER PRIMARY KEY,`name` TEXT); the key is matched by name, and commas go only
	 * between columns.
	 */
	public static <E extends IEntity> String getCreateTable(Class<E> classOfEntity) {
		IEntityDefinition entityDefinition = Entities.getDefinition(classOfEntity);
		IPropertyDefinitionSet propertyDefinitionSet = entityDefinition.getProperties();
		IPropertyDefinition keyPropertyDefinition = propertyDefinitionSet.getIdDefinition();
		IPropertyDefinition[] propertyDefinitionArray = propertyDefinitionSet.getDefinitions();
		int propertyDefinitionCount = propertyDefinitionArray.length;
		String query = "CREATE TABLE "+entityDefinition.getName()+" (";
        int index = 0;
        for(IPropertyDefinition propertyDefinition:propertyDefinitionArray) {
            query += getPropertyDefinition(propertyDefinition);
            if(propertyDefinition.getName().equals(keyPropertyDefinition.getName())) {
                query += " PRIMARY KEY";
            }
            index++;
            if(index != propertyDefinitionCount)
                query += ",";
        }
        query += ");";
        return query;
	}
	public static <E extends IEntity> String getDropTable(Class<E> classOfEntity) {
        // Without IF EXISTS, dropping a table that does not exist fails.
        return "DROP TABLE " + Entities.getDefinition(classOfEntity).getName() + ";";
    }
	public static String getPredicateExpression(IPredicateExpression predicateExpression) {
		String query = "";
		// A value expression becomes one parenthesized comparison on the bare column name, such as
		// (age>=18) or (note='it''s'); a null value supports only EQUAL and NOT_EQUAL, which map
		// to is null and is not null.
		if(predicateExpression instanceof IPredicateValueExpression) {
			IPredicateValueExpression predicateValueExpression = (IPredicateValueExpression)predicateExpression;
			if(predicateValueExpression.getValue() != null) {
				String value;
				// Dates compare as epoch milliseconds and entities as their JSON text, quoted like
				// strings. Other non-string values are inserted unquoted via toString.
				if(predicateValueExpression.getValue() instanceof Date)
					value = String.valueOf(((Date)predicateValueExpression.getValue()).getTime());
				else if(predicateValueExpression.getValue() instanceof IEntity)
					value = "'"+((IEntity)predicateValueExpression.getValue()).toJSON().toString().replace("'", "''")+"'";
				else if(predicateValueExpression.getValue() instanceof String)
					// SQL string literal, single quotes inside the text are doubled
					value = "'"+predicateValueExpression.getValue().toString().replace("'", "''")+"'";
				else
					value = predicateValueExpression.getValue().toString();
				query = "("+predicateValueExpression.getPropertyDefinition().getName()+
				getPredicateOperator(predicateValueExpression.getOperator())+value+")";
			}
			else
				if(predicateValueExpression.getOperator().equals(PredicateValueOperator.EQUAL)) {
					query = "("+predicateValueExpression.getPropertyDefinition().getName()+
					" is null)";
				}
				else
					if(predicateValueExpression.getOperator().equals(PredicateValueOperator.NOT_EQUAL)) {
						query = "("+predicateValueExpression.getPropertyDefinition().getName()+
						" is not null)";
					}
					else
						throw new RuntimeException("invalid value: unable to map predicate expression");
		}
		else {
			// Any other expression is treated as a sequence: each part is rendered recursively and
			// followed by its join operator with no spaces, giving text like (a=1)and(b=2); a
			// missing sequence gives an empty string.
			IPredicateSequence predicateSequence = predicateExpression.getSequence();
			if(predicateSequence!=null)
				for(IPredicateExpression expression:predicateSequence.getExpressions())
					query += getPredicateExpression(expression)+
					getJoinOperator(predicateSequence.getExpressionOperator(expression));
		}
		return query;
    }
	/**
	 * Example: age ascending, then name descending, gives `age` asc,`name` desc; an empty sequence
	 * gives an empty string.
	 */
	public static String getSortClause(ISortClause sortClause) {
		List<ISortExpression> listOfExpressions = sortClause.getSequence();
		String query = "";
		int index = 0;
		for(ISortExpression expression:listOfExpressions) {
			query += "`"+expression.getPropertyDefinition().getName()+"` "+getSortOperator(expression.getOperator());
			if(++index < listOfExpressions.size())
				query += ",";
		}
		return query;
	}
}
