/*
 * Checks under Robolectric that the library's styles and strings resolve through the application
 * context: the NorraViaTheme ID maps back to its entry name, the translucent theme really sets
 * windowIsTranslucent, and server_client_id reads the same through the library R and this
 * package's R.
 */
package com.EvviVel.BlueArchive;

import android.content.Context;
import android.content.res.TypedArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void pinnedResourcesLoadUnderTheirFirstCommitIds() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("NorraViaTheme", context.getResources().getResourceEntryName(
                com.EvviVel.BlueArchive.resources.R.style.NorraViaTheme));
        context.setTheme(com.EvviVel.BlueArchive.resources.R.style.NorraViaThemeTranslucent);
        // The attribute is read from the theme set just above, with false as the default, so if
        // the theme lacks the attribute the assertion fails.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        assertTrue(a.getBoolean(0, false));
        // A TypedArray has to be recycled once it has been read.
        a.recycle();
        assertEquals(context.getString(com.EvviVel.BlueArchive.resources.R.string.server_client_id),
                context.getString(R.string.server_client_id));
    }
}
