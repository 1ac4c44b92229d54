/*
 * Connects the Zeus platform's login, real-name check, payment, missed-order query and exit calls
 * to the vivo union SDK through one shared instance. init reads the app keys and adds a lifecycle
 * listener, but the vivo SDK itself starts only after privacy agreement, and account callbacks are
 * registered once an Activity exists. Requests that arrive too early are held in flags (mToLogin,
 * mQueryPayOrderInfo) and replayed once init or login completes. Each payment is appended to a
 * JSON list in ZeusCache, which is pruned on completion or cancel and matched against vivo's
 * missed-order list to recover paid orders.
 */
package com.zeus.vivo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zeus.analytics.impl.ifc.entity.LoginEvent;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.DebugLogManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.LogResult;
import com.zeus.core.impl.base.LogType;
import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.ui.dialog.ZeusDefaultDialog;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.impl.ifc.ChannelPayAnalytics;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.OnQueryPayOrderInfoListener;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.user.impl.ifc.ChannelLoginAnalytics;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.OnChannelRealNameCertificationListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoSDK {

	private final static String TAG = VivoSDK.class.getName();
	/**
	 * Returned by getPayPlatform and used as the channel name in login info and pay analytics.
	 */
	private static final String PAY_PLATFORM = "vivo";
	/**
	 * Cache key for a JSON array of PayInfo entries for orders that were started but not yet
	 * reported complete or cancelled.
	 */
	private static final String PREF_KEY = "ZEUS_VIVO_ORDERS_INFO";

	/**
	 * Created lazily by getInstance.
	 */
	private static VivoSDK sInstance;

	private ZeusDefaultDialog mZeusDefaultDialog;

	private String mCpId;
	/**
	 * mAppId and mAppKey feed the pay parameters and their signature.
	 */
	private String mAppId;
	private String mAppKey;
	/**
	 * Empty means no vivo account is logged in; a non-empty value gates missed-order queries and
	 * real-name refresh on resume, and is sent as extUid with each payment.
	 */
	private String mOpenId = "";
	/**
	 * Set once initVivoSDK has run; most public calls do nothing or queue themselves until it is
	 * true.
	 */
	private boolean mInit;
	/**
	 * Ensures the account callback is registered at most once, although both onCreate and
	 * initVivoSDK try to do it.
	 */
	private boolean mInitCallback;
	/**
	 * Marks a login requested before init, replayed by initVivoSDK.
	 */
	private boolean mToLogin;
	private OnChannelLoginListener mLoginListener;
	private OnChannelPayListener mOnPayListener;
	/**
	 * True between handing an order to vivo and receiving its result (or an exception); blocks a
	 * second pay call meanwhile.
	 */
	private boolean mPaying = false;
	/**
	 * True while a login started by this class is in flight; rejects duplicate login calls and
	 * marks that the next account callback answers our own request.
	 */
	private boolean mLogining = false;
	/**
	 * Marks a query requested while logged out; replayed after the next successful login.
	 */
	private boolean mQueryPayOrderInfo;
	private OnQueryPayOrderInfoListener mOnQueryPayOrderListener;
	private boolean mOnResume = true;
	private OnChannelRealNameCertificationListener mOnChannelRealNameCertificationListener;
	// vivo SDK监听掉单信息。
	private MissOrderEventHandler mMissOrderEventHandler = new MissOrderEventHandler() {
		@Override
		public void process(List orderResult) {
			// Receives missed orders from vivo, both after queryMissOrderResult and through the
			// handler registered at init.
			LogUtils.d(TAG, "[MissOrderEventHandler process] " + orderResult);
			// 掉单订单信息。
			List<OrderResultInfo> orderResultInfos = (List<OrderResultInfo>) orderResult;
			// A non-empty list is matched against the cache by checkOrders, which answers the
			// pending query listener; a null or empty list answers it at once with failure 12001.
			if (orderResultInfos != null && orderResultInfos.size() > 0) {
				checkOrders(orderResultInfos);
			} else {
				if (mOnQueryPayOrderListener != null) {
					mOnQueryPayOrderListener.onQueryFailed(12001, "query no vivo order");
					mOnQueryPayOrderListener = null;
				}
			}
		}
	};

	/**
	 * Returns the shared instance, creating it on the first call under a class lock.
	 */
	public static VivoSDK getInstance() {
		if (sInstance == null) {
			synchronized (VivoSDK.class) {
				if (sInstance == null) {
					sInstance = new VivoSDK();
				}
			}
		}
		return sInstance;
	}

	public VivoSDK() {

	}

	/**
	 * @return 接入的支付平台
	 */
	public String getPayPlatform() {
		return PAY_PLATFORM;
	}

	public void init(Context application) {
		LogUtils.i(TAG, "[vivo plugin init] v4.0.7");
		// Asks ZeusSDK to drop the external-storage write permission from its list.
		ZeusSDK.getInstance().removePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		//解析ZeusCore的子包配置文件中的参数
		parseSDKParams();
		// onCreate registers the account callback when init finished before any Activity existed;
		// onResume refreshes real-name status only while an account is logged in.
		ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
			@Override
			public void onCreate(Activity activity) {
				if (mInit) {
					initCallback(activity);
				}
			}

			@Override
			public void onResume() {
				mOnResume = true;
				if (!TextUtils.isEmpty(mOpenId)) {
					getRealNameInfo();
				}
			}

			@Override
			public void onPause() {
				mOnResume = false;
			}
		});

		//若用户同意《隐私政策》，且为主进程，则进行初始化
		if (ZeusSDK.getInstance().isAgreePrivacyPolicy() &&
				AppUtils.isMainProcess(application)) {
			// Otherwise the vivo SDK stays uninitialised until onPrivacyPolicyAgree is called; a
			// process that is not the main process never starts it from here.
			onPrivacyPolicyAgree();
		}
	}

	/**
	 * 解析ZeusCore的子包配置文件中的参数
	 */
	private void parseSDKParams() {
		mCpId = ParamsUtils.getString("Vivo_CpID");
		mAppId = ParamsUtils.getString("Vivo_AppID");
		mAppKey = ParamsUtils.getString("Vivo_AppKey");
	}

	public void onPrivacyPolicyAgree() {
		// Uses the ZeusSDK context, not the Context passed to init.
		initVivoSDK(ZeusSDK.getInstance().getContext());
	}

	private void initVivoSDK(Context application) {
		//判断是否初始化，若否，则进行初始化
		if (!mInit) {
			LogUtils.i(TAG, "[vivo sdk init] ");
			//设置用户同意协议
			VivoUnionSDK.onPrivacyAgreed(application);
			DebugLogManager.log(LogType.PAY_PLAT, LogResult.OK,
					getPayPlatform() + "初始化成功");
			//监听SDK掉单通知函数
			VivoUnionSDK.registerMissOrderEventHandler(application, mMissOrderEventHandler);
			// From here on login, pay-related and exit calls are live.
			mInit = true;
			//若当前已有Activity，则initCallback
			Activity activity = ZeusPlatform.getInstance().getActivity();
			// Without a current Activity, registration waits for the lifecycle onCreate.
			if (activity != null) {
				initCallback(activity);
			}

			// Replays a login that arrived before init, using the listener login stored then.
			if (mToLogin) {
				mToLogin = false;
				login(mLoginListener);
			}
		}
	}


	public void initCallback(Activity activity) {
		// Registration binds to whichever Activity reaches here first.
		if (!mInitCallback) {// 注册登录、登出回调
			mInitCallback = true;
			LogUtils.i(TAG, "[initCallback] " + activity);
			VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
				@Override
				public void onVivoAccountLogin(String userName, String openId, String authToken) {
					LogUtils.i(TAG, "[onVivoAccountLogin] name=" + userName +
							", openid=" + openId);

					// Stored first so getRealNameInfo and a replayed queryPayOrderInfo below see
					// the logged-in state.
					mOpenId = openId;
					// Produces a JSON object with keys openid, name and token, passed on as the
					// channel extra info.
					String extra = encodeLoginResult(openId, userName, authToken);

					// Logs analytics only for a login this class started, and clears the flag so
					// the next login call is not rejected as in flight.
					if (mLogining) {
						mLogining = false;
						LoginEvent event = new LoginEvent();
						event.setUserId("");
						event.setEvent("channel_login_return_success");
						ChannelLoginAnalytics.loginAnalytics(event);
					}

					// The listener answers one login, then is dropped; later account events reach
					// it only if a new one is set.
					if (mLoginListener != null) {
						ChannelUserInfo userInfo = new ChannelUserInfo();
						userInfo.setChannelName(getPayPlatform());
						userInfo.setChannelUserId(openId);
						userInfo.setChannelUserName(userName);
						userInfo.setChannelExtraInfo(extra);
						mLoginListener.onLoginSuccess(userInfo);
						mLoginListener = null;
					}
					//支持登录成功后进行实名认证
					getRealNameInfo();

					// Replays a missed-order query made while logged out, with the listener stored
					// at that time.
					if (mQueryPayOrderInfo) {
						mQueryPayOrderInfo = false;
						queryPayOrderInfo(mOnQueryPayOrderListener);
					}
				}

				@Override
				public void onVivoAccountLogout(int reason) {
					LogUtils.i(TAG, "[onVivoAccountLogout] code=" + reason);
					// Clearing mOpenId stops resume-time real-name checks and makes later queries
					// wait for the next login.
					mLogining = false;
					mOpenId = "";
				}

				@Override
				public void onVivoAccountLoginCancel() {
					LogUtils.i(TAG, "[onVivoAccountLoginCancel] ");
					// Cancel analytics are logged on every cancel, even ones not started by login.
					LoginEvent event = new LoginEvent();
					event.setUserId("");
					event.setEvent("channel_login_return_cancel");
					event.setDetail("onVivoAccountLoginCancel");
					ChannelLoginAnalytics.loginAnalytics(event);
					// For a login this class started, after 1 s on the main thread a toast and a
					// non-cancelable dialog are shown; both its confirm and close buttons retry
					// login 500 ms later, so closing it still starts a new login.
					if (mLogining) {
						mLogining = false;
						ZeusSDK.getInstance().runOnMainThread(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showToast("进入游戏前请先登录vivo账号噢~");
								Activity activity = ZeusPlatform.getInstance().getActivity();
								if (activity != null) {
									// The cached dialog is rebuilt when it does not exist or
									// belongs to a different Activity than the current one.
									if (mZeusDefaultDialog == null || mZeusDefaultDialog.getOwnerActivity() != activity) {
										mZeusDefaultDialog = new ZeusDefaultDialog.Builder(activity)
												.isShowClose(true)
												.setCancelable(false)
												.setTitle("提示")
												.setMessage("亲爱的玩家，根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》要求，进入游戏前，需要登录VIVO账号，如果您的VIVO账号还未完成实名认证，则还需要填写身份信息完成实名认证后，才能继续游戏。")
												.setConfirmButton("登录VIVO账号", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														ZeusSDK.getInstance().runOnMainThread(new Runnable() {
															@Override
															public void run() {
																// Clears the flag again so login passes its
																// in-flight check; passing mLoginListener keeps the
																// stored listener, since login ignores null.
																mLogining = false;
																login(mLoginListener);
															}
														}, 500L);
													}
												})
												.setCloseButtonListener(new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														ZeusSDK.getInstance().runOnMainThread(new Runnable() {
															@Override
															public void run() {
																mLogining = false;
																login(mLoginListener);
															}
														}, 500L);
													}
												}).build();
									}

									if (mZeusDefaultDialog != null && !mZeusDefaultDialog.isShowing()) {
										mZeusDefaultDialog.show();
									}
								} else {
									// With no Activity to host the dialog, login is retried
									// directly.
									mLogining = false;
									login(mLoginListener);
								}
							}
						}, 1000L);
					}
				}
			});
		}
	}

	/**
	 * 游戏论坛
	 */
	public void gameForum() {
		// Does nothing before the vivo SDK is initialised.
		if (mInit) {
			//打开游戏论坛
			VivoUnionSDK.jumpTo(VivoConstants.JumpType.FORUM);
		}
	}

	public void realNameCertification(OnChannelRealNameCertificationListener listener) {
		// The listener is stored even before init; it is answered later by any getRealNameInfo
		// call, such as the one after login or on resume.
		mOnChannelRealNameCertificationListener = listener;
		if (mInit) {
			// If ZeusSDK already records certification, the stored age is returned at once without
			// asking vivo.
			if (!ZeusSDK.getInstance().isRealNameCertification()) {
				getRealNameInfo();
			} else {
				int age = ZeusSDK.getInstance().getPlayerAge();
				if (mOnChannelRealNameCertificationListener != null) {
					mOnChannelRealNameCertificationListener.onCertificationSuccess(age);
					mOnChannelRealNameCertificationListener = null;
				}
			}
		}
	}

	private void getRealNameInfo() {
		// Asks vivo for the current Activity's account status, updates ZeusSDK's certification
		// flag and age, and answers a pending listener once.
		VivoUnionSDK.getRealNameInfo(ZeusPlatform.getInstance().getActivity(), new VivoRealNameInfoCallback() {
			@Override
			public void onGetRealNameInfoSucc(boolean isRealName, int age) {
				LogUtils.d(TAG, "[onGetRealNameInfoSucc] isRealName="
						+ isRealName + ", age=" + age);
				if (isRealName) {
					ZeusSDK.getInstance().setRealNameCertification(true);
					// An age of zero or less leaves the stored age unchanged, though the listener
					// still receives the raw value.
					if (age > 0) {
						ZeusSDK.getInstance().setPlayerAge(age);
					}
					if (mOnChannelRealNameCertificationListener != null) {
						mOnChannelRealNameCertificationListener.onCertificationSuccess(age);
						mOnChannelRealNameCertificationListener = null;
					}
				} else {
					ZeusSDK.getInstance().setRealNameCertification(false);
					// An uncertified player is recorded with age -1.
					ZeusSDK.getInstance().setPlayerAge(-1);
					if (mOnChannelRealNameCertificationListener != null) {
						mOnChannelRealNameCertificationListener.onCertificationFailed();
						mOnChannelRealNameCertificationListener = null;
					}
				}
			}

			@Override
			public void onGetRealNameInfoFailed() {
				LogUtils.e(TAG, "[onGetRealNameInfoFailed] ");
				if (mOnChannelRealNameCertificationListener != null) {
					mOnChannelRealNameCertificationListener.onCertificationFailed();
					mOnChannelRealNameCertificationListener = null;
				}
			}
		});
	}

	/**
	 * 登录接口
	 *
	 * @param listener 渠道登录成功后的监听
	 */
	public void login(OnChannelLoginListener listener) {
		// A null listener keeps the previous one, which the retry paths after a cancel rely on.
		if (listener != null) {
			mLoginListener = listener;
		}

		if (!mInit) {
			// Before init the request is only flagged; initVivoSDK replays it.
			mToLogin = true;
		} else {
			if (mLogining) {
				LogUtils.w(TAG, "[logining...] ");
			} else {
				mLogining = true;
				LogUtils.i(TAG, "[login vivo account] ");
				LoginEvent event = new LoginEvent();
				event.setUserId("");
				event.setEvent("channel_login_start");
				ChannelLoginAnalytics.loginAnalytics(event);

				// The vivo login starts 500 ms later on the main thread.
				ZeusSDK.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						loginVivo();
					}
				}, 500);
			}
		}
	}

	private void loginVivo() {
		Activity activity = ZeusPlatform.getInstance().getActivity();
		// The vivo login is only started when there is a current Activity.
		if (activity != null) {
			VivoUnionSDK.login(activity);
		}
	}

	private String encodeLoginResult(String uid, String name, String token) {
		// If a put fails, the exception is logged and whatever keys were added so far are
		// returned.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("openid", uid);
			jsonObject.put("name", name);
			jsonObject.put("token", token);
		} catch (JSONException e) {
			LogUtils.e(TAG, "Exception", e);
		}
		return jsonObject.toString();
	}

	/**
	 * 渠道支付接口
	 *
	 * @param payInfo  封装的参数
	 * @param listener 渠道支付回调监听
	 */
	public void pay(PayInfo payInfo, OnChannelPayListener listener) {
		// Any exception in the body, such as missing pay params, reports failure 12003 to the
		// listener and clears mPaying.
		try {
			// While a result is pending, a second call only shows a toast; its listener is not
			// stored and gets no callback.
			if (mPaying) {
				Toast.makeText(ZeusSDK.getInstance().getContext(), "支付结果确认中，请勿重复调用支付！", Toast.LENGTH_LONG).show();
				return;
			}
			if (listener != null) {
				mOnPayListener = listener;
			}
			LogUtils.d(TAG, "[extension] " + payInfo.getExtension());
			String callbackUrl = ZeusSDK.getInstance().getNotifyUrl();
			LogUtils.d(TAG, "[notifyUrl] " + callbackUrl);
			String zeusOrderId = payInfo.getZeusOrderId();
			String subject = payInfo.getPayParams().getProductName();
			String body = payInfo.getPayParams().getProductDesc();
			int amount = payInfo.getPayParams().getPrice();
			String callbackInfo = payInfo.getPayParams().getDeveloperPayload();

			// The order is cached before payment starts so checkOrders can later match it by Zeus
			// order id if no result arrives.
			String cacheInfo = ZeusCache.getInstance().getString(PREF_KEY);
			List<PayInfo> mOrderInfoList = null;
			if (!TextUtils.isEmpty(cacheInfo)) {
				LogUtils.d(TAG, "[cache order list] " + cacheInfo);
				mOrderInfoList = JSON.parseArray(cacheInfo, PayInfo.class);
			} else {
				mOrderInfoList = new ArrayList<>();
			}

			// If parsing the cached list yields null, this order is not cached.
			if (mOrderInfoList != null) {
				mOrderInfoList.add(payInfo);
				ZeusCache.getInstance().saveString(PREF_KEY, JSON.toJSONString(mOrderInfoList));
			}

			// These values are signed with the app key, and the same values go into VivoPayInfo;
			// the amount is sent as a decimal string, so a price of 600 becomes "600".
			Map<String, String> params = new HashMap<String, String>();
			params.put("appId", mAppId);
			params.put("cpOrderNumber", zeusOrderId);
			params.put("productName", subject);
			params.put("productDesc", body);
			params.put("orderAmount", String.valueOf(amount));
			params.put("notifyUrl", callbackUrl);
			params.put("extInfo", callbackInfo);

			String signMsg = VivoSignUtils.getVivoSign(params, mAppKey);
			LogUtils.d(TAG, "[sign] " + signMsg);

			VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
					.setAppId(mAppId)
					.setCpOrderNo(zeusOrderId)
					.setProductName(subject)
					.setProductDesc(body)
					.setOrderAmount(String.valueOf(amount))
					.setVivoSignature(signMsg)
					.setExtUid(mOpenId)
					.setNotifyUrl(callbackUrl)
					.setExtInfo(callbackInfo)
					.build();

			// Set just before payV2, so an exception thrown earlier never leaves it set.
			mPaying = true;

			// PayCallback keeps this call's PayInfo for building the result.
			VivoUnionSDK.payV2(ZeusPlatform.getInstance().getActivity(), vivoPayInfo, new PayCallback(payInfo));
		} catch (Exception e) {
			LogUtils.e(TAG, "Exception", e);
			if (mOnPayListener != null) {
				mOnPayListener.onPayFailed(12003, "pay failed. exception:" + e.getMessage());
				mOnPayListener = null;
			}
			mPaying = false;
		}
	}

	private void removeCacheOrder(String zeusOrderId) {
		// Reloads the cached list, removes the first entry whose Zeus order id matches, and writes
		// the list back even when nothing matched; an empty id removes nothing.
		String cache = ZeusCache.getInstance().getString(PREF_KEY);
		LogUtils.d(TAG, "[removeCacheOrder] cache order list=" + cache);
		if (!TextUtils.isEmpty(cache)) {
			List<PayInfo> cacheInfo = JSON.parseArray(cache, PayInfo.class);
			if (cacheInfo != null) {
				for (int i = 0; i < cacheInfo.size(); i++) {
					PayInfo info = cacheInfo.get(i);
					if (info != null && !TextUtils.isEmpty(zeusOrderId) && info.getZeusOrderId().equals(zeusOrderId)) {
						LogUtils.d(TAG, "[removeCacheOrder] PayInfo=" + info);
						cacheInfo.remove(i);
						break;
					}
				}
				ZeusCache.getInstance().saveString(PREF_KEY, JSON.toJSONString(cacheInfo));
			}
		}
	}

	/**
	 * 核对渠道返回的掉单订单与本地缓存订单
	 *
	 * @param orderResult 待核对订单
	 */
	private void checkOrders(List<OrderResultInfo> orderResult) {
		// For each vivo order, every cached entry with the same Zeus order id yields a
		// ChannelPayResult, an analytics event and a sync completion report. For example, with A
		// and B cached and vivo reporting B, one result for B is returned, B leaves the cache and
		// A stays.
		ChannelPayResult payInfo = null;
		List<ChannelPayResult> tempList = null;
		String infoJson = null;
		String cache = ZeusCache.getInstance().getString(PREF_KEY);

		if (!TextUtils.isEmpty(cache)) {
			LogUtils.d(TAG, "[checkOrders] cache order list=" + cache);
			// The list is parsed once, so the cache rewrites done by reportOrderComplete inside
			// the loop do not disturb the iteration.
			List<PayInfo> cacheInfos = JSON.parseArray(cache, PayInfo.class);
			if (cacheInfos != null && cacheInfos.size() > 0) {
				tempList = new ArrayList<ChannelPayResult>();
				for (OrderResultInfo res : orderResult) {
					for (PayInfo info : cacheInfos) {
						if (info.getZeusOrderId().equals(res.getCpOrderNumber())) {
							try {
								// infoJson carries transNo and cpOrderNumber for analytics; it is
								// null if building fails.
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("transNo", res.getTransNo());
								jsonObject.put("cpOrderNumber", res.getCpOrderNumber());
								infoJson = jsonObject.toString();
							} catch (JSONException e) {
								e.printStackTrace();
								infoJson = null;
							}
							payInfo = new ChannelPayResult();
							payInfo.setOrderId(info.getPayParams().getOrderId());
							payInfo.setZeusOrderId(info.getZeusOrderId());
							payInfo.setChannelOrderId(res.getTransNo());
							payInfo.setPrice(info.getPayParams().getPrice());
							payInfo.setProductId(info.getPayParams().getProductId());
							payInfo.setProductName(info.getPayParams().getProductName());
							payInfo.setDeveloperPayload(info.getPayParams().getDeveloperPayload());
							tempList.add(payInfo);
							ChannelPayAnalytics.payAnalytics(getPayPlatform(), "channel_query_pay_success", info, infoJson);
							reportOrderComplete(payInfo.getZeusOrderId(), payInfo.getChannelOrderId(), true);
						}
					}
				}
				LogUtils.d(TAG, "[checkOrders] PayOrderInfo list=" + tempList);
				// The pending query listener is answered exactly once, with the matches or with
				// failure 12001 when none matched.
				if (mOnQueryPayOrderListener != null) {
					if (tempList.size() > 0) {
						mOnQueryPayOrderListener.onQuerySuccess(tempList);
					} else {
						mOnQueryPayOrderListener.onQueryFailed(12001, "未查到掉单信息");
					}
					mOnQueryPayOrderListener = null;
				}
				return;
			}
		}
		// Reached when the cache is empty or parses to a null or empty list.
		LogUtils.d(TAG, "[checkOrders] 本地无缓存订单");
		if (mOnQueryPayOrderListener != null) {
			mOnQueryPayOrderListener.onQueryFailed(12001, "未查到订单信息");
			mOnQueryPayOrderListener = null;
		}
	}

	/**
	 * 渠道主动查询订单接口
	 */
	public void queryPayOrderInfo(OnQueryPayOrderInfoListener listener) {
		LogUtils.d(TAG, "[queryPayOrderInfo] " + mOpenId);
		// A null listener keeps the one stored earlier.
		if (listener != null) {
			mOnQueryPayOrderListener = listener;
		}
		// With a logged-in account the answer arrives through mMissOrderEventHandler; otherwise
		// the query waits for the next login.
		if (!TextUtils.isEmpty(mOpenId)) {
			VivoUnionSDK.queryMissOrderResult(mOpenId);
		} else {
			mQueryPayOrderInfo = true;
		}
	}

	/**
	 * 上报订单完成给渠道方，并移除本地缓存订单
	 *
	 * @param zeusOrderId    Zeus订单
	 * @param channelOrderId 渠道订单
	 * @param sync           是否是查询调用的
	 */
	public void reportOrderComplete(String zeusOrderId, String channelOrderId, boolean sync) {
		// Both ids are required; if either is empty it returns without reporting and leaves the
		// cache untouched.
		if (TextUtils.isEmpty(zeusOrderId)) {
			LogUtils.d(TAG, "[reportOrderComplete] zeusOrderId is null");
			return;
		}
		if (TextUtils.isEmpty(channelOrderId)) {
			LogUtils.d(TAG, "[reportOrderComplete] channelOrderId is null");
			return;
		}
		//上报保证不漏单的逻辑
		LogUtils.d(TAG, "[reportOrderComplete] transNo = " + channelOrderId);
		// vivo takes a list of channel transaction numbers.
		List<String> params = new ArrayList<String>();
		params.add(channelOrderId);
		VivoUnionSDK.reportOrderComplete(params, sync);
		// sync is true when called from checkOrders and false from a live pay result.
		removeCacheOrder(zeusOrderId);
	}

	/**
	 * 游戏退出接口
	 */
	public void sdkExit() {
		// Exit is offered only after init; confirming ends the app and cancelling does nothing.
		if (mInit) {
			VivoUnionSDK.exit(ZeusPlatform.getInstance().getActivity(), new VivoExitCallback() {
				@Override
				public void onExitCancel() {
				}

				@Override
				public void onExitConfirm() {
					AppUtils.exitApp();
				}
			});
		}
	}

	/**
	 * Ties a vivo pay result to the PayInfo of the pay call that started it, while the result
	 * listener itself is the shared mOnPayListener.
	 */
	private class PayCallback implements VivoPayCallback {
		private PayInfo mPayInfo;

		PayCallback(PayInfo payInfo) {
			this.mPayInfo = payInfo;
		}

		@Override
		public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
			LogUtils.d(TAG, "[Vivo pay result] code=" +
					resultCode + " ,orderResultInfo=" + orderResultInfo);

			// info holds transNo, code and cpOrderNumber; it feeds analytics and is the failure
			// message.
			String info = null;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("transNo", orderResultInfo.getTransNo());
				jsonObject.put("code", resultCode);
				jsonObject.put("cpOrderNumber", orderResultInfo.getCpOrderNumber());
				info = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Code 0 is success, -1 is cancel, and any other code is failure.
			if (resultCode == 0) {
				if (mOnPayListener != null) {
					ChannelPayResult payInfo = new ChannelPayResult();
					payInfo.setOrderId(mPayInfo.getPayParams().getOrderId());
					payInfo.setZeusOrderId(mPayInfo.getZeusOrderId());
					payInfo.setChannelOrderId(orderResultInfo.getTransNo());
					payInfo.setPrice(mPayInfo.getPayParams().getPrice());
					payInfo.setProductId(mPayInfo.getPayParams().getProductId());
					payInfo.setProductName(mPayInfo.getPayParams().getProductName());
					payInfo.setDeveloperPayload(mPayInfo.getPayParams().getDeveloperPayload());
					mOnPayListener.onPaySuccess(payInfo);
					mOnPayListener = null;
				}
				// The channel order id is stored on the PayInfo before the analytics event that
				// records it.
				mPayInfo.setChannelOrderId(orderResultInfo.getTransNo());
				ChannelPayAnalytics.payAnalytics(getPayPlatform(), "channel_return_success", mPayInfo, info);
				// Success clears mPaying and then reports completion, which also removes the
				// cached order.
				mPaying = false;
				//上报不漏单逻辑
				reportOrderComplete(mPayInfo.getZeusOrderId(), orderResultInfo.getTransNo(), false);
			} else if (resultCode == -1) {
				if (mOnPayListener != null) {
					mOnPayListener.onPayCancel();
					mOnPayListener = null;
				}
				ChannelPayAnalytics.payAnalytics(getPayPlatform(), "channel_pay_cancel", mPayInfo, info);
				// A cancel removes the cached order without reporting it to vivo.
				mPaying = false;

				//移除本地缓存订单
				removeCacheOrder(mPayInfo.getZeusOrderId());
			} else {
				if (mOnPayListener != null) {
					mOnPayListener.onPayFailed(12003, info);
					mOnPayListener = null;
				}
				ChannelPayAnalytics.payAnalytics(getPayPlatform(), "channel_pay_failed", mPayInfo, info);
				// A failed order stays cached, so a later missed-order check can still match it.
				mPaying = false;
			}
		}
	}
}
