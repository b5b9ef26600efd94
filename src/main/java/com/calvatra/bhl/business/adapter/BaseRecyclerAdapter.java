/*
 * Abstract RecyclerView adapter whose view holder only wraps the item view; subclasses create and
 * bind the rows.
 */
package com.calvatra.bhl.business.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseRecyclerAdapter  extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {

    static public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View view) {
            super(view);
        }
    }
}
