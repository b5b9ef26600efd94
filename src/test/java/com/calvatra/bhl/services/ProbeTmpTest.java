package com.calvatra.bhl.services;

import android.content.Intent;
import com.calvatra.bhl.activity.nat.user.EditActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ProbeTmpTest extends MineSteps {
    @Test
    public void probe() throws Exception {
        signedInWithConfig();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, new Intent(app(), EditActivity.class)).setup().get();
        idleUntil(() -> find(edit.getWindow().getDecorView(), "个人资料") != null);
        tap(edit.getWindow().getDecorView(), "个人资料");
        System.out.println("URL " + webPageOpened("/mall/customerInfo?"));
    }
}
