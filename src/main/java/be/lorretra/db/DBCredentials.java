/*
 * Immutable user, password and database triple, used as the key and login data for an
 * authenticated client.
 */
package be.lorretra.db;

public class DBCredentials {
    public final String user;
    public final String password;
    public final String database;

    public DBCredentials(String database, String password, String user) {
        this.database = database;
        this.password = password;
        this.user = user;
    }
}
