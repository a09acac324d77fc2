// Stand-in for the xUtils3 library (stubs/): a query on one entity table, built by a chain.
package org.xutils.db;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.util.List;

public final class Selector<T> {

    private final DbManagerImpl db;
    private final Class<T> entityType;
    private WhereBuilder where;
    private final StringBuilder orderBy = new StringBuilder();
    private int limit;

    Selector(DbManagerImpl db, Class<T> entityType) {
        this.db = db;
        this.entityType = entityType;
    }

    public Selector<T> where(String columnName, String op, Object value) {
        where = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector<T> and(String columnName, String op, Object value) {
        where.and(columnName, op, value);
        return this;
    }

    /** A column name, or a raw ORDER BY fragment such as "topid desc,orderid". */
    public Selector<T> orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector<T> orderBy(String columnName, boolean desc) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append(columnName).append(desc ? " DESC" : "");
        return this;
    }

    public Selector<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    /** The matching rows; an empty list when there are none. */
    public List<T> findAll() throws DbException {
        return db.query(entityType, where, orderBy.toString(), limit);
    }

    public T findFirst() throws DbException {
        List<T> rows = db.query(entityType, where, orderBy.toString(), 1);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
