/*
 * Base for network classes, giving them the shared synchronous HTTP client, JSON conversion
 * through JsonMananger, and URLs built on one fixed server address.
 */
package com.galtenex.touxiangba.util.network;

import android.content.Context;

import com.galtenex.touxiangba.util.network.http.HttpException;
import com.galtenex.touxiangba.util.network.http.SyncHttpClient;
import com.galtenex.touxiangba.util.network.json.JsonMananger;

import java.util.List;

/**
 * 网络接口的基类
 */
public class BaseAction {

	private static final String DOMAIN = "http://service.example:8092"; // 服务器
	protected SyncHttpClient httpManager;// 网络请求
	protected Context mContext;

	public BaseAction(Context context) {
		this.mContext = context;
		httpManager = SyncHttpClient.getInstance(context);
	}

	/** 把非字符串转成json格式 */
	public String BeanTojson(Object bean) throws HttpException {
		return JsonMananger.beanToJson(bean);
	}

	/** 返回URL */
	protected String getURL(String action) {
		return getURL(action, new String[0]);
	}

	/** 返回URL */
	protected String getURL(String action, String... params) {
		// The action is appended as given, so it must carry its own leading slash.
		StringBuilder url = new StringBuilder(DOMAIN);
		url.append(action);
		if (params != null) {
			for (String param : params) {
				if (!url.toString().endsWith("/")) {
					url.append("/");
				}
				url.append(param);
			}
		}
		return url.toString();
	}

	/** 把json转成对象 */
	public <T> T jsonToBean(String json, Class<T> beanClass) throws HttpException {
		return JsonMananger.jsonToBean(json, beanClass);
	}

	/** 把json转成列表 */
	public <T> List<T> jsonToList(String json, Class<T> beanClass) throws HttpException {
		return JsonMananger.jsonToList(json, beanClass);
	}

}
