/*
 * Adapter for one level's list of names, with a single selected row. Each row shows a name whose
 * color follows the row's selected state, plus an icon on the selected row. A click reports the
 * row to ItemListener, then flips the selected state directly on row views reached through the
 * shared layout manager and records selectedPosition. bindHolder and scrollToSelected both use
 * that stored position.
 */
package com.d.a.address.picker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ui.kit.R;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ItemHolder> {

    /**
     * Held by reference. The dialog passes its own list, so changes to its contents show up once
     * the adapter is notified.
     */
    private ArrayList<String> items;
    private LinearLayoutManager layoutManager;

    private Context context;
    private ItemListener itemListener;

    /**
     * -1 means nothing is selected. Only row clicks change it.
     */
    private int selectedPosition = -1;
    private int selectedColor = Color.parseColor("#ff7b0f");
    private int unselectedColor = Color.parseColor("#343434");
    /**
     * 0 means the row layout's own text size is kept.
     */
    private float textSize = 0;
    private int selectIcon = R.drawable.address_select;


    public AddressAdapter(ArrayList<String> items, LinearLayoutManager layoutManager, Context context) {
        this.items = items;
        this.layoutManager  = layoutManager;
        this.context = context;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return inflateHolder(parent, viewType);
    }

    @NonNull
    public ItemHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_picker_recycler_item,parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(@NonNull ItemHolder holder, final int position){
        holder.textView.setText(items.get(position));
        // A ColorStateList lets the text color follow the selected state. ViewGroup.setSelected
        // passes that state on to the row's children.
        holder.textView.setTextColor(selectorColors(selectedColor, unselectedColor));
        // The selected state and icon are set again on every bind, because a recycled view may
        // still carry another row's state.
        holder.itemView.setSelected(selectedPosition == position);
        holder.iconView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        holder.iconView.setImageResource(selectIcon);
        if (textSize!=0){
            holder.textView.setTextSize(textSize);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items==null ? 0 : items.size();
    }

    public void setItemListener(ItemListener listener){
        this.itemListener = listener;
    }

    public class ItemHolder extends RecyclerView.ViewHolder{

        private TextView textView;
        private ImageView iconView;

        public ItemHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.address_picker_item_text);
            iconView = (ImageView) itemView.findViewById(R.id.address_picker_item_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called first, with the row's displayed text.
                    if (itemListener!=null){
                        itemListener.onItemSelected(getLayoutPosition(), textView.getText().toString());
                    }

                    //Deselect the previous item if it is on screen
                    if (selectedPosition >= layoutManager.findFirstVisibleItemPosition() && selectedPosition <= layoutManager.findLastVisibleItemPosition()) {
                        layoutManager.findViewByPosition(selectedPosition).setSelected(false);
                        layoutManager.findViewByPosition(selectedPosition).findViewById(R.id.address_picker_item_image).setVisibility(View.GONE);
                    }

                    //Select item in view
                    layoutManager.findViewByPosition(getLayoutPosition()).setSelected(true);
                    layoutManager.findViewByPosition(getLayoutPosition()).findViewById(R.id.address_picker_item_image).setVisibility(View.VISIBLE);
                    selectedPosition = getLayoutPosition();
                }
            });
        }
    }

    /**
     * States are checked in order, so a selected view gets selectedColor and any other view gets
     * unselectedColor.
     */
    private ColorStateList selectorColors(int selectedColor, int unselectedColor){
        int[] colors = new int[] {selectedColor, unselectedColor};
        int[][] states = new int[][] {
                new int[] {android.R.attr.state_selected},
                new int[] {-android.R.attr.state_selected}
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Read at bind time, so this must be called before rows are bound.
     */
    public void setColors(int selectedColor, int unselectedColor){
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
    }

    public void setTextSize(float textSize){
        this.textSize = textSize;
    }

    public void setSelectIcon(int resource){
        this.selectIcon = resource;
    }

    public void scrollToSelected(){
        // Passes selectedPosition and 0 to layoutManager.scrollToPositionWithOffset; with no selection this passes -1.
        layoutManager.scrollToPositionWithOffset(selectedPosition, 0);
    }

}
