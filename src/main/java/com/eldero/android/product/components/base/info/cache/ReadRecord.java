package com.eldero.android.product.components.base.info.cache;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Marks an info item as read; a row's existence is what the loaders check.
 */
@Table(name = "readrecord")
public class ReadRecord {

    @Column(name = "infoid", isId = true, autoGen = false)
    private String infoId;
    @Column(name = "read")
    private boolean read;

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
