package com.galtenex.touxiangba.adapter;

/**
 * 多状态适配器接口
 */
public interface TAdapterDelegate {

    /**
     * Gets the view type count.
     *
     * @return the view type count
     */
    public int getViewTypeCount();

    /**
     * This method has the responsibility of establishing the {@link TViewHolder} for this viewType.
     *
     * @param position the position
     * @return A concrete implementation for {@link TViewHolder}.
     */
    public Class<? extends TViewHolder> viewHolderAtPosition(int position);

    /**
     * This method MUST indicate whether this item is enabled or not.
     *
     * @param position the position
     * @return the allows a {@link TViewHolder} to avoid handle {@link android.view.View.OnClickListener}
     * @see android.widget.ListAdapter#isEnabled(int)
     */
    public boolean enabled(int position);
}
