/*
 * Holds an object id together with an optional loaded instance; resolve loads the object through a
 * data source on first use and keeps it for later calls.
 */
package be.lorretra.db;

import org.bson.types.ObjectId;

public class LazyReference<C extends DataObject> {
    private ObjectId objectId;
    private C c = null;

    public LazyReference(C c) {
        this.c = c;
        // The object must not be null here, because its id is read at once.
        this.objectId = c.getObjectId();
    }

    public LazyReference(ObjectId objectId) {
        this.objectId = objectId;
    }

    public C resolve(MongoDataSource<C> dataSource, MongoDBConnection dbConnection) throws MongoDBException {
        // A read that returns null leaves the field null, so the next resolve queries the source
        // again.
        if (c == null) {
            c = dataSource.read(objectId, dbConnection);
        }
        return c;
    }

    public C getCachedObject() {
        return c;
    }

    public ObjectId getObjectId() {
        return objectId;
    }
}
