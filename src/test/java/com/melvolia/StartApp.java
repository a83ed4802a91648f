/*
 * Walks the signed-in app tab by tab as a runnable showcase. It signs in with the user, role and
 * cmps system properties, defaulting to u1001, 1 and c01. For home, card and mine in turn it taps
 * the tab, waits for its data, prints every visible non-empty text and renders the window into a
 * PNG. Native graphics mode makes the drawing produce real pixels.
 */
package com.melvolia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: `mvn -q test -Dtest=StartApp [-Duser= -Drole= -Dcmps=]`. Signs in on LoginActivity
 * against the server stand-in, then shows each tab of MainActivity, prints its visible texts and
 * writes target/screen-<tab>.png. Left out of the normal test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        signIn(System.getProperty("user", "u1001"), System.getProperty("role", "1"), System.getProperty("cmps", "c01"));
        // names and tabs are parallel arrays: index i pairs a file name with its tab id.
        String[] names = {"home", "card", "mine"};
        int[] tabs = {R.id.tab_home, R.id.tab_card, R.id.tab_mine};
        for (int i = 0; i < tabs.length; i++) {
            tab(tabs[i]);
            awaitLoaded();
            View decor = main.getWindow().getDecorView();
            System.out.println("== " + names[i]);
            print(decor);
            // The bitmap has the decor view's laid-out size; ARGB_8888 keeps full colour and alpha
            // for the PNG.
            Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(screen));
            try (FileOutputStream out = new FileOutputStream("target/screen-" + names[i] + ".png")) {
                // PNG is lossless, so the quality value 100 has no effect.
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void print(View view) {
        // isShown checks the view and all its ancestors, so a hidden container cuts off its whole
        // subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
