/*
 * Builds the Find screen as a RecyclerView list: each PageContentDataDTO section is mapped to a
 * view type from its app parent code and shelf flag, then one of the bind methods fills the
 * inflated holder. Most sections draw their rows from the section's own content list, while the
 * activity and knowledge sections fetch rows through MasterApi and fill the holder once the
 * callback arrives. Every click, whether on a row or on a section's more link, becomes a
 * PageContentDTO that is passed to the single listener. Elder mode is held on each section as
 * oldMode, and oldScale is read from preferences; together they decide which image URL is used and
 * how much text is enlarged. One divider row always follows the last section.
 */
package com.calvatra.bhl.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calvatra.bhl.R;
import com.calvatra.bhl.api.MasterApi;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.business.adapter.BaseRecyclerAdapter;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.PageContentDTO;
import com.calvatra.bhl.dto.PageContentDataDTO;
import com.calvatra.bhl.util.BannerImageLoader;
import com.calvatra.bhl.util.DensityUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.image.RoundedCornersTransformation;
import com.google.android.flexbox.FlexboxLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the Find list. The item count is always one more than the number of sections,
 * because the last position is a fixed divider footer.
 */
public class FindAdapter extends BaseRecyclerAdapter {
    /**
     * Sections shown by the list. They can be replaced through setItems, and setOldMode changes
     * them in place.
     */
    private List<PageContentDataDTO> items;
    private Context context;
    /**
     * Read once in the constructor. Only bindProtect uses it, to size the two-column grid.
     */
    private int screenWidth;
    private static final int TYPE_BANNER = 1;//广告轮播
    private static final int TYPE_HEALTH = 2;//健康
    private static final int TYPE_ACTIVE = 3;//活动
    private static final int TYPE_ACTIVE_ALT = 4;//健康知识
    private static final int TYPE_FLEX = 5;//flexboxlayout(根据屏幕宽度自适应)
    private static final int TYPE_PRODUCT = 6;//产品列表（图片+文字）
    private static final int TYPE_CARD = 7;//卡券布局

    /**
     * View type of the trailing footer row, which sits at position items.size().
     */
    private static final int TYPE_DIVIDER = 8;

    /**
     * Fallback view type for any section whose code is not recognised or whose isShelf is not "1".
     * Such a section still takes up a position but shows the empty layout.
     */
    private static final int TYPE_EMPTY = 100;
    private MasterApi apiClient;
    /**
     * Text multiplier used in elder mode. It is read from preferences in the constructor and read
     * again in setOldMode, so a new stored value only takes effect after one of those calls.
     */
    private float oldScale;
    private String oldMode;
    /**
     * Receives every click, from both rows and more links. If no listener has been set, clicks are
     * dropped silently.
     */
    private SingleCallback<PageContentDTO> listener;

    public FindAdapter(List<PageContentDataDTO> items, Context context) {
        this.items = items;
        this.context = context;
        apiClient = new MasterApi(context);
        this.screenWidth = cn.addapp.pickers.e.e.b(context);
        // The default of 1.0 leaves text unchanged until a size has been stored under old_size.
        this.oldScale = PrefsUtil.getFloat(context, "hrinsurance_common", "old_size", 1.0F);
    }

