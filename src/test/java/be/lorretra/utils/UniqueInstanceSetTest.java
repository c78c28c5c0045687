/*
 * Checks that put returns the first stored instance for equal values, so a later equal but
 * distinct string gives back the original.
 */
package be.lorretra.utils;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class UniqueInstanceSetTest {

    @Test
    public void returnsTheFirstStoredInstance() {
        UniqueInstanceSet<String> set = new UniqueInstanceSet<>();
        String first = new String("value");
        assertSame(first, set.put(first));
        assertSame(first, set.put(new String("value")));
    }
}
