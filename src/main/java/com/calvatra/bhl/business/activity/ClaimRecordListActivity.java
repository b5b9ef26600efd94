/*
 * Shows the user's claim records in a list, with a banner above it. Building the views starts a
 * request for banner address data. When that request answers, the banner is shown and the list is
 * filled from the records and status passed in the starting intent. A refresh command arriving
 * through onEvent fetches the records again from the server instead. The records field backs both
 * the adapter and item clicks, so a tapped position always indexes the list being shown.
 */
package com.calvatra.bhl.business.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.core.SignatureAPI;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.business.adapter.ClaimRecordListAdapter;
import com.calvatra.bhl.business.dto.DetailAddressDTO;
import com.calvatra.bhl.business.dto.RecordDTO;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.FileUtils;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.NoDoubleItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.Serializable;
import java.util.List;

/**
 * 理赔记录
 */
public class ClaimRecordListActivity extends BaseFragmentActivity implements DataListener {

	/**
	 * Intent key for the serialized List of RecordDTO shown when the screen opens.
	 */
	public static final String RECORD_LIST_EXTRA = "record_list";

	/**
	 * Intent key for the request status. Only the exact value "success" lets the passed list be
	 * shown.
	 */
	public static final String REQUEST_RESULT_EXTRA = "request_result";

	private ListView recordListView;

	private ClaimRecordListAdapter adapter;

	private RecordDTO selectedRecord;

	private View noDatasView;

	private TextView emptyTipsTv;

	private String emptyText = "";

	private String pendingKey, tempText = "";

	private String cacheDir = FileUtils.getAppFilesDir(this) + "/baidu/";

	private int  pageIndex;

	private SignatureAPI signatureApi;

	private PageRouter pageNavigator;

	private ClaimApi dataRequester;

	/**
	 * Current records, given to the adapter and indexed by item clicks. It stays null until a list
	 * arrives.
	 */
	private List<RecordDTO> records;

	private InsuranceApi trackHelper;

