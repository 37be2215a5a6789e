/*
 * Walks the tab history kept by the FactoryFragment singleton in MainActivity. goBack and goAhead
 * move through visited tabs and return false at either end. Opening a new tab after going back
 * drops the forward entries.
 */
package com.lanvolix.drivers.drivers.factory;

import android.content.Intent;

import com.lanvolix.drivers.R;
import com.lanvolix.drivers.drivers.AppTest;
import com.lanvolix.drivers.drivers.activity.MainActivity;
import com.lanvolix.drivers.drivers.fragment.DiscoveryFragment;
import com.lanvolix.drivers.drivers.fragment.MainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static com.lanvolix.drivers.drivers.factory.FactoryFragment.FRAG_TYPE.*;
import static org.junit.Assert.*;

public class FactoryFragmentTest extends AppTest
{
    @Test
    public void backAndAheadMoveThroughVisitedTabs()
    {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        FactoryFragment f = FactoryFragment.getInstacne();
        // The visits run from the starting main tab to tab 2 and then tab 3, so two goBack calls
        // reach MainFragment.
        click(a, R.id.relative_main_bottom2);
        click(a, R.id.relative_main_bottom3);
        assertTrue(f.goBack());
        assertEquals(FRAG_2, f.getCurrentFragType());
        assertTrue(f.goBack());
        // The looper is idled so the pending fragment transaction runs before hidden states are
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(f.getCurrentFragment() instanceof MainFragment);
        assertFalse(f.getCurrentFragment().isHidden());
        assertTrue(f.getFragmentByType(FRAG_2).isHidden());
        assertFalse(f.goBack());
        assertTrue(f.goAhead());
        assertTrue(f.goAhead());
        assertTrue(f.getCurrentFragment() instanceof DiscoveryFragment);
        assertFalse(f.goAhead());
        f.goBack();
        // From tab 2, opening tab 4 drops the forward entry for tab 3, so goAhead fails and goBack
        // lands on tab 2.
        click(a, R.id.relative_main_bottom4);
        assertFalse(f.goAhead());
        assertTrue(f.goBack());
        assertEquals(FRAG_2, f.getCurrentFragType());
    }
}
