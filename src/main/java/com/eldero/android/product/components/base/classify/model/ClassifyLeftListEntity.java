/*
 * A plain holder of getters and setters for one portal resource entry. IndexLoader.parse fills
 * every field from the server's JSON, and IndexLoader.signature compares every field to decide
 * whether stored channels changed, so a field added here needs adding to both. Being Serializable,
 * it can be put into intents and bundles as one value.
 */
package com.eldero.android.product.components.base.classify.model;

import java.io.Serializable;

import org.xutils.db.annotation.Column;

/**
 * A channel or category entry that FragmentFactory turns into a fragment. The columns are stored
 * by the @Table subclasses (ClassifyItem, IndexChannel).
 */
public class ClassifyLeftListEntity implements Serializable {

    /**
     * The key IndexLoader uses to delete stored channel rows, and the column ChannelStore searches
     * in classify rows.
     */
    @Column(name = "resourceid")
    private String resourceId;
    /** Never null: FragmentFactory compares it with equals. */
    @Column(name = "title")
    private String title = "";
    @Column(name = "resourcetype")
    private String resourceType;
    /**
     * Filled from the server's "hudongtype" key.
     */
    @Column(name = "datatype")
    private String dataType;
    /**
     * Filled from "commontype"; ClassifyItem.setCommonType writes the same field.
     */
    @Column(name = "columntype")
    private String columnType;
    @Column(name = "listtype")
    private String listType;
    @Column(name = "bannerid")
    private String bannerId;
    /**
     * Filled from "hudongurl".
     */
    @Column(name = "url")
    private String url;
    /**
     * Filled from "cateimgurl".
     */
    @Column(name = "imageurl")
    private String imageUrl;
    /**
     * IndexLoader.parse stores 0 when the server leaves "issearch" out.
     */
    @Column(name = "issearch")
    private int isSearch;
    /**
     * IndexLoader.parse stores 1 when "ordertype" is missing, while an entity built elsewhere
     * starts at 0.
     */
    @Column(name = "ordertype")
    private int orderType;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIsSearch() {
        return isSearch;
    }

    public void setIsSearch(int isSearch) {
        this.isSearch = isSearch;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }
}
