/*
 * Base for persisted objects: holds the document id and whether the object has been written to the
 * database.
 */
package be.lorretra.db;

import org.bson.types.ObjectId;

public abstract class DataObject {

    public static final String ID_FIELD = "_id";

    private ObjectId objectId;
    /**
     * Set to true by MongoDataSource.write once the upsert has been issued.
     */
    private boolean stored;

    protected DataObject(ObjectId objectId, boolean stored) {
        this.objectId = objectId;
        this.stored = stored;
    }

    public ObjectId getObjectId() {
        return objectId;
    }

    public boolean isStored() {
        return stored;
    }

    protected void setStored(boolean stored) {
        this.stored = stored;
    }
}
