package com.galtenex.touxiangba.adapter;

/**
 * The row holder type that a {@link TAdapterDelegate} names for each position.
 */
public abstract class TViewHolder {
}
