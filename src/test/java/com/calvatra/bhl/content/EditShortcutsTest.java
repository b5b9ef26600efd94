/*
 * Checks the editor of the Mine page shortcuts against the test backend. A signed-in user opens it
 * through IconApi, enters edit mode, adds tiles until the eight-tile cap refuses one, deletes one,
 * drags one and saves. The helpers read names from the attached rows of a RecyclerView and tap
 * badges or drag by dispatching touch events, so they rely on the tiles being laid out. The save
 * is confirmed in three places: the user preferences, the server's stored customerApps, and the
 * title button returning to its edit label.
 */
package com.calvatra.bhl.content;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatra.bhl.BuildConfig;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.MainActivity;
import com.calvatra.bhl.activity.nat.user.EditActivity;
import com.calvatra.bhl.api.IconApi;
import com.calvatra.bhl.util.PrefsUtil;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EditShortcutsTest extends ContentSteps {

    /**
     * Joins the names of the attached child views in layout order, separated by commas; a tile
     * that is not attached as a child would be missing from the result.
     */
    private static String names(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            s.append(i == 0 ? "" : ",").append(((TextView) list.getChildAt(i).findViewById(R.id.tv_book_name)).getText());
        }
        return s.toString();
    }

    /** The add (or delete) badge of the tile showing this name. */
    private static void badge(View root, String name, int badge) {
        // The name's TextView sits two levels below the tile root that holds the badges, hence the
        // two getParent calls; a name that is not shown makes withText return null and this line
        // throw.
        click(((View) withText(root, name).getParent().getParent()).findViewById(badge));
    }

    /** A long press on the tile at from, then the finger moving it past the tile at to. */
    private static void drag(RecyclerView list, int from, int to) {
        View a = list.getChildAt(from);
        View b = list.getChildAt(to);
        float x0 = a.getLeft() + a.getWidth() / 2f;
        float y0 = a.getTop() + a.getHeight() / 2f;
        // Moving 1.3 times the offset between the two tiles carries the finger past the target.
        // For example, tiles 100 px apart give a 130 px move.
        float x1 = x0 + (b.getLeft() - a.getLeft()) * 1.3f;
        float y1 = y0 + (b.getTop() - a.getTop()) * 1.3f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // The long press on the icon starts the drag, after the down event has set where the touch
        // began.
        a.findViewById(R.id.iv_icon).performLongClick();
        for (int i = 1; i <= 5; i++) {
            // The finger moves in five steps 20 ms apart, each a fifth of the way, with idle time
            // between so the list can swap items as the finger passes.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
            idleFor(100);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
        idleFor(500);
    }

    /** The Mine shortcuts edited (add up to eight, remove, reorder) and saved to the server. */
    @Test
    public void shortcutsAreEditedWithinEightAndSaved() throws Exception {
        signIn(MOBILE, PASSWORD);
        MainActivity main = openMain();
        new IconApi(main, null).ensureConfigThenEdit();
        EditActivity edit = startedActivity(EditActivity.class);
        idleUntilAnswered();
        // The page content is requested with the build flavour followed by _service as its code.
        assertEquals(BuildConfig.FLAVOR + "_service", server.lastParams("get_page_content_new").get("code"));
        RecyclerView mine = edit.findViewById(R.id.editactivity_use_rv);
        ViewGroup groups = edit.findViewById(R.id.editactivity_list_container);
        assertEquals("理赔报案,理赔进度,银行卡,定点医院", names(mine));

        click(edit.findViewById(R.id.common_titile_right));
        // Four additions bring the four shown tiles to eight, so the fifth addition, 系统设置,
        // triggers the cap toast.
        for (String name : new String[]{"理赔须知", "我的保单", "保全服务", "留言建议"}) {
            badge(groups, name, R.id.edit_layout_add);
        }
        badge(groups, "系统设置", R.id.edit_layout_add);
        assertEquals("我的页面最多显示8个应用", ShadowToast.getTextOfLatestToast());
        badge(mine, "理赔进度", R.id.edit_layout_delete);
        // After the delete, seven tiles remain; dragging the first past the second puts 银行卡 ahead
        // of 理赔报案.
        drag(mine, 0, 1);
        assertEquals("银行卡,理赔报案,定点医院,理赔须知,我的保单,保全服务,留言建议", names(mine));

        sleep(1100); // the title button takes one tap a second
        click(edit.findViewById(R.id.common_titile_right));
        // These are the codes of the seven tiles in their new order, matching the names asserted
        // above.
        String saved = "myBankCard,claimReport,sentinelHospital,claimHandle,myPolicy,idleServices,advice";
        idleUntil(() -> saved.equals(PrefsUtil.getString(app(), "hrinsurance_user", "user_function", "")));
        assertEquals(Arrays.asList(saved.split(",")), server.user(MOBILE).get("customerApps"));
        assertEquals("编辑", ((TextView) edit.findViewById(R.id.common_titile_right)).getText().toString());
    }
}
