/*
 * Starts the app against the stub server and prints what the search screen shows: every entry of
 * each search spinner, then the featured properties once their pictures have loaded. It then draws
 * the whole window into a bitmap and writes it as a PNG, so the printed text and the image
 * describe the same moment.
 */
package com.quataren.aa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Gallery;
import android.widget.Spinner;

import com.quataren.aa.model.Property;
import com.quataren.rb.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

/**
 * README's example (mvn -Pexample test): the stub server up, then the app started as Android
 * starts it (ApartmentsAlabamaApp, then MainActivity, the launcher, through the splash); prints
 * what the search screen shows and saves it as target/search-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void showTheSearchScreen() throws Exception {
        AppDriver.newProcess();
        System.out.println("Stub server: http://localhost:" + StubServer.PORT + "/ws/");
        // The returned MainActivity is already past the splash, so its spinners are filled when
        // read below.
        MainActivity main = AppDriver.startApp().get();

        System.out.println("Search screen of " + main.getString(R.string.app_name) + ":");
        int[] spinners = { R.id.idCity, R.id.idBeds, R.id.idPriceFrom, R.id.idPriceTo, R.id.idBaths, R.id.idDistance };
        for (int id : spinners) {
            Spinner s = main.findViewById(id);
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < s.getCount(); i++) {
                // No separator goes before the first entry, so three entries a, b, c print as "a |
                // b | c".
                items.append(i == 0 ? "" : " | ").append(s.getItemAtPosition(i));
            }
            // The resource entry name is the id's own name, for example idCity.
            System.out.println("  spinner " + main.getResources().getResourceEntryName(id) + ": " + items);
        }
        Gallery gallery = main.findViewById(R.id.idGallery);
        // the featured pictures come from the server in the background
        AppDriver.await(() -> {
            for (int i = 0; i < gallery.getChildCount(); i++) {
                if (gallery.getChildAt(i).findViewById(R.id.idProgressBar).getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
        // The adapter's count covers every featured item, while getChildCount covers only the
        // views the gallery has created.
        for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
            Property p = (Property) gallery.getAdapter().getItem(i);
            System.out.println("  featured: " + p.propertyName + ", " + p.city);
        }

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // With the class's native graphics mode, drawing the decor view produces real pixels
        // rather than an empty bitmap.
        screen.draw(new Canvas(bitmap));
        File png = new File("target/search-screen.png");
        // The path is relative to the working directory. The try-with-resources closes the stream
        // even when compress throws. The quality of 100 has no effect on lossless PNG.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath() + " (" + screen.getWidth() + "x" + screen.getHeight() + ")");
    }
}
