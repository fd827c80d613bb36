package com.fenvobex.ipaotui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fenvobex.commonuser.activity.UserBaseStartAc;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start in its host (not part of the test run): starts the stand-in server, launches
 * the launcher (or -Dactivity=...) under Robolectric and walks on as a new user would (agrees to a
 * dialog, picks the first entry of a list; the start page gets a location fix in 郑州), writing a PNG
 * of each screen to target/screens/.
 * Run: mvn -B test -Dtest=StartProgram [-Dactivity=com.fenvobex.ipaotui.SplashActivity]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram extends AppTestBase {

    private final File dir = new File("target/screens");
    private int shot = 0;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        Intent intent = new Intent();
        intent.setClassName("com.fenvobex.ipaotui", System.getProperty("activity", "com.fenvobex.ipaotui.activity.StoreCheckAc"));
        Activity previous = null;
        Activity current = open(intent);
        for (int step = 0; step < 10 && current != null; step++) {
            if (current instanceof UserBaseStartAc) { // the amap SDK's fix: the phone is in 金水区 of 郑州
                handFix((UserBaseStartAc) current, fix(34.800004, 113.660617, "郑州市", "金水区", "金水区政府"));
            }
            settle();
            write(current.getWindow().getDecorView(), current.getClass().getSimpleName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                write(dialog.getWindow().getDecorView(), current.getClass().getSimpleName() + "-dialog");
                View ok = dialog.findViewById(R.id.tv_ok);
                if (ok != null) ok.performClick();
                settle();
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                AdapterView<?> list = firstList(current.getWindow().getDecorView());
                if (list != null && list.getCount() > 0 && !current.isFinishing()) {
                    list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
                    settle();
                }
                if (current.isFinishing() && previous != null) {
                    shadowOf(previous).receiveResult(shadowOf(previous).peekNextStartedActivityForResult() == null
                            ? new Intent() : shadowOf(previous).getNextStartedActivityForResult().intent,
                            shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
                    settle();
                    next = shadowOf(previous).getNextStartedActivity();
                }
            }
            if (next == null) break;
            previous = current;
            current = open(next);
        }
        if (System.getProperty("activity") == null) {
            // a later start: the fix above saved the city, so the start page shows the city's ad with its skip count
            Activity again = open(new Intent().setClassName("com.fenvobex.ipaotui", "com.fenvobex.ipaotui.activity.StartUpActivity"));
            await(() -> again.findViewById(R.id.tv_skip).isShown()
                    && ((android.widget.ImageView) again.findViewById(R.id.iv_adv)).getDrawable() != null);
            write(again.getWindow().getDecorView(), "StartUpActivity-ad");
        }
    }

    /** Lets the screen run for a while: timers advance and answers from the server arrive. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    private static AdapterView<?> firstList(View v) {
        if (v instanceof AdapterView && v.isShown()) return (AdapterView<?>) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> found = firstList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void write(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", shot++, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
