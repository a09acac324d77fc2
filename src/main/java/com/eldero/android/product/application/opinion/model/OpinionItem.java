/*
 * Holds one opinion entry as plain strings. Only user name, content and time have getters, and
 * OpinionAdapter reads these three; id, title and type can only be set.
 */
package com.eldero.android.product.application.opinion.model;

public class OpinionItem {
    private String id;
    private String title;
    private String type;
    private String userName;
    private String content;
    /**
     * Numeric text that OpinionAdapter parses as a long; null or empty shows as a blank time.
     */
    private String time;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
