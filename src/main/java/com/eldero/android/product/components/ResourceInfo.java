package com.eldero.android.product.components;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * What the app last stored for a resource of one type ("2" channel, "3" sub-channel, "4" info
 * list): the server's flag and, for info lists, the item count. One resource id has a row per
 * type, so the key is a generated one.
 */
@Table(name = "resourceinfo")
public class ResourceInfo {

    @Column(name = "tid", isId = true)
    private int tid;
    @Column(name = "id")
    private String id;
    @Column(name = "type")
    private String type;
    @Column(name = "flag")
    private String flag;
    @Column(name = "infonum")
    private String infoNum;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getInfoNum() {
        return infoNum;
    }

    public void setInfoNum(String infoNum) {
        this.infoNum = infoNum;
    }
}
