package com.huawei.aw600;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README; `mvn -Pstart test`, not part of the test run): starts the app as its host does, with
 * the prefs of the user that `-Dstart.user=new|signedin|bound` names (default new), and runs it until it waits for its
 * user. Each screen that opens, and the one where the app waits, is printed (class and visible texts) and saved as a
 * picture to target/screens/ (user-number-class.png), with Robolectric's native graphics (pom: the profile start).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = {"com.huawei.aw600", "com.aw600", "com.gallavik"})
public class StartApp {
    private final File folder = new File("target/screens");
    private String user;
    private int shown;

    @Test
    public void start() throws Exception {
        folder.mkdirs();
        AppHost host = new AppHost();
        user = System.getProperty("start.user", "new");
        if (user.equals("signedin")) {
            host.signedIn();
        } else if (user.equals("bound")) {
            host.bound();
        }
        System.out.println("start: " + user + " user");
        Activity waiting = host.onScreen(this::show).start();
        System.out.println("start: the app waits for its user on this screen:");
        show(waiting);
        host.close();
    }

    private void show(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        visibleTexts(decor, texts);
        String name = String.format("%s-%02d-%s.png", user, ++shown, screen.getClass().getSimpleName());
        System.out.println("screen " + screen.getClass().getName() + " " + texts + " -> target/screens/" + name);
        if (decor.getWidth() > 0 && decor.getHeight() > 0 && "NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(picture));
            try (OutputStream out = new FileOutputStream(new File(folder, name))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void visibleTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
