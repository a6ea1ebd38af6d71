package com.galtenex.touxiangba.util.network;

/**
 * 接口回调
 */
public interface OnDataListener {

	/** 成功 */
	public void onSuccess(String url, Object obj);

	/** 失败 */
	public void onFailure(String url);
}
