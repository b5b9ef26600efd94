package com.calvatra.bhl.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.user.UserBankListActivity;
import com.calvatra.bhl.services.MineSteps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BankCardsTest extends MineSteps {

    /** The Mine tile passes the gates and lists the bound card with its bank and logo. */
    @Test
    public void myCardsFromMineTile() throws Exception {
        signedInWithConfig();
        tap(openMine("银行卡").getView(), "银行卡");
        UserBankListActivity list = startedActivity(UserBankListActivity.class);
        ListView cards = list.findViewById(R.id.user_bank_list);
        idleUntil(() -> cards.getChildCount() == 1);
        TextView name = cards.getChildAt(0).findViewById(R.id.bank_list_item_name);
        assertEquals("中国工商银行", name.getText().toString());
        idleUntil(() -> server.requestCount("bank_ICBC.png") > 0);
        assertEquals("bankCard", server.user(MOBILE).get("lastApplyScene"));
    }

    /** Delete with the pay password; the expired token is refreshed and the delete re-sent; then the "no card" view shows. */
    @Test
    public void deleteCardWithPayPassword() throws Exception {
        ListView cards = openCardList();
        server.expireTokens(MOBILE);
        deleteFirstCard(cards, "123456");
        idleUntil(() -> cards.getChildCount() == 0);
        assertTrue(server.cards(MOBILE).isEmpty());
        assertEquals(2, server.requestCount("card_delete"));
        assertTrue(cards.getRootView().findViewById(R.id.bank_list_rl_nodata).isShown());
    }

    /** Refused: a wrong pay password keeps the card and shows the server's message. */
    @Test
    public void wrongPayPasswordIsRefused() throws Exception {
        ListView cards = openCardList();
        ShadowToast.reset();
        deleteFirstCard(cards, "654321");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.requestCount("card_delete"));
        assertEquals(1, server.cards(MOBILE).size());
        assertEquals(1, cards.getChildCount());
    }

    /** The list as HomeMenuPresenter opens it once the gates passed (no extras). */
    private ListView openCardList() throws Exception {
        signedInWithConfig();
        UserBankListActivity list = Robolectric.buildActivity(UserBankListActivity.class,
                new Intent(app(), UserBankListActivity.class)).setup().get();
        ListView cards = list.findViewById(R.id.user_bank_list);
        idleUntil(() -> cards.getChildCount() == 1);
        return cards;
    }

    private static void deleteFirstCard(ListView cards, String payPassword) {
        cards.getChildAt(0).findViewById(R.id.bank_list_item_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_pay_et_pass)).setText(payPassword);
        dialog.findViewById(R.id.dialog_pay_tv_confirm).performClick();
    }
}