    /**
     * Inflates one layout per view type. Health, product and card share a holder and layout, and
     * so do active and knowledge, so the matching bind methods cast to the same holder class.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_BANNER:
                return new BannerViewHolder(LayoutInflater.from(context).inflate(R.layout.find_include_banner, parent, false));
            case TYPE_HEALTH:
            case TYPE_PRODUCT:
            case TYPE_CARD://目前和产品布局一致
                return new HealthViewHolder(LayoutInflater.from(context).inflate(R.layout.find_include_health, parent, false));
            case TYPE_ACTIVE:
            case TYPE_ACTIVE_ALT:
                return new ActiveViewHolder(LayoutInflater.from(context).inflate(R.layout.find_include_active, parent, false));
            case TYPE_FLEX:
                return new FlexViewHolder(LayoutInflater.from(context).inflate(R.layout.find_include_flex_layout, parent, false));
            case TYPE_DIVIDER:
                return new DividerViewHolder(LayoutInflater.from(context).inflate(R.layout.find_bottom_diver, parent, false));
            case TYPE_EMPTY:
                //空布局的viewHolder
                return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.find_include_empty, parent, false));
            // getItemViewType returns only the constants listed above, so this branch is reached
            // only for a type this adapter does not produce.
            default:
                return null;
        }
    }

    /**
     * Picks a bind method from the view type at this position. The divider and empty holders carry
     * no data, so no branch binds them.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // The footer position equals items.size(). It is 0 when the list is null or empty, so that
        // position returns here before items.get is reached.
        if (position >= (ValueUtils.isListEmpty(items) ? 0 : items.size())) {
            return;
        }
        // The adapter position is stored on the row view before any binding, so it is set for the
        // empty type as well.
        viewHolder.itemView.setTag(position);
        if (getItemViewType(position) == TYPE_BANNER) {
            bindBanner(viewHolder, position, items.get(position));
        } else if (getItemViewType(position) == TYPE_HEALTH) {
            bindHealth(viewHolder, position, items.get(position));
        } else if (getItemViewType(position) == TYPE_ACTIVE) {
            bindActive(viewHolder, position, items.get(position));
        } else if (getItemViewType(position) == TYPE_ACTIVE_ALT) {
            bindKnowledge(viewHolder, position, items.get(position));
        } else if (getItemViewType(position) == TYPE_FLEX) {
            bindProtect(viewHolder, position, items.get(position));
        } else if (getItemViewType(position) == TYPE_PRODUCT) {
            bindProduct(viewHolder, position, items.get(position));
        } else if (getItemViewType(position) == TYPE_CARD) {
            bindCard(viewHolder, position, items.get(position));
        }
    }


    /**
     * Maps a section to a view type. A section must match one of the known codes and also have
     * isShelf "1"; otherwise it gets TYPE_EMPTY.
     */
    @Override
    public int getItemViewType(int position) {
        // Checked first so that the extra footer position never reaches items.get. For example,
        // with 3 sections, position 3 is the divider.
        if (position == (ValueUtils.isListEmpty(items) ? 0 : items.size())) {
            return TYPE_DIVIDER;
        }
        if ("companyInfo".equals(items.get(position).getAppParentCode()) && "1".equals(items.get(position).getIsShelf())) {
            return TYPE_BANNER;
        } else if ("health".equals(items.get(position).getAppParentCode()) && "1".equals(items.get(position).getIsShelf())) {
            return TYPE_HEALTH;
        } else if ("reward".equals(items.get(position).getAppParentCode()) && "1".equals(items.get(position).getIsShelf())) {
            return TYPE_ACTIVE;
        } else if ("knowInfo".equals(items.get(position).getAppParentCode()) && "1".equals(items.get(position).getIsShelf())) {
            return TYPE_ACTIVE_ALT;
        } else if ("ConCoun".equals(items.get(position).getAppParentCode()) && "1".equals(items.get(position).getIsShelf())) {
            return TYPE_FLEX;
        } else if ("productInfo".equals(items.get(position).getAppParentCode()) && "1".equals(items.get(position).getIsShelf())) {
            return TYPE_PRODUCT;
        } else if ("download".equals(items.get(position).getAppParentCode()) && "1".equals(items.get(position).getIsShelf())) {
            return TYPE_CARD;
        } else if ("my_top_diver".equals(items.get(position).getAppParentCode()) && "1".equals(items.get(position).getIsShelf())) {
            return TYPE_EMPTY;
        }
        return TYPE_EMPTY;
    }

    /**
     * Adds one slot for the divider footer. A null or empty list still yields 1, which is the
     * divider alone.
     */
    @Override
    public int getItemCount() {
        return ValueUtils.isListEmpty(items) ? 1 : items.size() + 1;
    }

    public List<PageContentDataDTO> getItems() {
        return items;
    }

    /**
     * Only swaps the reference. The caller must trigger a notify call itself for the list to
     * redraw.
     */
    public void setItems(List<PageContentDataDTO> items) {
        this.items = items;
    }

