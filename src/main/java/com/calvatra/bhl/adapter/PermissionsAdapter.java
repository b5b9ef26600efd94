/*
 * Lists PermissionsDTO entries in a dialog, each with a name, a content text and an icon. The list
 * is fixed by the constructor. onCreateViewHolder inflates dialog_permissions_adapter, and
 * onBindViewHolder fills the three views from the entry at that position. getItemCount returns
 * zero for a null or empty list, so nothing is bound then.
 */
package com.calvatra.bhl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvatra.bhl.R;
import com.calvatra.bhl.business.adapter.BaseRecyclerAdapter;
import com.calvatra.bhl.dto.PermissionsDTO;
import com.calvatra.bhl.util.ValueUtils;

import java.util.List;

public class PermissionsAdapter extends BaseRecyclerAdapter {

    private Context context;
    private List<PermissionsDTO> permissions;

    public PermissionsAdapter(Context context, List<PermissionsDTO> permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new PermissionsViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_permissions_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        PermissionsViewHolder holder = (PermissionsViewHolder) viewHolder;
        holder.name.setText(permissions.get(position).getName());
        holder.content.setText(permissions.get(position).getContent());
        // The icon comes from the entry's getResourceId value, not from a URL string.
        Glide.with(context).load(permissions.get(position).getResourceId()).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return ValueUtils.isListEmpty(permissions) ? 0 : permissions.size();
    }

    /**
     * Looks up the icon, name and content views once per inflated row.
     */
    private class PermissionsViewHolder extends BaseViewHolder {

        ImageView icon;
        TextView name;
        TextView content;

        public PermissionsViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.dialog_permission_image);
            name = (TextView) view.findViewById(R.id.dialog_permission_name);
            content = (TextView) view.findViewById(R.id.dialog_permission_content);
        }
    }
}
