/*
 * Holds app-wide settings and server addresses. Static fields are set once when the class loads,
 * in the order written, so deviceId, the paths and readerUrl read MyApplication's values at that
 * moment. parseLatLng turns a "lat,lng" string into a map coordinate. The instance fields join
 * baseUrl or chatUrl with endpoint paths each time an AppConfig is created, so an instance
 * reflects the base addresses current at its creation; changing baseUrl later does not alter
 * instances made before.
 */
package com.eldero.android.product.config;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.eldero.android.product.application.MyApplication;

public class AppConfig {

    /**
     * Runs at class load, so MyApplication.context must already be set when AppConfig is first
     * touched; a null context makes the class fail to load.
     */
    public static String deviceId = readDeviceId();

    public static int requestFailed = 500;
    public static String siteId = "1";
    public static String clientType = "3";
    public static String versionName = "1.1.6";
    public static int versionCode = 26305432;
    public static String homeActivityClass = "com.eldero.android.product.application.control.activity.HomeSlideActivity";
    public static int loadMode = 1; //加载模式 1：了解更多 2：下拉加载更多
    public static int leftMenuStyle = 3;
    public static int pageSize = 10;
    public static int columnCount = 2;
    public static int bannerPageSize = 5;
    public static int splashDelay = 4000;
    /**
     * Public and mutable like every static here, so any code can change these switches at run
     * time.
     */
    public static boolean debugMode = true;
    public static boolean testMode = false;

    public static boolean showGuide = true;

    public static String primaryColor = "#199EFD";
    public static String accentColor = "#199EFD";
    /**
     * Five colours, indexed 0 to 4.
     */
    public static String[] colorPalette = new String[]{"#199EFD", "#FF8D31", "#379BCD", "#E66466", "#0AAFAA"};

    /**
     * The sizes are strings with a "px" suffix, not numbers, so they must be parsed or used as
     * text.
     */
    public static String titleFontSize = "25px";
    public static String captionFontSize = "12px";
    public static String bodyFontSize = "16px";
    public static String subtitleFontSize = "18px";
    public static String headingFontSize = "20px";
    public static String largeFontSize = "30px";

    public static String appId = "101190101";
    public static String cityName = "南京";
    public static int currentIndex = 0;

    /**
     * Both start empty and are plain static fields, so they last only while the process lives.
     */
    public static String token = "";
    public static String userId = "";

    /**
     * The strings are copied once at class load; assigning new values to MyApplication's fields
     * later does not update these.
     */
    public static String dataPath = MyApplication.dataPath;
    public static String imagePath = MyApplication.imagePath;
    public static String filePath = MyApplication.filePath;
    public static String baseUrl = "http://portal.example/jmportal/";
    /**
     * Built once from MyApplication.serverUrl at class load, while baseUrl and chatUrl are fixed
     * literals.
     */
    public static String readerUrl = MyApplication.serverUrl + "jmp_reader/";
    public static String chatUrl = "http://chat.example/vipchat2.1/";

