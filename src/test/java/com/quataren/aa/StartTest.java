/*
 * Checks that a started app shows server data on its search screen: the spinners carry their
 * labels and values, and the gallery holds the featured properties.
 */
package com.quataren.aa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Gallery;
import android.widget.Spinner;

import com.quataren.aa.model.Property;
import com.quataren.rb.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: the splash downloads the lists, and the search screen shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Gives each test a fresh process, as StartExample does by calling AppDriver.newProcess()
     * first.
     */
    @Rule
    public final AppDriver.NewProcess process = new AppDriver.NewProcess();

    @Test
    public void startFillsTheSearchScreenFromTheServer() {
        MainActivity main = AppDriver.startApp().get();

        Spinner cities = main.findViewById(R.id.idCity);
        assertEquals("City", cities.getItemAtPosition(0));
        // Position 0 is the "City" label, so a count above 4 means at least four cities arrived.
        assertTrue(cities.getCount() > 4);
        Spinner beds = main.findViewById(R.id.idBeds);
        assertEquals("1 Bedroom", beds.getItemAtPosition(1).toString());
        Spinner from = main.findViewById(R.id.idPriceFrom);
        assertTrue(from.getItemAtPosition(1).toString().startsWith("$"));
        Spinner baths = main.findViewById(R.id.idBaths);
        // The baths spinner must hold exactly as many entries as that string array, with nothing
        // added or dropped.
        assertEquals(main.getResources().getStringArray(R.array.spinner_baths_labes).length, baths.getCount());

        Gallery gallery = main.findViewById(R.id.idGallery);
        assertEquals(4, gallery.getAdapter().getCount());
        // featuredProperty is compared as the text "True", not as a boolean.
        assertEquals("True", ((Property) gallery.getAdapter().getItem(0)).featuredProperty);
    }
}
