package com.albevex.base.images.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** A contact's photo when there is one, else a letter tile that stays the same for the same key. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void noPhotoGivesALetterTileOfTheLabel() {
        Application app = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(app);
        ImageLoader.ImageRequest asha = new ImageLoader.ImageRequest("asha Rao", "asha Rao", true);
        ImageLoader.getInstance(app).load(view, null, asha, ImageLoader.placeholder);
        ImageLoader.TileDrawable tile = (ImageLoader.TileDrawable) view.getDrawable();
        assertEquals("A", tile.letter);
        assertEquals(ImageLoader.LetterTiles.colorOf("asha Rao"), tile.color);
        assertEquals("9", ImageLoader.LetterTiles.letterOf("+91 98123"));
        assertEquals("", ImageLoader.LetterTiles.letterOf(null));
        assertEquals(ImageLoader.LetterTiles.colorOf("Goa, India"), ImageLoader.LetterTiles.colorOf("Goa, India"));
        assertNotEquals(ImageLoader.LetterTiles.colorOf("a"), ImageLoader.LetterTiles.colorOf("b"));
    }

    @Test
    public void aReadablePhotoIsShownCroppedAsAsked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(app);
        ImageLoader.getInstance(app).load(view, Uri.fromFile(photo), new ImageLoader.ImageRequest("Asha", "Asha", true), ImageLoader.placeholder);
        assertTrue(((RoundedBitmapDrawable) view.getDrawable()).isCircular());
    }
}
