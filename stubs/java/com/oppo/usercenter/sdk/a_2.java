// Stand-in for the account (user center) app's SDK. The account app is a sign-in service and is not
// rebuilt: this keeps the account that a run or test has signed in there (signIn/signOut) and answers
// login and token requests for it through the caller's Handler with a UserEntity: 30001001 with the
// account's token and name, or NOT_SIGNED_IN when nobody is signed in. Apps that logged in through it
// are remembered per app code.
package com.oppo.usercenter.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.nearme.aidl.UserEntity;

import java.util.HashSet;
import java.util.Set;

public class a_2 {
    public static final int SUCCESS = 30001001;
    public static final int NOT_SIGNED_IN = 30001002;
    /** Sent when the signed-in account changes. */
    public static final String ACTION_ACCOUNT_CHANGED = "com.oppo.usercenter.account.changed";
    public static final String PACKAGE = "com.oppo.usercenter";
    public static final int VERSION_CODE = 300;

    private static String name;
    private static final Set<String> loggedInApps = new HashSet<>();
    private static Context appContext;

    /** The run or test signs the account app in as this user. */
    public static synchronized void signIn(String userName) {
        name = userName;
        loggedInApps.clear();
        announce();
    }

    public static synchronized void signOut() {
        name = null;
        loggedInApps.clear();
        announce();
    }

    private static void announce() {
        if (appContext != null) {
            appContext.sendBroadcast(new Intent(ACTION_ACCOUNT_CHANGED));
        }
    }

    /** Prepares the SDK for this app. */
    public static void i(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The account app's switch screen: it answers with the account now signed in. */
    public static void a(Context context, Handler handler, String appCode, String operations) {
        login(context, handler, appCode);
    }

    /** Logs the app in with the signed-in account and answers on the handler. */
    public static synchronized void login(Context context, Handler handler, String appCode) {
        i(context);
        UserEntity entity;
        if (name == null) {
            entity = new UserEntity(NOT_SIGNED_IN, "not signed in", null, null);
        } else {
            loggedInApps.add(appCode);
            entity = new UserEntity(SUCCESS, "success", getToken(context, appCode), name);
        }
        Message message = Message.obtain(handler, 0, entity);
        handler.sendMessage(message);
    }

    /** Logs in with one of the accounts the account app holds; only the signed-in one answers. */
    public static synchronized void loginAccount(Context context, Handler handler, String appCode, String accountId) {
        if (name != null && !name.equals(accountId)) {
            handler.sendMessage(Message.obtain(handler, 0,
                    new UserEntity(NOT_SIGNED_IN, "no account " + accountId, null, null)));
            return;
        }
        login(context, handler, appCode);
    }

    public static synchronized boolean isLogin(Context context) {
        return name != null;
    }

    public static synchronized boolean isGameLogin(Context context, String appCode) {
        return name != null && loggedInApps.contains(appCode);
    }

    public static synchronized String getToken(Context context, String appCode) {
        return name == null ? null : "TOKEN_" + name;
    }

    public static synchronized String getUserName(Context context) {
        return name;
    }

    /** The signed-in account's id. */
    public static synchronized String getSsoid(Context context) {
        return name;
    }

    public static synchronized String getCountry(Context context) {
        return name == null ? null : "CN";
    }

    public static int getVersionCode(Context context) {
        return VERSION_CODE;
    }

    /** Opens the account app's user page. */
    public static void openUserPage(Context context) {
        context.startActivity(new Intent("com.oppo.usercenter.USER_PAGE").setPackage(PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
