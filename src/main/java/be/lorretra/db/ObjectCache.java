/*
 * Map from ObjectId to object that, when a limit is set, clears itself completely once it grows
 * past that limit; null values are kept as entries.
 */
package be.lorretra.db;

import java.util.HashMap;
import java.util.Map;

import org.bson.types.ObjectId;

public class ObjectCache<D extends DataObject> {
    private Map<ObjectId, D> objectIdCache;
    private int cacheLimit = 0;

    public ObjectCache(int cacheLimit) {
        objectIdCache = new HashMap<>();
        this.cacheLimit = cacheLimit;
    }

    public boolean containsKey(ObjectId key) {
        return objectIdCache.containsKey(key);
    }

    public D get(ObjectId key) {
        return objectIdCache.get(key);
    }

    public void put(ObjectId key, D d) {
        // Only a non-zero limit is enforced, and the check runs before the insert: with a limit of
        // 2 the map reaches 3 entries, and the fourth put clears it and leaves 1 entry.
        if (cacheLimit != 0 && objectIdCache.size() > cacheLimit) {
            objectIdCache.clear();
        }
        objectIdCache.put(key, d);
    }

    public void clear() {
        objectIdCache.clear();
    }
}
