package be.lorretra.utils;

import java.util.HashMap;
import java.util.Map;

public class UniqueInstanceSet<E> {

    /**
     * Each key maps to itself, so lookups return the first stored equal instance.
     */
    private Map<E, E> map = new HashMap<>();

    // Returns the already stored instance equal to e, or stores and returns e itself.
    public E put(E e) {
        if (map.containsKey(e)) {
            return map.get(e);
        } else {
            this.map.put(e, e);
            return e;
        }
    }

}
