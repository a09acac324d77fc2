package com.eldero.android.product.config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the portal request URLs. Every call reads AppConfig.baseUrl afresh (through a new
 * AppConfig), so a changed base URL takes effect at once. Query values are URL-encoded and every
 * query starts with the common parameters siteid, clienttype, uuid and version.
 */
public class ApiUrlBuilder {

    private static ApiUrlBuilder instance = new ApiUrlBuilder();

    public static ApiUrlBuilder getInstance() {
        return instance;
    }

    private static String enc(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String query(String url, String... pairs) {
        StringBuilder sb = new StringBuilder(url);
        sb.append("?siteid=").append(enc(AppConfig.siteId))
                .append("&clienttype=").append(enc(AppConfig.clientType))
                .append("&uuid=").append(enc(AppConfig.deviceId))
                .append("&version=").append(enc(AppConfig.versionName));
        for (int i = 0; i < pairs.length; i += 2) {
            sb.append('&').append(pairs[i]).append('=').append(enc(pairs[i + 1]));
        }
        return sb.toString();
    }

    /**
     * keyword is either a typed keyword or the query string the search web page hands over
     * ("keyword=..."), which is already encoded and is appended as it is.
     */
    public String buildSearchUrl(int page, String keyword) {
        String url = query(new AppConfig().searchEarthInfoListUrl,
                "page", "" + page, "pagesize", "" + AppConfig.pageSize);
        if (keyword != null && keyword.contains("=")) {
            return url + "&" + keyword;
        }
        return url + "&keyword=" + enc(keyword);
    }

    /** The channel's classify resources; flag is the one stored for them. */
    public String getChannelUrl(String channelId, String flag) {
        return query(new AppConfig().catesUrl, "channelid", channelId, "flag", flag);
    }

    /** The classify tree below the channel, every level in one answer. */
    public String getSubChannelUrl(String channelId, String flag) {
        return query(new AppConfig().catesUrl, "channelid", channelId, "flag", flag, "sub", "1");
    }

    /** The home channel list read by IndexLoader. */
    public String getIndexChannelUrl() {
        return query(new AppConfig().chanCatesUrl);
    }

    /**
     * One page of a resource's info list. The arguments come in InfoLoader.requestInfoList's order
     * as InfoListFragment fills it: the page type (1 by order id, 2 by time), the last item's topid
     * and orderid, the last item's time, the channel, then 1 for the first page or 2 for the next.
     */
    public String getInfoListUrl(String resourceId, int pageType, String lastTopId, String lastOrderId,
                                 String lastTime, String channelId, int pageIndex, int pageSize) {
        return query(new AppConfig().infoListUrl, "resourceid", resourceId, "pagetype", "" + pageType,
                "topid", lastTopId, "orderid", lastOrderId, "time", lastTime, "channelid", channelId,
                "pageindex", "" + pageIndex, "pagesize", "" + pageSize);
    }

    /** An empty infoId asks for the first item of the resource. */
    public String getInfoDetailUrl(String infoId, String resourceId) {
        return query(new AppConfig().infoContentUrl, "titleid", infoId, "resourceid", resourceId);
    }

    /** The solicitations, in the portal's order. */
    public String getSuggestionListUrl() {
        return query(AppConfig.baseUrl + "interfaces/suggestion/list.do");
    }

    public String getSuggestionDetailUrl(String id) {
        return query(AppConfig.baseUrl + "interfaces/suggestion/detail.do", "id", id);
    }

    /** Opinions and feedback are POSTed here as form fields. */
    public String getSubmitOpinionUrl() {
        return new AppConfig().feedbackUploadUrl;
    }

    /** Reports (上报) are POSTed here as form fields. */
    public String getReportUrl() {
        return new AppConfig().brokeAddUrl;
    }

    /** Opinions newest first, older than time (epoch millis; empty for the first page). */
    public String getOpinionListUrl(String sid, int state, String time, String starttime, String endtime,
                                    String title, int count) {
        return query(new AppConfig().feedbackListUrl, "sid", sid, "state", "" + state, "time", time,
                "starttime", starttime, "endtime", endtime, "title", title, "count", "" + count);
    }

    /** Pushed messages newest first, sent before sendTime (empty for the first page). */
    public String getMessageListUrl(String sendTime, int pageSize) {
        return query(new AppConfig().pushInfoListUrl, "sendtime", sendTime, "pagesize", "" + pageSize);
    }

    public String getVersionUrl() {
        return query(new AppConfig().versionUrl);
    }
}
