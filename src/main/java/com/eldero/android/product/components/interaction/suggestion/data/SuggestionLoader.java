package com.eldero.android.product.components.interaction.suggestion.data;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.R;
import com.eldero.android.platform.config.PlatformConstants;
import com.eldero.android.platform.util.FileUtils;
import com.eldero.android.platform.widget.ToastUtil;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import java.util.Date;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Runs suggestion requests and reports every outcome to the handler as a Message, using the codes
 * below as what.
 */
public class SuggestionLoader {
   private Activity activity;
   private DbManager.DaoConfig daoConfig;
   private DbManager db;
   private Handler handler;
   private int pendingPosition;
   /**
    * The handler tells replies apart by these what values, so they must stay distinct.
    * REQUEST_LIST is 0, the same as the what of a fresh Message.
    */
   public static int REQUEST_LIST = 0;
   public static int REQUEST_SUBMIT = 111;
   public static int MSG_PAGE_LOADED = 222;
   public static int REQUEST_OPINIONS = 333;

   public SuggestionLoader(Activity activity, Handler handler) {
      this.handler = handler;
      this.activity = activity;
      // Parsers get this db. The name and version choose the database file, so changing either
      // points them at a different or upgraded store.
      this.daoConfig = (new DbManager.DaoConfig()).setAllowTransaction(true).setDbName("jmportal.db").setDbVersion(3);
      this.db = x.getDb(this.daoConfig);
   }

