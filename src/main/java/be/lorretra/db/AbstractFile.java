/*
 * Abstract source of file content: a file can be read as a stream, turned into a GridFS-backed
 * MongoFile, removed and tested for emptiness, each through a given MongoDB connection.
 */
package be.lorretra.db;

import java.io.InputStream;

public abstract class AbstractFile {
    public abstract InputStream getInputStream(MongoDBConnection dbConnection) throws MongoDBException;
    public abstract MongoFile asMongoFile(MongoDBConnection dbConnection) throws MongoDBException;
    public abstract void remove(MongoDBConnection dbConnection) throws MongoDBException;
    public abstract boolean isEmpty();
}
