/*
 * Stand-in for the Youzan SDK's user, which no registry serves: the app's user as the shop sees it.
 */
package com.youzan.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class YouzanUser {

    private final JSONObject json = new JSONObject();

    public void setUserId(String userId) {
        put("user_id", userId);
    }

    public void setGender(int gender) {
        put("gender", gender);
    }

    public void setNickName(String nickName) {
        put("nick_name", nickName);
    }

    public void setTelephone(String telephone) {
        put("telephone", telephone);
    }

    public void setUserName(String userName) {
        put("user_name", userName);
    }

    public void setAvatar(String avatar) {
        put("avatar", avatar);
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
