/*
 * Builds a dialog that shows a list of strings, optionally with icons, above a title bar with left
 * and right buttons and a tappable background container. Builder.create() must run first, because
 * it inflates the layout and reads the stored elderly-mode switch and text scale. Every init
 * overload and click setter then looks up views in that layout. One init overload fills the views
 * and installs the background-dismiss handler, and the click setters attach behavior afterwards.
 * List rows get the stored scale only when the switch is on, and a fixed 1.0 otherwise.
 */
package com.calvatra.bhl.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.adapter.BottomListDialogAdapter;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.widget.NoDoubleClickListener;

import java.util.List;

/**
 * 底部列表Dialog
 */
public class BottomListDialog extends Dialog {
    public BottomListDialog(@NonNull Context context) {
        super(context);
    }

    public BottomListDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected BottomListDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {

        private Context context;
        private View layout;
        private BottomListDialog dialog;
        /**
         * Stored text scale for elderly mode; it is read in create() and applied only while
         * oldSwitch is true.
         */
        private float oldSize;
        private boolean oldSwitch;

        /**
         * @param context 上下文
         */
        public Builder(Context context) {

            this.context = context;
        }

        /**
         * 创建列表
         */
        public BottomListDialog create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Read on every create() call rather than in the constructor, so each new dialog uses
            // the current preference values, with 1.0 and false passed as the defaults.
            oldSize = PrefsUtil.getFloat(context, "hrinsurance_common",
                    "old_size", 1.0F);
            oldSwitch = PrefsUtil.getBoolean(context, "hrinsurance_common",
                    "old_switch", false);

            dialog = new BottomListDialog(context, R.style.InsuranceTipDialog);
            // The inflated view is kept in layout because every init and listener method searches
            // it for views.
            layout = inflater.inflate(R.layout.dialog_bottom_list_layout, null);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * description：对话框的初始化
         */
        public void init(String title, String center, String right, List<String> contentList) {
            // center goes into the left button view; layout is null until create() runs, so
            // calling init earlier throws NullPointerException.
            TextView tv = (TextView) layout.findViewById(R.id.dialog_bottom_tv_left);
            tv.setText(center);
            TextView tv2 = (TextView) layout.findViewById(R.id.dialog_bottom_tv_right);
            tv2.setText(right);
            TextView tv3 = (TextView) layout.findViewById(R.id.dialog_bottom_tv_title);
            tv3.setText(title);
            ListView listView = (ListView) layout.findViewById(R.id.dialog_bottom_list);
            // The adapter receives oldSize only in elderly mode, and 1.0 otherwise.
            listView.setAdapter(
                    new BottomListDialogAdapter(context, contentList, null, oldSwitch ? oldSize : 1.0f));
            //适老化 放大标题和左右按钮文字
            if (oldSwitch) {
                // The current size is read back in pixels and multiplied, e.g. 30px with oldSize
                // 1.2 becomes 36px; because the current size is the base, a second init on the
                // same builder scales again, to 43.2px.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * oldSize);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv2.getTextSize() * oldSize);
                tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv3.getTextSize() * oldSize);
            }
            // Runs last, so the background dismiss handler replaces any listener set earlier
            // through setBackgroundClickListener.
            setOnCancelable();
        }

        public void init(String title, String center, String right, List<String> contentList, List<Drawable> drawableList) {
            TextView tv = (TextView) layout.findViewById(R.id.dialog_bottom_tv_left);
            tv.setText(center);
            TextView tv2 = (TextView) layout.findViewById(R.id.dialog_bottom_tv_right);
            tv2.setText(right);
            TextView tv3 = (TextView) layout.findViewById(R.id.dialog_bottom_tv_title);
            tv3.setText(title);
            ListView listView = (ListView) layout.findViewById(R.id.dialog_bottom_list);
            // Unlike the three-text overload, the title and button text keep their laid-out size
            // here; only the list rows receive the scale.
            listView.setAdapter(
                    new BottomListDialogAdapter(context, contentList, drawableList, oldSwitch ? oldSize : 1.0f));
            setOnCancelable();
        }

        /**
         * 对话框的初始化 没有标题
         *
         * @param contentList 列表内容
         */
        public void init(List<String> contentList) {
            ListView listView = (ListView) layout.findViewById(R.id.dialog_bottom_list);
            listView.setAdapter(new BottomListDialogAdapter(context, contentList, null, oldSwitch ? oldSize : 1.0f));
            // Hides the whole title bar, including both buttons, for the list-only variants.
            layout.findViewById(R.id.dialog_bottom_layout_title).setVisibility(View.GONE);
            setOnCancelable();
        }

        /**
         * 对话框的初始化 没有标题
         *
         * @param contentList  列表内容
         * @param drawableList 列表图标
         */
        public void init(List<String> contentList, List<Drawable> drawableList) {
            ListView listView = (ListView) layout.findViewById(R.id.dialog_bottom_list);
            listView.setAdapter(new BottomListDialogAdapter(context, contentList, drawableList, oldSwitch ? oldSize : 1.0f));
            layout.findViewById(R.id.dialog_bottom_layout_title).setVisibility(View.GONE);
            setOnCancelable();
        }

        /**
         * description：设置左边取消后的事件
         */
        public void setLeftButtonClickListener(final NoDoubleClickListener listener) {
            // The given listener is wrapped in a new NoDoubleClickListener whose onNoDoubleClick
            // forwards the view to listener.onClick.
            layout.findViewById(R.id.dialog_bottom_layout_left).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    listener.onClick(v);
                }
            });
        }

        /**
         * description：设置点确定以后执行的事件
         */
        public void setRightButtonClickListner(final NoDoubleClickListener listner) {
            layout.findViewById(R.id.dialog_bottom_layout_right).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    listner.onClick(v);
                }
            });
        }

        /**
         * description：list的点击事件
         */
        public void setOnItemClickListner(AdapterView.OnItemClickListener itemClickListener) {
            // The listener gets the tapped row's position; nothing here dismisses the dialog, so
            // the listener must do that if it is wanted.
            ListView listView = (ListView) layout.findViewById(R.id.dialog_bottom_list);
            listView.setOnItemClickListener(itemClickListener);
        }

        private void setOnCancelable() {
            layout.findViewById(R.id.dialog_bottom_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the dialog_bottom_layout container closes the dialog.
                    dialog.dismiss();
                }
            });
            // 拦截标题栏点击，避免触发背景的关闭
            layout.findViewById(R.id.dialog_bottom_layout_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }


        /**
         * 设置空白处点击事件.
         *
         * @param listener
         */
        public void setBackgroundClickListener(NoDoubleClickListener listener) {
            // Replaces the dismiss handler that init installs, so it only takes effect when called
            // after init.
            layout.findViewById(R.id.dialog_bottom_layout).setOnClickListener(listener);
        }
    }
}
