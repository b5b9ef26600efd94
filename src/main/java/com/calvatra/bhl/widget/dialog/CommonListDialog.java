/*
 * Plain list dialog: one row per string, a tap reports the row index to the item callback and
 * closes the dialog. Back and a tap on the dimmed space around the list close it as well.
 */
package com.calvatra.bhl.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.SingleCallback;

import java.util.List;

/**
 * 通用列表选择框
 */
public class CommonListDialog extends Dialog {

    /**
     * Constructor used by Builder.create with the InsuranceTipDialog style; the theme goes
     * straight to Dialog.
     */
    public CommonListDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The row click handler reads the builder's onItemListner field at tap time, not at create
     * time, so a callback set after create still takes effect on the dialogs it built.
     */
    public static class Builder {
        private Context context;
        private List<String> data;
        private SingleCallback onItemListner;

        public Builder(Context context, List<String> data) {
            this.context = context;
            this.data = data;
        }

        public Builder setOnItemListner(SingleCallback onItemListner) {
            this.onItemListner = onItemListner;
            return this;
        }

        @SuppressLint("InflateParams")
        public CommonListDialog create() {
            final CommonListDialog dialog = new CommonListDialog(context, R.style.InsuranceTipDialog);
            // Inflated with no parent, which is why the InflateParams lint warning is suppressed,
            // so the root's layout params only apply once setContentView attaches it.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_list_layout, null);
            ListView listView = (ListView) view.findViewById(R.id.common_list_dialog_listview);
            // Each string in data fills the item text view of one row, in list order, so row index
            // and list index match.
            listView.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_common_list_item,
                    R.id.common_list_dialog_item_text, data));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The callback is optional, and position is the index into data, e.g. tapping
                    // the third row reports 2; the dialog closes either way.
                    if (onItemListner != null) {
                        onItemListner.onCallback(position);
                    }
                    dialog.dismiss();
                }
            });
            //空白处退出
            view.findViewById(R.id.common_list_dialog_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the root layout that no row consumes lands here, which is how a tap
                    // on the space around the list closes the dialog.
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            return dialog;
        }
    }
}
