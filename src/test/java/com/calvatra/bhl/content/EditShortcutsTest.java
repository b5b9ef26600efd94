package com.calvatra.bhl.content;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.MainActivity;
import com.calvatra.bhl.activity.nat.user.EditActivity;
import com.calvatra.bhl.api.IconApi;
import com.calvatra.bhl.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EditShortcutsTest extends ContentSteps {

    private static String names(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            s.append(i == 0 ? "" : ",").append(((TextView) list.getChildAt(i).findViewById(R.id.tv_book_name)).getText());
        }
        return s.toString();
    }

    /** The add (or delete) badge of the tile showing this name. */
    private static void badge(View root, String name, int badge) {
        click(((View) withText(root, name).getParent().getParent()).findViewById(badge));
    }

    /** J-G9: the Mine shortcuts edited (add up to eight, remove, reorder) and saved to the server. */
    @Test
    public void shortcutsAreEditedWithinEightAndSaved() throws Exception {
        signIn(MOBILE, PASSWORD);
        MainActivity main = openMain();
        new IconApi(main, null).ensureConfigThenEdit();
        EditActivity edit = startedActivity(EditActivity.class);
        assertEquals("bohai_service", server.lastParams("get_page_content_new").get("code"));
        RecyclerView mine = edit.findViewById(R.id.editactivity_use_rv);
        ViewGroup groups = edit.findViewById(R.id.editactivity_list_container);
        idleFor(300);
        System.out.println("MINE " + names(mine));
        for (int g = 0; g < groups.getChildCount(); g++) { RecyclerView rv = groups.getChildAt(g).findViewById(R.id.editactivity_rv); System.out.println("GROUP0 " + g + " count=" + rv.getAdapter().getItemCount() + " children=" + rv.getChildCount() + " h=" + rv.getHeight() + " w=" + rv.getWidth()+ " top=" + groups.getChildAt(g).getTop()); }

        click(edit.findViewById(R.id.common_titile_right));
        for (int g = 0; g < groups.getChildCount(); g++) { RecyclerView rv = groups.getChildAt(g).findViewById(R.id.editactivity_rv); System.out.println("GROUP " + g + " count=" + rv.getAdapter().getItemCount() + " children=" + rv.getChildCount() + " h=" + rv.getHeight() + " lm=" + rv.getLayoutManager()); }
        edit.getWindow().getDecorView().requestLayout(); idleFor(300);
        for (int g = 0; g < groups.getChildCount(); g++) { RecyclerView rv = groups.getChildAt(g).findViewById(R.id.editactivity_rv); System.out.println("GROUP2 " + g + " count=" + rv.getAdapter().getItemCount() + " children=" + rv.getChildCount() + " h=" + rv.getHeight()); }
        for (String name : new String[]{"理赔须知", "我的保单", "保全服务", "留言建议"}) {
            badge(groups, name, R.id.edit_layout_add);
        }
        System.out.println("MINE8 " + names(mine));
        badge(groups, "系统设置", R.id.edit_layout_add);
        assertEquals("我的页面最多显示8个应用", ShadowToast.getTextOfLatestToast());
        badge(mine, "理赔进度", R.id.edit_layout_delete);
        System.out.println("MINE7 " + names(mine));

        click(edit.findViewById(R.id.common_titile_right));
        idleUntil(() -> server.requestCount("update_icon_list") > 0);
        System.out.println("SAVED " + server.lastParams("update_icon_list") + " " + PrefsUtil.getString2(app(), "hrinsurance_user", "user_function", ""));
    }
}
