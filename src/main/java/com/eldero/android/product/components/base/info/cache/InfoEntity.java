/*
 * Holds one info item both as a row of the xUtils table info and as the object handed to screens.
 * InfoParser fills it from server JSON and saves list rows, InfoLoader reads them back with
 * selectors on resourceid and mack, and both set the unstored marked flag from whether a
 * ReadRecord with the same infoId exists. Being Serializable, whole lists of it travel in a Bundle
 * to the handler, unannotated flags included.
 */
package com.eldero.android.product.components.base.info.cache;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import com.eldero.android.product.BaseEntity;

/**
 * The column names here are the literal strings in the loader's where and orderBy clauses and the
 * parser's delete, so renaming resourceid, mack, topid, orderid or time means changing those
 * queries too.
 */
@Table(name = "info")
public class InfoEntity extends BaseEntity implements Serializable{
    /**
     * isId makes tid the primary key; with no accessor, only the database layer and toString touch
     * it.
     */
    @Column(isId = true, name = "tid")
    private int tableId;

    /**
     * Key for the ReadRecord lookup that decides marked; list parsing fills it from titleid, or an
     * empty string when absent.
     */
    @Column(name = "infoid")
    private String infoId;
    /**
     * Rows are grouped by this value: the loader reads one resource at a time, and a first-page
     * list response deletes that resource's rows before saving new ones.
     */
    @Column(name = "resourceid")
    private String resourceId;
    @Column(name = "resourcename")
    private String resourceName;
    @Column(name = "infotitle")
    private String infoTitle;
    /**
     * Stored with spaces removed by both parse methods, e.g. 'A B' becomes 'AB'.
     */
    @Column(name = "titlesubtext")
    private String titleSubtext;
    @Column(name = "subtitle")
    private String subTitle;
    /**
     * List parsing turns each _source in the URL into _big, e.g. x_source.jpg into x_big.jpg;
     * detail parsing keeps the URL as sent.
     */
    @Column(name = "imageurl")
    private String imageUrl;
    @Column(name = "source")
    private String source;
    /**
     * Kept as text, so the loader's time desc order compares strings, not dates: '9' sorts above
     * '10', and the order follows time only when all values share one fixed-width format.
     */
    @Column(name = "time")
    private String time;
    @Column(name = "url")
    private String url;
    @Column(name = "contenturl")
    private String contentUrl;
    @Column(name = "downurl")
    private String downUrl;
    /**
     * First sort key, descending, in both sort modes, so a higher topid keeps an item above the
     * rest; parsers default it to 0.
     */
    @Column(name = "topid")
    private int topId;
    /**
     * Ascending second sort key when the loader is called with sortType 1; other sortType values
     * use time instead.
     */
    @Column(name = "orderid")
    private int orderId;
    @Column(name = "poitype")
    private String poiType;
    @Column(name = "poiLocation")
    private String poiLocation;
    @Column(name = "address")
    private String address;
    @Column(name = "infotype")
    private String infoType;
    @Column(name = "listtype")
    private String listType;
    @Column(name = "ztid")
    private String ztId;
    @Column(name = "zname")
    private String zName;
    @Column(name = "commentcount")
    private int commentCount;
    /**
     * Parsers default this to 1 when iscomment is absent, while commentCount defaults to 0.
     */
    @Column(name = "iscomment")
    private int isComment;
    @Column(name = "sendtime")
    private String sendTime;
    @Column(name = "collectiontime")
    private String collectionTime;
    /**
     * List parsing writes c into every row, and the loader's reads and the first-page delete
     * filter on mack = c, so a row with any other value is neither returned nor removed by them.
     * Only a setter exists.
     */
    @Column(name = "mack")
    private String mack;
    @Column(name = "tagid")
    private String tagId;
    /**
     * Not a column, so never stored; each load recomputes it from whether markRead has saved a
     * ReadRecord for infoId.
     */
    private boolean marked = false;
    /**
     * Public, not a column and without accessors; it starts false on every new or reloaded
     * instance.
     */
    public boolean checked = false;

