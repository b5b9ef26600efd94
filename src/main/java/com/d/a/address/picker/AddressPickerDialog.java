/*
 * Bottom-anchored dialog that lets a user pick an address one level at a time: province, then
 * city, district and street, all shown in the one RecyclerView through a separate AddressAdapter
 * per level. Picking a row calls onItemPicked. It writes the name into that level's tab, resets
 * the deeper tabs and calls the PickerCallback, which is expected to supply the next level through
 * setCities, setDistricts or setStreets. Each of those setters shows its tab and switches to it
 * once the tab has been laid out. Tapping a tab calls switchLevel, which swaps the adapter and
 * slides the indicator under that tab. currentLevel is the shared state that decides which tab and
 * adapter are active and how show() sizes the indicator.
 */
package com.d.a.address.picker;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ui.kit.R;

import java.util.ArrayList;
import java.util.List;

public class AddressPickerDialog extends Dialog implements View.OnClickListener {

    /**
     * Level codes index the tabs and adapters. The same values go to
     * PickerCallback.onAddressSelected as its action: LEVEL_DISTRICT (2) when the address ends at
     * the city, and LEVEL_STREET (3) when it ends at a district.
     */
    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_DISTRICT = 2;
    private static final int LEVEL_STREET = 3;

    /**
     * Kept from the constructor and used for display metrics and to build every adapter.
     */
    private Context context;
    private PickerCallback callback;

    //Layout
    private ImageView closeImage;
    private TextView provinceText;
    private TextView cityText;
    private TextView districtText;
    private TextView streetText;
    private View indicator;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RelativeLayout tabLayout;

    //Data
    private int currentLevel = LEVEL_PROVINCE;

    /**
     * One layout manager is shared by all four adapters, since only one adapter is attached to
     * recyclerView at a time. The adapters also use it to reach on-screen rows.
     */
    private LinearLayoutManager layoutManager;
    /**
     * The province adapter is built once in initView. The other three stay null until their lists
     * arrive through setCities, setDistricts, setStreets, updateCities or updateDistricts, so
     * switchLevel and showSelection need the matching adapter to exist first.
     */
    private AddressAdapter provinceAdapter;
    private AddressAdapter cityAdapter;
    private AddressAdapter districtAdapter;
    private AddressAdapter streetAdapter;

    /**
     * These lists are owned by the dialog. The setters clear and refill them rather than replacing
     * them, so an adapter built over one of them sees its new contents.
     */
    private ArrayList<String> provinces = new ArrayList<>();
    private ArrayList<String> cities = new ArrayList<>();
    private ArrayList<String> districts = new ArrayList<>();
    private ArrayList<String> streets = new ArrayList<>();

    /**
     * Holds only the tabs below province: index 0 is city, 1 is district and 2 is street.
     * onItemPicked resets tabs from a given index onward, and hideCityTab uses index 1.
     */
    private ArrayList<TextView> tabs = new ArrayList<>();

    /**
     * itemTextColor is applied to a tab when an item is picked there. tabTextColor and
     * indicatorColor are applied once in onCreate. selectedColor and unselectedColor are copied
     * into each adapter when it is built, so later setter calls do not reach adapters that already
     * exist.
     */
    private int itemTextColor = Color.parseColor("#333333");
    private int tabTextColor = Color.parseColor("#000000");
    private int indicatorColor = Color.parseColor("#ff7b0f");
    private int selectedColor = Color.parseColor("#ff7b0f");
    private int unselectedColor = Color.parseColor("#343434");
    /**
     * 0 means the layout's own text size is kept; applyTextSize and the adapters both skip a size
     * of 0.
     */
    private float textSize;
    private int selectIcon = R.drawable.address_select;

    private CloseListener closeListener;

    /**
     * Pixel margin used by layoutTabs. The city and district tabs get twice this value as their
     * left gap.
     */
    private int margin;

    /**
     * The layout is inflated and the views are bound here through initView, so methods that touch
     * views, such as setProvinces or setMargin, work before show().
     */
    public AddressPickerDialog(@NonNull Context context, float textSize) {
        super(context, R.style.AddressPickerStyle);
        this.context = context;
        this.textSize = textSize;
        initView();
    }

