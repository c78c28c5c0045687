/*
 * Wraps one MongoDB database together with a GridFS store on it, and gives file lookup, write and
 * delete by ObjectId; MongoDataSource reaches the collections through the public db field.
 */
package be.lorretra.db;

import com.mongodb.DB;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;
import com.mongodb.gridfs.GridFSInputFile;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.bson.types.ObjectId;

public class MongoDBConnection {
    public final DB db;
    private final GridFS gridFS;

    protected MongoDBConnection(DB db) {
        this.db = db;
        gridFS = new GridFS(db);
    }

    public GridFSDBFile findFile(ObjectId fileId) throws MongoDBException {
        // GridFS find returns null when no file has this id.
        return gridFS.find(fileId);
    }

    public ObjectId writeFile(InputStream inputStream) throws MongoDBException {
        // The true flag tells GridFS to close the input stream after it has saved the file.
        GridFSInputFile file = gridFS.createFile(inputStream, true);
        file.save();
        return (ObjectId) file.getId();
    }

    public ObjectId writeImage(BufferedImage image, String format) throws MongoDBException {
        try {
            GridFSInputFile file = gridFS.createFile();
            // Closing the GridFS output stream flushes the last chunk and saves the file, so the
            // id is read only after the try-with-resources block has ended.
            try (OutputStream os = file.getOutputStream()) {
                ImageIO.write(image, format, os);
            }
            return (ObjectId) file.getId();
        } catch (IOException e) {
            // An IOException from image encoding or writing is rethrown as MongoDBException.
            throw new MongoDBException(e.getMessage(), e);
        }
    }

    public void deleteFile(ObjectId id) throws MongoDBException {
        gridFS.remove(id);
    }
}
