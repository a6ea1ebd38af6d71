/*
 * Marker type with no fields; BiZhiViewBinder binds it and reads nothing from it.
 */
package com.galtenex.touxiangba.util.entity;

public class BizhiBean {
}
