package com.calvatra.bhl.bank;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.user.UserBankListActivity;
import com.calvatra.bhl.services.MineSteps;

import org.junit.Test;

public class BankCardsTest extends MineSteps {

    /** J-E1: the Mine tile passes the gates and lists the bound card with its bank and logo. */
    @Test
    public void myCardsFromMineTile() throws Exception {
        signedInWithConfig();
        tap(openMine().getView(), "银行卡");
        UserBankListActivity list = startedActivity(UserBankListActivity.class);
        ListView cards = list.findViewById(R.id.user_bank_list);
        idleUntil(() -> cards.getChildCount() == 1);
        TextView name = cards.getChildAt(0).findViewById(R.id.bank_list_item_name);
        assertEquals("中国工商银行", name.getText().toString());
        idleUntil(() -> server.requestCount("bank_ICBC.png") == 1);
    }
}
