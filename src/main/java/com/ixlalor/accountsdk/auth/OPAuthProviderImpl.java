/*
 * Starts an authorization screen or refreshes a token, and returns a future at once while the work
 * runs on AsyncTask's shared thread pool. authorize, and refresh when no refresh token is present,
 * launch OPAuthorizeActivity with a listener that completes the future with the result bundle or
 * with OperationCanceledException. Otherwise refresh posts the auth info to the token endpoint
 * through refreshToken and completes the future with the parsed bundle or an
 * AuthenticatorException.
 */
package com.ixlalor.accountsdk.auth;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ixlalor.accountsdk.AuthCallbacks;
import com.ixlalor.accountsdk.http.HttpClient;
import com.ixlalor.accountsdk.http.HttpRequest;
import com.ixlalor.accountsdk.http.HttpResponse;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the authorization screen and refreshes tokens.
 */
public final class OPAuthProviderImpl implements OPAuthProvider {
  /**
   * Blocks on the HTTP call, so callers run it off the main thread. A success bundle holds token,
   * tokenExpire, tokenTime and createTime; otherwise it holds errCode and errMsg. A body that is
   * not JSON throws JSONException, and network failures throw IOException.
   */
  static Bundle refreshToken(OPAuthInfo authinfo) throws JSONException, IOException {
    Map<String, String> headers = new HashMap<>();
    headers.put("Content-Type", "application/json");
    HttpRequest.Builder builder = new HttpRequest.Builder()
        .url("https://open.example/account/app/token/refresh");
    builder.body = TokenBodyBuilder.build(authinfo);
    builder.headers = headers;
    HttpRequest httpRequest = new HttpRequest(builder);
    HttpClient httpClient = new HttpClient();
    HttpResponse httpResponse = httpClient.execute(httpRequest);
    JSONObject jsonResponse = new JSONObject(httpResponse.body);
    try {
      // A missing data object or any missing field among the four falls into the catch. If errCode
      // or errMsg is also missing, that JSONException propagates to the caller.
      JSONObject jsonData = jsonResponse.getJSONObject("data");
      Bundle bundle = new Bundle();
      bundle.putString("token", jsonData.getString("token"));
      bundle.putString("tokenExpire", jsonData.getString("tokenExpire"));
      bundle.putString("tokenTime", jsonData.getString("tokenTime"));
      bundle.putString("createTime", jsonData.getString("createTime"));
      return bundle;
    } catch (JSONException e) {
      // No "data" object: the server answered with an error
      Bundle bundle = new Bundle();
      bundle.putInt("errCode", jsonResponse.getInt("errCode"));
      bundle.putString("errMsg", jsonResponse.getString("errMsg"));
      return bundle;
    }
  }

  @Override
  public OPAuthFuture<Bundle> authorize(final Activity parent, final OPAuthInfo info) {
    // Held weakly so the queued task does not keep the activity alive. If it is collected or
    // finishing when the task runs, the future fails instead of starting the screen.
    final WeakReference<Activity> activityRef = new WeakReference<>(parent);
    final OPAuthFutureImpl<Bundle> future = new OPAuthFutureImpl<>();

    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
      @Override
      public void run() {
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
          Intent intent = new Intent(activity, OPAuthorizeActivity.class);
          // The future completes only through this listener: onResult sets the bundle, and
          // onCancelled sets OperationCanceledException.
          intent.putExtra("response", new OPAuthResponse(new
              AuthCallbacks.Listener() {
            @Override
            public void onResult(Bundle result) throws RemoteException {
              new StringBuilder("onResult: ").append(result.toString());
              future.set(result);
            }

            @Override
            public void onCancelled() throws RemoteException {
              future.setException(new OperationCanceledException());
            }
          }
          ));
          intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          activity.startActivity(intent);
        } else {
          future.setException(new AuthenticatorException("activity was finished"));
        }
      }
    });
    // Returned before the task runs, so the screen may not be shown yet; callers must wait on the
    // future.
    return future;
  }

  /**
   * Refreshes the token, or starts authorization when there is no refresh token.
   */
  @Override
  public OPAuthFuture<Bundle> refresh(final Activity parent, final OPAuthInfo info) {
    final WeakReference<Activity> activityRef = new WeakReference<>(parent);
    final OPAuthFutureImpl<Bundle> future = new OPAuthFutureImpl<>();
    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
      @Override
      public void run() {
        // TextUtils.isEmpty treats null as empty, so a null or empty refresh token takes the same
        // authorization path as authorize.
        if (TextUtils.isEmpty(info.getRefreshtoken())) {
          Activity activity = activityRef.get();
          if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, OPAuthorizeActivity.class);
            intent.putExtra("response", new OPAuthResponse(new
                AuthCallbacks.Listener() {
              @Override
              public void onResult(Bundle result) throws RemoteException {
                new StringBuilder("onResult: ").append(result.toString());
                future.set(result);
              }

              @Override
              public void onCancelled() throws RemoteException {
                future.setException(new OperationCanceledException());
              }
            }
            ));
            intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
          } else {
            future.setException(new AuthenticatorException("activity was finished"));
          }
        } else {
          Bundle bundle;
          try {
            // A server error still completes the future normally with an errCode/errMsg bundle, so
            // callers must check for the token key.
            bundle = refreshToken(info);
            future.set(bundle);
          } catch (JSONException e) {
            e.printStackTrace();
            // The original cause reaches only the stack trace; the future carries a generic
            // message.
            future.setException(new AuthenticatorException("Json String is incorrect."));
          } catch (IOException e) {
            e.printStackTrace();
            e.getMessage();
            future.setException(new AuthenticatorException("Please check the network."));
          }
        }
      }
    });
    return future;
  }

}
