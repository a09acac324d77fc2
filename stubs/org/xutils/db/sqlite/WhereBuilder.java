// Stand-in for the xUtils3 library (stubs/): a WHERE clause of "column op ?" terms with bound values.
package org.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public final class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('"').append(columnName).append("\" ");
        if (value == null) {
            sql.append("=".equals(op) ? "IS NULL" : "IS NOT NULL");
        } else {
            sql.append(op).append(" ?");
            args.add(text(value));
        }
        return this;
    }

    /** A value as the database stores it: text, with booleans as 1/0. */
    public static String text(Object value) {
        return value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