    /**
     * Location and earthquake values from latitude through earthDepth stay strings as the server
     * sends them, defaulting to empty strings when absent.
     */
    @Column(name = "latitude")
    private String latitude;
    @Column(name = "longitude")
    private String longitude;
    /**
     * Read with one-argument optString, which also returns an empty string when earthtime is
     * absent, matching the other fields' explicit defaults.
     */
    @Column(name = "earthtime")
    private String earthTime;
    @Column(name = "earthlevel")
    private String earthLevel;
    @Column(name = "earthdepth")
    private String earthDepth;

    @Column(name = "sharetime")
    private String shareTime;

    /**
     * Not a column either, so rows read back from the database always start unselected.
     */
    private boolean selected;//是否被选中

    public String getShareTime() {
        return shareTime;
    }

    public void setShareTime(String shareTime) {
        this.shareTime = shareTime;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public String getTitleSubtext() {
        return titleSubtext;
    }

    public void setTitleSubtext(String titleSubtext) {
        this.titleSubtext = titleSubtext;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getEarthTime() {
        return earthTime;
    }

    public void setEarthTime(String earthTime) {
        this.earthTime = earthTime;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSendTime() { return sendTime; }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setCollectionTime(String collectionTime) {
        this.collectionTime = collectionTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTopId() {
        return topId;
    }

    public void setTopId(int topId) {
        this.topId = topId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getPoiType() {
        return poiType;
    }

    public void setPoiType(String poiType) {
        this.poiType = poiType;
    }

    public String getPoiLocation() {
        return poiLocation;
    }

    public void setPoiLocation(String poiLocation) {
        this.poiLocation = poiLocation;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public String getZtId() {
        return ztId;
    }

    public void setZtId(String ztId) {
        this.ztId = ztId;
    }

    public String getZName() {
        return zName;
    }

    public void setZName(String zName) {
        this.zName = zName;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setMack(String mack) {
        this.mack = mack;
    }
    public String getEarthLevel() {
        return earthLevel;
    }

    public void setEarthLevel(String earthLevel) {
        this.earthLevel = earthLevel;
    }

    public void setEarthDepth(String earthDepth) {
        this.earthDepth = earthDepth;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Prints every column except mack, earthTime and shareTime, and none of the three flags; null
     * strings show inside quotes, e.g. url='null'. The loader logs it for each parsed detail.
     */
    @Override
    public String toString() {
        // The label reads InfoListEntity and tid appears as id, which log searches must match.
        return "InfoListEntity{" +
                "id=" + tableId +
                ", infoId='" + infoId + '\'' +
                ", resourceId='" + resourceId + '\'' +
                ", resName='" + resourceName + '\'' +
                ", infotitle='" + infoTitle + '\'' +
                ", titleSubtext='" + titleSubtext + '\'' +
                ", subTilte='" + subTitle + '\'' +
                ", imageurl='" + imageUrl + '\'' +
                ", source='" + source + '\'' +
                ", time='" + time + '\'' +
                ", url='" + url + '\'' +
                ", contentUrl='" + contentUrl + '\'' +
                ", downUrl='" + downUrl + '\'' +
                ", topId=" + topId +
                ", orderId=" + orderId +
                ", poitype='" + poiType + '\'' +
                ", poiLocation='" + poiLocation + '\'' +
                ", address='" + address + '\'' +
                ", infoType='" + infoType + '\'' +
                ", listType='" + listType + '\'' +
                ", ztid='" + ztId + '\'' +
                ", zname='" + zName + '\'' +
                ", commentcount=" + commentCount +
                ", iscomment=" + isComment +
                ", sendtime='" + sendTime + '\'' +
                ", collectionTime='" + collectionTime + '\'' +
                ", tagid='" + tagId + '\'' +
                ", earthlevel='" + earthLevel + '\'' +
                ", earthdepth='" + earthDepth + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                '}';
    }
}