    /**
     * Inflates the layout, sizes the window and sets up the province list
     */
    private void initView() {
        // Setting the content view in the constructor rather than in onCreate lets findViewById
        // return the views right away.
        setContentView(R.layout.address_picker_layout);
        closeImage = (ImageView) findViewById(R.id.address_close_image);
        provinceText = (TextView) findViewById(R.id.address_province_text);
        cityText = (TextView) findViewById(R.id.address_city_text);
        districtText = (TextView) findViewById(R.id.address_district_text);
        streetText = (TextView) findViewById(R.id.address_street_text);
        indicator = findViewById(R.id.address_indicator);
        recyclerView = (RecyclerView) findViewById(R.id.address_recycler);
        progressBar = (ProgressBar) findViewById(R.id.address_progress_bar);
        tabLayout = (RelativeLayout) findViewById(R.id.address_tab_layout);

        // The window spans the full screen width and 70% of its height, anchored to the bottom.
        // For example, a 1080x1920 display gives a 1080x1344 window.
        Window window = getWindow();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.address_picker_animation);
        wl.width = metrics.widthPixels;
        wl.height = (int) (((double)metrics.heightPixels) *0.7d);
        window.setAttributes(wl);

        closeImage.setOnClickListener(this);
        provinceText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        districtText.setOnClickListener(this);
        streetText.setOnClickListener(this);