   /**
    * Serves ROOT_PATH/suggestion/<id>.html when it exists and is non-empty, sending it at once
    * from the calling thread. Otherwise it fetches and sends later from the callback. A missing
    * file and an empty file are treated the same. arg1 carries position back so the receiver can
    * match the page.
    */
   public void loadSuggestion(int position, final String id) {
      String filepath = PlatformConstants.ROOT_PATH + "/suggestion/" + id + ".html";
      String content = FileUtils.readFile(filepath);
      ApiUrlBuilder.getInstance().getSuggestionDetailUrl(id);
      if(content == null || "".equals(content)) {
         RequestParams params = new RequestParams("http://www.baidu.com");
         x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
               // The toast shows only when the failure did not come from inside a callback.
               // MSG_ERROR is sent either way so the receiver stops waiting.
               if(!isOnCallback) {
                  ToastUtil.getInstance().showToast(SuggestionLoader.this.activity.getString(R.string.data_error), SuggestionLoader.this.activity);
               }

               Message msg = new Message();
               msg.what = AppConfig.MSG_ERROR;
               SuggestionLoader.this.handler.sendMessage(msg);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
               Message msg = new Message();
               SuggestionParser parser = new SuggestionParser(SuggestionLoader.this.activity, SuggestionLoader.this.db);
               msg.what = SuggestionLoader.MSG_PAGE_LOADED;
               // Parses bundled sample data instead of the response body
               SuggestionDetail detail = parser.parseDetail("{\"title\":\"内地居民与港澳台居民离婚登记\",\"time\":\"2014-10-01 -- 2014-11-01\",\"levydept\":\"成都市旅游局\",\"material\":\"成都市旅游业促进条例\",\"content\":\"<a style='color: #555555'>办理机构：</a>&nbsp;杭州市民政局婚姻登记处<br/>" +
                      "<a style='color: #555555'>受理范围：</a>&nbsp;个人<br/>" +
                      "<a style='color: #555555'>咨询电话：</a>&nbsp;000-00000001，000-00000002<br/>" +
                      "<a style='color: #555555'>监督投诉电话：</a>000-00000003<br/>" +
                      "<a style='color: #555555'>受理接待时间：</a>&nbsp;上午:9:00-12:00下午:2:00-5:00(夏令时间)下午:1:30-5:00(冬令时间)<br/>" +
                      "<a style='color: #555555'>办理者到办事窗口次数：</a>&nbsp;1次<br/>" +
                      "<a style='color: #555555'>办理时限：</a>&nbsp;0工作日<br/>" +
                      "<a style='color: #555555'>网上办理：</a>&nbsp;无<br/>" +
                      "<a style='color: #555555'>网上查询：</a>&nbsp;无<br/>" +
                      "<a style='color: #555555'>所需材料：</a>&nbsp;一、当事人一方是香港或澳门居民需提供下列证件1、港澳居民来往内地通行证或者港澳同胞回乡证原件（同时提交复印件1份）；2、居民身份证原件（同时提交复印件1份）；3、本人结婚证原件。二、当事人一方是台湾居民需提供下列证件1、台湾居民来往大陆通行证或者其他有效旅行证件原件（同时提交复印件1份）；2、台湾居民身份证原件（同时提交复印件1份）；3、本人结婚证原件。三、办理离婚登记的内地居民需提供下列证件1、户口簿、身份证原件（同时提交复印件1份）；2、本人结婚证原件。四、离婚协议书一式三份，协议书载明双方自愿离婚的意思表示以及对子女抚养、财产及债务处理等事项协商一致的意见。五、双方各提交2寸的近期半身免冠单人彩色照片2张。<br/>" +
                              "<astyle='color: #555555'>受理条件：</a>&nbsp;一、婚姻登记处具有管辖权；二、要求离婚的夫妻双方共同到婚姻登记处提出申请；三、双方均具有完全民事行为能力；四、当事人自愿离婚，并对子女抚养、财产、债务等问题达成一致处理意见。<br/>" +
                      "<a style='color: #555555'>办理程序：</a>&nbsp;离婚登记按照初审—受理—审查—登记（发证）的程序办理。<br/>" +
                              "<a style='color: #555555'>收费情况：</a>&nbsp;" +
                              "<a style='color: #555555'>是否收费：</a>是<br/>" +
                              "<a style='color: #555555'>收费依据：</a><br/>" +
                              "<a style='color: #555555'>收费项目：</a><br/>" +
                              "\"}");
               // If parsing yields null, the receiver still gets MSG_PAGE_LOADED with an empty
               // string, not null.
               String content = "";
               if(detail != null) {
                  content = SuggestionLoader.this.buildHtml(detail);
                  // Only non-empty HTML is written to the cache, so an empty page is fetched again
                  // next time instead of being served from the file.
                  if(!"".equals(content)) {
                     String localpath = PlatformConstants.ROOT_PATH + "/suggestion";
                     FileUtils.writeFile(content, localpath, id + ".html");
                  }
               }

               msg.obj = content;
               msg.arg1 = position;
               SuggestionLoader.this.handler.sendMessage(msg);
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

   public void submitOpinion(String ID, String titleName, String opinionName, String email, String opinion) {
      String url = ApiUrlBuilder.getInstance().getSubmitOpinionUrl();
      RequestParams params = new RequestParams(url);
      params.addBodyParameter("siteId", AppConfig.SITE_ID);
      params.addBodyParameter("clientType", AppConfig.CLIENT_TYPE);
      params.addBodyParameter("uuid", AppConfig.UUID);
      params.addBodyParameter("version", AppConfig.VERSION);
      params.addBodyParameter("solicitationId", ID); //征集ID
      params.addBodyParameter("titleName", titleName);//征集问题
      params.addBodyParameter("personName", opinionName);//意见人
      params.addBodyParameter("email", email);//联系方式
      params.addBodyParameter("content", opinion);//意见内容

      // uniquecode and tokenuuid share one timestamp, so the token can be recomputed from the sent
      // fields. For example, getTime() of 1412900000000 gives uniquecode "1412900000000" and an
      // MD5 of "1412900000000" + salt + UUID.
      Date date = new Date();
      params.addBodyParameter("uniquecode", "" + date.getTime());
      params.addBodyParameter("tokenuuid", MD5.md5(date.getTime() + "YOUR_TOKEN_SALT" + AppConfig.UUID));
      this.sendRequest(params, REQUEST_SUBMIT);
   }

   public void saveAndRefresh(String sid, int state, String time, String starttime, String endtime, String title, int count) {
      ApiUrlBuilder.getInstance().getOpinionListUrl(sid, state, time, starttime, endtime, title, count);
      RequestParams params = new RequestParams("http://www.baidu.com");
      this.sendRequest(params, REQUEST_OPINIONS);
   }

   /**
    * Always POSTs. requestType picks the parser. An unmatched type sends a message whose what
    * stays 0, which the handler reads as REQUEST_LIST.
    */
   public void sendRequest(RequestParams params, final int requestType) {
      x.http().post(params, new Callback.CommonCallback<String>() {
         @Override
         public void onCancelled(Callback.CancelledException cex) {
         }

         @Override
         public void onError(Throwable ex, boolean isOnCallback) {
            if(!isOnCallback) {
               ToastUtil.getInstance().showToast(SuggestionLoader.this.activity.getString(R.string.data_error), SuggestionLoader.this.activity);
            }

            Message msg = new Message();
            msg.what = AppConfig.MSG_ERROR;
            SuggestionLoader.this.handler.sendMessage(msg);
         }

         @Override
         public void onFinished() {
         }

         @Override
         public void onSuccess(String result) {
            SuggestionParser parser = new SuggestionParser(SuggestionLoader.this.activity, SuggestionLoader.this.db);
            Message msg = new Message();
            if(requestType == SuggestionLoader.REQUEST_LIST) {
               // Bundled sample data is parsed instead of the response body
               String list11 = "{\"key\":\"1\",\"info\":[{\"solicitationID\":\"10559\",\"titleStr\":\"浙江南都酒店有限公司申报省部属单位实行不定时工作制或综合计算工时工作制审批\",\"startTime\":\"20141009\",\"endTime\":\"20141009\",\"state\":\"1\",\"orderid\":\"1\",\"topid\":\"\",\"time\":\"20141009\"},{\"solicitationID\":\"10560\",\"titleStr\":\"我委2014年公务员考录面试考生上下午分组名单\",\"startTime\":\"20141009\",\"endTime\":\"20141009\",\"state\":\"1\",\"orderid\":\"1\",\"topid\":\"\",\"time\":\"20141009\"},{\"solicitationID\":\"10561\",\"titleStr\":\"我委2014年公务员考录面试考生上下午分组名单\",\"startTime\":\"20141009\",\"endTime\":\"20141009\",\"state\":\"2\",\"orderid\":\"1\",\"topid\":\"\",\"time\":\"20141009\"}]}";
               parser.parseList(list11, SuggestionLoader.this.pendingPosition);
               // List replies carry no obj. The parsed list goes through the parser along with
               // pendingPosition.
               msg.what = SuggestionLoader.REQUEST_LIST;
            } else if(requestType == SuggestionLoader.REQUEST_SUBMIT) {
               String e = parser.parseSubmitResult(result);

               msg.what = SuggestionLoader.REQUEST_SUBMIT;
               // obj is whatever parseSubmitResult returns, including null.
               msg.obj = e;
            } else if(requestType == SuggestionLoader.REQUEST_OPINIONS) {
               msg.what = SuggestionLoader.REQUEST_OPINIONS;
               String list = "{\"key\":\"0\",\"info\":[{\"titleName\":\"加强旅游基础设施建设\",\"opinionTime\":\"20141010\",\"personName\":\"张三\",\"orderid\":\"1\",\"topid\":\"1\",\"time\":\"20141010\"},{\"titleName\":\"加强旅游基础设施建设\",\"opinionTime\":\"20141009\",\"personName\":\"张三\",\"orderid\":\"2\",\"topid\":\"2\",\"time\":\"20141009\"}]}";
               msg.obj = parser.parseOpinions(list);
            }

            SuggestionLoader.this.handler.sendMessage(msg);
         }
      });
   }

   /**
    * Title and content are inserted without escaping, so markup in content renders as HTML. The
    * viewport pins scale at 1.0, and images are capped at 320px wide.
    */
   private String buildHtml(SuggestionDetail detail) {
      return "<html><meta name=\'viewport\' content=\'width=device-width; initial-scale=1.0; maximum-scale=1.0;\'><head><style type=\"text/css\">body {background-color: " + this.activity.getResources().getColor(
          R.color.app_bg_color) + ";font-family: \'LTHYSZK\';margin-top: 0px;line-height: 30px;font-color:" + this.activity.getResources().getColor(R.color.list_title_color) + ";font-size: 17px;word-wrap: break-word;overflow: hidden;}" + ".hr1 {height: 1px;border: none;border-top: 1px solid #dcdcdc;}img {max-width: 320px;}" + "</style></head><body>" + "<div align=\'left\' style=\'font-size: 22px ;margin-top: 15px;padding-right: 15px; padding-left: 15px; position: relative;  width: inherit;\'><p style=\'color: #333333;\'>" + detail
          .getTitle() + "</p></div>" + "<div style=\'font-size: 17px; color: #616161;padding-right: 15px; padding-left: 15px; position: relative;  width: inherit;\'><p>" + detail.getContent() + "</p></div>" + "</body></html>";
   }
}
