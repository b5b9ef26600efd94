/*
 * Lets the user pick one of three display modes, normal, care (larger text) or international, each
 * shown as a row with its own check box so that one box is checked at a time. initData reads the
 * stored care switch and shows it on screen. It then wires each row's click to two helpers:
 * setOldMode flips the boolean care switch and the title size, and switchMode stores the mode key
 * and opens the matching home page. Both helpers share isOldMode and the check boxes and may
 * finish the activity, so the page normally closes right after a choice. The normal and care rows
 * also call checkAppUpdate with a code specific to each mode.
 */
package com.calvatra.bhl.activity.nat.common;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.ErrorDTO;

/**
 * 描          述：设置老版
 */
public class SetOldModeActivity extends BaseFragmentActivity {

	private InsuranceApi stateManager;
	/**
	 * Mirrors the stored boolean switch. The click handlers read it to decide whether setOldMode
	 * must run, and setOldMode keeps it in step with what it writes.
	 */
	private boolean isOldMode;
	private PageRouter pageNavigator;

	private RelativeLayout normalLayout;
	private RelativeLayout oldLayout;
	private RelativeLayout enLayout;
	private CheckBox normalCheckBox;
	private CheckBox oldCheckBox;
	private CheckBox enCheckBox;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.set_old_mode_layout);
		initPage(null);
		setTitleText("版本切换");
		setupBackButton();
	}

	/**
	 * Must run before initData, because the click listeners there are attached to these layouts
	 * and both helpers toggle these check boxes.
	 */
	@Override
	public void initViews() {
		normalLayout = (RelativeLayout) findViewById(R.id.old_layout_normal);
		oldLayout = (RelativeLayout) findViewById(R.id.old_layout_old);
		enLayout = (RelativeLayout) findViewById(R.id.old_layout_en);
		normalCheckBox = (CheckBox)findViewById(R.id.old_cb_normal);
		oldCheckBox = (CheckBox)findViewById(R.id.old_cb_old);
		enCheckBox = (CheckBox)findViewById(R.id.old_cb_en);
	}

	@Override
	public void initData() {
		stateManager = new InsuranceApi(this);
		pageNavigator = new PageRouter(this);
		isOldMode = stateManager.isOldSwitch();
		// When care mode is already on, the check boxes and title size are brought into line with
		// it, and false keeps the page open.
		if(isOldMode){
			setOldMode(AppConstants.oldOpenKey, false);
		}
		oldLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// setOldMode runs only on a real change. Its finish request does not stop this
				// handler, so switchMode below still runs before the page closes.
				if(!isOldMode){
					setOldMode(AppConstants.oldOpenKey, true);
				}
				// Stores the care key, opens the care home page and finishes.
				switchMode(AppConstants.oldOpenKey, true);
				stateManager.checkAppUpdate("GHB", new ResultCallback() {
					@Override
					public void onSuccess(Object o) {
						handleResult((String) o);
					}

					public void handleResult(String result) {

					}

					@Override
					public void onFail(ErrorDTO errorDTO) {
					}
				});
			}
		});
		normalLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When leaving care mode, the close key falls into setOldMode's else branch, which
				// unchecks care, checks normal, stores false and closes the page.
				if(isOldMode){
					setOldMode(AppConstants.oldCloseKey, true);
				}
				// The normal key matches neither branch in switchMode, so it is shown as normal
				// and no page opens. With false here, the page stays open if care mode was already
				// off.
				switchMode(AppConstants.oldNormalKey, false);
				stateManager.checkAppUpdate("BZB", new ResultCallback() {
					@Override
					public void onSuccess(Object o) {
						handleResult((String) o);
					}

					public void handleResult(String result) {

					}

					@Override
					public void onFail(ErrorDTO errorDTO) {
					}
				});
			}
		});

		enLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isOldMode){
					setOldMode(AppConstants.oldCloseKey, true);
				}
				// Opens the international home page and closes this one.
				switchMode(AppConstants.oldEnKey, true);
			}
		});
	}

	/**
	 * Only oldOpenKey turns the boolean switch on, and any other key turns it off. For example,
	 * oldCloseKey unchecks care, checks normal, stores false and leaves the stored size unchanged,
	 * because 1.25 is written only when enabling. The title is resized with the same key.
	 */
	private void setOldMode(String mode, boolean finish) {
		if (AppConstants.oldOpenKey.equals(mode)) {
			oldCheckBox.setChecked(true);
			normalCheckBox.setChecked(false);
			isOldMode = true;
		} else {
			oldCheckBox.setChecked(false);
			normalCheckBox.setChecked(true);
			isOldMode = false;
		}
		TextView title = (TextView) findViewById(R.id.common_title_value);
		adjustTextSizes(new TextView[]{title}, mode);
		stateManager.setOldSwitch(isOldMode);
		if(isOldMode){
			stateManager.setOldSize(1.25F);
		}
		if (finish) {
			finish();
		}
	}

	/**
	 * Stores the three-way mode key and leaves exactly one box checked. Any key other than
	 * oldOpenKey or oldEnKey is shown as normal. Only the care and international keys open a new
	 * home page, and the normal key just updates the stored value.
	 */
	private void switchMode(String mode, boolean finish) {
		if (AppConstants.oldOpenKey.equals(mode)) {
			oldCheckBox.setChecked(true);
			normalCheckBox.setChecked(false);
			enCheckBox.setChecked(false);
		} else if (AppConstants.oldEnKey.equals(mode)) {
			enCheckBox.setChecked(true);
			oldCheckBox.setChecked(false);
			normalCheckBox.setChecked(false);
		}  else {
			oldCheckBox.setChecked(false);
			normalCheckBox.setChecked(true);
			enCheckBox.setChecked(false);
		}
		stateManager.setOldSwitchNew(mode);
		if(AppConstants.oldOpenKey.equals(mode)){
			openOldMallPage();
		}
		if(AppConstants.oldEnKey.equals(mode)){
			openEnIndexPage();
		}
		if (finish) {
			finish();
		}
	}

	/**
	 * 打开老版首页
	 */
	private void openOldMallPage(){
		// The care home page URL is the new_base_url string plus a fixed path carrying isZoom=1.
		pageNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null,
				getResources().getString(R.string.new_base_url) + "/mall/myOld?isZoom=1", null, new String[0]);
	}

	/**
	 * 打开国际版首页
	 */
	private void openEnIndexPage(){
		pageNavigator.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null,
				getResources().getString(R.string.new_base_url) + "/mall/enIndex", null, new String[0]);
	}
}
