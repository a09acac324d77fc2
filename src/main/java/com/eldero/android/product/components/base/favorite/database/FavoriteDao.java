/*
 * Stores favorites as InfoEntity rows marked with mack "f" in an xUtils database. Reads run on a
 * new thread and report back through the Handler passed in, as message 123, while add, remove and
 * check run on the caller's thread. Database errors are printed and not rethrown.
 */
package com.eldero.android.product.components.base.favorite.database;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.product.components.base.info.cache.InfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class FavoriteDao {

    private Handler handler;
    private DbManager dbManager;
    private DbManager.DaoConfig daoConfig;

    public FavoriteDao(Activity activity, Handler handler) {
        this.handler = handler;
        daoConfig = new DbManager.DaoConfig().setDbName("jmportal.db").setDbVersion(3).setAllowTransaction(true);
        dbManager = x.getDb(daoConfig);
    }

    // find favorites
    public void loadFavorites() {
        new Thread() {
            @Override
            public void run() {
                List<InfoEntity> items = new ArrayList<>();
                try {
                    // orderBy with true sorts collectiontime in descending order, and addFavorite
                    // fills that column with the save time in milliseconds, so the newest
                    // favorites come first.
                    items = dbManager.selector(InfoEntity.class).where("mack", "=", "f").orderBy("collectiontime", true).findAll();
                    // A null result becomes an empty list, and a DbException leaves the empty list
                    // made above, so the message always carries a non-null list.
                    if (items == null || items.size() <= 0) {
                        items = new ArrayList<>();
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                //重要：  创建更新列表消息
                Message m = new Message();
                m.what = 123;
                m.obj = items;
                // The reply is sent even after an error, so the receiver always gets an answer,
                // which is an empty list on failure.
                handler.sendMessage(m);
            }
        }.start();
    }

    // add favorite
    public void addFavorite(InfoEntity item) {
        // loadFavorites filters on the "f" mark and sorts on this time stamp; a row saved without
        // them would not be listed.
        item.setCollectionTime(String.valueOf(System.currentTimeMillis()));
        item.setMack("f");
        try {
            dbManager.save(item);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // remove  favorite
    public void removeFavorite(String infoid) {
        try {
            // Deletes every favorite row with this infoid; rows with the same infoid but another
            // mack value are kept.
            dbManager.delete(InfoEntity.class, WhereBuilder.b("infoid", "=", infoid).and("mack", "=", "f"));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // check favorite
    public boolean isFavorite(String infoid) {
        boolean hasItem = false;
        try {
            InfoEntity entity = dbManager.selector(InfoEntity.class).where("infoid", "=", infoid).and("mack", "=", "f").findFirst();
            if (entity != null) {
                hasItem = true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Returns false both when no row matches and when the query fails.
        return hasItem;
    }
}
