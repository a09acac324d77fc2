/*
 * Loads suggestion detail pages, submits opinions and fetches opinion lists over HTTP, and reports
 * each outcome to the caller's Handler as a Message instead of a return value. Detail pages are
 * turned into an HTML string and cached as a file under the platform root, so a later load of the
 * same id reads the file and skips the network. All POST requests go through sendRequest, whose
 * requestType decides which SuggestionParser method reads the reply and which what code the
 * message carries. Network errors arrive as AppConfig.requestFailed instead, so the receiver must
 * handle that code as well.
 */
package com.eldero.android.product.components.interaction.suggestion.data;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.R;
import com.eldero.android.platform.config.PlatformConstants;
import com.eldero.android.platform.utils.FileUtils;
import com.eldero.android.platform.widget.ToastUtil;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import java.util.Date;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SuggestionLoader {
   private Activity activity;
   private DbManager.DaoConfig daoConfig;
   private DbManager db;
   private Handler handler;
   /**
    * Handed to parseList for REQUEST_LIST replies; this class never assigns it, so within it the
    * value stays 0.
    */
   private int pendingPosition;
   /**
    * Serve both as Message what codes and as requestType values for sendRequest; REQUEST_LIST
    * equals 0, the default what of a new Message.
    */
   public static int REQUEST_LIST = 0;
   public static int REQUEST_SUBMIT = 111;
   public static int MSG_PAGE_LOADED = 222;
   public static int REQUEST_OPINIONS = 333;

   public SuggestionLoader(Activity activity, Handler handler) {
      this.handler = handler;
      this.activity = activity;
      // The parsers created for each reply get this database handle; the name and version 3 select
      // which local database and schema xUtils opens.
      this.daoConfig = new DbManager.DaoConfig().setAllowTransaction(true).setDbName("jmportal.db").setDbVersion(3);
      this.db = x.getDb(this.daoConfig);
   }

   /**
    * position plays no part in the lookup; it is echoed back in arg1 so the receiver knows which
    * page the HTML belongs to, cached or fetched.
    */
   public void loadSuggestion(int position, final String id) {
      String filepath = PlatformConstants.ROOT_PATH + "/suggestion/" + id + ".html";
      String content = FileUtils.readFile(filepath);
      // A missing or empty cache file counts as a miss and triggers a fetch; any other content is
      // sent as is.
      if(content == null || "".equals(content)) {
         RequestParams params = new RequestParams(ApiUrlBuilder.getInstance().getSuggestionDetailUrl(id));
         x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
               // The toast shows only when the failure did not come from inside a callback.
               // requestFailed is sent either way so the receiver stops waiting.
               if(!isOnCallback) {
                  ToastUtil.getInstance().showToast(activity.getString(R.string.data_error), activity);
               }

               Message msg = new Message();
               msg.what = AppConfig.requestFailed;
               handler.sendMessage(msg);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
               Message msg = new Message();
               SuggestionParser parser = new SuggestionParser(activity, db);
               msg.what = MSG_PAGE_LOADED;
               SuggestionDetail detail = parser.parseDetail(result);
               // Starts empty so a null parse result still sends MSG_PAGE_LOADED, with "" as obj,
               // and nothing is written to the cache for it.
               String content = "";
               if(detail != null) {
                  content = buildHtml(detail);
                  if(!"".equals(content)) {
                     String localpath = PlatformConstants.ROOT_PATH + "/suggestion";
                     FileUtils.writeFile(content, localpath, id + ".html");
                  }
               }

               msg.obj = content;
               msg.arg1 = position;
               handler.sendMessage(msg);
            }
         });
      } else {
         Message msg = new Message();
         msg.what = MSG_PAGE_LOADED;
         msg.obj = content;
         msg.arg1 = position;
         this.handler.sendMessage(msg);
      }

   }

   /**
    * The reply arrives as a REQUEST_SUBMIT message holding whatever parseSubmitResult returns.
    */
   public void submitOpinion(String id, String titleName, String opinionName, String email, String opinion) {
      String url = ApiUrlBuilder.getInstance().getSubmitOpinionUrl();
      RequestParams params = new RequestParams(url);
      params.addBodyParameter("siteId", AppConfig.siteId);
      params.addBodyParameter("clientType", AppConfig.clientType);
      params.addBodyParameter("uuid", AppConfig.deviceId);
      params.addBodyParameter("version", AppConfig.versionName);
      params.addBodyParameter("solicitationId", id); //征集ID
      params.addBodyParameter("titleName", titleName);//征集问题
      params.addBodyParameter("personName", opinionName);//意见人
      params.addBodyParameter("email", email);//联系方式
      params.addBodyParameter("content", opinion);//意见内容

      // One timestamp feeds both uniquecode and the token so they match; the token is the MD5 of
      // that millisecond value, a fixed string and the device id joined together.
      Date date = new Date();
      params.addBodyParameter("uniquecode", "" + date.getTime());
      params.addBodyParameter("tokenuuid", MD5.md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
      this.sendRequest(params, REQUEST_SUBMIT);
   }

   /**
    * Only builds the opinion list URL from its seven arguments and posts it; the parsed reply
    * arrives as a REQUEST_OPINIONS message.
    */
   public void saveAndRefresh(String sid, int state, String time, String starttime, String endtime, String title, int count) {
      RequestParams params = new RequestParams(ApiUrlBuilder.getInstance().getOpinionListUrl(sid, state, time, starttime, endtime, title, count));
      this.sendRequest(params, REQUEST_OPINIONS);
   }

   /**
    * Always posts, even when every parameter sits in the URL; requestType is captured by the
    * callback, so it picks the parser method when the reply arrives.
    */
   public void sendRequest(RequestParams params, final int requestType) {
      x.http().post(params, new Callback.CommonCallback<String>() {
         @Override
         public void onCancelled(Callback.CancelledException cex) {
         }

         @Override
         public void onError(Throwable ex, boolean isOnCallback) {
            if(!isOnCallback) {
               ToastUtil.getInstance().showToast(activity.getString(R.string.data_error), activity);
            }

            Message msg = new Message();
            // Failures of every request type share this one what code, so the message alone does
            // not say which request failed.
            msg.what = AppConfig.requestFailed;
            handler.sendMessage(msg);
         }

         @Override
         public void onFinished() {
         }

         @Override
         public void onSuccess(String result) {
            SuggestionParser parser = new SuggestionParser(activity, db);
            Message msg = new Message();
            // Any other requestType still sends a message, with what left at 0 and obj null.
            if(requestType == REQUEST_LIST) {
               msg.obj = parser.parseList(result, pendingPosition);
               msg.what = REQUEST_LIST;
            } else if(requestType == REQUEST_SUBMIT) {
               msg.what = REQUEST_SUBMIT;
               msg.obj = parser.parseSubmitResult(result);
            } else if(requestType == REQUEST_OPINIONS) {
               msg.what = REQUEST_OPINIONS;
               msg.obj = parser.parseOpinions(result);
            }

            handler.sendMessage(msg);
         }
      });
   }

   /**
    * Colour resources are ARGB ints; masking with 0xFFFFFF drops alpha so %06X gives six hex
    * digits, e.g. 0xFFF5F5F5 becomes #F5F5F5. Title and content go into the markup unchanged.
    */
   private String buildHtml(SuggestionDetail detail) {
      return "<html><meta name=\'viewport\' content=\'width=device-width; initial-scale=1.0; maximum-scale=1.0;\'><head><style type=\"text/css\">body {background-color: " + String.format("#%06X", 0xFFFFFF & this.activity.getResources().getColor(
          R.color.app_bg_color)) + ";font-family: \'LTHYSZK\';margin-top: 0px;line-height: 30px;color:" + String.format("#%06X", 0xFFFFFF & this.activity.getResources().getColor(R.color.list_title_color)) + ";font-size: 17px;word-wrap: break-word;overflow: hidden;}" + ".hr1 {height: 1px;border: none;border-top: 1px solid #dcdcdc;}img {max-width: 320px;}" + "</style></head><body>" + "<div align=\'left\' style=\'font-size: 22px ;margin-top: 15px;padding-right: 15px; padding-left: 15px; position: relative;  width: inherit;\'><p style=\'color: #333333;\'>" + detail
          .getTitle() + "</p></div>" + "<div style=\'font-size: 17px; color: #616161;padding-right: 15px; padding-left: 15px; position: relative;  width: inherit;\'><p>" + detail.getContent() + "</p></div>" + "</body></html>";
   }
}
