/*
 * Sets the backend's tab module to status 0 to get the four-tab main screen, then checks the
 * products tab. The category strip is loaded through get_page_content with moduleType insurance. A
 * product row opens its detail web page, and the message button sends a signed-out user to login.
 */
package com.calvatra.bhl.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.h5.common.PrimaryWebActivity;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.activity.nat.common.MainActivity;

import org.junit.Test;

public class ProductsTest extends ContentSteps {

    /** The products tab of the four-tab mode, its category tabs, products and message button. */
    @Test
    public void productsTabShowsTheCategoriesAndOpensAProduct() throws Exception {
        // The module is set before the main screen opens, so its first load sees this status.
        server.setModule("tab", "{\"status\":\"0\"}");
        MainActivity main = openMain();
        click(main.findViewById(R.id.ll_menu_daily));
        idleUntil(() -> withText(main.findViewById(R.id.category_strip), "意外保障") != null);
        assertEquals("insurance", server.lastParams("get_page_content").get("moduleType"));

        ListView products = main.findViewById(R.id.product_listview);
        assertNotNull(withText(products, "终身重大疾病保险"));
        // performItemClick, with the first child at position 0, reaches the list's item listener
        // as a tap would.
        products.performItemClick(products.getChildAt(0), 0, 0);
        Intent page = nextStartedIntent();
        assertEquals(PrimaryWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("intent_value").contains("/productCenter/detail?code=P001"));

        click(main.findViewById(R.id.product_tv_message));
        assertEquals(LoginActivity.class.getName(), nextStartedIntent().getComponent().getClassName());
    }
}
