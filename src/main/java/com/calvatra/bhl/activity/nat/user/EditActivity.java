/*
 * Shows the user's chosen shortcut icons above every icon group stored in preferences, and lets
 * the user enter an edit mode to add, remove and reorder the chosen icons before uploading the
 * list. Setup runs from initViews through setupAdapters, loadIconGroups, loadUseIcons and
 * markSelectedIcons, which flags each group icon that is already chosen. useIconList is the one
 * chosen list that the top adapter and every listener callback work on. Cancelling restores it
 * from backupIconList, and saving joins the app codes, uploads them and stores them under
 * user_function. Result codes from launched pages are routed to navigator calls, some of them
 * through a liveness step first.
 */
package com.calvatra.bhl.activity.nat.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.activity.nat.common.MessageBoardActivity;
import com.calvatra.bhl.api.IconApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.business.activity.LIvenessFailActivity;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.IconInfoDTO;
import com.calvatra.bhl.dto.IconListDTO;
import com.calvatra.bhl.dto.ModuleDTO;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.DensityUtils;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.temp.BookShelfAdapter;
import com.calvatra.bhl.util.temp.RecyclerLayouts;
import com.calvatra.bhl.util.temp.ShelfActionListener;
import com.calvatra.bhl.util.temp.ShelfLongPressListener;
import com.calvatra.bhl.util.temp.ShelfMoveListener;
import com.calvatra.bhl.util.temp.ShelfTouchCallback;
import com.calvatra.bhl.util.temp.ShelfTouchCallbackProxy;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.listview.GridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：编辑页面
 */
