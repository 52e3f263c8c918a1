/*
 * Settles the player's age and starts anti-indulgence through AIndManager. doPullVerifiedDeviceAge
 * picks a path: when disableDeviceRealName is true it queries the age tied to the login token
 * (RealNameAgeRequest), otherwise it asks YouthTimeRequest for the device age and takes the larger
 * of the device and account ages. Without a token it opens RealNameTokenTipsActivity with itself
 * as the LoginCallback, so onLoginSuccess re-enters the token query. Failures call registerRetry,
 * which starts the RetryScheduler only while the network is down; the scheduled task calls
 * doPullVerifiedDeviceAge again. A valid age stops the retries, and an unreadable token age leads
 * to the real-name verification page.
 */
package com.nearme.gamecenter.sdk.operation.anti_indulgence;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.heytap.game.sdk.domain.dto.SdkSwitchDto;
import com.heytap.game.sdk.domain.dto.realname.UserRealNameInfoResp;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.utils.CipherUtil;
import com.nearme.gamecenter.sdk.framework.callback.login.LoginCallback;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.interactive.PreloadInterface;
import com.nearme.gamecenter.sdk.framework.interactive.RealNameVerifyInterface;
import com.nearme.gamecenter.sdk.framework.interactive.operation.verify.RealNameVerifyResult;
import com.nearme.gamecenter.sdk.framework.interactive.operation.verify.handler.VerifyHandler;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.network.request.realname.RealNameAgeRequest;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.utils.DeviceUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.request.YouthTimeRequest;
import com.nearme.gamecenter.sdk.operation.anti_indulgence.retry.RetryTask;
import com.nearme.network.internal.NetWorkError;

import java.io.Serializable;

import o_com.nearme.common.util.NetworkUtil;

/**
 * Serializable so that the instance can be handed to RealNameTokenTipsActivity.start; the retry
 * members are excluded from serialization.
 */
public class DeviceRealNameProcessor implements LoginCallback, Serializable {
	private static final String TAG = "DeviceRealNameProcessor";


	public static final String BRAND_OTHER = "other";

	/**
	 * Response code that sends the token path to showLoginFailedDialog instead of a retry.
	 */
	protected final String LOGIN_TOKEN_INVALID = "1005";

	/**
	 * Both retry members are transient, so they are left out when the processor is serialized.
	 */
	private final transient RetryScheduler retryTaskManager;
	private final transient RetryTask task;

	public DeviceRealNameProcessor() {
		task = new RetryTask() {
			// Counts runs since the last reset(), including runs made while offline.
			private int attempts = 0; //已经执行的尝试次数

			@Override
			public boolean canRetry() {
				//没有网
				if (!NetworkUtil.isNetworkAvailable(SdkUtil2.getApiPluginContext())) {
					// While offline the task may retry without limit; maxRetries only caps
					// attempts made while a network is available.
					return true;
				}
				return attempts < maxRetries;
			}

			@Override
			public void run() {
				attempts++;
				if (NetworkUtil.isNetworkAvailable(SdkUtil2.getApiPluginContext())) {
					doPullVerifiedDeviceAge();
				} else {
					// Offline runs make no request and log only every tenth attempt, e.g. attempts
					// 10, 20, 30.
					if (attempts % 10 == 0) {
						Logger.debug(TAG, "retry:");
					}
				}
			}

			@Override
			public void reset() {
				attempts = 0;
			}

			@Override
			public long getDelay() {
				// 2 × 60 × 1000 + 30 × 1000 = 150000 ms, i.e. two and a half minutes between runs.
				return 2 * 60 * 1000 + 30 * 1000;
			}
		};
		retryTaskManager = new RetryScheduler(task);
	}

	//由重试任务定时调用，拉取实名年龄；设备实名的入口也由此开始
	public void doPullVerifiedDeviceAge() {
		Logger.debug(TAG, "doPullVerifiedDeviceAge()");

		// When true, the device path is skipped in favor of the token-based account age; otherwise
		// doDeviceRealName runs with no callback.
		if (disableDeviceRealName()) {
			loadTokenAndInitAccountRealName();
			return;
		}
		doDeviceRealName(SdkUtil2.getApiPluginContext(), null);
	}

	/**
	 * Ages below 18, including -1 for an unknown age, clear AIndManager.sHadRule before
	 * start; other ages leave the flag as it is.
	 */
	public static void startAInd(int realAge, String token, Context context) {
		if (realAge < 18) {
			AIndManager.sHadRule = false;
		}
		AIndManager.start(context, token, realAge, null, null);
	}

