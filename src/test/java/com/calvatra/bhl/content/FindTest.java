/*
 * Opens the Find tab of the main screen and waits for the knowledge list and the separately loaded
 * activities. It then checks that every section title is present and that the knowledge list asked
 * for page 1 of size 3. Finally it taps a knowledge row and the first activity row, and checks the
 * web page URL passed to each newly started activity.
 */
package com.calvatra.bhl.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.h5.common.PrimaryWebActivity;
import com.calvatra.bhl.activity.nat.common.MainActivity;

import java.util.Map;

import org.junit.Test;

public class FindTest extends ContentSteps {

    /** The Find tab's sections, its activities and knowledge list, and their pages. */
    @Test
    public void findTabShowsItsSectionsAndOpensKnowledgeAndActivities() throws Exception {
        MainActivity main = openMain();
        click(main.findViewById(R.id.ll_menu_knowledge_3));
        ViewGroup list = main.findViewById(R.id.find_content_list);
        idleUntil(() -> withText(list, "理赔需要准备哪些材料") != null);
        idleUntilAnswered();   // the activities come from their own request
        for (String section : new String[]{"健康服务", "精彩活动", "保险知识", "消费者权益", "产品推荐", "资料下载"}) {
            assertNotNull(section, withText(list, section));
        }
        // PageSize and PageNum are read back as strings, as the request sent them.
        Map<String, String> page = server.lastParams("get_knowledge_list");
        assertEquals("3", page.get("PageSize"));
        assertEquals("1", page.get("PageNum"));

        // The title's grandparent is tapped as the row.
        click((View) withText(list, "理赔需要准备哪些材料").getParent().getParent());
        Intent detail = nextStartedIntent();
        assertEquals(PrimaryWebActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page's address travels in the intent_value extra, and the attrId in it
        // identifies the tapped entry.
        assertTrue(detail.getStringExtra("intent_value").contains("/h5/content/knowledgeshare/knowledgeDetail.html?attrId=K0002"));

        // The first activity row opens its page.
        ViewGroup activities = main.findViewById(R.id.find_active_content);
        click(activities.getChildAt(0));
        assertTrue(nextStartedIntent().getStringExtra("intent_value").contains("/mall/activity/a1"));
    }
}
