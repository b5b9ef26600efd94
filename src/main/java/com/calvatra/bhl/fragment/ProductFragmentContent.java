/*
 * Shows one page of insurance products and ad entries in two non-scrolling lists inside a
 * pull-to-refresh scroll view. The owner passes in the lists and the page index, sets a callback,
 * and calls finishRefresh once a reload is done. A pull starts the icon rotation and reports this
 * page's index to the callback, and scrolling fades and turns the pull icons. Tapping an item
 * records its event id when one is present and opens its URL as a primary page.
 */
package com.calvatra.bhl.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.adapter.InsuranceListAdapter;
import com.calvatra.bhl.adapter.ProductAdAdapter;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.PageContentDTO;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.listview.NoScrollListView;
import com.calvatra.widget.scrollview.PullNestedScrollview;

import java.util.List;

@SuppressLint("ValidFragment")
public class ProductFragmentContent extends BaseFragment {
    @BindView(R.id.product_listview)
    NoScrollListView productListView;
    @BindView(R.id.product_list_add)
    NoScrollListView addListView;
    @BindView(R.id.product_pull)
    PullNestedScrollview pullScrollView;
    @BindView(R.id.product_pull_layout)
    View pullLayout;
    @BindView(R.id.product_tv_pull_icon)
    View pullIcon;
    @BindView(R.id.product_tv_pull_icon_2)
    TextView pullIcon2;
    @BindView(R.id.common_top_white_tv)
    TextView tvBottomDiver;

    /**
     * Both lists are kept by reference from the constructor (setData replaces the product list),
     * and the click handlers index into them with the tapped position.
     */
    private List<PageContentDTO> productList;
    private List<PageContentDTO> adList;
    private InsuranceListAdapter insuranceAdapter;
    private ProductAdAdapter adAdapter;
    private Animation rotateAnimation;
    private SingleCallback<Integer> callback;
    private PageRouter pageRouter;
    /**
     * Passed back unchanged to the callback on each pull-to-refresh, so the owner knows which page
     * to reload.
     */
    private int pageIndex;
    private InsuranceApi eventTracker;

    /**
     * The constructor only stores the arguments; the adapters read them later in initViews.
     */
    public ProductFragmentContent(List<PageContentDTO> list, List<PageContentDTO> adList, int pageIndex) {
        this.productList = list;
        this.pageIndex = pageIndex;
        this.adList = adList;
    }

    @Override
    public void initViews(View view) {
        // The white top bar in this layout is hidden on this page.
        tvBottomDiver.setVisibility(View.GONE);
        insuranceAdapter = new InsuranceListAdapter(getContext());
        productListView.setAdapter(insuranceAdapter);
        adAdapter = new ProductAdAdapter(getContext());
        pageRouter = new PageRouter(getContext());
        eventTracker = new InsuranceApi(getContext());
        addListView.setAdapter(adAdapter);

        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pull_scroll_rotate);
        LogUtils.log(this, "data===" + productList);
        // The adapters get the constructor lists once, here; after this only setData replaces the
        // product list.
        insuranceAdapter.setData(productList);
        insuranceAdapter.notifyDataSetChanged();
        adAdapter.setData(adList);
        adAdapter.notifyDataSetChanged();
    }

    @Override
    public void setListeners() {
        pullScrollView.setOnRefreshListener(new PullNestedScrollview.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The rotation keeps running until onRefreshFinished clears it.
                pullIcon.startAnimation(rotateAnimation);

                // With no callback set, a pull only animates and nothing is reloaded;
                // finishRefresh ends the pull state.
                if (getCallback() != null) {
                    getCallback().onCallback(pageIndex);
                }

            }

            @Override
            public void onRefreshFinished() {
                pullLayout.setVisibility(View.GONE);
                pullIcon.clearAnimation();

            }
        });

        pullScrollView.setOnScrollListener(new PullNestedScrollview.OnScrollListener() {

            @Override
            public void onScroll(int move) {
                // The scroll distance is stretched by 1.5 and rounded, so a move of 100 becomes
                // 150 for both alpha and rotation.
                long round = Math.round(move * 1.5);

                updatePullAlpha((int) round);
            }
        });

        addListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null or empty ad list skips both tracking and navigation. Ad URLs are opened
                // as given, while product URLs below get the new_base_url string put in front.
                if (!ValueUtils.isListEmpty(adList)) {
                    PageContentDTO contentDTO = adList.get(position);
                    String eventId = contentDTO.getEventId();
                    String serviceData = contentDTO.getServiceData();
                    if (!ValueUtils.isBlank(eventId)) {
                        // Ad taps send their service data along with the event id; product taps
                        // send only the id.
                        eventTracker.trackEvent(eventId, serviceData);
                    }
                    pageRouter.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null, adList.get(position).getUrl(), null);
                }

            }
        });
        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ValueUtils.isListEmpty(productList) ) {
                    String eventId=productList.get(position).getEventId();
                    if (!ValueUtils.isBlank(eventId)) {
                        eventTracker.trackEvent(eventId);
                    }
                    pageRouter.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null, getResources().getString(R.string.new_base_url) + productList.get(position).getUrl(), null);

                }
            }
        });
    }

    /**
     * Alpha changes only while move is at most 255, the top of the drawable alpha range. For
     * example, 200 sets alpha 200 and a rotation of 200 degrees, while 300 leaves the last alpha
     * in place but still rotates to 300 degrees.
     */
    private void updatePullAlpha(int move) {
        pullLayout.setVisibility(View.VISIBLE);
        if (move <= 255) {
            pullIcon.setVisibility(View.VISIBLE);
            pullIcon.getBackground().setAlpha(move);
            pullIcon2.getBackground().setAlpha(move);
        }

        pullIcon.setRotation(move);
    }

    // 外部调用，修改内容
    public void setData(List<PageContentDTO> sdata) {
        productList = sdata;
        // listview
        insuranceAdapter.setData(sdata);
        // Only the product adapter gets new data; the ad adapter keeps the constructor's ad list.
        insuranceAdapter.notifyDataSetChanged();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The layout is not attached to the container here; the returned view is placed by the
        // caller.
        return initViews2(inflater.inflate(R.layout.product_fragmnet_item, container, false));
    }

    public SingleCallback<Integer> getCallback() {
        return callback;
    }

    public void setCallback(SingleCallback<Integer> callback) {
        this.callback = callback;
    }


    public void finishRefresh() {
        // Ends the scroll view's refresh state once the callback's reload has finished.
        pullScrollView.refreshComplete();
    }
}
