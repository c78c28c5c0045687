/*
 * File with no content: it yields null for both the stream and the MongoFile, reports empty, and
 * ignores removal.
 */
package be.lorretra.db;

import java.io.InputStream;

public class EmptyFile extends AbstractFile {
    @Override
    public InputStream getInputStream(MongoDBConnection dbConnection) throws MongoDBException {
        return null;
    }

    @Override
    public MongoFile asMongoFile(MongoDBConnection dbConnection) throws MongoDBException {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void remove(MongoDBConnection dbConnection) {
    }
}
