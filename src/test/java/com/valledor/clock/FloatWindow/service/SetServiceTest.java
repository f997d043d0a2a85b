/*
 * Checks the quick-settings tile. A tap marks the tile active and starts TimeService. A later
 * onStartListening call sets the tile back to inactive.
 */
package com.valledor.clock.FloatWindow.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.service.quicksettings.Tile;

import com.valledor.clock.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SetServiceTest extends AppTest {

    @Test
    public void tapActivatesTileAndStartsClockListeningResetsIt() {
        SetService tile = Robolectric.buildService(SetService.class).create().get();
        tile.onClick();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        assertEquals(TimeService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // onStartListening is the call the system makes when the tile comes into view again, and
        // it clears the active state that the tap set.
        tile.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
    }
}
