/*
 * Shared base for process modules: each instance owns a request client and a Gson that does not
 * escape HTML, and holds the login arguments taken from the engine's current setting when the
 * instance is built. Helpers build request headers, pick a business or raw route URL from the
 * default options, and reject empty routes.
 */
package com.sollavo.im.sdk.facotory.step;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sollavo.im.sdk.RXIMEngine;
import com.sollavo.im.sdk.config.IRXModuleArgsMarker;
import com.sollavo.im.sdk.config.RXIMDefaultConfig;
import com.sollavo.im.sdk.config.RXIMOptions2;
import com.sollavo.im.sdk.config.RXLoginNecessaryArgs;
import com.sollavo.im.sdk.utils.LG;
import com.sollavo.im.sdk.utils.net.RequestClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 存放工程方法
 */
public abstract class AbsProcessModule<T extends IRXModuleArgsMarker> implements IRXProcessModule<T>{

	protected final RequestClient requestClient = new RequestClient();
	protected Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	/**
	 * Read once at construction; getContext and getOpenID instead go through getDefOptions on
	 * every call.
	 */
	protected RXLoginNecessaryArgs mArgs = RXIMEngine.getInstance().getCurrentSetting().getNecessaryArgs();

	public RXIMOptions2 fetchSetting() {
		return RXIMEngine.getInstance().getDefOptions();
	}

	/**
	 * Context
	 *
	 * @return context
	 */
	public Context getContext() {
		return fetchSetting().getNecessaryArgs().getContext();
	}

	/**
	 * 快捷读取OpenID
	 *
	 * @return openID
	 */
	public String getOpenID() {
		return fetchSetting().getNecessaryArgs().getOpenID();
	}

	/**
	 * 读取缓存的登陆参数
	 *
	 * @return 登陆参数
	 */
	public RXLoginNecessaryArgs getNecessaryArgs() {
		return mArgs;
	}

	/**
	 * 获取当前的 JSONer
	 * @return Gson 解析
	 */
	public Gson getCurrentJSONer() {
		return gson;
	}

	/**
	 * 获取当前的请求客户端
	 * @return 请求客户端
	 */
	public RequestClient getCurrentRequestClient() {
		return requestClient;
	}

	/**
	 * Fixed JSON and language headers plus IDs taken from args; the access-token header is added
	 * only when the IM token is non-null.
	 */
	public static Map<String, String> buildHeadersV2(RXLoginNecessaryArgs args) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Connection", "Keep-Alive");
		headers.put("Charset", "UTF-8");
		headers.put("accept", "application/json");
		headers.put("Content-Type", "application/json; charset=UTF-8");
		headers.put("sollavo-language", "zh-CN");
		headers.put("sollavo-cpid", args.getCpID());
		headers.put("sollavo-appid", args.getProductID());
		headers.put("sollavo-productid", args.getProductID());
		if (args.getIMToken() != null) {
			headers.put("sollavo-accesstoken", args.getIMToken());
		}
		headers.put("sollavo-channelid", args.getChanelID());
		return headers;
	}

	public boolean checkoutUrlCanUse(String url) {
		// Null and empty both count as unusable, so callers skip the request.
		if (TextUtils.isEmpty(url)) {
			LG.e("只有业务服务器才能访问");
			return false;
		}
		return true;
	}

	public String switchWithUrl(RXIMDefaultConfig.RequestRouteDic type) {
		// The business flag of the default options decides which URL of the route entry is
		// returned.
		if (fetchSetting().getNecessaryArgs().isBusiness()) {
			return type.getBusinessUrl();
		} else {
			return type.getRawUrl();
		}
	}
}
