/*
 * Wraps one xUtils DbManager for the database ipaotui.db at version 1 with transactions allowed,
 * opened once on the first getInstance call and then shared by the whole process. selectFirst
 * builds its own parameterised query and fills an entity column by column from the cursor. The
 * other methods pass straight to the manager's find, save and delete calls. Only getInstance lets
 * a failure out, as IllegalStateException; every other method catches the library's exception
 * itself.
 */
package com.fenvobex.ipaotui.xutilsdb;

import android.database.Cursor;
import android.util.Log;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.ColumnEntity;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库（xUtils的DbManager），存城市、订单类型和状态、商家分类、版本公告等。
 * 出错时只记日志：查询返回null或空列表，写入不生效。
 */
public class DbDaoXutils3 {

    private static final String TAG = "DbDaoXutils3";
    private static DbDaoXutils3 instance;
    private final DbManager db;

    private DbDaoXutils3() throws DbException {
        DbManager.DaoConfig config = new DbManager.DaoConfig()
                .setDbName("ipaotui.db")
                .setDbVersion(1)
                .setAllowTransaction(true);
        // x.getDb can throw DbException, which the constructor passes on for getInstance to wrap.
        db = x.getDb(config);
    }

    /**
     * Synchronized so that two first calls on different threads open only one manager. If opening
     * fails, instance stays null and the next call tries again.
     */
    public static synchronized DbDaoXutils3 getInstance() {
        if (instance == null) {
            try {
                instance = new DbDaoXutils3();
            } catch (DbException e) {
                throw new IllegalStateException("数据库打开失败", e);
            }
        }
        return instance;
    }

    /**
     * 表里列column等于value的第一行；表不存在、列不存在或没有这一行时返回null
     */
    public <T> T selectFirst(Class<T> entityType, String column, String value) {
        try {
            TableEntity<T> table = db.getTable(entityType);
            // The column name is spliced into the SQL text, so only a key of the mapped table's
            // column map gets that far. Checking that the table exists first means a table that
            // was never created gives null rather than an SQL error.
            if (!table.tableIsExists() || !table.getColumnMap().containsKey(column)) {
                return null;
            }
            // The value travels as a bind argument, never as SQL text. With no ORDER BY, "first"
            // is whichever matching row SQLite returns first.
            SqlInfo sql = new SqlInfo("SELECT * FROM \"" + table.getName() + "\" WHERE \"" + column + "\" = ? LIMIT 1");
            sql.addBindArg(new KeyValue(column, value));
            Cursor cursor = db.execQuery(sql);
            if (cursor == null) {
                return null;
            }
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                // Cursor columns are matched to fields by name. A column with no mapping is
                // skipped, and a field with no column keeps the value createEntity gave it.
                T entity = table.createEntity();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    ColumnEntity columnEntity = table.getColumnMap().get(cursor.getColumnName(i));
                    if (columnEntity != null) {
                        columnEntity.setValueFromCursor(entity, cursor, i);
                    }
                }
                return entity;
            } finally {
                // Runs on every path once a cursor exists, including an empty result and a failure
                // while filling the entity.
                cursor.close();
            }
        } catch (Throwable e) {
            Log.e(TAG, "selectFirst " + entityType.getSimpleName(), e);
            return null;
        }
    }

    /**
     * 整张表；表不存在或出错时返回空列表
     */
    public <T> List<T> selectAll(Class<T> entityType) {
        try {
            List<T> list = db.findAll(entityType);
            // findAll's result is null-checked, and a non-null list is returned as the manager
            // gave it.
            if (list != null) {
                return list;
            }
        } catch (DbException e) {
            Log.e(TAG, "selectAll " + entityType.getSimpleName(), e);
        }
        // A new mutable list on each call, so a caller may add to it without touching other
        // callers' results.
        return new ArrayList<T>();
    }

    /**
     * 按主键插入或更新
     */
    public void saveOrUpdate(Object entity) {
        try {
            db.saveOrUpdate(entity);
        } catch (DbException e) {
            Log.e(TAG, "saveOrUpdate", e);
        }
    }

    public void deleteById(Class<?> entityType, Object id) {
        try {
            db.deleteById(entityType, id);
        } catch (DbException e) {
            Log.e(TAG, "deleteById " + entityType.getSimpleName(), e);
        }
    }

    public void deleteAll(Class<?> entityType) {
        try {
            // delete with only a type and no condition removes every row of that entity's table.
            db.delete(entityType);
        } catch (DbException e) {
            Log.e(TAG, "deleteAll " + entityType.getSimpleName(), e);
        }
    }
}
