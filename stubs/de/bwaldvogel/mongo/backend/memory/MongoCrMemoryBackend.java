/*
 * Test stand-in, not part of the library: mongo-java-server's in-memory backend with the MONGODB-CR
 * handshake (the getnonce and authenticate commands) that the 2.x driver runs for a MongoCredential.
 * It knows one user and password; any other key is refused.
 */
package de.bwaldvogel.mongo.backend.memory;

import de.bwaldvogel.mongo.bson.Document;

import io.netty.channel.Channel;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MongoCrMemoryBackend extends MemoryBackend {
    private final String user;
    private final String password;
    private final Map<Channel, String> nonces = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public MongoCrMemoryBackend(String user, String password) {
        this.user = user;
        this.password = password;
    }

    @Override
    public Document handleCommand(Channel channel, String databaseName, String command, Document query) {
        if (command.equalsIgnoreCase("getnonce")) {
            String nonce = Long.toHexString(random.nextLong());
            nonces.put(channel, nonce);
            Document response = new Document("nonce", nonce);
            response.put("ok", 1.0);
            return response;
        }
        if (command.equalsIgnoreCase("authenticate")) {
            String nonce = nonces.remove(channel);
            String key = md5Hex(nonce + user + md5Hex(user + ":mongo:" + password));
            if (nonce == null || !user.equals(query.get("user")) || !key.equals(query.get("key"))) {
                Document refusal = new Document("errmsg", "auth failed");
                refusal.put("code", 18);
                refusal.put("ok", 0.0);
                return refusal;
            }
            Document response = new Document("dbname", databaseName);
            response.put("user", user);
            response.put("ok", 1.0);
            return response;
        }
        // Other commands reach the in-memory backend whether or not this channel has
        // authenticated, unlike a MongoDB server with authentication enabled, which refuses
        // commands from unauthenticated connections.
        return super.handleCommand(channel, databaseName, command, query);
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
