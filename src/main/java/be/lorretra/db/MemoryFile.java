/*
 * Keeps file content as a byte array; each read wraps the array in a new stream, and remove drops
 * the array.
 */
package be.lorretra.db;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.bson.types.ObjectId;

public class MemoryFile extends AbstractFile {

    private byte[] bytes;

    public MemoryFile(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public InputStream getInputStream(MongoDBConnection dbConnection) {
        // A new stream on every call means each reader starts at the first byte.
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public MongoFile asMongoFile(MongoDBConnection dbConnection) throws MongoDBException {
        ObjectId objectId = dbConnection.writeFile(getInputStream(dbConnection));
        return new MongoFile(objectId);
    }

    @Override
    public boolean isEmpty() {
        // A null array (for example after remove) and a zero-length array both count as empty.
        return bytes == null || bytes.length == 0;
    }

    @Override
    public void remove(MongoDBConnection dbConnection) {
        this.bytes = null;
    }
}
