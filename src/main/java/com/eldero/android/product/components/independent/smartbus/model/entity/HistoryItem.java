package com.eldero.android.product.components.independent.smartbus.model.entity;

/**
 * One row of the bus search history: the searched name and the date it was last searched.
 */
public class HistoryItem {

    private int id;
    private String name;
    private String date;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
