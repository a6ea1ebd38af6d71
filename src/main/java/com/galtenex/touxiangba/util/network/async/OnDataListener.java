package com.galtenex.touxiangba.util.network.async;

import com.galtenex.touxiangba.util.network.http.HttpException;

/***
 * 网络接口回调
 */
public interface OnDataListener {

	/** 后台处理 */
	public abstract Object doInBackground(int requestCode, String id) throws HttpException;

	/** 请求成功 */
	public abstract void onSuccess(int requestCode, Object obj) throws HttpException;

	/** 请求失败 */
	public abstract void onFailure(int requestCode, int failureCode, Object obj);
}
