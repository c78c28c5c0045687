/*
 * Refers to a file already stored in GridFS by its id: reading looks it up by id, converting
 * returns itself, and removal deletes it from GridFS.
 */
package be.lorretra.db;

import java.io.InputStream;

import org.bson.types.ObjectId;

public class MongoFile extends AbstractFile {
    public ObjectId fileId;

    public MongoFile(ObjectId fileId) {
        this.fileId = fileId;
    }

    public ObjectId getFileId() {
        return fileId;
    }

    @Override
    public InputStream getInputStream(MongoDBConnection dbConnection) throws MongoDBException {
        // findFile gives null when no file has this id, so the id must refer to a stored file.
        return dbConnection.findFile(fileId).getInputStream();
    }

    @Override
    public MongoFile asMongoFile(MongoDBConnection dbConnection) {
        return this;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, whether or not the id exists in GridFS.
        return false;
    }

    @Override
    public void remove(MongoDBConnection dbConnection) throws MongoDBException {
        dbConnection.deleteFile(fileId);
    }
}
