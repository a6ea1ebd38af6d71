package com.galtenex.touxiangba.util.entity;

/**
 * 上拉加载更多
 */
public class LoadingBean {


}
