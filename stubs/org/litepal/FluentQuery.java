// Stand-in for org.litepal.FluentQuery of LitePal: the query that LitePal.where and
// LitePal.order start, with the members this app calls. The store is org.litepal.crud.ModelStore.
package org.litepal;

import org.litepal.crud.ModelStore;

import java.util.List;

public class FluentQuery {
    private String[] conditions;
    private String order;

    FluentQuery() {
    }

    FluentQuery conditions(String[] conditions) {
        this.conditions = conditions;
        return this;
    }

    FluentQuery orderBy(String order) {
        this.order = order;
        return this;
    }

    /**
     * The number of saved objects of the class that meet the conditions.
     */
    public int count(Class<?> modelClass) {
        return ModelStore.count(modelClass, conditions);
    }

    /**
     * The saved objects of the class that meet the conditions, in the order asked for. Saving one
     * of them again updates its row.
     */
    public <T> List<T> find(Class<T> modelClass) {
        return ModelStore.find(modelClass, conditions, order);
    }
}
