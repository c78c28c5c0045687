/*
 * Iterator that turns cursor documents into objects, giving the cached instance when the id is
 * already in the shared ObjectCache and caching newly unmarshalled ones.
 */
package be.lorretra.db;

import com.mongodb.DBCursor;
import com.mongodb.DBObject;

import java.util.Iterator;

import org.bson.types.ObjectId;

public class MongoDBIterator<D extends DataObject> implements Iterator<D> {

    private final DBCursor cursor;
    private ObjectFactory<D> objectFactory;
    private ObjectCache<D> objectCache;

    MongoDBIterator(DBCursor cursor, ObjectFactory<D> objectFactory, ObjectCache<D> objectCache) {
        this.cursor = cursor;
        this.objectFactory = objectFactory;
        this.objectCache = objectCache;
    }

    public int size() {
        return cursor.size();
    }

    @Override
    public boolean hasNext() {
        return cursor.hasNext();
    }

    @Override
    public D next() {
        try {
            DBObject next = cursor.next();
            ObjectId id = objectFactory.get(next, DataObject.ID_FIELD);
            // The cache can hold null for an id (after a delete or a missed read), and in that
            // case next returns null.
            if (objectCache.containsKey(id)) {
                return objectCache.get(id);
            }
            D d = objectFactory.unmarshall(next);
            objectCache.put(id, d);
            return d;
        } catch (MongoDBException e) {
            MongoDataSource.logger.error(e.getMessage(), e);
        }
        return null;
    }

    @Override
    public void remove() {
    }
}