    /** The phone's device id, or Android's id where the platform or a missing permission refuses it. */
    private static String readDeviceId() {
        try {
            return ((TelephonyManager) MyApplication.context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // Only SecurityException falls back to ANDROID_ID; any other exception from the
            // telephony lookup propagates out of class loading.
            return Settings.Secure.getString(MyApplication.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    /**
     * Returns null unless the input has exactly two comma-separated parts: "32.05,118.78" gives
     * latitude 32.05 and longitude 118.78, while "1,2,3" or "abc" give null.
     */
    public static LatLng parseLatLng(String array) {

        LatLng result = null;

        if (!TextUtils.isEmpty(array) && array.contains(",")) {
            String[] old = array.split(",");
            // split drops trailing empty strings, so "32.05," yields one part and gives null
            // rather than an error.
            if (old != null && old.length == 2) {
                // parseDouble throws NumberFormatException for a non-numeric or empty part, so
                // "a,b" or ",5" throw instead of returning null.
                double lat = Double.parseDouble(old[0]);
                double lng = Double.parseDouble(old[1]);

                result = new LatLng(lat, lng);
            }
        }

        return result;
    }

    //每日更新接口
    public String splashUrl = baseUrl + "interfaces/splash.do";
    //首页分类信息接口
    public String chanCatesUrl = baseUrl + "interfaces/chancates.do";
    //分类信息接口
    public String catesUrl = baseUrl + "interfaces/cates.do";
    //信息列表接口
    public String infoListUrl = baseUrl + "interfaces/infolist.do";
    //信息内容接口
    public String infoContentUrl = baseUrl + "interfaces/infocontent.do";
    //获取第一个栏目下的第一条信息
    public String firstUrl = baseUrl + "interfaces/first.do";
    //版本更新接口
    public String versionUrl = baseUrl + "interfaces/version.do";
    //点赞加1接口
    public String goodAddUrl = baseUrl + "interfaces/goodadd.do";
    //更新浏览量
    public String infoCountUrl = baseUrl + "interfaces/infocount.do";
    //评论写入接口
    public String commentAddUrl = baseUrl + "interfaces/commentadd.do";
    //查看评论接口
    public String commentListUrl = baseUrl + "interfaces/commentlist.do";
    //图片接口
    public String picUrl = baseUrl + "interfaces/pic.do";
    //博客分类接口
    public String blogCateUrl = baseUrl + "interfaces/blog_c.do";
    //博客信息获取接口
    public String blogUrl = baseUrl + "interfaces/blog.do";
    //获取自定义天气信息
    public String weatherUrl = baseUrl + "interfaces/weather.do";
    //获取应用地址信息
    public String areaUrl = baseUrl + "interfaces/area.do";
    //获取推送信息列表
    public String pushInfoListUrl = baseUrl + "interfaces/pushinfolist.do";
    //查询地震信息列表
    public String searchEarthInfoListUrl = baseUrl + "interfaces/searchearthinfolist.do";
    //登录
    public String loginUrl = baseUrl + "interfaces/login.do";
    //修改密码
    public String updatePassUrl = baseUrl + "interfaces/updatepass.do";
    //注册
    public String registUrl = baseUrl + "interfaces/regist.do";
    /**
     * Like every instance address here, it is fixed when the AppConfig object is created from the
     * baseUrl value at that time.
     */
    public String sendCodeUrl = baseUrl + "interfaces/sendcode.do";
    //获取纸本图书分类
    public String bookCatesDimensionUrl = baseUrl + "interfaces/bookcatesdimension.do";
    //地震应急手册数字化图书分类数据
    public String bookCatesListUrl = baseUrl + "interfaces/bookcateslist.do";
    //我的借阅列表
    public String myBookCatesListUrl = baseUrl + "interfaces/mybookcateslist.do";
    //纸质图书借阅图书
    public String myBookCatesUrl = baseUrl + "interfaces/mybookcates.do";
    //订阅数字图书列表
    public String cardInfoListUrl = baseUrl + "interfaces/cardinfolist.do";
    /**
     * These five share the "interfaces/broke/" path under baseUrl, while most other endpoints sit
     * directly under "interfaces/".
     */
    public String brokeGroupUrl = baseUrl + "interfaces/broke/group.do";
    public String brokeAddUrl = baseUrl + "interfaces/broke/brokeadd.do";
    public String brokeListUrl = baseUrl + "interfaces/broke/list.do";
    public String brokeMyListUrl = baseUrl + "interfaces/broke/mylist.do";
    public String brokeDetailUrl = baseUrl + "interfaces/broke/detail.do";
    //信息内容接口
    public String infoDetailUrl = baseUrl + "interfaces/infodetail.do";
    //上传反馈接口
    public String feedbackUploadUrl = baseUrl + "interfaces/feedback/uploadfeed.do";
    //获取反馈列表
    public String feedbackListUrl = baseUrl + "interfaces/feedback/list.do";
    //离线下载接口
    public String offlineDownloadUrl = baseUrl + "interfaces/offlinedownload.do";
    //获取离线下载列表
    public String offlineListUrl = baseUrl + "interfaces/offlinelist.do";
    //离线更新接口
    public String offlineUpdateUrl = baseUrl + "interfaces/offlineupdate.do";
    //商品列表
    public String saleInfoListUrl = baseUrl + "interfaces/saleinfolist.do";
    //我的订单
    public String myOrderUrl = baseUrl + "interfaces/myorder.do";
    //商品详情接口
    public String saleInfoContentUrl = baseUrl + "interfaces/saleinfocontent.do";
    //获取区域信息接口
    public String areaListUrl = baseUrl + "interfaces/area_list.do";
    //获取地址列表接口
    public String shopAddressListUrl = baseUrl + "interfaces/shopaddresslist.do";
    //删除地址接口
    public String deleteShipAddressUrl = baseUrl + "interfaces/deleteshipaddress.do";
    //修改默认地址接口
    public String changeDefaultAddressUrl = baseUrl + "interfaces/changedefaultaddress.do";
    //修改地址信息接口
    public String changeAddressUrl = baseUrl + "interfaces/changeaddress.do";
    //删除订单
    public String deleteOrderUrl = baseUrl + "interfaces/deleteorder.do";
    //获取订单列表
    public String orderListUrl = baseUrl + "interfaces/orderlist.do";
    //查询订单详情
    public String orderListDetailUrl = baseUrl + "interfaces/orderlistdetail.do";
    //加入订单
    public String submitOrderUrl = baseUrl + "interfaces/submitorder.do";
    //改变支付方式
    public String updateOrderPayUrl = baseUrl + "interfaces/updateorderpay.do";
    //认震科普分类
    public String numSenseCatesUrl = baseUrl + "interfaces/numsensecates.do";
    //认震科普列表
    public String numSenseListUrl = baseUrl + "interfaces/numsenselist.do";
    //认震科普详情
    public String numSenseDetailUrl = baseUrl + "interfaces/numsensedetail.do";
    //模糊查询
    public String childSearchUrl = baseUrl + "interfaces/childsearch.do";
    //地震应急手册列表
    public String ebookCatesUrl = baseUrl + "interfaces/ebookcates.do";
    //地震应急手册详情
    public String ebookDetailUrl = baseUrl + "interfaces/ebookdetail.do";
    //客服列表
    public String chatListUrl = chatUrl + "interface/mobile/getchat.jsp";
    //访客端登录
    public String oneChatUrl = chatUrl + "interface/mobile/getonechat.jsp";
    //获取聊天记录
    public String liveMsgUrl = chatUrl + "interface/mobile/getlivemsg.jsp";
    //获取聊天信息
    public String chatMsgUrl = chatUrl + "interface/mobile/getchatmsg.jsp";
    //留言
    public String insertMsgUrl = chatUrl + "interface/mobile/insertmsg.jsp";
}
