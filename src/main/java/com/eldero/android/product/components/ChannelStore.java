package com.eldero.android.product.components;

import android.content.Context;
import android.text.TextUtils;

import com.eldero.android.product.components.base.classify.model.ClassifyItem;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Reads and keeps the per-resource state held in ResourceInfo rows (one row per id and type).
 * Database errors are logged and answered as "nothing stored".
 */
public class ChannelStore {

    private DbManager db;

    public ChannelStore(Context context, DbManager db) {
        this.db = db;
    }

    private ResourceInfo find(String id, String type) throws DbException {
        return db.selector(ResourceInfo.class).where("id", "=", id).and("type", "=", type).findFirst();
    }

    /** The stored flag, sent with the next request; "" when none is stored. */
    public String getFlag(String id, String type) {
        try {
            ResourceInfo row = find(id, type);
            if (row != null && row.getFlag() != null) {
                return row.getFlag();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True when the server's flag equals the stored one. Otherwise the server's flag is stored
     * before returning false (nothing else stores it after a channel parse), so the next request
     * carries it and an unchanged answer is not parsed again.
     */
    public boolean isSameFlag(String id, String type, String flag) {
        try {
            ResourceInfo row = find(id, type);
            if (row != null && row.getFlag() != null && row.getFlag().equals(flag)) {
                return true;
            }
            if (row == null) {
                row = new ResourceInfo();
                row.setId(id);
                row.setType(type);
                row.setFlag(flag);
                db.save(row);
            } else {
                row.setFlag(flag);
                db.update(row, WhereBuilder.b("id", "=", id).and("type", "=", type), "flag");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * "" while no row is stored for the resource, which InfoParser takes as "insert, don't
     * update". Otherwise the channel whose classify list holds the resource, or the resource's own
     * id when no stored list holds it (a top-level channel).
     */
    public String getChannelId(String resourceId, String type) {
        try {
            if (find(resourceId, type) == null) {
                return "";
            }
            ClassifyItem item = db.selector(ClassifyItem.class).where("resourceid", "=", resourceId).findFirst();
            if (item != null && !TextUtils.isEmpty(item.getChannelId())) {
                return item.getChannelId();
            }
            return resourceId;
        } catch (DbException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The item count stored with the last list; "" when none is stored. */
    public String getInfoNum(String resourceId, String type) {
        try {
            ResourceInfo row = find(resourceId, type);
            if (row != null && row.getInfoNum() != null) {
                return row.getInfoNum();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return "";
    }
}
