// Stand-in for the xUtils3 library (stubs/): the database interface and its configuration.
package org.xutils;

import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public interface DbManager {

    <T> Selector<T> selector(Class<T> entityType) throws DbException;

    /** Inserts an entity or every entity of a List. */
    void save(Object entity) throws DbException;

    /** Like save, but replaces the row with the same id. */
    void saveOrUpdate(Object entity) throws DbException;

    void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException;

    /** Updates the named columns (all non-id columns when none are named) of the matching rows. */
    void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException;

    <T> T findById(Class<T> entityType, Object idValue) throws DbException;

    interface DbUpgradeListener {
        void onUpgrade(DbManager db, int oldVersion, int newVersion);
    }

    /** Tables are made from the entities' annotations, so no schema version or upgrade is kept. */
    class DaoConfig {
        private String dbName = "xUtils.db";
        private boolean allowTransaction = true;

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            return this;
        }

        public DaoConfig setAllowTransaction(boolean allowTransaction) {
            this.allowTransaction = allowTransaction;
            return this;
        }

        public DaoConfig setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            return this;
        }

        public String getDbName() {
            return dbName;
        }

        public boolean isAllowTransaction() {
            return allowTransaction;
        }
    }
}
