/*
 * Registers an account on the local test server, then saves the returned user as the logged-in
 * user. The request is a form-encoded POST with loginType 1, the name and the MD5 of the raw
 * password. Gson reads the JSON reply as an ApiModel.
 */
package com.valledor.clock.loginAndVip.ui;

import com.google.gson.Gson;
import com.valledor.clock.account.Md5Util;
import com.valledor.clock.account.UserManager;
import com.valledor.clock.loginAndVip.model.ApiModel;
import com.valledor.clock.loginAndVip.model.User;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/** Test set-up: registers an account on the stand-in server and saves it as the logged-in user. */
public final class Accounts {
    public static User signIn(String name, String raw) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/api/doRegister").openConnection();
        c.setDoOutput(true);
        // The password is sent as its MD5 hash.
        c.getOutputStream().write(("loginType=1&username=" + name + "&pwd=" + Md5Util.md5(raw)).getBytes());
        User user = new Gson().fromJson(new InputStreamReader(c.getInputStream()), ApiModel.class).getObj();
        // The local copy stores the same MD5 hash, which the tests compare against.
        user.setPassword(Md5Util.md5(raw));
        UserManager.getInstance().saveUser(user);
        return user;
    }
}
