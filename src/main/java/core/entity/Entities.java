/*
 * Static helpers that build entities by reflection and convert between entity lists and JSON
 * arrays; each entity is filled through its own fromJSON and written through its own toJSON.
 */
package core.entity;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Entities {

    /**
     * Builds a blank instance only to read its definition, so the class needs a no-argument
     * constructor; any failure becomes a RuntimeException.
     */
    public static <E extends IEntity> IEntityDefinition getDefinition(Class<E> eClass) {
        try {
            return newEntity(eClass).getDefinition();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static <E extends IEntity> E newEntity(Class<E> eClass, JSONObject json) throws PropertyException {
        E result = null;
        try {
            Constructor<E> cons = eClass.getDeclaredConstructor();
            // setAccessible lets private or protected no-argument constructors be used as well.
            cons.setAccessible(true);
            result = cons.newInstance();
            if (json != null) {
                result.fromJSON(json);
            }
        }
        catch (PropertyException e) {
            // Rethrown unchanged so callers can tell bad input from a failed constructor, which is
            // wrapped below.
            throw e;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    public static <E extends IEntity> E newEntity(Class<E> eClass) {
        try {
            return newEntity(eClass, null);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A JSONException, for example element 2 being a number rather than an object, is reported as
     * PropertyNotFoundException; on any error no partial list is returned.
     */
    public static <E extends IEntity> List<E> fromJSONArray(Class<E> eClass, JSONArray arr) throws PropertyException {
        ArrayList<E> result = new ArrayList<E>();
        try {
            int size = arr.length();
            for (int i = 0; i < size; i++) {
                result.add(newEntity(eClass, arr.getJSONObject(i)));
            }
        }
        catch (JSONException e) {
            throw new PropertyNotFoundException("json object property not found");
        }
        catch (PropertyException e) {
            throw e;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    public static <E extends IEntity> JSONArray toJSONArray(List<E> list) {
        JSONArray result = new JSONArray();
        for (E item : list) {
            result.put(item.toJSON());
        }
        return result;
    }

}
