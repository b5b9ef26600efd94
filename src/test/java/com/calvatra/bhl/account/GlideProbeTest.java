package com.calvatra.bhl.account;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.calvatra.bhl.AppTestSupport;
import com.calvatra.bhl.R;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GlideProbeTest extends AppTestSupport {
    @Test
    public void probe() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageView v = new ImageView(host);
        host.setContentView(v, new android.view.ViewGroup.LayoutParams(100, 100));
        idleFor(200);
        try {
            Glide.with(host).load(Integer.valueOf(R.mipmap.level_huangjin)).into(v);
        } catch (Throwable t) { t.printStackTrace(System.out); }
        for (int i = 0; i < 30 && v.getDrawable() == null; i++) idleFor(100);
        System.out.println("PROBE " + v.getWidth() + " " + v.getDrawable());
        com.bumptech.glide.request.target.Target<?> t = Glide.with(host).load(Integer.valueOf(R.mipmap.level_huangjin)).into(200, 200);
        try { System.out.println("PROBE2 " + t); Object o = ((java.util.concurrent.Future<?>) t).get(5, java.util.concurrent.TimeUnit.SECONDS); System.out.println("PROBE3 " + o); } catch (Throwable e) { e.printStackTrace(System.out); }
    }
}
