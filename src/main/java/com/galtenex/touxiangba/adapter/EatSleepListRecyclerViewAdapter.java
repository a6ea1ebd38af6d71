/*
 * Adapts a list of strings for a recycler list: each row is inflated from one layout through the
 * base class's getViewByRes and wrapped in an EatSleepListViewHolder.
 */
package com.galtenex.touxiangba.adapter;

import android.view.View;

import com.galtenex.touxiangba.R;

import java.util.List;

public class EatSleepListRecyclerViewAdapter extends BaseRecAdapter<String, EatSleepListViewHolder> {

    public EatSleepListRecyclerViewAdapter(List<String> list) {
        super(list);
    }

    @Override
    public EatSleepListViewHolder onCreateHolder() {
        View view = getViewByRes(R.layout.eat_makemoney_jinbi);
        return new EatSleepListViewHolder(view);
    }

    @Override
    public void onHolder(EatSleepListViewHolder holder, String bean, int position) {

    }
}
