package com.eldero.android.product.components.base.indexFrame.model;

import com.eldero.android.product.components.base.classify.model.ClassifyLeftListEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A home-menu channel. The generated id follows the save order, so reading by "id" gives the
 * channels back in the server's order.
 */
@Table(name = "indexchannel")
public class IndexChannel extends ClassifyLeftListEntity {

    @Column(name = "id", isId = true)
    private int id;
}
