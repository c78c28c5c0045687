/*
 * Wraps an in-memory image that only reaches the database when it is converted; each conversion
 * writes a new PNG file to GridFS.
 */
package be.lorretra.db;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import org.bson.types.ObjectId;

public class ImageFile extends AbstractFile {
    private BufferedImage image;

    public ImageFile(BufferedImage image) {
        this.image = image;
    }

    @Override
    public InputStream getInputStream(MongoDBConnection dbConnection) throws MongoDBException {
        // Reading goes through asMongoFile, so every call stores another copy of the image before
        // streaming it back.
        return asMongoFile(dbConnection).getInputStream(dbConnection);
    }

    @Override
    public MongoFile asMongoFile(MongoDBConnection dbConnection) throws MongoDBException {
        ObjectId objectId = dbConnection.writeImage(image, "png");
        return new MongoFile(objectId);
    }

    /**
     * Nothing is stored until conversion, so there is nothing here to delete.
     */
    @Override
    public void remove(MongoDBConnection dbConnection) throws MongoDBException {
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
