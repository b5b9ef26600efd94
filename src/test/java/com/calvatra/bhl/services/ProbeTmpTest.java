package com.calvatra.bhl.services;

import android.widget.ImageView;
import com.calvatra.bhl.R;
import com.calvatra.bhl.fragment.UserFragment;
import org.junit.Test;

public class ProbeTmpTest extends MineSteps {
    @Test
    public void probe() throws Exception {
        signedInWithConfig();
        UserFragment mine = openMine("银行卡");
        ImageView badge = mine.getView().findViewById(R.id.user_member_level);
        idleFor(3000);
        System.out.println("BADGE tag=" + badge.getTag() + " d=" + badge.getDrawable() + " vis=" + badge.getVisibility() + " " + badge.getWidth() + "x" + badge.getHeight() + " lvl=" + server.requestCount("get_vip_level"));
        ImageView head = mine.getView().findViewById(R.id.user_head_img);
        System.out.println("HEAD tag=" + head.getTag() + " d=" + head.getDrawable());
    }
}