    /**
     * Only delegates to the superclass and adds no behaviour.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    //banner轮播
    private void bindBanner(BaseViewHolder viewHolder, int position, PageContentDataDTO dto) {
        // An empty or null content list leaves the banner untouched, so a recycled holder keeps
        // showing whatever it was bound with last time.
        final List<PageContentDTO> content = dto.getContent();
        BannerViewHolder holder = (BannerViewHolder) viewHolder;
        if (content != null && content.size() > 0) {
            List<String> imageUrls = new ArrayList<>();
            // temps mirrors content index for index, so the index passed to the banner click maps
            // back to the DTO whose image sits at that slot.
            List<PageContentDTO> temps = new ArrayList<>();
            for (int i = 0; i < content.size(); i++) {
                temps.add(content.get(i));
                String imageUrl = getImageUrlForMode(content.get(i), dto.getOldMode());
                // Relative paths are prefixed with the new_base_url string resource. Unlike the
                // other sections, this one has no blank check, so a blank URL also just gets the
                // prefix.
                if (!imageUrl.startsWith("http")) {
                    imageUrl = context.getResources().getString(R.string.new_base_url) + imageUrl;
                }
                imageUrls.add(imageUrl);
            }
            holder.banner.d(1);
            //设置图片加载器
            holder.banner.a(new BannerImageLoader(0));
            //设置图片集合
            holder.banner.b(imageUrls);
            holder.banner.a(1500);
            //设置点击事件
            holder.banner.a(new com.youth.banner.a.b() {
                @Override
                public void a(int index) {
                    onItemClick(temps.get(index));
                }
            });
            //banner设置方法全部调用完毕时最后调用
            holder.banner.a();
        }
    }

    //健康中心
    private void bindHealth(BaseViewHolder viewHolder, int position, PageContentDataDTO dto) {
        // Rows are built from the section's content list. Only entries with isShowMoudle "1" are
        // drawn, capped at maxNum, and the more link is shown or hidden by applyMaxCount.
        final HealthViewHolder holder = (HealthViewHolder) viewHolder;
        holder.titleView.setText(dto.getAppParentName());
        applyTitleTextSize(holder.titleView, holder.moreView, dto);
        final List<PageContentDTO> content = dto.getContent();
        if (!ValueUtils.isListEmpty(content)) {
            // Recycled holders keep the rows added on an earlier bind, so the container is cleared
            // before new rows are appended.
            holder.contentLayout.removeAllViews();
            List<PageContentDTO> visibleContent = filterVisible(content);
            int length = applyMaxCount(holder.moreView, dto.getMaxNum(), visibleContent, content);
            for (int i = 0; i < length; i++) {
                final PageContentDTO item = visibleContent.get(i);
                String imageUrl = getImageUrlForMode(item, dto.getOldMode());
                // Each row is inflated fresh without a parent. This is what lets applyTextScale
                // multiply the layout's default size exactly once per bind.
                RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.find_include_health_item, null);
                ImageView iconView = (ImageView) itemLayout.findViewById(R.id.find_health_item_image);
                TextView goTextView =(TextView) itemLayout.findViewById(R.id.find_health_item_go);
                applyTextScale(new TextView[]{goTextView}, dto);
                //加载图片
                RequestManager glideRequest = Glide.with(context);
                // A blank URL also gets the base URL prefix, so Glide always receives a non-empty
                // string and shows the placeholder until it loads.
                if (ValueUtils.isBlank(imageUrl) || !imageUrl.startsWith("http")) {
                    imageUrl = context.getResources().getString(R.string.new_base_url) + imageUrl;
                }
                glideRequest.load(imageUrl).placeholder(R.mipmap.zhanwei_home_sell).transform(
                        new BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context),
                                new RoundedCornersTransformation(context, 2)})
                        .into(iconView);
                holder.contentLayout.addView(itemLayout);
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(item);
                    }
                });
            }
        } else {
            // With no content there are no rows to link from, so the more link is hidden. The
            // click listener below is still attached.
            holder.moreView.setVisibility(View.GONE);
        }
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageContentDTO pageDto = new PageContentDTO();
                pageDto.setPageCode(BHLPageCodeEnum.PRIMARY_PAGE.getName());
                // The more link opens moreUrl as a primary page. A relative URL is resolved
                // against new_base_url in the same way as the images.
                pageDto.setUrl(dto.getMoreUrl().startsWith("http") ? dto.getMoreUrl() : context.getResources().getString(R.string.new_base_url) + dto.getMoreUrl());
                onItemClick(pageDto);
            }
        });
    }

    //活动推荐
    private void bindActive(BaseViewHolder viewHolder, int position, PageContentDataDTO dto) {
        // Sets the title and sizes here, while rows and more-link visibility come from
        // loadActivities once the activity list request returns.
        final ActiveViewHolder holder = (ActiveViewHolder) viewHolder;
        holder.titleView.setText(dto.getAppParentName());
        applyTitleTextSize(holder.titleView, holder.moreView, dto);
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank moreUrl makes the click do nothing.
                if (!ValueUtils.isBlank(dto.getMoreUrl())) {
                    PageContentDTO pageDto = new PageContentDTO();
                    pageDto.setPageCode(BHLPageCodeEnum.PRIMARY_PAGE.getName());
                    pageDto.setUrl(dto.getMoreUrl().startsWith("http") ? dto.getMoreUrl() : context.getResources().getString(R.string.new_base_url) + dto.getMoreUrl());
                    onItemClick(pageDto);
                }
            }
        });
        loadActivities(holder.contentLayout, dto.getMaxNum(), holder.moreView, dto);
    }

    /**
     * Requests the activity list, orders it so ended activities come last, and draws at most
     * maxCount rows into contentLayout. A new request is sent on every bind, and a failure leaves
     * the layout as it was.
     */
    private void loadActivities(LinearLayout contentLayout, int maxCount, TextView moreView, PageContentDataDTO dto) {
        apiClient.getActivityList(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The success payload is cast to an org.json JSONArray, so the callback depends on
                // the API delivering that type.
                JSONArray result = (JSONArray) data;
                // The more link shows as soon as the result count reaches maxCount. For example, 3
                // results with maxCount 3 still shows it.
                if (result.length() >= maxCount) {
                    moreView.setVisibility(View.VISIBLE);
                } else {
                    moreView.setVisibility(View.GONE);
                }
                com.alibaba.fastjson.JSONArray tempAr = new com.alibaba.fastjson.JSONArray();
                //已过期的放后面
                com.alibaba.fastjson.JSONArray endAr = new com.alibaba.fastjson.JSONArray();
                // Splits the results by dateCode, keeping their order within each group. For
                // example, codes [3,1,2,3] become [1,2,3,3]. An entry with no dateCode counts as
                // not ended.
                for (int i = 0; i < result.length(); i++) {
                    JSONObject temp = result.optJSONObject(i);
                    if (!"3".equals(temp.optString("dateCode"))) {
                        tempAr.add(temp);
                    } else {
                        endAr.add(temp);
                    }
                }
                tempAr.addAll(endAr);
                //控制显示的数据量
                int length = tempAr.size() > maxCount ? maxCount : tempAr.size();
                int i = 0;
                contentLayout.removeAllViews();
                // The fastjson arrays only reorder the org.json objects that were added to them,
                // so each element can be cast back to org.json JSONObject.
                for (Object element : tempAr) {
                    final JSONObject object = (JSONObject) element;
                    // Stops once maxCount rows are drawn. Because the list was reordered, ended
                    // activities are the first ones cut.
                    if (i >= length) {
                        break;
                    }
                    RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.find_include_actve_item, null);
                    ImageView iconView = (ImageView) itemLayout.findViewById(R.id.find_active_item_image);
                    ImageView willStartView = (ImageView) itemLayout.findViewById(R.id.find_active_will_start);
                    TextView goTextView =(TextView) itemLayout.findViewById(R.id.find_active_item_go);
                    RelativeLayout zhezhaoView = (RelativeLayout) itemLayout.findViewById(R.id.find_active_zhezhao);
                    String img = object.optString("imgUrl");
                    String dateCode = object.optString("dateCode");
                    applyTextScale(new TextView[]{goTextView}, dto);
                    // dateCode 1 shows the will-start badge, dateCode 3 shows the overlay, and any
                    // other value hides both. Each branch sets both views, so no earlier state
                    // carries over.
                    if ("1".equals(dateCode)) {//即将开启
                        zhezhaoView.setVisibility(View.GONE);
                        willStartView.setVisibility(View.VISIBLE);
                        Glide.with(context).load(R.mipmap.find_active_will_start).transform(
                                new BitmapTransformation[]{new RoundedCornersTransformation(context, 2)})
                                .into(willStartView);
                    } else if ("3".equals(dateCode)) {//已结束
                        zhezhaoView.setVisibility(View.VISIBLE);
                        willStartView.setVisibility(View.GONE);
                    } else {//进行中
                        zhezhaoView.setVisibility(View.GONE);
                        willStartView.setVisibility(View.GONE);
                    }
                    // A blank image URL skips the load and leaves iconView with whatever the
                    // layout provides.
                    if (!ValueUtils.isBlank(img)) {
                        //加载图片
                        RequestManager glideRequest = Glide.with(context);
                        if (!img.startsWith("http")) {
                            img = context.getResources().getString(R.string.new_base_url) + img;
                        }
                        glideRequest.load(img).transform(
                                new BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context),
                                        new RoundedCornersTransformation(context, 2)})
                                .into(iconView);
                    }
                    contentLayout.addView(itemLayout);
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The jump link is read at click time from the captured object. A
                            // blank link ignores the click, and eventId is forwarded along with
                            // the URL.
                            final String jumpLink = object.optString("activityUrl");
                            if (!ValueUtils.isBlank(jumpLink)) {
                                PageContentDTO pageDto = new PageContentDTO();
                                pageDto.setPageCode(BHLPageCodeEnum.PRIMARY_PAGE.getName());
                                pageDto.setUrl(jumpLink.startsWith("http") ? jumpLink : context.getResources().getString(R.string.new_base_url) + jumpLink);
                                pageDto.setEventId(object.optString("eventId"));
                                onItemClick(pageDto);
                            }
                        }
                    });
                    i++;
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
            }
        });
    }

    //健康知识
    private void bindKnowledge(BaseViewHolder viewHolder, final int position, final PageContentDataDTO dto) {
        // Reuses the activity holder. The rows come from the knowledge request, and the more link
        // follows the same blank-URL rule as bindActive.
        final ActiveViewHolder holder = (ActiveViewHolder) viewHolder;
        holder.titleView.setText(dto.getAppParentName());
        applyTitleTextSize(holder.titleView, holder.moreView, dto);
        loadKnowledge(holder.contentLayout, dto, holder.moreView);
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ValueUtils.isBlank(dto.getMoreUrl())) {
                    PageContentDTO pageDto = new PageContentDTO();
                    pageDto.setPageCode(BHLPageCodeEnum.PRIMARY_PAGE.getName());
                    pageDto.setUrl(dto.getMoreUrl().startsWith("http") ? dto.getMoreUrl() : context.getResources().getString(R.string.new_base_url) + dto.getMoreUrl());
                    onItemClick(pageDto);
                }
            }
        });
    }

    /**
     * Requests page 1 with a page size of maxNum, so the server already limits the count and no
     * local cap is applied to the rows drawn below.
     */
    private void loadKnowledge(LinearLayout contentLayout, final PageContentDataDTO dto, TextView moreView) {
        JSONObject param = new JSONObject();
        try {
            param.put("PageSize", dto.getMaxNum());
            param.put("PageNum", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiClient.getKnowledgeList(param, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The payload is a JSON string here, unlike the array in loadActivities. A blank
                // string leaves the previous rows and the more link unchanged.
                String content = (String) data;
                if (!ValueUtils.isBlank(content)) {
                    try {
                        JSONArray tempAr = new JSONArray(content);
                        contentLayout.removeAllViews();
                        // Because the request asks for maxNum items, a full page is taken to mean
                        // more exist, and the more link is shown.
                        if (tempAr.length() >= dto.getMaxNum()) {
                            moreView.setVisibility(View.VISIBLE);
                        } else {
                            moreView.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < tempAr.length(); i++) {
                            JSONObject temp = tempAr.getJSONObject(i);
                            // Most display fields come from the nested attribute object, while the
                            // publish time is read from the outer entry.
                            JSONObject attr = temp.optJSONObject("attribute");
                            LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.find_include_knowlege_item, null);
                            TextView titleView = (TextView) itemLayout.findViewById(R.id.find_knowledge_title);
                            TextView subTitleView = (TextView) itemLayout.findViewById(R.id.find_knowledge_sub_title);
                            TextView timeView = (TextView) itemLayout.findViewById(R.id.find_knowledge_time);
                            TextView eyeView = (TextView) itemLayout.findViewById(R.id.find_knowledge_eye);
                            TextView thumbView = (TextView) itemLayout.findViewById(R.id.find_knowledge_thumb);
                            ImageView imageView = (ImageView) itemLayout.findViewById(R.id.find_knowledge_image);
                            ImageView thumbIcon = (ImageView) itemLayout.findViewById(R.id.find_knowledge_thumb_icon);
                            titleView.setText(attr.optString("title"));
                            subTitleView.setText(attr.optString("subtitle"));
                            timeView.setText(temp.optString("publishTimeAsText"));

                            int totalRead = attr.optInt("totalRead");
                            // Counts above 9999 are capped for display. For example, 10000 shows
                            // "9999+", while 9999 shows "9999". The like count below follows the
                            // same rule.
                            if (totalRead > 9999) {
                                eyeView.setText("9999+");
                            } else {
                                eyeView.setText(totalRead + "");
                            }
                            int thumbUp = attr.optInt("totalThumbUp");
                            if (thumbUp > 9999) {
                                thumbView.setText("9999+");
                            } else {
                                thumbView.setText(thumbUp + "");
                            }
                            String thumbNail = attr.optString("thumbnailUrl");
                            RequestManager glide = Glide.with(context);
                            // A blank thumbnail becomes new_base_url alone, because only the http
                            // prefix is checked.
                            if (!thumbNail.startsWith("http")) {
                                thumbNail = context.getResources().getString(R.string.new_base_url) + thumbNail;
                            }
                            glide.load(thumbNail).transform(
                                    new BitmapTransformation[]{new RoundedCornersTransformation(context, 2)})
                                    .placeholder(R.mipmap.zhanwei_home_sell).into(imageView);
                            // Scaled after the text is set. All five labels belong to the freshly
                            // inflated row, so each is scaled once.
                            applyTextScale(new TextView[]{titleView, subTitleView, timeView, eyeView, thumbView}, dto);
                            contentLayout.addView(itemLayout);
                            itemLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PageContentDTO pageDto = new PageContentDTO();
                                    pageDto.setPageCode(BHLPageCodeEnum.PRIMARY_PAGE.getName());
                                    // The detail page is built from new_base_url plus the fixed
                                    // knowledge detail path and tipsRelId, rather than from any
                                    // URL in the response.
                                    pageDto.setUrl(context.getResources().getString(R.string.new_base_url) + "/h5/content/knowledgeshare/knowledgeDetail.html?attrId=" + attr.optString("tipsRelId"));
                                    onItemClick(pageDto);
                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {

            }
        });
    }

    //消保指南
    private void bindProtect(BaseViewHolder viewHolder, int position, PageContentDataDTO dto) {
        // Draws a two-column grid in the FlexboxLayout. The more link is shown first and then
        // shown or hidden by applyMaxCount when content exists.
        final FlexViewHolder holder = (FlexViewHolder) viewHolder;
        holder.titleView.setText(dto.getAppParentName());
        holder.moreView.setVisibility(View.VISIBLE);
        applyTitleTextSize(holder.titleView, holder.moreView, dto);
        final List<PageContentDTO> content = dto.getContent();
        if (!ValueUtils.isListEmpty(content)) {
            holder.flexLayout.removeAllViews();
            List<PageContentDTO> visibleContent = filterVisible(content);
            int length = applyMaxCount(holder.moreView, dto.getMaxNum(), visibleContent, content);
            int column = 2;//列数
            //计算item的宽度
            int margin = (int) context.getResources().getDimension(R.dimen.x20);
            int padding = (int) context.getResources().getDimension(R.dimen.x20);
            // Two columns share the width left after both side paddings and one gap between
            // columns. For example, with screenWidth 1080 and both dimensions at 20px, itemWidth =
            // (1080-40-20)/2 = 510 and imgHeight = (int)(510/1.73) = 294.
            final int itemWidth = ((screenWidth - padding * 2 - margin) / column);
            final int imgHeight = (int) (itemWidth / 1.73f);
            for (int i = 0; i < length; i++) {
                final PageContentDTO item = visibleContent.get(i);
                final LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.find_include_protect_item, null);
                ImageView imageView = (ImageView) itemLayout.findViewById(R.id.find_protect_image);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                params.width = itemWidth;
                params.height = imgHeight;
                imageView.setLayoutParams(params);
                TextView nameView = (TextView) itemLayout.findViewById(R.id.find_protect_name);
                TextView desView = (TextView) itemLayout.findViewById(R.id.find_protect_des);
                nameView.setText(item.getAppName());
                desView.setText(item.getDesc());
                String imageUrl = getImageUrlForMode(item, dto.getOldMode());
                //加载图片
                RequestManager glideRequest = Glide.with(context);
                if (ValueUtils.isBlank(imageUrl) || !imageUrl.startsWith("http")) {
                    imageUrl = context.getResources().getString(R.string.new_base_url) + imageUrl;
                }
                glideRequest.load(imageUrl).placeholder(R.mipmap.zhanwei_home_sell).transform(
                        new BitmapTransformation[]{new RoundedCornersTransformation(context, 2)})
                        .into(imageView);
                applyTextScale(new TextView[]{nameView, desView}, dto);
                holder.flexLayout.addView(itemLayout);
                // The row's layout params exist only after addView into the FlexboxLayout, so they
                // are read and changed after it has been added.
                FlexboxLayout.LayoutParams param = (FlexboxLayout.LayoutParams) itemLayout.getLayoutParams();
                param.width = itemWidth;
                // Only the left item of each pair (even index) gets the column gap as right
                // margin, so two items plus the gap fill the row exactly.
                if (i % 2 == 0) {
                    param.rightMargin = margin;
                } else {
                    param.rightMargin = 0;
                }
                itemLayout.setLayoutParams(param);
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(item);
                    }
                });
            }
            // Bottom padding is applied only when rows were drawn. With empty content the grid
            // keeps its previous padding.
            holder.flexLayout.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.x18));
        }
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageContentDTO pageDto = new PageContentDTO();
                pageDto.setPageCode(BHLPageCodeEnum.PRIMARY_PAGE.getName());
                pageDto.setUrl(dto.getMoreUrl().startsWith("http") ? dto.getMoreUrl() : context.getResources().getString(R.string.new_base_url) + dto.getMoreUrl());
                onItemClick(pageDto);
            }
        });
    }

    //商品列表
    private void bindProduct(BaseViewHolder viewHolder, int position, PageContentDataDTO dto) {
        // Same flow as bindHealth, with a product row showing image, name and description. When
        // the content list is empty, the more link is left as it was rather than hidden.
        final HealthViewHolder holder = (HealthViewHolder) viewHolder;
        holder.titleView.setText(dto.getAppParentName());
        final List<PageContentDTO> content = dto.getContent();
        applyTitleTextSize(holder.titleView, holder.moreView, dto);
        if (!ValueUtils.isListEmpty(content)) {
            holder.contentLayout.removeAllViews();
            List<PageContentDTO> visibleContent = filterVisible(content);
            int length = applyMaxCount(holder.moreView, dto.getMaxNum(), visibleContent, content);
            for (int i = 0; i < length; i++) {
                final PageContentDTO item = visibleContent.get(i);
                LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.find_include_product_item, null);
                ImageView imageView = (ImageView) itemLayout.findViewById(R.id.find_product_image);
                TextView nameView = (TextView) itemLayout.findViewById(R.id.find_product_name);
                TextView desView = (TextView) itemLayout.findViewById(R.id.find_product_des);
                nameView.setText(item.getAppName());
                desView.setText(item.getDesc());
                String imageUrl = getImageUrlForMode(item, dto.getOldMode());
                //加载图片
                RequestManager glideRequest = Glide.with(context);
                if (ValueUtils.isBlank(imageUrl) || !imageUrl.startsWith("http")) {
                    imageUrl = context.getResources().getString(R.string.new_base_url) + imageUrl;
                }
                glideRequest.load(imageUrl).placeholder(R.mipmap.zhanwei_home_sell).transform(
                        new BitmapTransformation[]{new RoundedCornersTransformation(context, 2)})
                        .into(imageView);
                applyTextScale(new TextView[]{nameView, desView}, dto);
                holder.contentLayout.addView(itemLayout);
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(item);
                    }
                });
            }
        }
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageContentDTO pageDto = new PageContentDTO();
                pageDto.setPageCode(BHLPageCodeEnum.PRIMARY_PAGE.getName());
                pageDto.setUrl(dto.getMoreUrl().startsWith("http") ? dto.getMoreUrl() : context.getResources().getString(R.string.new_base_url) + dto.getMoreUrl());
                onItemClick(pageDto);
            }
        });
    }

    //卡券列表
    private void bindCard(BaseViewHolder viewHolder, int position, PageContentDataDTO dto) {
        // Passes null for the more view, so only the title follows elder-mode sizing. The more
        // link is still shown or hidden by applyMaxCount.
        final HealthViewHolder holder = (HealthViewHolder) viewHolder;
        holder.titleView.setText(dto.getAppParentName());
        applyTitleTextSize(holder.titleView, null, dto);
        final List<PageContentDTO> content = dto.getContent();
        if (!ValueUtils.isListEmpty(content)) {
            holder.contentLayout.removeAllViews();
            List<PageContentDTO> visibleContent = filterVisible(content);
            int length = applyMaxCount(holder.moreView, dto.getMaxNum(), visibleContent, content);
            for (int i = 0; i < length; i++) {
                final PageContentDTO item = visibleContent.get(i);
                LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.find_include_card_item, null);
                CardView cardView = (CardView) itemLayout.findViewById(R.id.find_card_cardview);
                ImageView imageView = (ImageView) itemLayout.findViewById(R.id.find_card_image);
                TextView nameView = (TextView) itemLayout.findViewById(R.id.find_card_name);
                TextView desView = (TextView) itemLayout.findViewById(R.id.find_card_des);
                nameView.setText(item.getAppName());
                desView.setText(item.getDesc());
                //加载图片
                String imageUrl = getImageUrlForMode(item, dto.getOldMode());
                RequestManager glideRequest = Glide.with(context);
                if (ValueUtils.isBlank(imageUrl) || !imageUrl.startsWith("http")) {
                    imageUrl = context.getResources().getString(R.string.new_base_url) + imageUrl;
                }
                glideRequest.load(imageUrl).placeholder(R.mipmap.zhanwei_home_sell).transform(
                        new BitmapTransformation[]{new RoundedCornersTransformation(context, 2)})
                        .into(imageView);
                // The first card gets a 10dp left margin and the last a 10dp right margin. With a
                // single card, both apply to the same card.
                if (i == 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardView.getLayoutParams();
                    params.leftMargin = DensityUtils.dpToPx(context, 10);
                    cardView.setLayoutParams(params);
                }
                if (i == (length - 1)) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardView.getLayoutParams();
                    params.rightMargin = DensityUtils.dpToPx(context, 10);
                    cardView.setLayoutParams(params);
                }

                applyTextScale(new TextView[]{nameView, desView}, dto);
                holder.contentLayout.addView(itemLayout);
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(item);
                    }
                });
            }
        }
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageContentDTO pageDto = new PageContentDTO();
                pageDto.setPageCode(BHLPageCodeEnum.PRIMARY_PAGE.getName());
                pageDto.setUrl(dto.getMoreUrl().startsWith("http") ? dto.getMoreUrl() : context.getResources().getString(R.string.new_base_url) + dto.getMoreUrl());
                onItemClick(pageDto);
            }
        });
    }

    /**
     * Returns a new list holding only the entries with isShowMoudle "1", in their original order.
     * The input list is not changed.
     */
    private List<PageContentDTO> filterVisible(List<PageContentDTO> content) {
        List<PageContentDTO> tempAr = new ArrayList<>();
        for (PageContentDTO dto : content) {
            if ("1".equals(dto.getIsShowMoudle())) {
                tempAr.add(dto);
            }
        }
        return tempAr;
    }

    /**
     * Caps the row count at maxCount and shows the more link whenever fewer rows are drawn than
     * the full content list holds. Hidden entries count toward the total. For example, visible 5,
     * maxCount 3 and total 6 gives 3 with the link shown, and visible 2, maxCount 3 and total 4
     * gives 2 with it shown too.
     */
    private int applyMaxCount(View holder, int maxCount, List<PageContentDTO> visibleContent, List<PageContentDTO> allContent) {
        int length = visibleContent.size();
        length = length > maxCount ? maxCount : length;
        if (length < allContent.size()) {
            holder.setVisibility(View.VISIBLE);
        } else {
            holder.setVisibility(View.GONE);
        }
        return length;
    }

    //单项点击调用接口
    private void onItemClick(PageContentDTO dto) {
        // Without a listener the DTO is discarded.
        if (getListener() != null) {
            getListener().onCallback(dto);
        }
    }

    /**
     * Uses the elder-mode image only when the mode is on and that URL is not blank. Otherwise it
     * falls back to the regular image URL.
     */
    private String getImageUrlForMode(PageContentDTO dto, String oldModeCode) {
        if (AppConstants.oldOpenKey.equals(oldModeCode)) {
            if (!ValueUtils.isBlank(dto.getImageOldUrl())) {
                return dto.getImageOldUrl();
            }
        }
        return dto.getImageUrl();
    }

    /**
     * Multiplies each view's current pixel size by oldScale in elder mode. For example, 28px with
     * a scale of 1.25 becomes 35px. Both other branches set the size it already had. Since the
     * result builds on the current size, each view must be scaled only once.
     */
    private void applyTextScale(TextView[] views, PageContentDataDTO dto) {
        for (int i = 0; i < views.length; i++) {
            float prevSize = views[i].getTextSize();
            if (AppConstants.oldOpenKey.equals(dto.getOldMode())) {
                views[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, (prevSize * oldScale));
            } else if (AppConstants.oldCloseKey.equals(dto.getOldMode())) {
                views[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, prevSize);
            } else {
                views[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, (prevSize));
            }
        }
    }

    /**
     * Sizes are derived from the x32 and x24 dimensions on every call instead of the views'
     * current sizes, so recycled title views never compound the scale. A null view is skipped.
     */
    private void applyTitleTextSize(TextView titleView, TextView moreView, PageContentDataDTO dto) {
        if (AppConstants.oldOpenKey.equals(dto.getOldMode())) {
            if (titleView != null) {
                // The dimension is converted from px to sp because setTextSize without a unit
                // takes sp.
                float prevTitleSize = DensityUtils.pxToSp(context, context.getResources().getDimension(R.dimen.x32));
                titleView.setTextSize(prevTitleSize * oldScale);
            }
            if (moreView != null) {
                float prevTitleSize = DensityUtils.pxToSp(context, context.getResources().getDimension(R.dimen.x24));
                moreView.setTextSize(prevTitleSize * oldScale);
            }
        } else {
            if (titleView != null) {
                float prevTitleSize = DensityUtils.pxToSp(context, context.getResources().getDimension(R.dimen.x32));
                titleView.setTextSize(prevTitleSize);
            }
            if (moreView != null) {
                float prevTitleSize = DensityUtils.pxToSp(context, context.getResources().getDimension(R.dimen.x24));
                moreView.setTextSize(prevTitleSize);
            }
        }

    }

    //切换老年模式
    public void setOldMode(String oldModeCode) {
        // Reads the stored scale again so a size changed elsewhere is picked up before the rebind.
        this.oldScale = PrefsUtil.getFloat(context, "hrinsurance_common", "old_size", 1.0F);
        // Writes the mode onto every section, where the bind methods read it, and then rebinds
        // everything. A null list changes nothing and triggers no refresh.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setOldMode(oldModeCode);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the banner view found once at creation. bindBanner configures it on each bind.
     */
    class BannerViewHolder extends BaseViewHolder {
        Banner banner;

        public BannerViewHolder(View itemView) {
            super(itemView);
            this.banner = (Banner) itemView.findViewById(R.id.find_banner);
        }
    }

    //健康、产品、卡券共用
    class HealthViewHolder extends BaseViewHolder {
        TextView titleView;
        LinearLayout contentLayout;
        TextView moreView;

        /**
         * View ids are looked up once at creation. The bind methods fill contentLayout and show or
         * hide moreView on every bind.
         */
        public HealthViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.find_health_title);
            this.contentLayout = (LinearLayout) itemView.findViewById(R.id.find_health_layout);
            this.moreView = (TextView) itemView.findViewById(R.id.find_health_more);
        }
    }

    //活动、健康知识共用
    class ActiveViewHolder extends BaseViewHolder {
        TextView titleView;
        LinearLayout contentLayout;
        TextView moreView;
        RelativeLayout endView;

        /**
         * The active and knowledge sections write only the title, content and more views. Nothing
         * in this adapter reads or writes endView.
         */
        public ActiveViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.find_active_title);
            this.contentLayout = (LinearLayout) itemView.findViewById(R.id.find_active_content);
            this.moreView = (TextView) itemView.findViewById(R.id.find_include_more);
            this.endView = (RelativeLayout) itemView.findViewById(R.id.find_active_end);
        }
    }

    //消保指南
    class FlexViewHolder extends BaseViewHolder {
        TextView titleView;
        FlexboxLayout flexLayout;
        TextView moreView;

        public FlexViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.find_flex_title);
            this.flexLayout = (FlexboxLayout) itemView.findViewById(R.id.find_flex_layout);
            this.moreView = (TextView) itemView.findViewById(R.id.find_flex_more);
        }
    }

    /**
     * Footer holder with no fields. onBindViewHolder returns before binding this position.
     */
    class DividerViewHolder extends BaseViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public SingleCallback<PageContentDTO> getListener() {
        return listener;
    }

    /**
     * May be set after the adapter is built, because onItemClick reads the listener at click time.
     */
    public void setListener(SingleCallback<PageContentDTO> listener) {
        this.listener = listener;
    }
}
