/*
 * Shows a list of text options, each with an optional icon, in a wrap-content popup and reports
 * the tapped row index to a callback. The constructor turns the two string lists into rows through
 * getListData and getDTO and wires the row click. The callback is read only when a row is tapped,
 * so setItemClickListener can be called after construction, as long as it is called before the
 * user taps.
 */
package com.calvatra.bhl.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.calvatra.bhl.R;
import com.calvatra.bhl.adapter.CommonListAdapter;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.dto.CommonListDTO;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.listview.ListViewAdaptWidth;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表选项的PopWindow
 */
public class PopListWindow extends PopupWindow {
    private View mainView;

    public SingleCallback<Integer> getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(SingleCallback<Integer> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Read through the getter on each tap; while it is null, row taps are ignored.
     */
    SingleCallback<Integer> itemClickListener;

    public PopListWindow(final Context context, List<String> data, List<String> imgs) {
        super();
        //初始化视图
        mainView = LayoutInflater.from(context).inflate(R.layout.popup_button_layout, null);

        ListViewAdaptWidth listView = (ListViewAdaptWidth) mainView.findViewById(R.id.popup_list);
        // The adapter receives a new DTO list built here, so rows are fixed at construction.
        listView.setAdapter(new CommonListAdapter(context, getListData(data, imgs)));

        //条目点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Without a listener a tap neither reports nor dismisses, so the popup stays open.
                if (getItemClickListener() != null) {
                    getItemClickListener().onCallback(position);
                    // Dismisses only after the callback returns, so the callback runs while the
                    // popup is still showing.
                    dismiss();
                }
            }
        });

        //完成基础设置
        setContentView(mainView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.PopListStyle);
        // A fully transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Builds one row per text entry, in order. Icons are attached only when the icon list is
     * non-empty and exactly as long as the text list; otherwise every row gets a null icon. For
     * example, three texts with two icons give three rows with no icon, and a null or empty text
     * list gives an empty list.
     */
    private List<CommonListDTO> getListData(List<String> urlList, List<String> iconUrlList) {
        List<CommonListDTO> dataList = new ArrayList<>();
        if (!ValueUtils.isListEmpty(urlList)) {
            for (int i = 0; i < urlList.size(); i++) {
                if (!ValueUtils.isListEmpty(iconUrlList) && iconUrlList.size() == urlList.size()) {
                    dataList.add(getDTO(iconUrlList.get(i), urlList.get(i)));
                } else {
                    dataList.add(getDTO(null, urlList.get(i)));
                }
            }
        }
        return dataList;
    }

    /**
     * The icon may be null when getListData found no matching icon list.
     */
    private CommonListDTO getDTO(String iconUrl, String itemValue) {
        final CommonListDTO dto = new CommonListDTO();
        dto.setIconUrl(iconUrl);
        dto.setItemValue(itemValue);
        dto.setRightIconId(1);
        return dto;
    }
}
