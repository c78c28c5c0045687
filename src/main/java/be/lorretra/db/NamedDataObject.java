/*
 * DataObject that also carries a name, fixed at construction, for use by NamedReference.
 */
package be.lorretra.db;

import org.bson.types.ObjectId;

public abstract class NamedDataObject extends DataObject {
    private String name;

    protected NamedDataObject(ObjectId objectId, boolean stored, String name) {
        super(objectId, stored);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
