// Stand-in for org.litepal.LitePal of LitePal (2.x static API): only the members this app calls,
// on the stand-in's small SQLite store (org.litepal.crud.ModelStore).
package org.litepal;

import android.content.Context;

import org.litepal.crud.ModelStore;

public class LitePal {

    private LitePal() {
    }

    /**
     * Keeps the context; the store opens its database through it.
     */
    public static void initialize(Context context) {
        ModelStore.init(context);
    }

    /**
     * Starts a query: the first value is a where clause with ? placeholders, the rest are the
     * values, bound in order.
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery().conditions(conditions);
    }

    /**
     * Starts a query that returns rows in this order (SQL ORDER BY text, e.g. "unLockTime desc").
     */
    public static FluentQuery order(String column) {
        return new FluentQuery().orderBy(column);
    }
}
