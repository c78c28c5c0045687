/*
 * Immutable host-and-port pair compared by value: equals needs the same class, port and host text,
 * and hashCode combines both, so host must not be null.
 */
package be.lorretra.db;

public class DBHostInfo {
    public final String host;
    public final int port;

    public DBHostInfo(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final DBHostInfo that = (DBHostInfo) o;

        return port == that.port && host.equals(that.host);
    }

    @Override
    public int hashCode() {
        return 31 * host.hashCode() + port;
    }
}
