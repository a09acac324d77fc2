/*
 * One subscription-list row: resource id, title and icon URL are fixed by the constructor, and the
 * subscribed flag is the only field that can change later.
 */
package com.eldero.android.product.components.base.subscribe.model;

/**
 * A resource the user can subscribe to, as a row of the subscription list.
 */
public class SubscribeEntity {

    private String resourceId;
    private String title;
    private String iconUrl;
    private boolean subscribed;

    public SubscribeEntity(String resourceId, String title, String iconUrl, boolean subscribed) {
        this.resourceId = resourceId;
        this.title = title;
        this.iconUrl = iconUrl;
        this.subscribed = subscribed;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    /**
     * Changes only this in-memory flag; nothing here writes the choice to the device store.
     */
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
