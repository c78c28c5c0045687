package be.lorretra.db;

import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;

import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MongoDBPool {

    private ConcurrentHashMap<DBHostInfo, MongoClient> hostMap = new ConcurrentHashMap<>();

    public MongoDBConnection getConnection(DBConnectionInfo connectionInfo) throws MongoDBException {
        DBHostInfo hostInfo = connectionInfo.hostInfo;
        try {
            MongoClient mongo = getMongo(hostInfo, connectionInfo.credentials);
            return new MongoDBConnection(mongo.getDB(connectionInfo.databaseName));
        } catch (UnknownHostException e) {
            throw new MongoDBException(e.getMessage(), e);
        }
    }

    private MongoClient getMongo(DBHostInfo hostInfo) throws UnknownHostException {
        return getMongo(hostInfo, null);
    }

    private MongoClient getMongo(DBHostInfo hostInfo, DBCredentials credentials) throws UnknownHostException {
        if (!hostMap.containsKey(hostInfo)) {
            MongoClient mongoClient;
            if (credentials != null) {
                MongoCredential mongoCredential = MongoCredential.createMongoCRCredential(credentials.user, credentials.database, credentials.password.toCharArray());
                mongoClient = new MongoClient(new ServerAddress(hostInfo.host, hostInfo.port), Collections.singletonList(mongoCredential));
            } else {
                mongoClient = new MongoClient(hostInfo.host, hostInfo.port);
            }
            hostMap.put(hostInfo, mongoClient);
        }
        return hostMap.get(hostInfo);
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
