package com.eldero.android.product.components.base.indexFrame.model;

import com.eldero.android.product.components.base.classify.model.ClassifyLeftListEntity;

import org.xutils.db.annotation.Column;

/**
 * A home-page column: type "0" picks a fragment by contentType (1 to 3), type "1" goes through
 * the resource fields like a classify entry.
 */
public class BaseFrameEntity extends ClassifyLeftListEntity {

    @Column(name = "type")
    private String type;
    @Column(name = "contenttype")
    private int contentType;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
