/*
 * Exercises the MongoDB data layer against an in-memory mongo-java-server bound to a free local
 * port. One server and one connection are shared by the whole class, and each test starts with the
 * items collection emptied. Item and ItemFactory define a minimal stored type mapped to and from
 * DBObjects in that collection. The tests then drive MongoDataSource reads, writes, queries,
 * paging and caching, the factory's marshalling helpers, the file types, MongoDBPool listing and
 * authentication, and the ObjectCache limit.
 */
package be.lorretra.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import be.lorretra.common.Locale;

import com.mongodb.BasicDBObject;
import com.mongodb.CommandFailureException;
import com.mongodb.DBObject;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.backend.memory.MongoCrMemoryBackend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.bson.types.ObjectId;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MongoDataSourceTest {

    /**
     * The caller passes stored, so new objects start false and objects built from database
     * documents start true.
     */
    public static class Item extends NamedDataObject {
        public final long count;

        public Item(ObjectId objectId, boolean stored, String name, long count) {
            super(objectId, stored, name);
            this.count = count;
        }
    }

    public static class ItemFactory extends ObjectFactory<Item> {
        @Override
        public Item unmarshall(DBObject dbObject) {
            // Objects built from documents are marked stored, and count is read with getLong to
            // pair with writeLong in marshall.
            return new Item(get(dbObject, DataObject.ID_FIELD), true, get(dbObject, "name"), getLong(dbObject, "count"));
        }

        @Override
        public DBObject marshall(Item item, MongoDBConnection connection) {
            // The id goes under DataObject.ID_FIELD, so reads by ObjectId and the ID_FIELD queries
            // below find this document.
            BasicDBObject dbObject = new BasicDBObject(DataObject.ID_FIELD, item.getObjectId()).append("name", item.getName());
            writeLong(dbObject, "count", item.count);
            return dbObject;
        }

        @Override
        public String name() {
            // Collection name used by the data source; clear and the direct collection checks
            // address the same items collection.
            return "items";
        }
    }

    /**
     * Set once in startServer and shared by every test, so isolation rests on clear emptying the
     * items collection.
     */
    private static MongoServer server;
    private static DBHostInfo hostInfo;
    private static MongoDBConnection connection;
    private final ItemFactory factory = new ItemFactory();

    @BeforeClass
    public static void startServer() throws MongoDBException {
        server = new MongoServer(new MemoryBackend());
        // bind with no address picks a free port, so the host info is taken from the returned
        // socket address.
        InetSocketAddress address = server.bind();
        hostInfo = new DBHostInfo(address.getHostString(), address.getPort());
        // The lorretra database is the one listsAddsAndReachesDatabases expects to see listed.
        connection = new MongoDBPool().getConnection(new DBConnectionInfo(hostInfo.host, hostInfo.port, "lorretra"));
    }

    @AfterClass
    public static void stopServer() {
        server.shutdownNow();
    }

    @Before
    public void clear() {
        // An empty query matches every document, so each test starts with no items; the documents
        // collection is not cleared.
        connection.db.getCollection("items").remove(new BasicDBObject());
    }

    private MongoDataSource<Item> freshSource() {
        // Each call gets its own cache, so a fresh source cannot hand back an object cached by
        // another source and must read the database.
        return new MongoDataSource<>(factory, new ObjectCache<>(0));
    }

    private Item store(String name, long count) throws MongoDBException {
        // Built unstored with a new id and written through a throwaway source, so the calling
        // test's own source has not cached it.
        Item item = new Item(new ObjectId(), false, name, count);
        freshSource().write(item, connection);
        return item;
    }

    @Test
    public void storesReadsUpdatesAndDeletesObjects() throws MongoDBException {
        Item item = new Item(new ObjectId(), false, "first", 1234567890123L);
        MongoDataSource<Item> writer = freshSource();
        writer.write(item, connection);
        // write marks the passed object as stored in place.
        assertTrue(item.isStored());

        // A fresh source starts with an empty cache, so this read proves the document
        // round-tripped, including the 13-digit long count.
        Item read = freshSource().read(item.getObjectId(), connection);
        assertEquals("first", read.getName());
        assertEquals(1234567890123L, read.count);

        BasicDBObject query = new BasicDBObject(DataObject.ID_FIELD, item.getObjectId());
        // A raw $set on the document matched by id; the reads after it use fresh sources so they
        // see the database value rather than a copy held by writer.
        writer.update(item, query, new BasicDBObject("$set", new BasicDBObject("name", "renamed")), connection);
        assertEquals("renamed", freshSource().read(item.getObjectId(), connection).getName());
        // A LazyReference holding only an id and a NamedReference carrying a name both resolve by
        // loading through the given source.
        assertEquals("renamed", new LazyReference<Item>(item.getObjectId()).resolve(freshSource(), connection).getName());
        NamedReference<Item> named = new NamedReference<>(item.getObjectId(), "renamed");
        assertEquals(1234567890123L, named.resolve(freshSource(), connection).count);

        writer.delete(item.getObjectId(), connection);
        assertEquals(0, connection.db.getCollection("items").count());
        assertNull(freshSource().read(item.getObjectId(), connection));
        // The test expects null from writer too, so no copy held by that source may survive the
        // delete.
        assertNull(writer.read(item.getObjectId(), connection));
    }

    @Test
    public void queriesObjectsAndReferences() throws MongoDBException {
        Item a = store("a", 1);
        Item b = store("b", 2);
        Item c = store("c", 3);
        MongoDataSource<Item> source = freshSource();

        assertEquals(b.getObjectId(), source.findOne(new BasicDBObject("name", "b"), connection).getObjectId());
        // findOne gives null rather than throwing when nothing matches.
        assertNull(source.findOne(new BasicDBObject("name", "z"), connection));
        // Only one document is named c, so the iterator yields one item and then ends.
        MongoDBIterator<Item> found = source.findObjects(new BasicDBObject("name", "c"), connection);
        assertEquals("c", found.next().getName());
        assertFalse(found.hasNext());

        MongoDBIterator<Item> all = source.getAllObjects(connection);
        // size counts all three stored items before any is consumed.
        assertEquals(3, all.size());
        Item first = all.next();
        // objects already read come from the cache
        assertSame(first, source.read(first.getObjectId(), connection));

        // Sorting names descending gives c, b, a; an offset of 1 with one result leaves b, while
        // getTotal still counts all three matches.
        PageResult<Item> page = source.findReferences(new BasicDBObject(), 1, 1, new BasicDBObject("name", -1), connection);
        assertEquals(3, page.getTotal());
        assertEquals(1, page.getOffset());
        assertEquals(1, page.getReferenceList().size());
        assertEquals(b.getObjectId(), page.getReferenceList().get(0).getObjectId());
        assertEquals(3, source.getAllReferences(connection).size());

        // Loads by a list of ids; the two given ids match two documents.
        MongoDBIterator<Item> byIds = source.getObjectsForIds(connection, Arrays.asList(a.getObjectId(), c.getObjectId()));
        assertEquals(2, byIds.size());

        // The check only looks for the field name in the printed index info.
        source.ensureIndex(connection, source.buildPath("name"));
        assertTrue(connection.db.getCollection("items").getIndexInfo().toString().contains("name"));
        // drop empties the collection, and the null read after it shows the source no longer
        // returns the cached first either.
        source.drop(connection);
        assertEquals(0, connection.db.getCollection("items").count());
        assertNull(source.read(first.getObjectId(), connection));
    }

    @Test
    public void marshallingHelpersRoundTrip() throws MongoDBException {
        // a is stored, while b is never written to any collection.
        Item a = store("a", 1);
        Item b = new Item(new ObjectId(), false, "b", 2);
        BasicDBObject document = new BasicDBObject(DataObject.ID_FIELD, new ObjectId());
        // Long.MAX_VALUE checks that writeLong and getLong keep the full 64-bit range.
        factory.writeLong(document, "big", Long.MAX_VALUE);
        // The enum is stored by its name and read back through getEnum with the enum class.
        document.append("locale", Locale.BEL_FRE.name());
        // One reference wraps a loaded object and the other holds only an id; both must come back
        // with the same ids in the same order.
        document.append("refs", factory.marshallReferencesList(Arrays.asList(new LazyReference<>(a), new LazyReference<Item>(b.getObjectId()))));
        // b was never stored, so reading its name back from list shows that these objects are
        // embedded in the document rather than referenced.
        document.append("list", factory.marshallObjectList(Arrays.asList(a, b), connection, factory));
        document.append("map", factory.marshallPropertyMap(Collections.singletonMap("key", b), connection, factory));
        document.append("strings", factory.marshallStringMap(Collections.singletonMap("k", "v")));
        // Inserted straight into a separate documents collection with a fresh id, bypassing the
        // data source.
        connection.db.getCollection("documents").insert(document);

        DBObject read = connection.db.getCollection("documents").findOne(new BasicDBObject(DataObject.ID_FIELD, document.get(DataObject.ID_FIELD)));
        assertEquals(Long.MAX_VALUE, factory.getLong(read, "big"));
        assertEquals(Locale.BEL_FRE, factory.getEnum(read, "locale", Locale.class));
        List<LazyReference<Item>> refs = factory.getReferenceList(read, "refs");
        assertEquals(Arrays.asList(a.getObjectId(), b.getObjectId()), Arrays.asList(refs.get(0).getObjectId(), refs.get(1).getObjectId()));
        List<Item> list = factory.unmarshallObjectLists(read, "list", factory);
        assertEquals("b", list.get(1).getName());
        Map<String, Item> map = factory.unmarshallPropertyMap(read, "map", factory);
        assertEquals(2L, map.get("key").count);
        // A field that is absent gives an empty map rather than null.
        assertTrue(factory.unmarshallPropertyMap(read, "absent", factory).isEmpty());
        assertEquals(Collections.singletonMap("k", "v"), factory.unmarshallStringMap(factory.get(read, "strings")));
    }

    @Test
    public void filesAreStoredInGridFS() throws Exception {
        byte[] bytes = "file content".getBytes("UTF-8");
        // Each file kind is saved with asMongoFile and read back through the connection, and the
        // bytes are compared.
        MongoFile memory = new MemoryFile(bytes).asMongoFile(connection);
        assertArrayEquals(bytes, IOUtils.toByteArray(memory.getInputStream(connection)));
        MongoFile stream = new InputStreamFile(new ByteArrayInputStream(bytes)).asMongoFile(connection);
        assertArrayEquals(bytes, IOUtils.toByteArray(stream.getInputStream(connection)));

        // The image is stored in a form ImageIO can decode again, and its 30 by 20 size must
        // survive.
        MongoFile image = new ImageFile(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB)).asMongoFile(connection);
        BufferedImage readImage = ImageIO.read(image.getInputStream(connection));
        assertEquals(30, readImage.getWidth());
        assertEquals(20, readImage.getHeight());

        memory.remove(connection);
        // After remove the connection finds no file for that id.
        assertNull(connection.findFile(memory.getFileId()));

        // An EmptyFile reports empty and yields null both when it is stored and when it is read.
        EmptyFile empty = new EmptyFile();
        assertTrue(empty.isEmpty());
        assertNull(empty.asMongoFile(connection));
        assertNull(empty.getInputStream(connection));
    }

    @Test
    public void listsAddsAndReachesDatabases() throws Exception {
        // Storing an item gives the lorretra database data, so it shows up in the listing.
        store("a", 1);
        MongoDBPool pool = new MongoDBPool();
        assertTrue(pool.getDatabaseNames(hostInfo).contains("lorretra"));
        // addDatabase must make the new name appear when the same host is listed again.
        pool.addDatabase(hostInfo, "added");
        assertTrue(pool.getDatabaseNames(hostInfo).contains("added"));
        assertTrue(pool.tryConnect(hostInfo));

        int closedPort;
        // Binding port 0 and then closing the socket leaves a port with no listener, so tryConnect
        // should report false.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertFalse(pool.tryConnect(new DBHostInfo("127.0.0.1", closedPort)));
    }

    @Test
    public void authenticatesWithCredentials() throws MongoDBException {
        // This backend accepts only the user reader with the password secret.
        MongoServer secured = new MongoServer(new MongoCrMemoryBackend("reader", "secret"));
        try {
            InetSocketAddress address = secured.bind();
            DBConnectionInfo info = new DBConnectionInfo(address.getHostString(), address.getPort(), "secured", "reader", "secret");
            MongoDBPool pool = new MongoDBPool();
            // The right password lets this connection write and read.
            MongoDBConnection securedConnection = pool.getConnection(info);
            Item item = new Item(new ObjectId(), false, "guarded", 7);
            freshSource().write(item, securedConnection);
            assertEquals("guarded", freshSource().read(item.getObjectId(), securedConnection).getName());

            DBConnectionInfo wrong = new DBConnectionInfo(address.getHostString(), address.getPort(), "secured", "reader", "wrong");
            // a pool already holding a client for the host
            MongoDBConnection wrongConnection = pool.getConnection(wrong);
            // The test requires the wrong password to make the read fail with a command failure,
            // even though this pool already reached the host with valid credentials.
            assertThrows(CommandFailureException.class, () -> freshSource().read(item.getObjectId(), wrongConnection));
        } finally {
            secured.shutdownNow();
        }
    }

    @Test
    public void cacheClearsItselfPastItsLimit() {
        // With a limit of 2, the test expects three puts to keep ids[0] and the fourth put to
        // clear the cache before storing ids[3].
        ObjectCache<Item> cache = new ObjectCache<>(2);
        ObjectId[] ids = {new ObjectId(), new ObjectId(), new ObjectId(), new ObjectId()};
        for (int i = 0; i < 3; i++) {
            // Null values are accepted; only the keys are checked.
            cache.put(ids[i], null);
        }
        assertTrue(cache.containsKey(ids[0]));
        cache.put(ids[3], null);
        assertFalse(cache.containsKey(ids[0]));
        assertTrue(cache.containsKey(ids[3]));
    }
}
