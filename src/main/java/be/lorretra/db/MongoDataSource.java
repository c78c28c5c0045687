/*
 * Maps one collection, named by the ObjectFactory, to typed DataObjects. Documents are marshalled
 * and unmarshalled through the factory, and loaded or written objects are shared through an
 * ObjectCache keyed by _id. Reads check the cache first. Writes, deletes and updates put the new
 * state (or null) into the cache. The query methods return either MongoDBIterators, which load
 * whole objects lazily, or LazyReferences, which carry only ids. Every method works on the
 * collection of the MongoDBConnection passed in.
 */
package be.lorretra.db;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.List;

import org.bson.types.ObjectId;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MongoDataSource<D extends DataObject> {

    /**
     * Public so that MongoDBIterator can log unmarshal failures through it.
     */
    public static final Logger logger = LoggerFactory.getLogger(MongoDataSource.class);

    private ObjectFactory<D> objectFactory;
    private ObjectCache<D> objectCache;
    private String collectionName;

    public MongoDataSource(ObjectFactory<D> objectFactory, ObjectCache<D> objectCache) {
        this.objectFactory = objectFactory;
        collectionName = objectFactory.name();
        this.objectCache = objectCache;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public ObjectFactory<D> getObjectFactory() {
        return objectFactory;
    }

    /**
     * Once an id is in the cache, its cached value is returned without a query, even when that
     * value is null.
     */
    public D read(ObjectId objectId, MongoDBConnection dbConnection) throws MongoDBException {
        if (objectCache.containsKey(objectId)) {
            return objectCache.get(objectId);
        }

        DBCollection collection = dbConnection.db.getCollection(collectionName);
        BasicDBObject query = new BasicDBObject(DataObject.ID_FIELD, objectId);

        DBObject one = collection.findOne(query);
        // A missing document is cached as null too, so later reads of the same id skip the
        // database.
        D d = one != null ? objectFactory.unmarshall(one) : null;
        objectCache.put(objectId, d);
        return d;
    }

    /**
     * The object is marshalled first, so a marshalling failure leaves the cache and the collection
     * unchanged.
     */
    public void write(D d, MongoDBConnection dbConnection) throws MongoDBException {
        DBObject dbObject = objectFactory.marshall(d, dbConnection);
        objectCache.put(d.getObjectId(), d);
        DBCollection collection = dbConnection.db.getCollection(collectionName);
        // Upsert by _id (upsert true, multi false): a new id inserts the document and an existing
        // id replaces it whole.
        collection.update(new BasicDBObject(DataObject.ID_FIELD, d.getObjectId()), dbObject, true, false);
        d.setStored(true);
    }

    public void delete(ObjectId objectId, MongoDBConnection dbConnection) throws MongoDBException {
        DBCollection collection = dbConnection.db.getCollection(collectionName);
        collection.remove(new BasicDBObject(DataObject.ID_FIELD, objectId));
        // The id is cached as null rather than removed, so read and the iterators return null for
        // it without querying again.
        objectCache.put(objectId, null);
    }

    public LazyReference<D> findOne(DBObject query, MongoDBConnection dbConnection) {
        DBCollection collection = dbConnection.db.getCollection(collectionName);
        // The projection fetches only _id; the reference carries the cached object when there is
        // one, otherwise just the id for a later resolve.
        DBObject dbObject = collection.findOne(query, new BasicDBObject(DataObject.ID_FIELD, 1));
        if (dbObject != null) {
            ObjectId objectId = objectFactory.get(dbObject, DataObject.ID_FIELD);
            return objectCache.containsKey(objectId) ? new LazyReference<>(objectCache.get(objectId)) : new LazyReference<>(objectId);
        }
        return null;
    }

    public MongoDBIterator<D> findObjects(DBObject query, MongoDBConnection dbConnection) {
        DBCollection collection = dbConnection.db.getCollection(collectionName);
        DBCursor cursor = collection.find(query);
        return new MongoDBIterator<>(cursor, objectFactory, objectCache);
    }

    public PageResult<D> findReferences(DBObject query, int from, int batchSize, MongoDBConnection dbConnection) {
        return findReferences(query, from, batchSize, null, dbConnection);
    }

    /**
     * Paged id lookup. DBCursor.count ignores skip and limit, so the page holds the total number
     * of matches: with 95 matches, from 20 and batchSize 10, it holds 10 references and a count of
     * 95. In MongoDB a limit of 0 means no limit.
     */
    public PageResult<D> findReferences(DBObject query, int from, int batchSize, DBObject orderBy, MongoDBConnection dbConnection) {
        DBCollection collection = dbConnection.db.getCollection(collectionName);
        DBCursor cursor = collection.find(query);
        // Sorting is applied only when orderBy has at least one key; otherwise the server's
        // natural order is used.
        if (orderBy != null && !orderBy.keySet().isEmpty()) {
            cursor.sort(orderBy);
        }
        cursor.skip(from);
        cursor.limit(batchSize);
        int count = cursor.count();
        List<LazyReference<D>> references = new ArrayList<>(batchSize);
        while (cursor.hasNext()) {
            // Whole documents are fetched but only their ids are kept, and the cache is not
            // consulted.
            DBObject dbObject = cursor.next();
            ObjectId objectId = objectFactory.get(dbObject, DataObject.ID_FIELD);
            references.add(new LazyReference<>(objectId));
        }
        return new PageResult<>(references, from, count);
    }

    public MongoDBIterator<D> getAllObjects(MongoDBConnection dbConnection) {
        DBCollection collection = dbConnection.db.getCollection(collectionName);
        DBCursor cursor = collection.find();
        return new MongoDBIterator<>(cursor, objectFactory, objectCache);
    }

    public List<LazyReference<D>> getAllReferences(MongoDBConnection dbConnection) {
        return findReferences(new BasicDBObject(), dbConnection);
    }

    public List<LazyReference<D>> findReferences(BasicDBObject query, MongoDBConnection dbConnection) {
        List<LazyReference<D>> references = new ArrayList<>();
        DBCollection collection = dbConnection.db.getCollection(collectionName);
        // Only _id is projected; unlike findOne, cached objects are not attached to the
        // references.
        DBCursor cursor = collection.find(query, new BasicDBObject(DataObject.ID_FIELD, 1));
        while (cursor.hasNext()) {
            DBObject dbObject = cursor.next();
            ObjectId objectId = objectFactory.get(dbObject, DataObject.ID_FIELD);
            references.add(new LazyReference<>(objectId));
        }
        return references;
    }

    /**
     * Builds an $in query on _id, so the results come in server order rather than the order of the
     * list, and an empty list matches nothing.
     */
    public MongoDBIterator<D> getObjectsForIds(MongoDBConnection dbConnection, List<ObjectId> ids) {
        BasicDBList dbList = new BasicDBList();
        for (ObjectId id : ids) {
            dbList.add(id);
        }
        BasicDBObject query = new BasicDBObject(DataObject.ID_FIELD, new BasicDBObject("$in", dbList));
        DBCollection collection = dbConnection.db.getCollection(collectionName);
        DBCursor cursor = collection.find(query);
        return new MongoDBIterator<>(cursor, objectFactory, objectCache);
    }

    /**
     * The given object goes into the cache as it is, while the update document is applied only on
     * the server (no upsert, first match only), so the object must already reflect the change for
     * the cache to agree.
     */
    public void update(D object, DBObject query, DBObject update, MongoDBConnection dbConnection) {
        DBCollection collection = dbConnection.db.getCollection(getCollectionName());
        objectCache.put(object.getObjectId(), object);
        collection.update(query, update, false, false);
    }

    public void ensureIndex(MongoDBConnection dbConnection, String path) {
        DBCollection collection = dbConnection.db.getCollection(collectionName);
        collection.ensureIndex(path);
    }

    /**
     * Joins the parts with dots, adding a dot only once text has been written: ("a", "b", "c")
     * gives "a.b.c", and ("", "b") gives "b" because the empty first part leaves the builder
     * empty.
     */
    public String buildPath(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (builder.length() > 0) {
                builder.append('.');
            }
            builder.append(part);
        }
        return builder.toString();
    }

    public void drop(MongoDBConnection dbConnection) {
        DBCollection collection = dbConnection.db.getCollection(collectionName);
        collection.drop();
        // The whole cache object is cleared, including entries put there by any other user of the
        // same cache.
        objectCache.clear();
    }
}
