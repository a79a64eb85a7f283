package org.litepal;

import java.util.List;

/**
 * Part of the LitePal stand-in: the chained query. where, order, limit and offset may come in any
 * order; find or count runs it.
 */
public class FluentQuery {

    String[] conditions;
    String orderBy;
    Integer limit;
    Integer offset;

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = value;
        return this;
    }

    public FluentQuery offset(int value) {
        this.offset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.find(this, modelClass);
    }

    public int count(Class<?> modelClass) {
        return LitePal.count(this, modelClass);
    }
}
