/*
 * Shows a full-width popup of tab titles laid out in a flow layout and passes tab taps to the
 * supplied listener through the adapter. setPosition marks which tab is highlighted, and the
 * select button only closes the popup.
 */
package com.calvatra.bhl.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calvatra.bhl.R;
import com.calvatra.bhl.adapter.TabFlowAdapter;
import com.calvatra.bhl.callback.ItemClickListener;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * 产品页面选项卡的PopWindow
 */
public class PopProductTabWindow extends PopupWindow {
    private View mainView;
    TabFlowAdapter adapter;


    public PopProductTabWindow(final Context context, List<String> titleList, ItemClickListener listener) {
        super();
        //初始化视图
        mainView = LayoutInflater.from(context).inflate(R.layout.dialog_product_tabs_layout, null);

        adapter = new TabFlowAdapter(titleList, context);
        //选项卡
        TagFlowLayout layout = (TagFlowLayout) mainView.findViewById(R.id.dialog_product_tab_container);
        //选择按钮
        View selectButton = mainView.findViewById(R.id.dialog_product_select);

        layout.setAdapter(adapter);
        // The listener goes to the adapter, not the layout. Nothing here dismisses the popup on a
        // tab tap; only the select button does.
        adapter.setListener(listener);

        //完成基础设置
        setContentView(mainView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        //关闭相关按钮
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Stores the selected index in the adapter, then calls notifyDataChanged so the flow layout
     * redraws with the new highlight. The constructor always sets the adapter, so this can be
     * called at any time after construction.
     */
    public void setPosition(int position) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataChanged();
    }
}
