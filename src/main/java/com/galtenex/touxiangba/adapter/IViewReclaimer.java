/*
 * Single-method contract for handing a view back to whatever reclaims it.
 */
package com.galtenex.touxiangba.adapter;

import android.view.View;

public interface IViewReclaimer{
    void reclaimView(View view);
}
