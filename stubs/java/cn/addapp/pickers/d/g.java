/*
 * Stand-in for the addapp AndroidPicker fork's SinglePicker (obfuscated name d.g): a bottom dialog
 * (see PickerDialog) listing the items; tapping a row selects it, confirm reports the selected
 * index and item to the b.c listener. The item text uses the selected / unselected colours, the
 * rows are divided by the line colour.
 */
package cn.addapp.pickers.d;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class g<T> extends PickerDialog {

    private final List<T> items;
    private int selectedIndex;
    private int textSize = 16;
    private int selectedTextColor = 0xFF0288CE;
    private int unSelectedTextColor = 0xFF999999;
    private int lineColor = 0xFFDDDDDD;
    private int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private cn.addapp.pickers.b.c<T> onItemPickListener;

    public g(Activity activity, List<T> items) {
        super(activity);
        this.items = new ArrayList<>(items);
    }

    public g(Activity activity, T[] items) {
        this(activity, Arrays.asList(items));
    }

    /** setWeightEnable: the list takes the dialog's full width instead of the item width. */
    public void c(boolean weightEnable) {
        this.weightEnable = weightEnable;
    }

    /** setTitleText */
    public void c(String title) {
        this.titleText = title;
    }

    /** setTopBackgroundColor */
    public void g(int color) {
        this.topBackgroundColor = color;
    }

    /** setTopHeight (dp) */
    public void h(int topHeight) {
        this.topHeight = topHeight;
    }

    /** setTopLineColor */
    public void e(int color) {
        this.topLineColor = color;
    }

    /** setTopLineHeight (px) */
    public void f(int topLineHeight) {
        this.topLineHeight = topLineHeight;
    }

    /** setTextSize: item text size (sp) */
    public void x(int textSize) {
        this.textSize = textSize;
    }

    /** setTitleTextSize (sp) */
    public void s(int size) {
        this.titleTextSize = size;
    }

    /** setCancelTextSize (sp) */
    public void q(int size) {
        this.cancelTextSize = size;
    }

    /** setSubmitTextSize (sp) */
    public void r(int size) {
        this.submitTextSize = size;
    }

    /** setTitleTextColor */
    public void o(int color) {
        this.titleTextColor = color;
    }

    /** setCancelTextColor */
    public void m(int color) {
        this.cancelTextColor = color;
    }

    /** setSubmitTextColor */
    public void n(int color) {
        this.submitTextColor = color;
    }

    /** setSelectedTextColor */
    public void z(int color) {
        this.selectedTextColor = color;
    }

    /** setUnSelectedTextColor */
    public void y(int color) {
        this.unSelectedTextColor = color;
    }

    /** setLineColor: colour of the lines between the rows */
    public void A(int color) {
        this.lineColor = color;
    }

    /** setItemWidth (px) */
    public void w(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /** setBackgroundColor */
    public void t(int color) {
        this.backgroundColor = color;
    }

    /** setSelectedIndex */
    public void v(int index) {
        if (index >= 0 && index < items.size()) {
            this.selectedIndex = index;
        }
    }

    /** setOnItemPickListener */
    public void a(cn.addapp.pickers.b.c<T> listener) {
        this.onItemPickListener = listener;
    }

    @Override
    View makeCenterView() {
        final ListView listView = new ListView(activity);
        listView.setDivider(new ColorDrawable(lineColor));
        listView.setDividerHeight(1);
        listView.setBackgroundColor(backgroundColor);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) convertView;
                if (row == null) {
                    row = new TextView(activity);
                    row.setGravity(Gravity.CENTER);
                    row.setSingleLine(true);
                    int padding = dp(12);
                    row.setPadding(padding, padding, padding, padding);
                }
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                row.setText(String.valueOf(items.get(position)));
                row.setTextColor(position == selectedIndex ? selectedTextColor : unSelectedTextColor);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });
        listView.setSelection(selectedIndex);

        FrameLayout holder = new FrameLayout(activity);
        holder.setBackgroundColor(backgroundColor);
        int width = weightEnable ? ViewGroup.LayoutParams.MATCH_PARENT : itemWidth;
        holder.addView(listView, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER_HORIZONTAL));
        return holder;
    }

    @Override
    void onSubmit() {
        if (onItemPickListener != null) {
            onItemPickListener.a(selectedIndex, items.get(selectedIndex));
        }
    }
}
