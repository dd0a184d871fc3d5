/*
 * Launches the app through its splash screen, waits for the home list, then draws the whole window
 * into an ARGB bitmap saved as a PNG. It then walks the view tree and prints every visible,
 * non-empty text. Native graphics mode makes the drawing produce real pixels.
 */
package com.selbevia.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selbevia.app.ui.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): runs the app from its launcher screen in Robolectric against the
 * replacement server, writes target/home.png of the home tab and prints the texts on it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity main = startApp();
        final ListView list = (ListView) main.findViewById(R.id.lc_lv_content);
        // The adapter's count includes the list's header views, so this waits for items beyond the
        // first one.
        waitUntil("the home list", () -> list.getAdapter().getCount() > 1);
        // Half a second of looper time lets delayed work queued on the main looper run before the
        // frame is drawn.
        advance(500);

        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
        printTexts(root);
    }

    /**
     * This is a depth-first walk. A view that is not VISIBLE is skipped together with its whole
     * subtree, so nothing inside a hidden container is printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
