/*
 * Builds a dialog listing the permissions the app asks for, with a close view and an action
 * button. create() fills a vertical RecyclerView with four fixed entries from getData() and points
 * both clickable views at the same View.OnClickListener. It does this only when that listener was
 * set before create(). The listener receives the clicked view rather than the dialog, so the
 * caller must keep the returned dialog to dismiss it.
 */
package com.calvatra.bhl.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.adapter.PermissionsAdapter;
import com.calvatra.bhl.dto.PermissionsDTO;

import java.util.ArrayList;
import java.util.List;

public class PermissionsAllDialog extends Dialog {
    public PermissionsAllDialog(@NonNull Context context) {
        super(context);
    }

    public PermissionsAllDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected PermissionsAllDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;
        private View.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        /**
         * Only affects later create() calls, where the layout manager and the adapter both use the
         * current context.
         */
        public void setContext(Context context) {
            this.context = context;
        }


        public void setPositiveButtonClickListener(View.OnClickListener positiveButtonClickListener) {
            this.positiveButtonClickListener = positiveButtonClickListener;
        }


        public Builder setPositiveButton( View.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public PermissionsAllDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final PermissionsAllDialog dialog = new PermissionsAllDialog(context, R.style.InsuranceTipDialog);
            View layout = inflater.inflate(R.layout.dialog_permissions_all, null);
            // Without a listener, the list never gets a layout manager or adapter, so it stays
            // empty and the two views do nothing.
            if (positiveButtonClickListener != null) {
                TextView close = layout.findViewById(R.id.dialog_permission_close);
                TextView button = layout.findViewById(R.id.dialog_permission_button);
                RecyclerView list = layout.findViewById(R.id.dialog_permission_list);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                list.setLayoutManager(linearLayoutManager);
                list.setAdapter(new PermissionsAdapter(context, getData()));
                close.setOnClickListener(positiveButtonClickListener);
                // Close and button share one listener, which can tell them apart only by the view
                // passed to onClick.
                button.setOnClickListener(positiveButtonClickListener);
            }
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Builds a fresh list on each call with storage, camera, location and phone entries, in
         * that order. Each entry gets two strings and an icon resource.
         */
        private List<PermissionsDTO> getData() {
            List<PermissionsDTO> data = new ArrayList<>();
            data.add(new PermissionsDTO("存储(读取)权限","为了确保app登录后的正常运行、缓存图文信息及访问设备媒体照片功能，我们需要您授权开启储存权限。", R.mipmap.permission_icon_external));
            data.add(new PermissionsDTO("相机权限","为正常使用理赔、保全、实名认证、银行卡识别、人脸识别等功能中的拍照功能，我们需要您授权开启相机权限", R.mipmap.permission_icon_camera));
            data.add(new PermissionsDTO("定位权限","为方便筛选理赔报案中当前所在省市区的医院，我们需要您授权开启定位权限。", R.mipmap.permission_icon_location));
            data.add(new PermissionsDTO("拨打电话权限","为了方便拨打app中的客服电话，我们需要您授权开启拨打电话权限", R.mipmap.permission_icon_phone));
            return data;
        }
    }
}
