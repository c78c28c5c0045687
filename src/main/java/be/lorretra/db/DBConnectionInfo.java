/*
 * Value holder for where to connect: a host, a database name and optional credentials, compared
 * and hashed by host and database name only.
 */
package be.lorretra.db;

public class DBConnectionInfo {
    public final DBHostInfo hostInfo;
    public final String databaseName;
    public final DBCredentials credentials;

    public DBConnectionInfo(String hostName, int portNumber, String databaseName, String user, String password) {
        this.hostInfo = new DBHostInfo(hostName, portNumber);
        this.databaseName = databaseName;
        // Credentials are built only when both user and password are given; otherwise the field
        // stays null and the pool opens an unauthenticated client.
        this.credentials = (user != null && password != null) ? new DBCredentials(databaseName, password, user) : null;
    }

    public DBConnectionInfo(String hostName, int portNumber, String databaseName) {
        this(hostName, portNumber, databaseName, null, null);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final DBConnectionInfo that = (DBConnectionInfo) o;

        // The credentials do not take part in equality or in hashCode, so two infos that differ
        // only in user or password compare equal.
        return databaseName.equals(that.databaseName) && hostInfo.equals(that.hostInfo);

    }

    @Override
    public int hashCode() {
        int result = hostInfo.hashCode();
        result = 31 * result + databaseName.hashCode();
        return result;
    }
}
