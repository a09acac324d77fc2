// Stand-in for the xUtils3 library (stubs/): the entry point to its view, http and db parts.
package org.xutils;

import android.app.Application;

import org.xutils.db.DbManagerImpl;
import org.xutils.http.HttpManager;
import org.xutils.view.ViewInjector;

public final class x {

    private static Application app;
    private static final ViewInjector VIEW = new ViewInjector();
    private static final HttpManager HTTP = new HttpManager();

    public static Application app() {
        // Gives null before Ext.init in this stub, unlike xUtils, which throws a RuntimeException.
        return app;
    }

    public static ViewInjector view() {
        return VIEW;
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static DbManager getDb(DbManager.DaoConfig daoConfig) {
        return DbManagerImpl.getInstance(daoConfig);
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
