// Stand-in for the xUtils3 library (stubs/): DbManager on android.database.sqlite, tables from annotations.
package org.xutils.db;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DbManagerImpl implements DbManager {

    /** Open databases by name; one opened for an earlier Application is not reused. */
    private static final Map<String, DbManagerImpl> OPEN = new HashMap<>();
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<>();

    private final Application app;
    private final DaoConfig config;
    private final SQLiteDatabase database;
    private final Set<String> createdTables = new HashSet<>();

    private DbManagerImpl(Application app, DaoConfig config) {
        this.app = app;
        this.config = config;
        database = app.openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
    }

    public static synchronized DbManager getInstance(DaoConfig config) {
        Application app = x.app();
        DbManagerImpl db = OPEN.get(config.getDbName());
        if (db == null || db.app != app) {
            if (db != null) {
                db.database.close();
            }
            db = new DbManagerImpl(app, config);
            OPEN.put(config.getDbName(), db);
        }
        return db;
    }

    @Override
    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        call(() -> ensureTable(entityType));
        return new Selector<>(this, entityType);
    }

    @Override
    public void save(Object entity) throws DbException {
        write(entity, false);
    }

    @Override
    public void saveOrUpdate(Object entity) throws DbException {
        write(entity, true);
    }

    @Override
    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        call(() -> database.delete(ensureTable(entityType).name, clause(whereBuilder), args(whereBuilder)));
    }

    @Override
    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        call(() -> {
            TableInfo table = ensureTable(entity.getClass());
            return database.update(table.name, values(table, entity, false, updateColumnNames),
                    clause(whereBuilder), args(whereBuilder));
        });
    }

    @Override
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableInfo table = call(() -> ensureTable(entityType));
        List<T> rows = query(entityType, WhereBuilder.b(table.idName, "=", idValue), "", 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    <T> List<T> query(Class<T> entityType, WhereBuilder where, String orderBy, int limit) throws DbException {
        return call(() -> {
            TableInfo table = ensureTable(entityType);
            StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(table.name).append('"');
            if (where != null) {
                sql.append(" WHERE ").append(where);
            }
            if (!orderBy.isEmpty()) {
                sql.append(" ORDER BY ").append(orderBy);
            }
            if (limit > 0) {
                sql.append(" LIMIT ").append(limit);
            }
            List<T> rows = new ArrayList<>();
            try (Cursor cursor = database.rawQuery(sql.toString(), args(where))) {
                Constructor<T> constructor = entityType.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    T entity = constructor.newInstance();
                    for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                        read(cursor, column.getKey(), column.getValue(), entity);
                    }
                    rows.add(entity);
                }
            }
            return rows;
        });
    }

    /** A List is written item by item, in one transaction when the config allows it. */
    private void write(Object entity, boolean replace) throws DbException {
        call(() -> {
            boolean transaction = entity instanceof List && config.isAllowTransaction();
            if (transaction) {
                database.beginTransaction();
            }
            try {
                for (Object item : entity instanceof List ? (List<?>) entity : Collections.singletonList(entity)) {
                    writeOne(item, replace);
                }
                if (transaction) {
                    database.setTransactionSuccessful();
                }
            } finally {
                if (transaction) {
                    database.endTransaction();
                }
            }
            return null;
        });
    }

    /**
     * An auto id is left to the database and set back into the entity, except when saveOrUpdate
     * gets an entity that already has one. Otherwise the row is inserted (save) or replaced.
     */
    private void writeOne(Object entity, boolean replace) throws ReflectiveOperationException {
        TableInfo table = ensureTable(entity.getClass());
        boolean generateId = table.autoId && !(replace && table.id.getInt(entity) != 0);
        ContentValues values = values(table, entity, !generateId);
        if (generateId) {
            table.id.setInt(entity, (int) database.insertOrThrow(table.name, null, values));
        } else if (replace) {
            database.replaceOrThrow(table.name, null, values);
        } else {
            database.insertOrThrow(table.name, null, values);
        }
    }

    /** Values go in as text (booleans as 1/0); the column's type affinity stores numbers as numbers. */
    private static ContentValues values(TableInfo table, Object entity, boolean withId, String... only)
            throws IllegalAccessException {
        ContentValues values = new ContentValues();
        Map<String, Field> columns = new LinkedHashMap<>(table.columns);
        if (!withId) {
            columns.remove(table.idName);
        }
        List<String> wanted = Arrays.asList(only);
        for (Map.Entry<String, Field> column : columns.entrySet()) {
            Object value = column.getValue().get(entity);
            if (!wanted.isEmpty() && !wanted.contains(column.getKey())) {
                continue;
            }
            if (value == null) {
                values.putNull(column.getKey());
            } else {
                values.put(column.getKey(), WhereBuilder.text(value));
            }
        }
        return values;
    }

    private static String clause(WhereBuilder where) {
        return where == null ? null : where.toString();
    }

    private static String[] args(WhereBuilder where) {
        return where == null ? null : where.getArgs();
    }

    private interface Work<R> {
        R run() throws Exception;
    }

    /** Runs database work, reporting any failure as a DbException. */
    private static <R> R call(Work<R> work) throws DbException {
        try {
            return work.run();
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static void read(Cursor cursor, String column, Field field, Object entity) throws IllegalAccessException {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> type = field.getType();
        if (type == int.class) {
            field.setInt(entity, cursor.getInt(index));
        } else if (type == boolean.class) {
            field.setBoolean(entity, cursor.getInt(index) != 0);
        } else {
            field.set(entity, cursor.getString(index));
        }
    }

    /** The entity's table, created from its annotations on first use. */
    private TableInfo ensureTable(Class<?> entityType) {
        TableInfo table = table(entityType);
        synchronized (createdTables) {
            if (!createdTables.contains(table.name)) {
                List<String> defs = new ArrayList<>();
                for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                    String type = sqlType(column.getValue().getType());
                    if (column.getValue() == table.id) {
                        type = table.autoId ? "INTEGER PRIMARY KEY AUTOINCREMENT" : type + " PRIMARY KEY";
                    }
                    defs.add('"' + column.getKey() + "\" " + type);
                }
                database.execSQL("CREATE TABLE IF NOT EXISTS \"" + table.name + "\" (" + TextUtils.join(", ", defs) + ")");
                createdTables.add(table.name);
            }
        }
        return table;
    }

    /** The entities' columns are String, int or boolean. */
    private static String sqlType(Class<?> type) {
        return type == int.class || type == boolean.class ? "INTEGER" : "TEXT";
    }

    /** The @Table name and the @Column fields of a class and its superclasses. */
    private static synchronized TableInfo table(Class<?> type) {
        TableInfo table = TABLES.get(type);
        if (table == null) {
            Table annotation = type.getAnnotation(Table.class);
            if (annotation == null) {
                throw new IllegalArgumentException(type.getName() + " has no @Table");
            }
            table = new TableInfo(annotation.name());
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    Column column = field.getAnnotation(Column.class);
                    if (column == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (column.isId()) {
                        table.id = field;
                        table.idName = column.name();
                        table.autoId = column.autoGen();
                    }
                    table.columns.putIfAbsent(column.name(), field);
                }
            }
            TABLES.put(type, table);
        }
        return table;
    }

    private static final class TableInfo {
        final String name;
        /** Every column, the id included. */
        final Map<String, Field> columns = new LinkedHashMap<>();
        Field id;
        String idName;
        boolean autoId;

        TableInfo(String name) {
            this.name = name;
        }
    }
}
