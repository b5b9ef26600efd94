/*
 * Builds a dialog that lists share channels in a grid and passes the tapped channel's position to
 * a DialogInterface.OnClickListener. The Builder collects the channel list, an optional image
 * value for the grid adapter, and the click listener. create() wires the grid, a tap on the blank
 * area, the cancel button and the Back key, and each of these closes the dialog. Text scaling
 * values from stored preferences are read when the Builder is constructed and applied in create().
 */
package com.calvatra.bhl.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.calvatra.bhl.R;
import com.calvatra.bhl.adapter.ShareDialogAdapter;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.dto.ShareChannelDTO;
import com.calvatra.bhl.util.PrefsUtil;

import java.util.List;

public class ShareDialog extends Dialog {
    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ShareDialog(Context context) {
        super(context);
    }

    public static class Builder {
        //普通数据
        private Context context;
        private String title;
        private String domainImg;

        //特殊数据
        private List<ShareChannelDTO> data;
        private View contentView;
        private DialogInterface.OnClickListener itemClick;
        /**
         * Created fresh in each create() and used only to record the cancel event.
         */
        protected InsuranceApi commonController;
        private float oldSize;
        private boolean oldSwitch;

        public Builder(Context context, List<ShareChannelDTO> data) {
            this.context = context;
            this.data = data;

            this.oldSize = PrefsUtil.getFloat(this.context, "hrinsurance_common", "old_size", 1.0f);
            this.oldSwitch = PrefsUtil.getBoolean(this.context, "hrinsurance_common", "old_switch", false);
        }

        public Builder setTitle(int title) {
            // ... 根据参数设置。
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            // ... 根据参数设置。
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            // ... 根据参数设置。
            this.contentView = v;
            return this;
        }


        public DialogInterface.OnClickListener getItemClick() {
            return itemClick;
        }

        public Builder setItemClick(DialogInterface.OnClickListener itemClick) {
            this.itemClick = itemClick;
            return this;
        }

        /**
         * domainImg is handed to the adapter here, so set it before calling create(). The item
         * listener is read through getItemClick on each tap, so it can still be changed
         * afterwards. The dialog is returned unshown.
         */
        @SuppressLint("InflateParams")
        public ShareDialog create() {
            commonController = new InsuranceApi(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ShareDialog dialog = new ShareDialog(context, R.style.InsuranceTipDialog);

            View layout = inflater.inflate(R.layout.dialog_share_layout, null);

            GridView gridView = (GridView) layout.findViewById(R.id.dialog_share_gridview);
            gridView.setAdapter(new ShareDialogAdapter(context, data, domainImg, oldSize));

            //空闲区域点击事件
            RelativeLayout blankLayout = (RelativeLayout) layout.findViewById(R.id.share_dialog_layout);
            // Tapping the outer layout closes the dialog.
            blankLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            //分享方式点击事件
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    // The grid position is passed as the which argument. With no listener the tap
                    // is ignored and the dialog stays open.
                    if (getItemClick() != null) {
                        getItemClick().onClick(dialog, position);
                        dialog.dismiss();
                    }
                }
            });

            //取消按钮
            Button cancel = (Button) layout.findViewById(R.id.dialog_share_item_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the cancel event before closing.
                    commonController.trackEvent("model_share_cancel_dlg");
                    dialog.dismiss();
                }
            });

            //监听手机返回按钮
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Dismisses on Back but returns false, so the key is not consumed and the
                    // dialog's default Back handling still runs.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                    }
                    return false;
                }
            });

            // getTextSize is in pixels, so the size is reapplied in COMPLEX_UNIT_PX; for example,
            // 15px with an oldSize of 1.2 becomes 18px. Only the cancel button is scaled here.
            if (oldSwitch){
                cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, cancel.getTextSize()*oldSize);
            }

            dialog.setContentView(layout);
            return dialog;
        }

        public String getTitle() {
            return title;
        }

        public View getContentView() {
            return contentView;
        }

        public String getDomainImg() {
            return domainImg;
        }

        public void setDomainImg(String domainImg) {
            this.domainImg = domainImg;
        }
    }
}