        //Set indicator initial size
        provinceText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the indicator width is set only once. A view's
                // width is known only after layout, which is why it is read inside the listener.
                provinceText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams params = indicator.getLayoutParams();
                params.width = provinceText.getWidth();
                indicator.setLayoutParams(params);
            }
        });

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        tabs.add(cityText);
        tabs.add(districtText);
        tabs.add(streetText);

        // The province adapter is attached first, so the dialog opens on the province list.
        provinceAdapter = new AddressAdapter(provinces, layoutManager, context);
        recyclerView.setAdapter(provinceAdapter);
        provinceAdapter.setTextSize(textSize);
        provinceAdapter.setColors(selectedColor, unselectedColor);
        provinceAdapter.setItemListener(new ItemListener() {
            @Override
            public void onItemSelected(int pos, String address) {
                onItemPicked(LEVEL_PROVINCE, provinceText, pos, address);
            }
        });
        // Uses the constructor's textSize. A later setTextSize call does not resize the tabs.
        applyTextSize();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dialog calls onCreate on the first show, so the callback must already be set for
        // onCreated to fire.
        super.onCreate(savedInstanceState);

        //Fire callback
        if (callback != null)
            callback.onCreated();

        // Colors are applied only here, so setTabTextColor and setIndicatorColor take effect only
        // if they are called before the first show.
        indicator.setBackgroundColor(indicatorColor);
        provinceText.setTextColor(tabTextColor);
        cityText.setTextColor(tabTextColor);
        districtText.setTextColor(tabTextColor);
        streetText.setTextColor(tabTextColor);
    }

    /**
     * showProgress and hideProgress toggle only the spinner. showLoading hides the list and tabs
     * with INVISIBLE so they keep their space, and showContent brings them back but leaves the
     * spinner alone.
     */
    public void showProgress(){
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress(){
        progressBar.setVisibility(View.GONE);
    }

    public void showContent(){
        recyclerView.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
    }

    public void showLoading(){
        recyclerView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void show() {
        super.show();
        // After showing, the indicator is resized to the active tab's last measured width. At
        // province level it keeps the width set by the layout listener in initView.
        if (currentLevel == LEVEL_DISTRICT) {
            ViewGroup.LayoutParams params = indicator.getLayoutParams();
            params.width = districtText.getMeasuredWidth();
            indicator.setLayoutParams(params);
        } else if (currentLevel == LEVEL_CITY) {
            ViewGroup.LayoutParams params = indicator.getLayoutParams();
            params.width = cityText.getMeasuredWidth();
            indicator.setLayoutParams(params);
        }
    }

    /**
     * At LEVEL_DISTRICT the tab at tabs index 1 is hidden before showing. It then calls
     * super.show() directly, so this class's show() override is not run, and repeats the same
     * indicator sizing.
     */
    public void showAtLevel(int index) {
        if (index == LEVEL_DISTRICT) {
            this.hideCityTab();
        }
        super.show();
        if (currentLevel == LEVEL_DISTRICT) {
            ViewGroup.LayoutParams params = indicator.getLayoutParams();
            params.width = districtText.getMeasuredWidth();
            indicator.setLayoutParams(params);
        } else if (currentLevel == LEVEL_CITY) {
            ViewGroup.LayoutParams params = indicator.getLayoutParams();
            params.width = cityText.getMeasuredWidth();
            indicator.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close only hides the dialog, so its lists, adapters and tab texts stay for the next
        // show. The close listener is notified after hiding.
        if (id == R.id.address_close_image){
            hide();
            if (closeListener!=null){
                closeListener.onClose();
            }
        } else if (id == R.id.address_province_text) {
            switchLevel(LEVEL_PROVINCE);
        } else if (id == R.id.address_city_text) {
            switchLevel(LEVEL_CITY);
        } else if (id == R.id.address_district_text) {
            switchLevel(LEVEL_DISTRICT);
        } else if (id == R.id.address_street_text) {
            switchLevel(LEVEL_STREET);
        }
    }

    /**
     * Switch to appropriate level on tab click
     */
    private void switchLevel(int level){
        // Tapping the tab that is already active does nothing, which avoids replaying the
        // indicator animation.
        if (currentLevel==level) return;
        switch (level){
            case LEVEL_PROVINCE: {  //Province level
                highlightTab(provinceText);
                recyclerView.setAdapter(provinceAdapter);
                provinceAdapter.scrollToSelected();
                break;
            }
            case LEVEL_CITY: {  //City level
                highlightTab(cityText);
                recyclerView.setAdapter(cityAdapter);
                cityAdapter.scrollToSelected();
                break;
            }
            case LEVEL_DISTRICT: {  //District level
                highlightTab(districtText);
                recyclerView.setAdapter(districtAdapter);
                districtAdapter.scrollToSelected();
                break;
            }
            case LEVEL_STREET: {  //Street level
                highlightTab(streetText);
                recyclerView.setAdapter(streetAdapter);
                streetAdapter.scrollToSelected();
                break;
            }
        }
        // Set after the switch, so it always reflects the adapter now attached.
        currentLevel = level;
    }

    /**
     * Change active tab color and animate indicator to tab
     */
    private void highlightTab(TextView tab){
        // Uses fixed color literals rather than the dialog's color fields. All four tabs are
        // reset before the chosen tab is marked.
        provinceText.setTextColor(Color.parseColor("#343434"));
        cityText.setTextColor(Color.parseColor("#343434"));
        districtText.setTextColor(Color.parseColor("#343434"));
        streetText.setTextColor(Color.parseColor("#343434"));
        tab.setTextColor(Color.parseColor("#ff7b0f"));

        //Animate indicator
        final ObjectAnimator translationX = ObjectAnimator.ofFloat(indicator, "X", indicator.getX(),  tab.getX());
        // The X slide and the width change run together from the indicator's current values to the
        // tab's. Each width step is written into the same LayoutParams object and set again so the
        // view lays out anew. For example, moving from a 120px tab to an 80px tab shrinks the
        // width step by step while X slides.
        final ViewGroup.LayoutParams params = indicator.getLayoutParams();
        ValueAnimator resizeW = ValueAnimator.ofInt(params.width, tab.getMeasuredWidth());
        resizeW.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                params.width = (Integer) animation.getAnimatedValue();
                indicator.setLayoutParams(params);
            }
        });
        // Plays both animators together with a FastOutSlowIn interpolator and the default
        // duration.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.playTogether(translationX, resizeW);
        animatorSet.start();
    }

    /**
     * Called when item selected from the list
     * @param level level of tab on which item picked
     * @param tab tab on which item picked
     * @param pos picked items position
     * @param address picked items text
     */
    public void onItemPicked(int level,TextView tab, int pos, String address){
        // The tab text becomes the picked name. onAddressSelected later reads the address back
        // from the tab texts, so the tabs are where the returned names come from.
        tab.setText(address);
        tab.setTextColor(itemTextColor);
        // Only province, city and district are handled here; a pick at LEVEL_STREET only updates
        // the tab text and color above. The callback is called without a null check, so
        // setCallback must come first.
        switch (level){
            case LEVEL_PROVINCE:{
                //Item from province list selected
                // A province pick resets every lower tab (city, district and street) to the
                // placeholder text, hides it and shows the spinner until setCities delivers the
                // next list.
                for (int i=0; i<tabs.size(); i++){
                    tabs.get(i).setText("请选择");
                    tabs.get(i).setVisibility(View.GONE);
                    tabs.get(i).setTextColor(Color.BLACK);
                }
                progressBar.setVisibility(View.VISIBLE);
                callback.onProvinceSelected(pos);
                break;
            }
            // If the city list is empty, the address is complete at city level. The callback
            // receives action LEVEL_DISTRICT with an empty district, and the dialog hides.
            case LEVEL_CITY: {
                //Item from city list chosen
                if (this.cities==null || this.cities.size()==0){
                    //No cities
                    callback.onAddressSelected( LEVEL_DISTRICT,provinceText.getText().toString(), cityText.getText().toString(),"");
                    hide();
                }else {
                    //Fire callback and disable upper tabs
                    // Starting at index 1 keeps the city tab and resets only the district and
                    // street tabs.
                    for (int i=1; i<tabs.size(); i++){
                        tabs.get(i).setText("请选择");
                        tabs.get(i).setVisibility(View.GONE);
                        tabs.get(i).setTextColor(Color.BLACK);
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    callback.onCitySelected(pos);
                }
                break;
            }
            case LEVEL_DISTRICT: {
                // A district pick resets the street tab at index 2, then reports a complete
                // address with action LEVEL_STREET and hides. The spinner is shown and hidden
                // within this same call.
                tabs.get(2).setText("请选择");
                tabs.get(2).setVisibility(View.GONE);
                tabs.get(2).setTextColor(Color.BLACK);
                progressBar.setVisibility(View.VISIBLE);

                //Fire callback
                callback.onAddressSelected(LEVEL_STREET ,provinceText.getText().toString(), cityText.getText().toString(), districtText.getText().toString());
                progressBar.setVisibility(View.GONE);
                hide();
                break;
            }
        }
    }

    /**
     * Add callbacks to dialog
     */
    public void setCallback(PickerCallback callback) {
        // Must be set before any row is picked or finishWithoutDistrict runs, since both call it
        // without a null check.
        this.callback = callback;
    }

    /**
     * Sets the province list
     */
    public void setProvinces(ArrayList<String> provinces){
        // The argument must not be null, because addAll reads it before the null check below.
        this.provinces.clear();
        this.provinces.addAll(provinces);
        progressBar.setVisibility(View.GONE);
        if (provinces != null){
            // The adapter is given the dialog's own list, and notifyDataSetChanged redraws its
            // rows.
            provinceAdapter.setItems(this.provinces);
            provinceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the city list
     */
    public void setCities(ArrayList<String> cities){
        this.cities.clear();
        this.cities.addAll(cities);
        progressBar.setVisibility(View.GONE);
        //Show city tab and select it
        if (cityText.getVisibility()==View.GONE)
            cityText.setVisibility(View.VISIBLE);
        // Waits until the newly visible city tab has been laid out, so switchLevel can read its X
        // and measured width for the indicator. The listener runs after the adapter below has been
        // set.
        cityText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cityText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                switchLevel(LEVEL_CITY);
            }
        });
        if (cities !=null){
            cityAdapter = null;
            // A fresh adapter is built on every call, so any earlier city selection is dropped and
            // selectedPosition starts at -1.
            cityAdapter = new AddressAdapter(this.cities, layoutManager, context);
            recyclerView.setAdapter(cityAdapter);
            cityAdapter.setTextSize(textSize);
            cityAdapter.setColors(selectedColor, unselectedColor);
            cityAdapter.setItemListener(new ItemListener() {
                @Override
                public void onItemSelected(int pos, String address) {
                    onItemPicked(LEVEL_CITY, cityText, pos, address);
                }
            });
        }
    }

    /**
     * Sets the district list
     */
    public void setDistricts(ArrayList<String> districts){
        // Same flow as setCities, for the district level and its adapter.
        this.districts.clear();
        this.districts.addAll(districts);
        progressBar.setVisibility(View.GONE);
        //Show district tab and select it
        if (districtText.getVisibility()==View.GONE)
            districtText.setVisibility(View.VISIBLE);
        districtText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                districtText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                switchLevel(LEVEL_DISTRICT);
            }
        });
        if (districts !=null){
            districtAdapter = null;
            districtAdapter = new AddressAdapter(this.districts, layoutManager, context);
            recyclerView.setAdapter(districtAdapter);
            districtAdapter.setTextSize(textSize);
            districtAdapter.setColors(selectedColor, unselectedColor);
            districtAdapter.setItemListener(new ItemListener() {
                @Override
                public void onItemSelected(int pos, String address) {
                    onItemPicked(LEVEL_DISTRICT, districtText, pos, address);
                }
            });
        }
    }

    /**
     * Ends the pick at city level when there is no district step. It clears the district list,
     * hides the dialog, then reports action LEVEL_DISTRICT with an empty district, the same result
     * as the empty-city branch of onItemPicked.
     */
    public void finishWithoutDistrict(){
        this.districts.clear();
        progressBar.setVisibility(View.GONE);
        //Show district tab
        if (districtText.getVisibility()==View.GONE)
            districtText.setVisibility(View.VISIBLE);
        hide();
        //Fire callback
        callback.onAddressSelected(LEVEL_DISTRICT, provinceText.getText().toString(), cityText.getText().toString(), "");
    }

    /**
     * Removes duplicates in place, keeping each first occurrence, and returns the same list. For
     * example, [a,b,a,c,b] becomes [a,b,c,b] when i=0 removes index 2, then [a,b,c] when i=1
     * removes index 3.
     */
    public List removeDuplicates(List yourList) {
        Object compareObject;
        for(int i=0; i< yourList.size()-1; i++){
            compareObject = yourList.get(i);
            // j walks down from the end, so removing at j never shifts an index that has yet to be
            // checked. size() is read again on each pass as the list shrinks.
            for(int j=yourList.size()-1; j > i; j--){
                if(yourList.get(j).equals(compareObject) ){
                    yourList.remove(j);
                }
            }
        }
        return yourList;
    }

    /**
     * Sets the street list
     */
    public void setStreets(ArrayList<String> streets){
        // Same flow as setCities, for the street level and its adapter.
        this.streets.clear();
        this.streets.addAll(streets);
        progressBar.setVisibility(View.GONE);
        //Show street tab and select it
        if (streetText.getVisibility()==View.GONE)
            streetText.setVisibility(View.VISIBLE);
        streetText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                streetText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                switchLevel(LEVEL_STREET);
            }
        });
        if (streets !=null){
            streetAdapter = null;
            streetAdapter = new AddressAdapter(this.streets, layoutManager, context);
            recyclerView.setAdapter(streetAdapter);
            streetAdapter.setTextSize(textSize);
            streetAdapter.setColors(selectedColor, unselectedColor);
            streetAdapter.setItemListener(new ItemListener() {
                @Override
                public void onItemSelected(int pos, String address) {
                    onItemPicked(LEVEL_STREET, streetText, pos, address);
                }
            });
        }
    }

    /**
     * These setters only store values; the field notes above say when each one takes effect.
     */
    public void setItemTextColor(int itemTextColor) {
        this.itemTextColor = itemTextColor;
    }

    public void setTabTextColor(int tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    public void setSelectedColors(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
    }

    /**
     * Affects only adapters built after this call. The tabs keep the size set in the constructor.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setSelectIcon(int resource){
        this.selectIcon = resource;
    }

    public void hideCityTab(){
        // tabs index 1 holds districtText, so this hides the district tab.
        tabs.get(1).setVisibility(View.GONE);
    }

    /**
     * Unlike setProvinces, this neither hides the spinner nor calls notifyDataSetChanged, so rows
     * already on screen change only when the adapter next rebinds.
     */
    public void updateProvinces(ArrayList<String> provinces){
        this.provinces.clear();
        this.provinces.addAll(provinces);
        provinceAdapter.setItems(this.provinces);
    }

    public void updateCities(ArrayList<String> cities){
        this.cities.clear();
        this.cities.addAll(cities);
        // Builds the city adapter on first use without attaching it to recyclerView; showSelection
        // or switchLevel attach it later. An existing adapter is kept along with its selection.
        if (cityAdapter==null){
            cityAdapter = new AddressAdapter(this.cities, layoutManager, context);
            cityAdapter.setTextSize(textSize);
            cityAdapter.setColors(selectedColor, unselectedColor);
            cityAdapter.setItemListener(new ItemListener() {
                @Override
                public void onItemSelected(int pos, String address) {
                    onItemPicked(LEVEL_CITY, cityText, pos, address);
                }
            });
        }
        cityAdapter.setItems(this.cities);
    }

    /**
     * Same as updateCities, for the district list and adapter.
     */
    public void updateDistricts(ArrayList<String> districts){
        this.districts.clear();
        this.districts.addAll(districts);
        if (districtAdapter==null){
            districtAdapter = new AddressAdapter(this.districts, layoutManager, context);
            districtAdapter.setTextSize(textSize);
            districtAdapter.setColors(selectedColor, unselectedColor);
            districtAdapter.setItemListener(new ItemListener() {
                @Override
                public void onItemSelected(int pos, String text) {
                    onItemPicked(LEVEL_DISTRICT, districtText, pos, text);
                }
            });
        }
        districtAdapter.setItems(this.districts);
    }

    /**
     * Restores an earlier address into the three tabs. Action 2 (LEVEL_DISTRICT, an address that
     * ended at the city) opens on the city list with the district tab hidden; any other action
     * opens on the district list. currentLevel is set directly, and highlightTab waits for the
     * next layout so the tab's position is known. The matching adapter must already exist, for
     * example from updateCities or updateDistricts.
     */
    public void showSelection(int action, String province, String city, String district){
        progressBar.setVisibility(View.GONE);
        provinceText.setText(province);
        cityText.setText(city);
        this.districtText.setText(district);

        if (action == 2){
            provinceText.setVisibility(View.VISIBLE);
            cityText.setVisibility(View.VISIBLE);
            districtText.setVisibility(View.GONE);
            currentLevel = 1;
            cityText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    cityText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    highlightTab(cityText);
                }
            });
            recyclerView.setAdapter(cityAdapter);
        } else{
            provinceText.setVisibility(View.VISIBLE);
            cityText.setVisibility(View.VISIBLE);
            districtText.setVisibility(View.VISIBLE);
            currentLevel = 2;
            districtText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    districtText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    highlightTab(districtText);
                }
            });
            recyclerView.setAdapter(districtAdapter);
        }
    }

    /**
     * Highlights the province tab after the next layout but leaves currentLevel and the attached
     * adapter unchanged.
     */
    public void selectProvinceTab(){
        provinceText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                provinceText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                highlightTab(provinceText);
            }
        });
    }

    /**
     * The tabs are laid out again right away with the new margin.
     */
    public void setMargin(int margin){
        this.margin = margin;
        layoutTabs();
    }

    /**
     * Replaces the layout params from XML. The close icon sits at the right edge, inset by margin.
     * The province tab is inset from the left by margin, and city and district each sit 2*margin
     * to the right of the previous tab; for example, margin 16 leaves 32px between tabs. The
     * street tab is not repositioned here.
     */
    private void layoutTabs(){
        RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParam.setMargins(0,0,margin,0);
        closeParam.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeImage.setLayoutParams(closeParam);

        RelativeLayout.LayoutParams provinceParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        provinceParam.setMargins(margin,0,0,0);
        provinceParam.addRule(RelativeLayout.CENTER_VERTICAL);
        provinceText.setLayoutParams(provinceParam);

        RelativeLayout.LayoutParams cityParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cityParam.setMargins(2*margin,0,0,0);
        cityParam.addRule(RelativeLayout.CENTER_VERTICAL);
        cityParam.addRule(RelativeLayout.RIGHT_OF, R.id.address_province_text);
        cityText.setLayoutParams(cityParam);

        RelativeLayout.LayoutParams districtParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        districtParam.setMargins(2*margin,0,0,0);
        districtParam.addRule(RelativeLayout.CENTER_VERTICAL);
        districtParam.addRule(RelativeLayout.RIGHT_OF, R.id.address_city_text);
        districtText.setLayoutParams(districtParam);

        // The list uses wrap-content size and is indented by margin on the left.
        RelativeLayout.LayoutParams recyclerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        recyclerParam.setMargins(margin,0,0,0);
        recyclerView.setLayoutParams(recyclerParam);
    }

    public CloseListener getCloseListener() {
        return closeListener;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private void applyTextSize(){
        // A size of 0 leaves the layout's own text size in place.
        if (textSize!=0){
            provinceText.setTextSize(textSize);
            cityText.setTextSize(textSize);
            districtText.setTextSize(textSize);
            streetText.setTextSize(textSize);
        }
    }

}
