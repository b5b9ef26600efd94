package com.calvatra.bhl.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.user.EditActivity;
import com.calvatra.bhl.claims.records.RecordsSteps;
import com.calvatra.bhl.fragment.UserFragment;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The policy, membership and service pages the Mine page opens in the web container. */
public class ServicesTest extends MineSteps {

    /** Policy counts on Mine; a count opens the policy list page on that tab. */
    @Test
    public void policyCountsAndList() throws Exception {
        signedInWithConfig();
        UserFragment mine = openMine("银行卡");
        assertEquals("3", text(mine, R.id.user_policy_all));
        assertEquals("2", text(mine, R.id.user_policy_force));
        assertEquals("1", text(mine, R.id.user_policy_drop));
        tap(mine.getView(), "有效保单");
        webPageOpened("/vh5/policyList?showIndex=1&");
    }

    /** VIP badge (the same on the next visit); VIP centre (id-auth gate), rights card and coverage pages. */
    @Test
    public void vipBadgeAndPages() throws Exception {
        signedInWithConfig();
        UserFragment mine = openMine("银行卡");
        ImageView badge = mine.getView().findViewById(R.id.user_member_level);
        idleUntil(() -> badge.getTag() != null);
        assertEquals(R.mipmap.level_heizuan, glideModel(badge));
        int visits = server.requestCount("get_vip_level");
        mine.reloadOnVisible();
        idleUntil(() -> server.requestCount("get_vip_level") > visits);
        idleUntilAnswered();
        assertEquals(R.mipmap.level_heizuan, glideModel(badge));
        badge.performClick();
        webPageOpened("/mall/vipCenter?");
        tap(mine.getView(), "权益卡");
        webPageOpened("/mall/rightsCard?");
        tap(mine.getView(), "保障信息");
        webPageOpened("/vh5/coverageInfor?");
    }

    /** What Glide was asked to load into the view (its request is kept as the view's tag). */
    private static Object glideModel(ImageView view) throws Exception {
        Field model = view.getTag().getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(view.getTag());
    }

    /** Preservation service from the services page, through its own handler (login, gesture). */
    @Test
    public void preservationService() throws Exception {
        signedInWithConfig();
        tap(RecordsSteps.openServices(), "保全服务");
        webPageOpened("/mall/preservation?");
        idleUntil(() -> server.events("data_restful").stream().anyMatch(e -> e.contains("\"android_client_preserve_btn\"")));
    }

    /** Preservation progress from the services page, for a verified user (login, gesture, id-auth checks). */
    @Test
    public void preservationProgress() throws Exception {
        signedInWithConfig();
        tap(RecordsSteps.openServices(), "保全进度");
        webPageOpened("/mall/preservationProcess?");
    }

    /** Identification info (Mine tile, id-auth check); personal info from the services page. */
    @Test
    public void identificationAndPersonalInfo() throws Exception {
        signedInWithConfig();
        chooseTiles("idVertify");
        tap(openMine("实名认证").getView(), "实名认证");
        webPageOpened("/vh5/identificationInfo?");
        EditActivity services = Robolectric.buildActivity(EditActivity.class,
                new Intent(app(), EditActivity.class)).setup().get();
        tap(services, "个人资料");
        webPageOpened("/mall/customerInfo?");
    }

    /** Invite friends. */
    @Test
    public void inviteFriends() throws Exception {
        signedInWithConfig();
        chooseTiles("friendReferral");
        tap(openMine("邀请好友").getView(), "邀请好友");
        webPageOpened("/mall/myInvite?");
    }

    /** The doctor tile asks get_activity_third, then opens its page with the imgUrl. */
    @Test
    public void doctorTile() throws Exception {
        signedInWithConfig();
        chooseTiles("doctor");
        tap(openMine("在线问诊").getView(), "在线问诊");
        String url = webPageOpened("/mall/onlineDoctor?");
        assertEquals("01", server.lastParams("get_activity_third").get("thirdType"));
        assertTrue(url, url.contains("imgUrl=" + URLEncoder.encode("/mall/onlineDoctor?customer=U10001&thirdType=01", "UTF-8")));
    }

    /** Points, orders, safeguards and financial pages. */
    @Test
    public void pointsOrdersSafeguardsFinancial() throws Exception {
        signedInWithConfig();
        chooseTiles("points,order,safeguard,financial");
        UserFragment mine = openMine("我的理财");
        tap(mine.getView(), "我的积分");
        webPageOpened("/mall/myPoints?");
        tap(mine.getView(), "我的订单");
        webPageOpened("/mall/myOrder?");
        tap(mine.getView(), "我的保障");
        webPageOpened("/vh5/coverageInfor?");
        tap(mine.getView(), "我的理财");
        webPageOpened("/mall/myFinancial?");
    }
}