public class EditActivity extends BaseFragmentActivity implements DataListener,
		ShelfActionListener, ShelfLongPressListener, ShelfMoveListener {

	/**
	 * These five fields are set by EditActivity_ViewBinding when ButterKnife.bind runs in
	 * onCreate, and they are null before that and after unbind.
	 */
	@BindView(R.id.editactivity_use_rv)
	RecyclerView useListRv;
    @BindView(R.id.editactivity_list_container)
	LinearLayout listContainer;
    @BindView(R.id.edit_ll)
	LinearLayout editLL;
    @BindView(R.id.edit_tv_drag_tip)
	TextView tvDrag;
    @BindView(R.id.common_title_image)
    ImageView rightImage;

    /**
     * Adapter for the chosen icons in useListRv. Group adapters sit in groupAdapters in the same
     * order as groupRecyclerViews and allIconGroups, because all three are filled by loops over
     * the same group data.
     */
    private BookShelfAdapter useAdapter;
	private List<BookShelfAdapter> groupAdapters;
	/**
	 * Drag helper on the top list, which onLongPress uses to start drags. The group helpers in
	 * groupDragHelpers are only attached and collected here.
	 */
	private ShelfTouchCallbackProxy dragHelper;
    private List<ShelfTouchCallbackProxy> groupDragHelpers;

	private Context appContext;

	// 接口导航类
	IconApi navigator;

	/**
	 * Icons chosen for the user's page, capped at maxUseIcons by onAddClick. The order of this
	 * list is the order of the uploaded codes.
	 */
	List<IconInfoDTO> useIconList;
	/**
	 * Clones of useIconList, taken when edit mode starts; the cancel control copies them back.
	 */
	List<IconInfoDTO> backupIconList;
	/**
	 * One icon list per group, parsed from allIconInfoJSON. markSelectedIcons sets visible false
	 * on items whose app code is in useIconList.
	 */
	List<List<IconInfoDTO>> allIconGroups;
	List<RecyclerView> groupRecyclerViews;
    List<TextView> groupTitleViews;

    /**
     * Starts at oldNormalKey; refreshTheme moves it to oldOpenKey and back to oldNormalKey.
     */
    private  String currentPanel;
    /**
     * Group title views, created by loadIconGroups. It stays null when there is no group data,
     * which is why applyTitleStyle checks it.
     */
    private TextView[] titleViews;

	/**
	 * This class assigns only modeIdle and modeEdit. Any mode other than modeIdle makes the title
	 * button save and makes icon clicks do nothing.
	 */
	private final int modeIdle = 0;
	private final int modeOne = 1;
	private final int modeTwo = 2;
	private final int modeEdit = 3;
	private int editMode;

	// 我的页面最多显示的前8个应用
	private final int maxUseIcons = 8;

	private InsuranceApi userSession;
	private PageRouter pageRouter;
	private ModuleDTO module;
	/**
	 * Comma-joined codes built by saveIconConfig; the success callback stores this same field in
	 * preferences.
	 */
	String appCodes;

	TextView rightTitle;
	RelativeLayout goBackLayout;
	TextView leftTitle;

	/**
	 * Views are bound before initPage so that the bound fields are already set for any code that
	 * runs from there. The EventDispatcher call here is paired with the one in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		ButterKnife.bind(this);
		initPage(null);
		setTitleText("全部应用");
		EventDispatcher.getInstance().onResult(this);
	}

	/**
	 * Creates every list before setupAdapters fills them. rightTitle is looked up by id because it
	 * is not a bound field.
	 */
	@Override
	public void initViews() {
		useIconList = new ArrayList<>();
		groupDragHelpers = new ArrayList<>();
		groupAdapters = new ArrayList<>();
		allIconGroups = new ArrayList<>();
		backupIconList = new ArrayList<>();
		groupRecyclerViews = new ArrayList<>();
		groupTitleViews = new ArrayList<>();
		navigator = new IconApi(this, loadingView);
		userSession = new InsuranceApi(this);
		pageRouter = new PageRouter(this);
		appContext = this;
		rightTitle =(TextView)findViewById(R.id.common_titile_right);
		rightTitle.setVisibility(View.VISIBLE);
        rightTitle.setTextColor(CommonUtils.getColorCompat(this,R.color.standard_text_blue));
		currentPanel = AppConstants.oldNormalKey;
		setupAdapters();
	}

	@Override
	public void initData() {
			goBackLayout = (RelativeLayout)findViewById(R.id.common_title_goback);
			goBackLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			leftTitle =(TextView)findViewById(R.id.common_title_left);
			// Cancel: rebuilds useIconList from the backup clones, sets every adapter's span count
			// to 0, returns to modeIdle and re-marks the group icons, so icons added or removed
			// while editing return to their earlier state.
			leftTitle.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					// The list is cleared in place, which keeps the same list object that
					// setupAdapters handed to useAdapter.
					useIconList.clear();
					for(int i =0;i<backupIconList.size();i++)
					{

						try {
							// Cloning again keeps the backup as separate objects, so cancel still
							// works if editing starts again later.
							IconInfoDTO cloneObj = (IconInfoDTO)backupIconList.get(i).clone();
                            useIconList.add(cloneObj);
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}

					}
					// Span count 0 is the same value a successful save sets. Entering edit mode
					// sets 1 on the top adapter and 2 on the group adapters.
					useAdapter.setSpanCount(0);

					for (int i = 0; i < groupAdapters.size(); i++) {
						groupAdapters.get(i).setSpanCount(0);
					}
					editMode = modeIdle;
					rightTitle.setText("编辑");
					rightTitle.setTextColor(CommonUtils.getColorCompat(EditActivity.this,R.color.standard_text_black_no_alpha));
					rightImage.setBackgroundResource(R.mipmap.edit_icon);
					tvDrag.setVisibility(View.GONE);
					goBackLayout.setVisibility(View.VISIBLE);
					leftTitle.setVisibility(View.GONE);
					// This must run before the refresh calls so the group adapters redraw with
					// flags recomputed from the restored list.
					markSelectedIcons();
					useAdapter.notifyDataSetChanged();

					for (int i = 0; i < groupAdapters.size(); i++) {
						groupAdapters.get(i).notifyDataSetChanged();
					}
				}
			});
			// Title button: in idle mode it snapshots useIconList into backupIconList and enters
			// modeEdit; in any other mode it saves.
			rightTitle.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					if (editMode == modeIdle) {
						backupIconList.clear();
						for (int i = 0; i < useIconList.size(); i++) {
								try {
									IconInfoDTO cloneObj = (IconInfoDTO) useIconList.get(i).clone();
									backupIconList.add(cloneObj);
								} catch (CloneNotSupportedException e) {
									e.printStackTrace();
								}
						}
						useAdapter.setSpanCount(1);

						for (int i = 0; i < groupAdapters.size(); i++) {
							groupAdapters.get(i).setSpanCount(2);
						}
						editMode = modeEdit;
						// While editing, the back control is replaced by the cancel control
						// (leftTitle).
						goBackLayout.setVisibility(View.GONE);
						leftTitle.setVisibility(View.VISIBLE);
						rightTitle.setText("保存");
						rightTitle.setTextColor(CommonUtils.getColorCompat(EditActivity.this,R.color.standard_text_blue));
						rightImage.setBackgroundResource(R.mipmap.save_icon);
						tvDrag.setVisibility(View.VISIBLE);
					} else {
						// The mode is not changed here; only a successful upload returns the
						// screen to idle.
						saveIconConfig();
					}
				}
			});
	}

	/**
	 * Joins the app codes with commas in list order, for example codes a, b and c give "a,b,c" and
	 * an empty list gives "". It then uploads the result.
	 */
	private void saveIconConfig() {
		appCodes = "";
		for (int i = 0; i < useIconList.size(); i++) {
			if (i == 0) {
				appCodes += "";
			} else {
				appCodes += ",";
			}
			appCodes += useIconList.get(i).getAppCode();
		}
		LogUtils.debug(appContext, "uploadValue===" + appCodes);

		// Loading is hidden again in both handleSaveResult and onFail.
		showLoading();

		navigator.uploadCustomerApps(appCodes, new ResultCallback() {
			@Override
			public void onSuccess(Object data) {
				String result = (String) data;
				handleSaveResult(result);
			}

			// A blank response only hides loading and leaves edit mode on. Only a result of 0
			// stores the codes and returns the screen to idle.
			public void handleSaveResult(String result) {
				hideLoading();
				if (ValueUtils.isBlank(result)) {
					return;
				}
				try {
					JSONObject responseJSON = new JSONObject(result);
					// optInt returns 0 when the key is missing, so a response without "result" is
					// handled as a success.
					int responseCode = responseJSON.optInt("result");
					// 成功保存数据
					if (responseCode == 0) {
						// An empty list stores "", which loadUseIcons later treats as no saved
						// choice and replaces with the default icon list.
						if (useIconList.size() == 0) {
							PrefsUtil.putString(EditActivity.this, "hrinsurance_user",
									"user_function", "");
						} else {
							PrefsUtil.putString(EditActivity.this, "hrinsurance_user",
									"user_function", appCodes);
						}

						useAdapter.setSpanCount(0);
						for (int i = 0; i < groupAdapters.size(); i++) {
							groupAdapters.get(i).setSpanCount(0);
						}
						editMode = modeIdle;
						rightTitle.setText("编辑");
						rightTitle.setTextColor(CommonUtils.getColorCompat(EditActivity.this,R.color.standard_text_black_no_alpha));
						rightImage.setBackgroundResource(R.mipmap.edit_icon);
						tvDrag.setVisibility(View.GONE);
						goBackLayout.setVisibility(View.VISIBLE);
						leftTitle.setVisibility(View.GONE);
						CommonUtils.showToast(EditActivity.this, "保存成功");
					} else {
						CommonUtils.showToast(EditActivity.this, "保存失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(ErrorDTO error) {
				hideLoading();
				CommonUtils.showToast(EditActivity.this, "保存失败");
			}
		});
	}

	/**
	 * loadIconGroups runs first because it inflates one section per group and fills
	 * groupRecyclerViews, which the loops below need. Each list gets a 3-column grid, a 5dp item
	 * decoration, its own adapter and a drag helper with long-press drag and swipe turned off.
	 */
	private void setupAdapters() {

        loadIconGroups();

		appCodes = "";
		editMode = modeIdle;
        rightTitle.setText("编辑");
		rightTitle.setTextColor(CommonUtils.getColorCompat(this,R.color.standard_text_black_no_alpha));
		rightTitle.setVisibility(View.VISIBLE);
		rightImage.setVisibility(View.VISIBLE);
		RecyclerLayouts.applyGridLayout(this, 3, useListRv);
		for (int i = 0; i < groupRecyclerViews.size(); i++) {
			RecyclerLayouts.applyGridLayout(this, 3, groupRecyclerViews.get(i));
		}

		// 动态计算应用项的宽高尺寸
		int iconSize = navigator.calcIconWidth();
		float topPadding = navigator.calcIconOffset(iconSize);

		useListRv.addItemDecoration(new GridItemDecoration(3, DensityUtils.dp2px(this, 5), false));
		// The top adapter receives this activity as its second argument, while the group adapters
		// receive null. editMode is always modeIdle at this point.
		useAdapter = new BookShelfAdapter(this, this, editMode,this, topPadding, iconSize, false);
		useListRv.setAdapter(useAdapter);

		dragHelper = new ShelfTouchCallbackProxy(new ShelfTouchCallback(this));
		// Built-in long-press dragging is off, so a drag starts only through startDrag in
		// onLongPress.
		dragHelper.setLongPressDragEnabled(false);
		dragHelper.setSwipeEnabled(false);
		dragHelper.attachToRecyclerView(useListRv);

		for (int i = 0; i < groupRecyclerViews.size(); i++) {
			BookShelfAdapter groupAdapter = new BookShelfAdapter(this, null, editMode, this, topPadding,
					iconSize, false);
			groupRecyclerViews.get(i).addItemDecoration(new GridItemDecoration(3, DensityUtils.dp2px(this, 5), false));
			groupRecyclerViews.get(i).setAdapter(groupAdapter);
			groupAdapters.add(groupAdapter);

			ShelfTouchCallbackProxy proxy = new ShelfTouchCallbackProxy(new ShelfTouchCallback(this));
			proxy.setLongPressDragEnabled(false);
			proxy.setSwipeEnabled(false);
			proxy.attachToRecyclerView(groupRecyclerViews.get(i));
			groupDragHelpers.add(proxy);
		}

        // Icons are handed over only after every adapter exists. Index k of allIconGroups pairs
        // with index k of groupAdapters.
        useAdapter.setIcons(useIconList);
        for (int k = 0; k < allIconGroups.size(); k++) {
            groupAdapters.get(k).setIcons(allIconGroups.get(k));
        }
	}

    /**
     * Reads the group array stored under allIconInfoJSON. For each entry it parses an IconListDTO,
     * keeps its content list, inflates an edit_list_include section into listContainer and records
     * that section's RecyclerView and title. With no data, no section is added and titleViews
     * stays null.
     */
    private void loadIconGroups() {
        // 初始化并动态加载应用图标列表
        String allIconDataStr = PrefsUtil.getString(EditActivity.this, "no_delete_config",
                "allIconInfoJSON", "");
        LogUtils.debug(appContext, allIconDataStr);
        JSONArray allIconDataArr = JSONArray.parseArray(allIconDataStr);
        if (allIconDataArr != null && allIconDataArr.size() > 0) {
            titleViews=new TextView[allIconDataArr.size()];
            for (int k = 0; k < allIconDataArr.size(); k++) {

                // Each element is turned back into text and then parsed again as an IconListDTO.
                IconListDTO group = JSON.parseObject(allIconDataArr.get(k).toString(), IconListDTO.class);
                allIconGroups.add(group.getContent());

                LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.edit_list_include,null);
                RecyclerView groupRv = (RecyclerView) layout.findViewById(R.id.editactivity_rv);
                TextView tvGroupTitle = (TextView) layout.findViewById(R.id.edit_type_title);

                groupRecyclerViews.add(groupRv);

                listContainer.addView(layout);
                tvGroupTitle.setText(group.getAppParentName());
                titleViews[k]=tvGroupTitle;
            }
        }
        // This must come after the groups load, because saved codes are looked up in
        // allIconGroups.
        loadUseIcons();
    }

    /**
     * Resolves the saved user_function string into useIconList. A value such as "[a,b]" loses its
     * brackets and is split into a and b. Each code is matched against every group, and each match
     * is cloned into the list, so a code with no match is dropped. An empty string loads
     * defaultIconListJSON instead, and "[]" leaves the list empty.
     */
    private void loadUseIcons() {
		// 初始化并动态加载应用图标列表
		String iconListStr = PrefsUtil.getString(EditActivity.this, "hrinsurance_user",
				"user_function", "");
		LogUtils.debug(appContext, "iconListStr===" + iconListStr);

		if (!iconListStr.equals("") && !iconListStr.equals("[]")) {

			// 用户选中的图标信息
			String[] selectedAppCodes = iconListStr.replace("[", "").replace("]", "").split(",");
            useIconList.clear();
			for (int i = 0; i < selectedAppCodes.length; i++) {
				for (int j = 0; j < allIconGroups.size(); j++) {
					for (int l = 0; l < allIconGroups.get(j).size(); l++) {
						if (selectedAppCodes[i].equals(allIconGroups.get(j).get(l).getAppCode())) {
							try {
								IconInfoDTO cloneObj = (IconInfoDTO) allIconGroups.get(j).get(l).clone();
								useIconList.add(cloneObj);
							} catch (CloneNotSupportedException e) {
								e.printStackTrace();
							}
						}
					}
				}

			}
		} else if(iconListStr.equals("")){
            String defaultIconData = PrefsUtil.getString(EditActivity.this, "no_delete_config",
                    "defaultIconListJSON", "");
            useIconList.clear();
            if (!ValueUtils.isBlank(defaultIconData)) {
                // This replaces the list object instead of filling it. It happens before
                // setupAdapters passes useIconList to useAdapter, so the adapter receives the
                // parsed list.
                useIconList = JSON.parseArray(defaultIconData, IconInfoDTO.class);
            }
        }
		LogUtils.debug(appContext, "useIconList====" + useIconList.size());
		markSelectedIcons();
	}

	// 标记被选中的应用
	private void markSelectedIcons() {
		for (int j = 0; j < allIconGroups.size(); j++) {
			for (int k = 0; k < allIconGroups.get(j).size(); k++) {
				allIconGroups.get(j).get(k).setVisible(true);
			}
		}

		if (useIconList != null && useIconList.size() > 0) {
			for (int i = 0; i < useIconList.size(); i++) {
				for (int j = 0; j < allIconGroups.size(); j++) {
					for (int k = 0; k < allIconGroups.get(j).size(); k++) {
						if (useIconList.get(i).getAppCode().equals(allIconGroups.get(j).get(k).getAppCode())) {
							allIconGroups.get(j).get(k).setVisible(false);
						}
					}
				}
			}
		}
	}

	// ============================Adapter
	// listener start============================================
	// 长按重新排列
	@Override
	public void onLongPress(RecyclerView.ViewHolder viewHolder) {
		// Ignored in idle mode. In edit mode it vibrates for 70 ms and starts a drag through the
		// top list's helper.
		if (editMode == modeIdle)
			return;

		// 快速 震动70ms 已示排列模式开始
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(70);

		dragHelper.startDrag(viewHolder);
	}

	// 侧滑删除
	@Override
	public void onItemSwiped(int position) {
		// Positions outside the list are ignored. The entry is removed from the list before
		// useAdapter.notifyItemRemoved receives the position.
		if (useIconList != null && position >= 0 && position < useIconList.size()) {
			useIconList.remove(position);
			useAdapter.notifyItemRemoved(position);
		}
	}

	/**
	 * 移动item
	 * 
	 * @param fromPosition
	 *            被拖动item 原本的position
	 * @param toPosition
	 *            被拖动item 拖动之后的新的position
	 */
	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		// Returns false and leaves the list unchanged if the list is empty or either position is
		// out of range. For example, with [a,b,c], moving 0 to 2 removes a to give [b,c], then
		// inserts its clone at index 2 to give [b,c,a]. useAdapter.b then receives both positions,
		// and the new order is logged.
		if (useIconList == null || useIconList.size() == 0)
			return false;
		if (fromPosition < 0 || fromPosition >= useIconList.size())
			return false;
		if (toPosition < 0 || toPosition >= useIconList.size()) {

			return false;
		}
		IconInfoDTO cloneObj = null;
		try {
			cloneObj = (IconInfoDTO)useIconList.get(fromPosition).clone();
            useIconList.remove(fromPosition);
            useIconList.add(toPosition, cloneObj);
		} catch (CloneNotSupportedException e) {

		}

		useAdapter.notifyItemMoved(fromPosition, toPosition);
        LogUtils.debug(EditActivity.this,"swapswap===");
        for(int i =0;i<useIconList.size();i++)
        {
            LogUtils.debug(EditActivity.this,"useIconList==="+useIconList.get(i).getAppCode());
        }
		return true;
	}

	// 点击图标应用行为
	@Override
	public void onItemClick(RecyclerView.ViewHolder viewHolder, IconInfoDTO icon) {
	    // myKey is set before the mode check, so it changes even when a click is ignored in edit
	    // mode. Listed app codes have their own navigator call, and any other code passes its icon
	    // to onIconClick.
	    AppConstants.myKey = AppConstants.editKey;
        if (editMode != modeIdle) {
			return;
		}
		switch (icon.getAppCode()) {
		case "idleServices":
			navigator.openPreservation();
			break;
		case "claimReport":
			navigator.refreshIcons();
			break;
		case "claimProgress":
			navigator.openClaimProgress();
			break;
		case "businessProgress":
			navigator.openPreservationProcess();
			break;
		case "sentinelHospital":
			navigator.openClaimHospital();
			break;
		case "myBankCard":
			navigator.openBankCardAuth();
			break;
		case "robotService":
			navigator.openRobotService();
			break;
		case "advice":
			navigator.openContactUs();
			break;
		case "systemSet":
			navigator.openSystemSettings();
			break;
		case "idVertify":
			navigator.checkIdAuthThen(22);
			break;
		case "personalSet":
			navigator.openPersonalSettings();
			break;
		case "friendReferral":
			navigator.openInviteFriends();
			break;
		case "claimHandle":
			navigator.queryClaimProgress();
			break;
		case "claimAuthBook":
			navigator.openClaimAuthBook();
			break;
		case "claimApplyBook":
			navigator.openClaimApply();
			break;
		default:
			navigator.onIconClick(icon);
		}
	}

	// 删除处理
	@Override
	public void onDeleteClick(RecyclerView.ViewHolder viewHolder, IconInfoDTO icon) {

		// Removes only the first icon with a matching code. It then re-marks and refreshes every
		// group so the removed icon is flagged visible again.
		for (int i = 0; i < useIconList.size(); i++) {
			if (useIconList.get(i).getAppCode().equals(icon.getAppCode())) {
                    useIconList.remove(i);
                    useAdapter.notifyItemRemoved(i);
                useAdapter.notifyDataSetChanged();
                break;
			}
		}

		markSelectedIcons();
		for (int i = 0; i < groupAdapters.size(); i++) {
            groupAdapters.get(i).notifyDataSetChanged();
		}
	}

	// 点击添加，往“我的页面”里添加图标
	@Override
	public void onAddClick(RecyclerView.ViewHolder viewHolder, IconInfoDTO icon) {
		// Refuses with a toast once useIconList already holds maxUseIcons, so with 8 icons a ninth
		// add is rejected. The icon object itself is appended, useAdapter.d receives its index,
		// and the group item is marked visible false.
		if (useIconList.size() >= maxUseIcons) {
			CommonUtils.showToast(EditActivity.this, "我的页面最多显示" + maxUseIcons + "个应用");
			return;
		}
        useIconList.add(icon);
		useAdapter.notifyItemInserted(useIconList.size() - 1);
		markSelectedIcons();
		for (int i = 0; i < groupAdapters.size(); i++) {
            groupAdapters.get(i).notifyDataSetChanged();
		}
	}
	// ============================Adapter listener
	// end============================================

	// ====================element on click action start======================
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing happens unless the result is RESULT_OK. Codes 33372 to 33376 and 33383 go
		// through handleAuthResult with a follow-up code. When those follow-up codes come back,
		// the time is recorded and runAuthAction runs.
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == 33339) {
			navigator.openPreservationService();
		} else if (requestCode == 33340) {
			navigator.checkIdAuthThen(23);
		} else if (requestCode == 33342 || requestCode == 33341) {
			navigator.openBankCardList();
		} else if (requestCode == 33343) {
			Intent intent = new Intent(appContext, UserBankListActivity.class);
			intent.putExtra("skipBankList", true);
			startActivity(intent);
		} else if (requestCode == 33344) {
			userSession.trackEvent("private_invite_list");
			pageRouter.openPage(BHLPageCodeEnum.MY_INVITE.getName(), null, null, null);
		} else if (requestCode == 33346) {
			// 跳转到个人信息
			pageRouter.openPage(BHLPageCodeEnum.CUSTOMER_INFO.getName(), null, null,
					null);
		} else if (requestCode == 33345) {
			startActivity(new Intent(appContext, MessageBoardActivity.class));
		} else if (requestCode == 33333) {
			navigator.checkClaimFileAuth();
		} else if (requestCode == 33371) {
			navigator.checkClaimService();
		} else if (requestCode == 33338) {
			navigator.checkClaimQuery();
		} else if (requestCode == 33334) {
			navigator.checkIdAuthThen(20);
		} else if (requestCode == 33335) {
			navigator.checkIdAuthThen(21);
		} else if (requestCode == 33336) {
			navigator.openClaimRecord();
		} else if (requestCode == 33337) {
			String age = PrefsUtil.getString(EditActivity.this, "hrinsurance_user",
					"user_age", null);
			// Nothing happens when no age is stored. An age of 18 or more opens the claim
			// application, and a lower age shows a toast.
			if (!ValueUtils.isBlank(age)) {
				if (18 <= Integer.parseInt(age)) {
					navigator.checkClaimFileAuth();
				} else {
					CommonUtils.showToastCenter(appContext, "未成年人理赔请由法定监护人进行申请");
				}
			}
		} else if (requestCode == 33349) {
			navigator.refreshIcons();
		} else if (requestCode == 1) {
			finish();
		} else if (requestCode == 33372) {
			handleAuthResult(data, 33377);
		} else if (requestCode == 33374) {
			handleAuthResult(data, 33379);
		} else if (requestCode == 33373) {
			handleAuthResult(data, 33378);
		} else if (requestCode == 33375) {
			handleAuthResult(data, 33380);
		} else if (requestCode == 33376) {
			handleAuthResult(data, 33381);
		} else if (requestCode == 33383) {
			handleAuthResult(data, 33384);
		} else if (requestCode == 33377
				|| requestCode == 33379
				|| requestCode == 33378
				|| requestCode == 33380
				|| requestCode == 33381
				|| requestCode == 33384) {
			// 活体检测失败页返回，保存调用时间
			PrefsUtil.putLong(EditActivity.this, "hrinsurance_user",
					"call_detection_time", System.currentTimeMillis());

			// The returning code is the same one runAuthAction expects, so it opens the page that
			// handleAuthResult queued.
			runAuthAction(requestCode);
		} else if (requestCode == 33382) {

			navigator.openWebPage();
		}

	}

	/**
	 * Reads the "result" extra. "0" opens LIvenessFailActivity with targetCode, whose result comes
	 * back to onActivityResult. "1" sets livenessVerified, records the time and runs the action at
	 * once, for example 33372 with "1" reaches runAuthAction(33377) and openIdentification. A null intent
	 * or any other value does nothing.
	 */
	private void handleAuthResult(Intent data, int targetCode) {
		if (data != null) {
			String resultStr = data.getStringExtra("result");
			if ("0".equals(resultStr)) {
				Intent intent = new Intent(EditActivity.this, LIvenessFailActivity.class);
				intent.putExtra("where_fail", AppConstants.sceneIdentityAuth);
				intent.putExtra("need_face_auth_flag", true);
				startActivityForResult(intent, targetCode);
			} else if ("1".equals(resultStr)) {
				// 如果是活体检测返回，设置flag，保存调用时间
				AppConstants.livenessVerified = true;
				PrefsUtil.putLong(EditActivity.this, "hrinsurance_user",
						"call_detection_time", System.currentTimeMillis());

				runAuthAction(targetCode);
			}
		}
	}

	/**
	 * Maps each follow-up code to one navigator call; a code not listed here does nothing.
	 */
	private void runAuthAction(int codeNo) {
		if (codeNo == 33377) {
			navigator.openIdentification();
		} else if (codeNo == 33378) {

			String age = PrefsUtil.getString(EditActivity.this, "hrinsurance_user",
					"user_age", null);
			if (!ValueUtils.isBlank(age)) {
				if (18 <= Integer.parseInt(age)) {
					navigator.checkClaimFileAuth();
				} else {
					CommonUtils.showToastCenter(appContext, "未成年人理赔请由法定监护人进行申请");
				}
			}
		} else if (codeNo == 33379) {
			navigator.refreshIcons();
		} else if (codeNo == 33380) {
			navigator.openClaimRecord();
		}else if (codeNo == 33381) {
			navigator.openContactUs();
		}else if (codeNo == 33384) {
			navigator.openWebPage();
		}
	}

	/**
	 * Runs on every resume. It applies oldOpenKey only when switching into old mode and
	 * oldCloseKey only when switching back, so resuming again in the same mode changes nothing.
	 * After closing it stores oldNormalKey so the next switch into old mode is detected.
	 */
	private void refreshTheme() {
		if (userSession.isOldSwitch()) {
			if (AppConstants.oldNormalKey.equals(currentPanel)) {
				applyTitleStyle(AppConstants.oldOpenKey);
				currentPanel = AppConstants.oldOpenKey;
			}
		} else {
			if (AppConstants.oldOpenKey.equals(currentPanel)) {
				applyTitleStyle(AppConstants.oldCloseKey);
				currentPanel = AppConstants.oldNormalKey;

			}
		}
	}

	/**
	 * Applies the style to the fixed header texts, the top and group adapters, and the group
	 * titles. titleViews is null when no groups were loaded.
	 */
	private void applyTitleStyle(String titleStyle) {
		adjustTextSizes(
				new TextView[] { (TextView) findViewById(R.id.edit_tv_often_service),
						(TextView) findViewById(R.id.common_title_value),rightTitle,leftTitle }, titleStyle);
		useAdapter.applyOldMode(titleStyle);

		if (!ValueUtils.isListEmpty(groupAdapters)) {
			for (int i = 0; i < groupAdapters.size(); i++) {
				groupAdapters.get(i).applyOldMode(titleStyle);
			}
		}
		if(titleViews!=null)
        {
            adjustTextSizes(titleViews, titleStyle);
        }
	}
	// ====================element on click action end======================

	// ====================event start============================================
	@Override
	public void onEvent(String key, Object value) {
		// Finishes only on the close_editactivity key; all other keys are ignored.
		if (key.equals("close_editactivity")) {
			finish();
		}
	}
	// ====================event end============================================

	// ====================lifecycle start============================================
	@Override
	protected void onResume() {
		LogUtils.debug(EditActivity.this, "onResume!!!!!!");
		super.onResume();
		// Runs after super.onResume so the text size tracks any mode change made on another page.
		refreshTheme();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the EventDispatcher call in onCreate.
		EventDispatcher.getInstance().onFailure(this);
	}
	// ====================lifecycle end============================================
}
