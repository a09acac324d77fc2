package com.eldero.android.product.components.base.indexFrame.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A home column, also listed as a side-menu channel. The generated id follows the save order, so
 * reading by "id" gives the columns back in the server's order.
 */
@Table(name = "indexchannel")
public class IndexChannel extends BaseFrameEntity {

    @Column(name = "id", isId = true)
    private int id;
}
