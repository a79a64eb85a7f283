package org.litepal.crud;

import org.litepal.LitePal;

/**
 * Stand-in for LitePal's model base class (no registry serves LitePal): a model's table is its
 * class, its columns its fields, and the row id is kept here.
 */
public class LitePalSupport {

    /** The row id once saved; 0 before. No public getter, so JSON output leaves it out. */
    long baseObjId;

    /** Inserts the object, or updates its row when it was saved before. */
    public boolean save() {
        return LitePal.save(this);
    }
}
