/*
 * Converts objects of one type to and from MongoDB documents: each subclass supplies unmarshall,
 * marshall and name for its type D, and uses the shared helpers here to read and write fields. The
 * list and map helpers take another factory and call its marshall or unmarshall on each element,
 * so nested documents are built by chaining factories. Longs are stored as decimal strings and
 * references as bare ObjectIds.
 */
package be.lorretra.db;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bson.types.ObjectId;

public abstract class ObjectFactory<D> {
    public abstract D unmarshall(DBObject dbObject) throws MongoDBException;

    public abstract DBObject marshall(D data, MongoDBConnection connection) throws MongoDBException;

    public abstract String name();

    /**
     * Unchecked cast of the raw field value: a wrong type only fails with ClassCastException where
     * the caller assigns the result, and a missing key yields null.
     */
    public <T> T get(DBObject o, String key) {
        return (T) o.get(key);
    }

	/**
	 * Reads a long written by writeLong, which stores it as text; a missing key or non-numeric
	 * text makes parseLong throw NumberFormatException.
	 */
	public long getLong(DBObject o, String key) {
		String longStr = get(o, key);
		return Long.parseLong(longStr);
	}

	public void writeLong(BasicDBObject dbObject, String key, long i) {
    	dbObject.append(key, Long.toString(i));
	}

	/**
	 * Wraps each stored ObjectId in a LazyReference without loading the target, keeping list
	 * order; the key must hold a list of ObjectIds.
	 */
	public <T extends DataObject> List<LazyReference<T>> getReferenceList(DBObject o, String key) {
        BasicDBList mongoList = get(o, key);
        List<LazyReference<T>> list = new ArrayList<>(mongoList.size());
        for (Object obj : mongoList) {
            ObjectId objectId = (ObjectId) obj;
            list.add(new LazyReference<T>(objectId));
        }
        return list;
    }

    public <T extends DataObject> BasicDBList marshallReferencesList(List<LazyReference<T>> references) throws MongoDBException {
        BasicDBList dbList = new BasicDBList();
        for (LazyReference<T> reference : references) {
            dbList.add(reference.getObjectId());
        }
        return dbList;
    }

    public <E extends Enum<E>> E getEnum(DBObject o, String key, Class<E> clazz) {
        String name = get(o, key);
       	return Enum.valueOf(clazz, name);
    }

    public <T> List<T> unmarshallObjectLists(DBObject o, String key, ObjectFactory<T> factory) throws MongoDBException {
        BasicDBList descriptionsList = get(o, key);
        List<T> propertyDescriptions = new ArrayList<>(descriptionsList.size());
        for (Object object : descriptionsList) {
            propertyDescriptions.add(factory.unmarshall((DBObject) object));
        }
        return propertyDescriptions;
    }

    public <T> BasicDBList marshallObjectList(List<T> list, MongoDBConnection mongoDBConnection, ObjectFactory<T> factory) throws MongoDBException {
        BasicDBList dbList = new BasicDBList();
        for (T propertyDescription : list) {
            dbList.add(factory.marshall(propertyDescription, mongoDBConnection));
        }
        return dbList;
    }


    /**
     * A missing key gives an empty, unmodifiable map instead of null.
     */
    public <T> Map<String, T> unmarshallPropertyMap(DBObject o, String key, ObjectFactory<T> factory) throws MongoDBException {
        BasicDBObject childObject = get(o, key);
        return childObject != null ? unmarshallPropertyMap(childObject, factory) : Collections.emptyMap();
	}

 	/**
 	 * Treats every field of o as an entry whose value is a subdocument for the given factory; the
 	 * result is a HashMap, so field order is not kept.
 	 */
 	public <T> Map<String, T> unmarshallPropertyMap(DBObject o, ObjectFactory<T> factory) throws MongoDBException {
        Map<String, T> map = new HashMap<>();
        for (String key : o.keySet()) {
            DBObject childObject = get(o, key);
            T value = factory.unmarshall(childObject);
            map.put(key, value);
        }
        return map;
    }

	public <T> BasicDBObject marshallPropertyMap(Map<String, T> map, MongoDBConnection mongoDBConnection,
                                                 ObjectFactory<T> factory) throws MongoDBException {
        BasicDBObject o = new BasicDBObject();
        for (String key : map.keySet()) {
            T value = map.get(key);
            // Each value becomes a nested document under its own key, mirroring
            // unmarshallPropertyMap.
            o.put(key, factory.marshall(value, mongoDBConnection));
        }
        return o;
    }

	public BasicDBObject marshallStringMap(Map<String, String> map) throws MongoDBException {
		BasicDBObject o = new BasicDBObject();
		for (String key : map.keySet()) {
			o.put(key, map.get(key));
		}
		return o;
	}

	public Map<String, String> unmarshallStringMap(DBObject o) throws MongoDBException {
		Map<String, String> map = new HashMap<>();
		for (String key : o.keySet()) {
			map.put(key, get(o, key));
		}
		return map;
	}

}
