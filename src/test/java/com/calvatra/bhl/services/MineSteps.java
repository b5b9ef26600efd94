/*
 * Steps shared by the bank-card and service tests: a returning, signed-in user whose app holds the
 * server configuration (loaded with the app's own InsuranceApi calls and stored as StartActivity
 * stores it), the "Mine" page (UserFragment, shown and refreshed as MainActivity does when its tab
 * is selected) and the web page a tile opens.
 */
package com.calvatra.bhl.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.calvatra.bhl.AppTestSupport;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.h5.common.PrimaryWebActivity;
import com.calvatra.bhl.api.IconApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.fragment.UserFragment;
import com.calvatra.bhl.util.PrefsUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.robolectric.Robolectric;

public abstract class MineSteps extends AppTestSupport {

    /** A returning user, signed in, whose app stored the server config and page table at its start. */
    protected static void signedInWithConfig() throws Exception {
        signedIn();
        AtomicBoolean done = new AtomicBoolean();
        new InsuranceApi(app()).queryConfigData(new JSONObject().put("fucVersion", "1"), new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                PrefsUtil.putString(app(), "hrinsurance_common", "config_data", (String) data);
                done.set(true);
            }

            @Override
            public void onFail(ErrorDTO error) {
            }
        });
        idleUntil(done::get);
        loadPageTable();
    }

    /** The Mine page, shown and refreshed as MainActivity does when its tab is selected. */
    protected static UserFragment openMine(String tile) {
        UserFragment mine = new UserFragment();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        // MainActivity builds its pages at start; the tab is selected later, once the fragment's
        // own icon catalogue request has been answered.
        idleUntil(() -> !PrefsUtil.getString(app(), "no_delete_config", "allIconInfoJSON", "").isEmpty());
        mine.reloadOnVisible();
        idleUntil(() -> withText(mine.getView(), tile) != null && !"0".equals(text(mine, R.id.user_policy_all)));
        return mine;
    }

    /** The tiles the user keeps on the Mine page, saved as EditActivity saves them ("a,b,c"). */
    protected static void chooseTiles(String appCodes) {
        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicBoolean done = new AtomicBoolean();
        new IconApi(editor, null).uploadCustomerApps(appCodes, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                done.set(true);
            }

            @Override
            public void onFail(ErrorDTO error) {
            }
        });
        idleUntil(done::get);
    }

    /** The H5 address PrimaryWebActivity was started with; it must begin with base + path. */
    protected static String webPageOpened(String path) {
        Intent intent = nextStartedIntent();
        assertEquals(PrimaryWebActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("intent_value");
        assertTrue(url, url.startsWith(app().getString(R.string.new_base_url) + path));
        assertTrue(url, url.contains("token=" + PrefsUtil.getString(app(), "hrinsurance_user", "user_token", null)));
        return url;
    }

    protected static String text(UserFragment mine, int id) {
        return ((TextView) mine.getView().findViewById(id)).getText().toString();
    }
}
