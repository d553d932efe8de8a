// Stand-in for org.litepal.crud.LitePalSupport of LitePal: the base class of the app's models,
// with save(). Each model class is a table of the stand-in's SQLite store (see ModelStore).
package org.litepal.crud;

public class LitePalSupport {
    /**
     * The model's row id, 0 until it is saved or read from the store.
     */
    long baseObjId;

    /**
     * The first save inserts a row (and fills the model's own id field, if it declares one);
     * later saves of the same object update that row. Returns false when the store fails.
     */
    public boolean save() {
        return ModelStore.save(this);
    }
}
