/*
 * Checks the Mine page header for a signed-in user. The user fragment is attached synchronously to
 * a blank activity and asked to reload. Once the level icon is shown, the test compares the
 * nickname with the server's name and expects the "已实名" auth badge. It also expects the login
 * prompt and the text version of the level to be hidden.
 */
package com.calvatra.bhl.account;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.fragment.UserFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The Mine page header shows the signed-in user's name, id-auth badge and VIP level. */
public class MineHeaderTest extends AccountSteps {

    @Test
    public void headerShowsTheProfile() throws Exception {
        signedIn();
        UserFragment mine = new UserFragment();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so getView below is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        mine.reloadOnVisible();
        View header = mine.getView();
        ImageView level = header.findViewById(R.id.user_member_level);
        // The test waits for the level icon to show before reading the header.
        idleUntil(() -> level.isShown());
        assertEquals(server.user(MOBILE).get("name"), ((TextView) header.findViewById(R.id.user_nickname)).getText().toString());
        assertEquals("已实名", ((TextView) header.findViewById(R.id.user_idAuth)).getText().toString());
        assertEquals(View.GONE, header.findViewById(R.id.user_go_login).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.user_member_level_text).getVisibility());
    }
}
