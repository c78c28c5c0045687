/*
 * Wraps a caller-supplied stream that is passed out unchanged and can be copied into GridFS; it
 * counts as empty only when the stream is null.
 */
package be.lorretra.db;

import java.io.InputStream;

import org.bson.types.ObjectId;

public class InputStreamFile extends AbstractFile {
    private InputStream inputStream;

    public InputStreamFile(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public InputStream getInputStream(MongoDBConnection dbConnection) throws MongoDBException {
        // The same stream object is returned on every call, so once it has been read (for example
        // by asMongoFile) later readers get only what is left.
        return inputStream;
    }

    @Override
    public MongoFile asMongoFile(MongoDBConnection dbConnection) throws MongoDBException {
        ObjectId objectId = dbConnection.writeFile(getInputStream(dbConnection));
        return new MongoFile(objectId);
    }

    @Override
    public void remove(MongoDBConnection dbConnection) throws MongoDBException {

    }

    @Override
    public boolean isEmpty() {
        return inputStream == null;
    }
}
