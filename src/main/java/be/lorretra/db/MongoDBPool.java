/*
 * Keeps one shared MongoClient for each combination of host and credentials, and hands out
 * MongoDBConnection wrappers for named databases on those clients. getConnection uses the
 * credentials from the connection info. The database listing, creation and probe methods always
 * use the client without credentials. Clients are kept for the life of the pool and are never
 * closed once they have been stored.
 */
package be.lorretra.db;

import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;

import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MongoDBPool {

    private ConcurrentHashMap<List<Object>, MongoClient> hostMap = new ConcurrentHashMap<>();

    public MongoDBConnection getConnection(DBConnectionInfo connectionInfo) throws MongoDBException {
        DBHostInfo hostInfo = connectionInfo.hostInfo;
        try {
            MongoClient mongo = getMongo(hostInfo, connectionInfo.credentials);
            // Each call makes a new MongoDBConnection, and so a new GridFS, over the shared
            // client.
            return new MongoDBConnection(mongo.getDB(connectionInfo.databaseName));
        } catch (UnknownHostException e) {
            throw new MongoDBException(e.getMessage(), e);
        }
    }

    private MongoClient getMongo(DBHostInfo hostInfo) throws UnknownHostException {
        return getMongo(hostInfo, null);
    }

    private MongoClient getMongo(DBHostInfo hostInfo, DBCredentials credentials) throws UnknownHostException {
        // List.equals compares element by element, so equal host info with the same user, password
        // and database maps to the same client, and a null second element marks the client without
        // credentials.
        List<Object> key = Arrays.asList(hostInfo, credentials == null ? null : Arrays.asList(credentials.user, credentials.password, credentials.database));
        if (!hostMap.containsKey(key)) {
            MongoClient mongoClient;
            if (credentials != null) {
                // The credential uses the MongoDB challenge-response mechanism and authenticates
                // against the database named in the credentials.
                MongoCredential mongoCredential = MongoCredential.createMongoCRCredential(credentials.user, credentials.database, credentials.password.toCharArray());
                mongoClient = new MongoClient(new ServerAddress(hostInfo.host, hostInfo.port), Collections.singletonList(mongoCredential));
            } else {
                mongoClient = new MongoClient(hostInfo.host, hostInfo.port);
            }
            // Two threads may build a client for the same key at once; the one that loses
            // putIfAbsent closes its own client, and both return the stored client.
            if (hostMap.putIfAbsent(key, mongoClient) != null) {
                mongoClient.close();
            }
        }
        return hostMap.get(key);
    }

    public List<String> getDatabaseNames(DBHostInfo dbHostInfo) throws MongoDBException {
        try {
            MongoClient mongo = getMongo(dbHostInfo);
            return mongo.getDatabaseNames();
        } catch (UnknownHostException e) {
            throw new MongoDBException(e.getMessage(), e);
        }
    }

    public void addDatabase(DBHostInfo dbHostInfo, String database) throws MongoDBException {
        try {
            MongoClient mongo = getMongo(dbHostInfo);
            DB db = mongo.getDB(database);
            // touching the database makes the server create it
            db.getCollectionNames();
        } catch (UnknownHostException e) {
            throw new MongoDBException(e.getMessage(), e);
        }
    }

    /**
     * Any exception, whether from building the client or listing the databases, is reported as
     * false rather than thrown.
     */
    public boolean tryConnect(DBHostInfo dbHostInfo) {
        try {
            MongoClient mongo = getMongo(dbHostInfo);
            mongo.getDatabaseNames();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
