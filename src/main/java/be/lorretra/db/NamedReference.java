/*
 * LazyReference that also keeps a name, so the name can be shown without resolving the object.
 */
package be.lorretra.db;

import org.bson.types.ObjectId;

public class NamedReference<C extends NamedDataObject> extends LazyReference<C> {
    private String name;

    public NamedReference(C c) {
        super(c);
        // The name is copied once, so it does not follow later changes to the object.
        this.name = c.getName();
    }

    public NamedReference(ObjectId objectId, String name) {
        super(objectId);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