	// banner图
	private ImageView bannerImg;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private String baseUrl;
	private DetailAddressDTO addressInfo;
	private byte[] imageBytes = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.claim_record_list_activity);
		initPage(null);
		setupBackButton();
		setTitleText(getResources().getString(R.string.claim_recod));

	}

	/**
	 * Creates the request helpers and the adapter before loadAddressInfo runs, because its
	 * callbacks fill the adapter and show the banner.
	 */
	@Override
	public void initViews() {

		pageNavigator = new PageRouter(this);
		dataRequester = new ClaimApi(this);
		trackHelper = new InsuranceApi(this);

		recordListView = findViewById(R.id.claim_record_lv);
		bannerImg = findViewById(R.id.claim_record_iv);

		noDatasView = findViewById(R.id.claim_record_list_no_datas);
		emptyTipsTv = findViewById(R.id.common_tips_tv_content);
		// Starts with no list; rows appear only after setList.
		adapter = new ClaimRecordListAdapter(this, null);
		recordListView.setAdapter(adapter);

		imageLoader = ImageLoader.getInstance();
		baseUrl = getResources().getString(R.string.new_base_url);
		initImageOptions();
		loadAddressInfo();

		// Hands this activity, as a DataListener, to the shared EventDispatcher. Commands for it
		// arrive in onEvent below.
		EventDispatcher.getInstance().onFailure(this);
		EventDispatcher.getInstance().onResult(this);

	}

	@Override
	public void initData() {

		// Opens the detail screen with the record at the tapped position under the key
		// "intent_value". For example, tapping the third row sends records.get(2).
		recordListView.setOnItemClickListener(new NoDoubleItemClickListener() {
			@Override
			public void onNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ClaimRecordListActivity.this, ClaimRecordDetailActivity.class);
				intent.putExtra("intent_value", (Serializable) records.get(position));
				startActivity(intent);
			}
		});

		bannerImg.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Without address data there is no page URL, so the tap opens nothing but is still
				// tracked below.
				if (addressInfo != null) {
					pageNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null,
							getResources().getString(R.string.new_base_url) + addressInfo.getClaim_listpage_banner().getNextPageUrl(), null);
				}
				trackHelper.trackEvent("private_claim_record_banner","private_claim_record_banner_jdizj");
			}
		});

	}

	/**
	 * Record display waits on this request. Both outcomes end in showRecordsFromIntent, so a
	 * failed address request still shows the list, only without a banner.
	 */
	private void loadAddressInfo() {
		dataRequester.getDetailAddress(new ResultCallback<DetailAddressDTO>() {
			@Override
			public void onSuccess(DetailAddressDTO result) {
				if (result != null) {
					addressInfo = result;
					showBanner();
				}
				showRecordsFromIntent();
			}

			@Override
			public void onFail(ErrorDTO err) {
				showRecordsFromIntent();
			}
		});
	}

	private void showRecordsFromIntent() {
		//获取携带的理赔列表数据、网络请求状态
		List<RecordDTO> recordList = (List<RecordDTO>) getIntent().getSerializableExtra(RECORD_LIST_EXTRA);
		String requestResult = getIntent().getStringExtra(REQUEST_RESULT_EXTRA);

		//展示数据
		if(!ValueUtils.isBlank(requestResult) && requestResult.equals("success")){
			// A "success" status with no list means nothing was found, so the list is hidden and
			// the empty tip is shown.
			if(recordList != null) {
				this.records = recordList;
				adapter.setList(this.records);
				adapter.notifyDataSetChanged();
			} else {
				recordListView.setVisibility(View.GONE);
				noDatasView.setVisibility(View.VISIBLE);
				emptyTipsTv.setText("暂时还没有理赔记录");
			}
		} else {
			CommonUtils.showToast(this, getString(R.string.common_interface_error));
			noDatasView.setVisibility(View.VISIBLE);
			emptyTipsTv.setText("暂时还没有理赔记录");
		}

	}

	/**
	 * Fetches records from the server and replaces the current list. The loading indicator is
	 * hidden on both success and failure.
	 */
	private void loadRecordList() {

		dataRequester.getClaimRecords(new ResultCallback<List<RecordDTO>>() {

			@Override
			public void onSuccess(List<RecordDTO> result) {
				if (result != null) {
					records = result;
					adapter.setList(records);
					adapter.notifyDataSetChanged();
					recordListView.setVisibility(View.VISIBLE);
					noDatasView.setVisibility(View.GONE);
				} else {
					recordListView.setVisibility(View.GONE);
					noDatasView.setVisibility(View.VISIBLE);
					emptyTipsTv.setText("暂时还没有理赔记录");
				}
				hideLoading();
			}

			@Override
			public void onFail(ErrorDTO err) {
				hideLoading();
				CommonUtils.showToast(ClaimRecordListActivity.this, getString(R.string.common_interface_error));
				noDatasView.setVisibility(View.VISIBLE);
				emptyTipsTv.setText("暂时还没有理赔记录");
			}
		});
	}

	/**
	 * 展示banner图
	 */
	private void showBanner() {
		// Three early exits. With no address data, the banner stays as laid out. A blank image
		// path also does nothing. A visible flag of exactly "1" hides the banner. Otherwise the
		// image is loaded from baseUrl followed by the path; for example, the path "a.png" is
		// appended directly to the new_base_url string.
		if (addressInfo == null)
			return;
		if (ValueUtils.isBlank(addressInfo.getClaim_listpage_banner().getImgUrl())) {
			return;
		}
		if ("1".equals(addressInfo.getClaim_listpage_banner().getVisible())) {
			bannerImg.setVisibility(View.GONE);
			return;
		}
		imageLoader.displayImage(baseUrl + addressInfo.getClaim_listpage_banner().getImgUrl(), bannerImg,
				displayOptions);
	}


	private void initImageOptions() {
		// Images are stretched to fill the view, cached in memory and on disk, and replaced by a
		// placeholder drawable if loading fails. A Handler bound to the calling thread is passed
		// for display callbacks.
		displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true)
				.showImageOnFail(getResources().getDrawable(R.mipmap.zhanwei_jingsuan)).displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
	}

	@Override
	public void onEvent(String command, Object payload) {
		// Blank commands are ignored. Only "claim_record_refresh" triggers a reload; any other
		// command does nothing.
		if (ValueUtils.isBlank(command))
			return;
		if ("claim_record_refresh".equals(command)) {
			loadRecordList();
		}
	}
}
