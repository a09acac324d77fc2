package com.eldero.android.product.components.base.user.model;

/**
 * The signed-in user as UserService stores it.
 */
public class UserInfoEntity {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
