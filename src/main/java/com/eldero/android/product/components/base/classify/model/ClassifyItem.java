package com.eldero.android.product.components.base.classify.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One resource of a channel as ResourceParser stores it; rows are saved fresh, so the key is
 * generated.
 */
@Table(name = "classifyitem")
public class ClassifyItem extends ClassifyLeftListEntity {

    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "parid")
    private String parId;
    @Column(name = "channelid")
    private String channelId;
    @Column(name = "islogin")
    private String isLogin;
    @Column(name = "weibotype")
    private String weiboType;
    @Column(name = "orderid")
    private int orderId;
    @Column(name = "iscomment")
    private int isComment;

    /** The server's "commontype" is the column style FragmentFactory reads as columnType. */
    public void setCommonType(String commonType) {
        setColumnType(commonType);
    }

    public void setParId(String parId) {
        this.parId = parId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public void setWeiboType(String weiboType) {
        this.weiboType = weiboType;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }
}
