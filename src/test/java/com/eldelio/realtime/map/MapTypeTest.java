/*
 * Checks that each of the five map-type buttons in the main screen's more sheet sets the map type,
 * and that the last choice carries over to a new MainActivity. Button i of TYPES gives type i+1.
 */
package com.eldelio.realtime.map;

import static com.eldelio.realtime.friends.FriendsSupport.latest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.MapView;
import com.eldelio.realtime.AppTestSupport;
import com.eldelio.realtime.R;
import com.eldelio.realtime.friends.FriendsSupport;
import com.eldelio.realtime.view.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "more" sheet's five map types switch the map, and the last one is kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class MapTypeTest {
    /**
     * Order matters: index i must yield map type i+1, so textbt1 gives 1 and textbt5 gives 5.
     */
    private static final int[] TYPES = {R.id.textbt1, R.id.textbt2, R.id.textbt3, R.id.textbt4, R.id.textbt5};

    @Test
    public void mapTypesSwitchAndAreRemembered() throws Exception {
        AppTestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.more).performClick();
        for (int i = 0; i < TYPES.length; i++) {
            FriendsSupport.click(TYPES[i]);
            // Each click goes to the latest dialog, which is the more sheet opened above.
            assertEquals(i + 1, ((MapView) main.findViewById(R.id.map)).getMap().getMapType());
        }
        // Finishing this screen before building another checks that the choice is kept beyond this
        // instance.
        main.finish();

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fresh screen must start on type 5, the last button clicked.
        assertEquals(5, ((MapView) again.findViewById(R.id.map)).getMap().getMapType());
        again.findViewById(R.id.more).performClick();
        // The reopened sheet marks the kept type's button as selected and leaves the first one
        // unselected.
        assertTrue(latest().findViewById(R.id.textbt5).isSelected());
        assertFalse(latest().findViewById(R.id.textbt1).isSelected());
    }
}
