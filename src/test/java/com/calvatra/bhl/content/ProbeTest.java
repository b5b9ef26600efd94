package com.calvatra.bhl.content;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatra.bhl.AppTestSupport;
import com.calvatra.bhl.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProbeTest extends AppTestSupport {
    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = "";
        try { id = v.getId() > 0 ? app().getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + t + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
        }
    }

    void frag(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        idleFor(2000);
        dump(a.getWindow().getDecorView(), "");
    }

    void act(Class<? extends Activity> c, Intent i) {
        System.out.println("===== " + c.getSimpleName());
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        idleFor(2000);
        dump(a.getWindow().getDecorView(), "");
    }

    Intent in(Class<?> c) { return new Intent(app(), c); }

    @Test public void main() throws Exception {
        agreedPrivacyBefore();
        com.calvatra.bhl.util.PrefsUtil.putInt(app(), "hrinsurance_common", "app_guide", app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode);
        Robolectric.buildActivity(com.calvatra.bhl.activity.nat.common.StartActivity.class).setup();
        Intent i = nextStartedIntent();
        System.out.println("INTENT " + i + " " + i.getExtras());
        act(com.calvatra.bhl.activity.nat.common.MainActivity.class, i);
        System.out.println("REQ " + server.requestCount("get_page_content_new"));
    }
    @Test public void find() throws Exception { com.calvatra.bhl.fragment.FindFragment f = new com.calvatra.bhl.fragment.FindFragment(); frag(f); f.onShown(); idleFor(2000); dump(f.getView(), ""); }
    @Test public void product() throws Exception { frag(new com.calvatra.bhl.fragment.ProductTestFragment()); }
    @Test public void setting() throws Exception { signIn(MOBILE, PASSWORD); act(com.calvatra.bhl.activity.nat.common.SettingActivity.class, in(com.calvatra.bhl.activity.nat.common.SettingActivity.class)); }
    @Test public void about() throws Exception { act(com.calvatra.bhl.activity.nat.common.AboutActivity.class, in(com.calvatra.bhl.activity.nat.common.AboutActivity.class)); }
    @Test public void oldmode() throws Exception { act(com.calvatra.bhl.activity.nat.common.SetOldModeActivity.class, in(com.calvatra.bhl.activity.nat.common.SetOldModeActivity.class)); }
    @Test public void board() throws Exception { signIn(MOBILE, PASSWORD); act(com.calvatra.bhl.activity.nat.common.MessageBoardActivity.class, in(com.calvatra.bhl.activity.nat.common.MessageBoardActivity.class)); }
    @Test public void edit() throws Exception { signIn(MOBILE, PASSWORD); act(com.calvatra.bhl.activity.nat.user.EditActivity.class, in(com.calvatra.bhl.activity.nat.user.EditActivity.class)); }
    @Test public void primary() throws Exception { Intent i = in(com.calvatra.bhl.activity.h5.common.PrimaryWebActivity.class); i.putExtra("intent_value", server.baseUrl() + "/h5/common/privatePolicy.html"); act(com.calvatra.bhl.activity.h5.common.PrimaryWebActivity.class, i); }
    @Test public void nativeweb() throws Exception { Intent i = in(com.calvatra.bhl.activity.h5.common.NativeWebActivity.class); i.putExtra("intent_value", server.baseUrl() + "/h5/common/privatePolicy.html"); act(com.calvatra.bhl.activity.h5.common.NativeWebActivity.class, i); }
    @Test public void pdf() throws Exception { Intent i = in(com.calvatra.bhl.activity.nat.common.PDFWebViewActivity.class); i.putExtra("callBackKey", server.baseUrl() + "/staticImg/appimg/claim/claimapply.pdf"); act(com.calvatra.bhl.activity.nat.common.PDFWebViewActivity.class, i); idleFor(3000); }
}
