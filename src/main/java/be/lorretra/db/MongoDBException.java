/*
 * Checked exception that carries a message together with its underlying cause.
 */
package be.lorretra.db;

public class MongoDBException extends Exception {
    public MongoDBException(String message, Throwable cause) {
        super(message, cause);
    }
}
