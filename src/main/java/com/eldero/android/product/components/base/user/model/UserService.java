package com.eldero.android.product.components.base.user.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

/**
 * The stored user, kept in the "user_info" preferences under "userid".
 */
public class UserService {
    private SharedPreferences prefs;

    /** handler is unused: reading the stored user needs no reply. */
    public UserService(Context context, Handler handler) {
        prefs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /** Null when no user is stored. */
    public UserInfoEntity getUserInfo() {
        String userId = prefs.getString("userid", "");
        if ("".equals(userId)) {
            return null;
        }
        UserInfoEntity user = new UserInfoEntity();
        user.setUserId(userId);
        return user;
    }
}
