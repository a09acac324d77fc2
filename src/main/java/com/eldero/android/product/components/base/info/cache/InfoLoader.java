package com.eldero.android.product.components.base.info.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldero.android.R;
import com.eldero.android.platform.widget.ToastUtil;
import com.eldero.android.product.components.ChannelStore;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Loads info lists and details from the jmportal.db cache on a background thread, or from the
 * server through xUtils, and reports every result to the handler as a Message. Callers tell
 * results apart by what: 123 and 456 for cache reads, LIST_TYPE, BANNER_TYPE and DETAIL_TYPE for
 * server results, and AppConfig.requestFailed for failures.
 */
public class InfoLoader {
    private Context context;
    private Handler handler;
    /**
     * These also serve as message codes; parseInfoList echoes LIST_TYPE or BANNER_TYPE back as
     * msg.what.
     */
    public static int LIST_TYPE = 0;
    public static int DETAIL_TYPE = 111;
    public static int BANNER_TYPE = 222;
    private DbManager db;
    private DbManager.DaoConfig daoConfig;
    /** The pageIndex of the latest requestInfoList; fetchInfo keeps it for that request's answer. */
    private int pageIndex;

    public InfoLoader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // ChannelStore and InfoParser work through this same DbManager.
        daoConfig = new DbManager.DaoConfig().setDbName("jmportal.db")
                .setDbVersion(3).setAllowTransaction(true).setDbUpgradeListener(null);
        db = x.getDb(daoConfig);
    }


    /**
     * Stores a ReadRecord for the id. The loaders set marked only from whether that row exists.
     * Database errors are just logged.
     */
    public void markRead(String infoId) {
        try {
            ReadRecord readrecord = new ReadRecord();
            readrecord.setInfoId(infoId);
            readrecord.setRead(true);
            db.saveOrUpdate(readrecord);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //从数据库加载列表并标记已读
    public void loadInfoList(final String resourceId, final int sortType) {
        // Runs off the calling thread, so the list reaches the caller only through the handler.
        new Thread() {
            @Override
            public void run() {
                List<InfoEntity> listdata = new ArrayList<>();
                List<InfoEntity> markedItems = new ArrayList<>();
                try {
                    // sortType 1 orders by orderid and anything else by time, after higher topid
                    // in both cases. time is a text column, so time desc compares strings. Results
                    // are capped at AppConfig.pageSize.
                    if (1 == sortType) {
                        listdata = db.selector(InfoEntity.class)
                                .where("resourceid", "=", resourceId)
                                .and("mack", "=", "c")
                                .orderBy("topid desc,orderid")
                                .limit(AppConfig.pageSize)
                                .findAll();
                    } else {
                        listdata = db.selector(InfoEntity.class)
                                .where("resourceid", "=", resourceId)
                                .and("mack", "=", "c")
                                .orderBy("topid desc,time desc")
                                .limit(AppConfig.pageSize)
                                .findAll();
                    }
                    if (listdata != null && listdata.size() > 0) {
                        for (InfoEntity infoListEntity : listdata) {
                            //查找数据库中是否存在
                            ReadRecord record = db.findById(ReadRecord.class, infoListEntity.getInfoId());
                            if (null != record) {
                                infoListEntity.setMarked(true);
                            } else {
                                infoListEntity.setMarked(false);
                            }
                            markedItems.add(infoListEntity);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Sent even after an exception, with what 123 and the entries marked so far. That
                // list may be empty but is never null.
                Message message = new Message();
                message.what = 123;
                message.obj = markedItems;
                handler.sendMessage(message);
            }
        }
                .start();

    }

    //加载本地资讯
    public void loadLocalInfos(final String resourceId, final int sortType) {
        // Same query as loadInfoList, but capped at AppConfig.bannerPageSize, with no read marks
        // applied, and answered with what 456.
        new Thread() {
            @Override
            public void run() {
                List<InfoEntity> listData = new ArrayList<>();
                try {
                    if (1 == sortType) {
                        listData = db.selector(InfoEntity.class).where("resourceid", "=", resourceId)
                                .and("mack", "=", "c")
                                .orderBy("topid desc,orderid")
                                .limit(AppConfig.bannerPageSize).findAll();
                    } else {
                        listData = db.selector(InfoEntity.class).where("resourceid", "=", resourceId)
                                .and("mack", "=", "c")
                                .orderBy("topid desc,time desc")
                                .limit(AppConfig.bannerPageSize).findAll();
                    }
                    // findAll can return null when nothing matches; the caller always gets a list.
                    if (listData == null || listData.size() <= 0) {
                        listData = new ArrayList<>();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Message msg = new Message();
                msg.what = 456;
                msg.obj = listData;
                handler.sendMessage(msg);
            }
        }
                .start();
    }

    /**
     * 加载列表以及banner
     *
     * @param resourceid  资源id
     * @param pageType    分页方式（1按id分页 2按时间分页）
     * @param lastTopId   上一页最后一条的topid
     * @param lastOrderId 上一页最后一条的orderid
     * @param lastTime    上一页最后一条的时间
     * @param pageIndex   页码（1首页 2后续页）
     * @param isbanner    是否是banner
     */

    public void requestInfoList(String resourceid, int pageType,
                                String lastTopId, String lastOrderId, String lastTime,int pageIndex, boolean isbanner) {
        this.pageIndex=pageIndex;
        ChannelStore channelStore = new ChannelStore(context, db);
        // Type "4" is the same type parseInfoList writes resource rows under.
        String channelid = channelStore.getChannelId(resourceid, "4");
        String urlList="";
        //是否是banner
        if (isbanner) {
            // Banner requests use bannerPageSize as the page size; list requests use pageSize.
            urlList = ApiUrlBuilder.getInstance().getInfoListUrl(resourceid, pageType, lastTopId, lastOrderId, lastTime, channelid, pageIndex,AppConfig.bannerPageSize);
            Log.i("sa","列表接口BANNER_LISTurl==="+urlList);
            fetchInfo(urlList, BANNER_TYPE);
        } else {
            urlList = ApiUrlBuilder.getInstance().getInfoListUrl(resourceid, pageType, lastTopId, lastOrderId, lastTime, channelid, pageIndex, AppConfig.pageSize);
            Log.i("sa","列表接口url==="+urlList);
            fetchInfo(urlList, LIST_TYPE);
        }
    }

    /**
     * 加载详情
     *
     * @param infoId         信息id
     * @param infoResourceId 资源id
     */
    public void requestInfoDetail(String infoId, String infoResourceId) {
        String infoUrl = ApiUrlBuilder.getInstance().getInfoDetailUrl(infoId, infoResourceId);
        fetchInfo(infoUrl, DETAIL_TYPE);
    }

    public void fetchInfo(String url, final int type) {
        final int pageIndex = this.pageIndex;
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                InfoParser parser = new InfoParser(context,db);
                // InfoParser sends list and banner results itself; only details are packaged here.
                if (type == LIST_TYPE || type == BANNER_TYPE) {
                    parser.parseInfoList(result, handler, pageIndex,type);
                } else if (type ==DETAIL_TYPE) {
                    // parseInfo never returns null, so toString below does not fail on a bad body.
                    InfoEntity infoEntity = parser.parseInfo(result);
                    Log.i("hhj2", "onSuccess: "+infoEntity.toString());
                    Message message = new Message();
                    message.what = DETAIL_TYPE;
                    message.obj = infoEntity;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 统一处理服务异常
                if (!isOnCallback) {
                    // The toast appears only for request failures, not for exceptions thrown from
                    // onSuccess. requestFailed is sent either way.
                    ToastUtil.getInstance().showToast(context.getString(R.string.data_error), context);
                }
                Message message = new Message();
                message.what = AppConfig.requestFailed;
                handler.sendMessage(message);
            }

            // A cancelled request sends no message at all.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
