/*
 * Drives sharing and WeChat Pay from the product list web page by calling the page's JS bridge,
 * then reading what the app started and what it loaded back into the page. The share setup names
 * four channels, and the share dialog lists them in that order, so positions 0 to 3 are WeChat
 * friend, SMS, Weibo and QQ. WeChat is installed first and Weibo and QQ are not, so those two end
 * in install toasts. WeChat's replies go in through the app's entry activities, and each
 * jsFunction names the page callback that the answer must call.
 */
package com.calvatra.bhl.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.h5.common.PrimaryWebActivity;
import com.calvatra.bhl.activity.nat.common.ShareSinaActivity;
import com.calvatra.bhl.wxapi.WXEntryActivity;
import com.calvatra.bhl.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends ContentSteps {

    /** What WeChat started with the app's request. */
    private static Bundle sentToWeChat() {
        Intent sent = nextStartedIntent();
        // The app reaches WeChat by starting a component in its package, and the extras carry the
        // serialized request.
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return sent.getExtras();
    }

    /** The share dialog's channel at this position, tapped. */
    private static void channel(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.dialog_share_gridview);
        grid.performItemClick(grid.getChildAt(position), position, position);
        idleFor(300);
    }

    /** A page's share button: WeChat friend (and its answer to the page), SMS, Weibo, QQ. */
    @Test
    public void pageSharesToTheChannelsItNames() throws Exception {
        installWeChat();
        PrimaryWebActivity page = productsPage();
        js(page, "setShare", "{\"show\":\"1\",\"jsFunction\":\"onShared\",\"channels\":["
                + "{\"type\":\"wx_friend\",\"shareType\":\"1\",\"text\":\"推荐一款保险\"},"
                + "{\"type\":\"message\",\"shareType\":\"1\",\"text\":\"推荐一款保险\"},"
                + "{\"type\":\"wb\",\"shareType\":\"1\",\"text\":\"推荐一款保险\"},"
                + "{\"type\":\"qq_friend\",\"shareType\":\"6\",\"title\":\"保险\",\"url\":\"https://example.org/p\"}]}");
        // The title's right button opens the share dialog, since setShare set show to 1.
        click(page.findViewById(R.id.common_titile_right));
        assertEquals("微信好友", ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_share_item_text)).getText().toString());

        channel(0);
        // The request is rebuilt from the bundle the app sent, so its scene and message can be
        // checked.
        SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
        // WXSceneSession is the chat scene, matching the wx_friend channel.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("推荐一款保险", req.message.description);
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        // The success response goes in through WXEntryActivity, and the app forwards it to
        // onShared along with the channel type.
        weChatAnswers(shared, WXEntryActivity.class);
        assertTrue(answer(page).startsWith("javascript:onShared("));
        assertTrue(answer(page).contains("wx_friend"));

        click(page.findViewById(R.id.common_titile_right));
        channel(1);
        Intent sms = nextStartedIntent();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("推荐一款保险", sms.getStringExtra("sms_body"));

        click(page.findViewById(R.id.common_titile_right));
        channel(2);
        // The Weibo channel starts ShareSinaActivity; building that activity is what shows the
        // install toast.
        Robolectric.buildActivity(ShareSinaActivity.class, nextStartedIntent()).setup();
        assertEquals("请先安装微博", ShadowToast.getTextOfLatestToast());

        click(page.findViewById(R.id.common_titile_right));
        channel(3);
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
    }

    /** The page's WeChat payment, signed by the app; WeChat's result goes back to the page. */
    @Test
    public void weChatPaymentResultReachesThePage() throws Exception {
        installWeChat();
        PrimaryWebActivity page = productsPage();
        js(page, "wxPayment", "{\"partnerid\":\"1900000109\",\"prepayid\":\"wx2014102720093955\","
                + "\"noncestr\":\"5K8264ILTKCH16CQ\",\"timestamp\":\"1412000000\",\"jsFunction\":\"onPaid\"}");
        PayReq pay = new PayReq();
        // fromBundle reads back the PayReq that the app put into the extras.
        pay.fromBundle(sentToWeChat());
        assertEquals("1900000109", pay.partnerId);
        // WeChat Pay's signature: MD5 of the sorted fields and the merchant key, upper case.
        String signed = "appid=" + app().getString(R.string.third_wx_appid) + "&noncestr=5K8264ILTKCH16CQ&package=Sign=WXPay"
                + "&partnerid=1900000109&prepayid=wx2014102720093955&timestamp=1412000000&key=" + app().getString(R.string.third_wx_key);
        // %032X pads the unsigned digest to 32 upper-case hex digits, so a hash with leading zero
        // bytes still matches the app's sign.
        assertEquals(String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8")))), pay.sign);

        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        weChatAnswers(paid, WXPayEntryActivity.class);
        String answer = answer(page);
        // ERR_OK is 0 in the SDK, so the page must get wxPayResult 0.
        assertTrue(answer, answer.startsWith("javascript:onPaid(") && answer.contains("\"wxPayResult\":\"0\""));
    }
}
