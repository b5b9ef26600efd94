/*
 * Shows a single-choice list of strings in a themed dialog, with an optional title. The Builder
 * collects the data, title, preselected index and item callback through chained setters. create()
 * then inflates the layout, binds the list to a CommonListRadioAdapter, marks the preselected row,
 * and sets up dismissal by item tap, by the back key and by taps on the surrounding layout. The
 * selection state lives in the adapter's isSelected map, which the item handler rewrites on every
 * tap.
 */
package com.calvatra.bhl.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.adapter.CommonListRadioAdapter;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.util.ValueUtils;

import java.util.List;

public class CommonListRadioDialog extends Dialog {
    public CommonListRadioDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private List<String> data;
        /**
         * -1 means no row is preselected; create() marks a row only when this value is zero or
         * greater.
         */
        private int position = -1;
        View fatherLayout;
        private ListView listView;
        private SingleCallback onItemListner;

        public Builder(Context context, List<String> data) {
            this.context = context;
            this.data = data;
        }

        public List<String> getData() {
            return data;
        }

        public void setData(List<String> data) {
            this.data = data;
        }

        public SingleCallback getOnItemListner() {
            return onItemListner;
        }

        public Builder setOnItemListner(SingleCallback onItemListner) {
            this.onItemListner = onItemListner;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }


        @SuppressLint("InflateParams")
        public CommonListRadioDialog create() {
            CommonListRadioDialog dialog = new CommonListRadioDialog(getContext(), R.style.InsuranceTipDialog);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_list_radio_layout,null);
            TextView tvTitle = (TextView) view.findViewById(R.id.dialog_list_radio_tv_title);
            listView = (ListView) view.findViewById(R.id.list_radio_listview);
            // The outer layout; its click listener closes the dialog, so a tap on empty space
            // around the content acts as a dismiss.
            fatherLayout = view.findViewById(R.id.dialog_list_radio_layout);

            if (ValueUtils.isBlank(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            }
            //拦截标题点击，避免触发空白处退出
            tvTitle.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                }
            });

            // With null or empty data, as judged by ValueUtils.isListEmpty, no adapter and no item
            // listener are set, and the list shows nothing.
            if(!ValueUtils.isListEmpty(getData())){
                final CommonListRadioAdapter adapter = new CommonListRadioAdapter(getContext(),data);
                listView.setAdapter(adapter);
                if(position>=0) {
                    // Marks the preselected row in the adapter's map and redraws before the dialog
                    // is shown.
                    adapter.getIsSelected().put(position,true);
                    adapter.notifyDataSetChanged();
                }

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        // Without a callback, taps do nothing and the dialog stays open. With one,
                        // every existing key is cleared first so that exactly one row ends up
                        // selected: for example, with row 2 preselected, tapping row 4 leaves only
                        // 4 marked true. The tapped index is then reported and the dialog closes.
                        if(getOnItemListner()!=null){
                            for (int key : adapter.getIsSelected().keySet()) {
                                adapter.getIsSelected().put(key,false);
                            }
                            adapter.getIsSelected().put(pos,true);
                            adapter.notifyDataSetChanged();
                            getOnItemListner().onCallback(pos);
                            dialog.dismiss();
                        }
                    }
                });
            }
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Dismisses on back and returns false, so the event is not consumed and the
                    // default back handling still runs.
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        dialogInterface.dismiss();
                    }
                    return false;
                }
            });
            //空白处退出
            fatherLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            return dialog;
        }
    }
}