	/**
	 * 获取Token，查询Token关联的实名年龄
	 */
	private void loadTokenAndInitAccountRealName() {
		Logger.debug(TAG, "loadTokenAndInitAccountRealName");
		AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
		// Either a UC token or an SDK token may come back; the log below prints only masked
		// values.
		String token = accountInterface.getGameOrSdkOrUCToken();
		//两种场景，一种是 ucToken， 一种是 sdkToken
		Logger.debug(TAG, "getGameOrSdkOrUCToken:" + maskToken(token) + ", ucToken:" + maskToken(accountInterface.getUCToken(SdkUtil2.getApiPluginContext())) + ", gameToken:" + maskToken(accountInterface.getGameOrSdkToken()) + ", gameOrSDKToken:" +
			maskToken(accountInterface.getGameOrSdkToken()));

		// An empty or null token goes to the login-tips activity; once login succeeds there,
		// onLoginSuccess runs the age query.
		if (!TextUtils.isEmpty(token)) {
			requestRealNameAge(token);
		} else {
			startLoginTipsActivity();
		}
	}

	private void startLoginTipsActivity() {
		// Posted with no delay to the calling thread's Looper, so the activity starts after the
		// current message finishes; new Handler() needs a Looper on this thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				RealNameTokenTipsActivity.start(DeviceRealNameProcessor.this, 2);
			}
		}, 0L);
	}

	private void requestRealNameAge(final String loginToken) {
		Logger.debug(TAG, "requestRealNameAge token:" + maskToken(loginToken));

		//查询Token关联的实名年龄
		NetworkManager.getInstance()
			.sendRequest(
				new RealNameAgeRequest(loginToken),
				new ResponseListener<UserRealNameInfoResp>() {
					@Override
					public void onResponse(UserRealNameInfoResp userRealNameInfoResp) {
						// A null body or a non-"200" code other than the token-invalid code
						// schedules a retry and leaves the age unset.
						if (userRealNameInfoResp == null) {
							registerRetry();
							Logger.debug(TAG, "AIndGetAgeByTokenResponse():  userRealNameInfoResp == null");
							return;
						}
						if (!"200".equals(userRealNameInfoResp.getCode())) {
							Logger.debug(TAG, "AIndGetAgeByTokenResponse():" + userRealNameInfoResp.getCode());

							//Token失效 登录
							if (LOGIN_TOKEN_INVALID.equalsIgnoreCase(userRealNameInfoResp.getCode())) {
								showLoginFailedDialog();
							} else {
								registerRetry();
							}
							return;
						}
						// Stays -1 when decryption or integer parsing fails, which leads to the
						// verification page below.
						int realAge = -1;
						String age = userRealNameInfoResp.getAge();
						try {
							String dencryptData = CipherUtil.decrypt(
								CipherUtil.DEFAULT_KEY, age);
							realAge = Integer.parseInt(dencryptData);
							Logger.debug(TAG, "realAge:"+ realAge);
						} catch (Exception e) {
							Logger.info(TAG, "年龄格式不对 e:" + e);
						}
						//设置年龄
						AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
						if (accountInterface != null) {
							Logger.debug(TAG, "setAge:"+ realAge);
							accountInterface.setAge(realAge);
						} else {
							Logger.debug(TAG, "accountInterface:null");
						}
						//停止重试
						retryTaskManager.cancel();
						//未拿到年龄时弹实名认证
						if (realAge < 0) {
							// Retries are cancelled once the response is read. A negative age
							// shows the verification page; any age of 0 or more starts
							// anti-indulgence, including adults.
							showRealNameDialog(loginToken);
						} else {
							startAInd(realAge, loginToken, SdkUtil2.getApiPluginContext());
						}
					}

					@Override
					public void onErrorResponse(NetWorkError netWorkError) {
						// Network errors are treated like a bad response: a retry is registered,
						// which only starts while offline.
						registerRetry();
						Logger.debug(TAG, "onErrorResponse():" + netWorkError.getMessage());
					}
				});
	}

	private void showLoginFailedDialog() {
	}

	public static void showRealNameDialog(final String token) {
		Logger.info(TAG, "showRealNameDialog:弹出实名认证的弹窗", new Object[0]);
		StatHelper.setFromLogin(false);// 非登录接口引导
		ServiceLocator.getService(RealNameVerifyInterface.class)
			.check2ShowVerifiedPage(SdkUtil2.getApiPluginContext(), new VerifyHandler((RealNameVerifyResult verifyResult) -> {
				// Only a successful verification stores the verified age, and anti-indulgence
				// starts only below 18. Other results, and exceptions from the service lookups,
				// change nothing.
				if ("RESULT_REALNAME_VERIFY_SUCCESS".equalsIgnoreCase(verifyResult.result)) {
					try {
						ServiceLocator.getService(AccountInterface.class).setAge(verifyResult.age);
						if (verifyResult.age < 18) {
							startAInd(verifyResult.age, token, SdkUtil2.getApiPluginContext());
						}
					} catch (Exception e) {
						Logger.debug(TAG, "err:" + e);
					}
				}
			}), 0, true);
	}

	private void registerRetry() {
		Logger.debug(TAG, "registerRetry");
		// Retries are started only when no network is available; with a network up, a failure
		// leaves no retry scheduled.
		if (!NetworkUtil.isNetworkAvailable(SdkUtil2.getApiPluginContext())) {
			retryTaskManager.start();
		}
	}

	//日志中不输出完整token
	private static String maskToken(String token) {
		// Never prints token characters: "empty" for null or empty, "***" otherwise.
		return TextUtils.isEmpty(token) ? "empty" : "***";
	}

	@Override
	public void onLoginSuccess(String token) {
		Logger.debug(TAG, "l onLoginSuccess:"+ maskToken(token));
		// Login from the tips activity restarts the age query with the new token.
		requestRealNameAge(token);
	}

	@Override
	public void onLoginFailed(String error) {
		// Only logs; no retry is scheduled.
		Logger.debug(TAG, "l onLoginFailed:"+ error);
	}

	public static boolean disableDeviceRealName() {
		try {
			// Returns true only when unified real name is enabled, the switch DTO exists, its
			// brand scope is non-empty, DeviceUtil.isOppoOrRealmeOrOnPlus() is false and the scope
			// lists "other". Any exception gives false.
			if (!SdkConfig.isUnifiedRealNameEnabled()) {
				return false;
			}
			//实名开关
			SdkSwitchDto sdkSwitchResp = ServiceLocator.getService(PreloadInterface.class).getSdkSwitchDto();
			if (sdkSwitchResp == null) {
				return false;
			}
			String brandScope = sdkSwitchResp.getUnifiedRealNameBrandScope();
			if (TextUtils.isEmpty(brandScope)) {
				return false;
			}
			// Split on bare commas without trimming: "a,Other" matches "other", but "a, other"
			// yields " other" and does not.
			String[] brands = brandScope.split(",");
			Logger.debug(TAG, "disableDeviceRealName(),brandScope:"+ brandScope);

			if (DeviceUtil.isOppoOrRealmeOrOnPlus()) {
				return false;
			}

			boolean result = mathBrands(brands, BRAND_OTHER);
			return result;
		} catch (Exception e) {
			Logger.error(TAG, "disableDeviceRealName()," + e);
			return false;
		}
	}

	//品牌开关匹配
	private static boolean mathBrands(String[] brandArray, String brand) {
		Logger.debug(TAG, "matchBrands:()"+brand);
		// Case-insensitive exact match over every entry; an empty array returns false.
		for (String temp : brandArray) {
			if (temp.equalsIgnoreCase(brand)) {
				return true;
			}
		}
		return false;
	}

	private void doDeviceRealName(final Context context, final ResultCallback<Integer, NetWorkError> callback) {
		YouthTimeRequest youthTimeRequest = new YouthTimeRequest(context);
		youthTimeRequest.request(new ResultCallback<Integer, NetWorkError>() {
			@Override
			public void onSuccess(Integer deviceAge) {
				try {
					Logger.info(TAG, "该设备实名认证的年龄是" + deviceAge, new Object[0]);
					// A null device age counts as -1, the same as a missing account age.
					final int deviceAge_ = deviceAge == null ? -1 : deviceAge;
					int accountAge = -1;

					AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
					if (accountInterface != null) {
						accountAge = accountInterface.getAge();
					}
					//统计
					StatHelper.statSimple(context, "100165", "9001", deviceAge_ + " " + accountAge, false);

					// The larger age wins, e.g. device 15 and account -1 give 15; device -1 and
					// account 20 give 20.
					int realAge = Math.max(deviceAge_, accountAge);

					if (accountInterface != null) {
						accountInterface.setAge(realAge);
					}
					//采用A防沉迷交互流程
					startAInd(realAge, "", context);

					//回调
					if (callback != null) {
						// The callback is told the chosen age only after the age is stored and
						// AIndManager.start has run; it is null on the doPullVerifiedDeviceAge
						// path.
						callback.onSuccess(realAge);
					}
				} catch (Exception e) {
					Logger.debug(TAG, "doDeviceRealName():" + e);
					// An exception anywhere above registers a retry, and the callback is not told
					// of the failure.
					registerRetry();
				}
			}

			@Override
			public void onFailure(NetWorkError error) {
				if (callback != null) {
					callback.onFailure(error);
				}
				// The callback learns of the failure before the retry is registered.
				registerRetry();
			}
		});
	}
}
