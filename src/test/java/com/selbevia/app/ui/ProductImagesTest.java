/*
 * Opens the photo viewer and the product introduction screen from a bare activity, catches each
 * started intent with nextStarted and launches it, then polls with waitUntil until the screen
 * shows what it loaded: a new bitmap, a filled image list, or a toast when the product has no
 * images.
 */
package com.selbevia.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbevia.app.AppTestBase;
import com.selbevia.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProductImagesTest extends AppTestBase {

    /**
     * Identifies a bitmap by its Robolectric shadow description; the cast fails with
     * ClassCastException if the view holds a drawable that is not a BitmapDrawable.
     */
    private static String description(ImageView view) {
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getDescription();
    }

    @Test
    public void photoViewShowsTheImageWithItsTitle() {
        PhotoViewActivity.open(Robolectric.setupActivity(Activity.class), server.baseUrl() + "/images/p1_act.png", "活动图");
        PhotoViewActivity photo = launch(PhotoViewActivity.class, nextStarted(PhotoViewActivity.class));
        assertEquals("活动图", ((TextView) photo.findViewById(R.id.lc_tv_title)).getText().toString());
        ImageView view = (ImageView) photo.findViewById(R.id.photo_view);
        // The description before loading is kept so the wait ends as soon as any other bitmap
        // replaces it; advance(100) moves the clock so queued work runs between checks.
        String placeholder = description(view);
        waitUntil("the image", () -> {
            advance(100);
            return !description(view).equals(placeholder);
        });
        assertEquals("Bitmap for 135 bytes", description(view));
    }

    @Test
    public void introductionListsTheTypeOneImagesOrSaysThereAreNone() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        ProductIntroductionActivity.openProductIntroductionActivity(caller, 1);
        ProductIntroductionActivity intro = launch(ProductIntroductionActivity.class, nextStarted(ProductIntroductionActivity.class));
        ListView list = (ListView) intro.findViewById(R.id.product_intro_lv);
        waitUntil("the images", () -> list.getAdapter().getCount() == 2);
        assertEquals("产品介绍", ((TextView) intro.findViewById(R.id.lc_tv_title)).getText().toString());

        // Product 6 gets no list check, only the toast, since the screen is expected to find no
        // images for it.
        ProductIntroductionActivity.openProductIntroductionActivity(caller, 6);
        launch(ProductIntroductionActivity.class, nextStarted(ProductIntroductionActivity.class));
        waitUntil("the none toast", () -> "没有该产品的图片!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
