/*
 * Checks that AndroidFileSystem answers through the application context held by ServiceLocator.
 * With no context set, every query gives false or null. With one set, assets, the cache and files
 * directories, and plain file existence all come from that context.
 */
package com.zf3.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zf3.core.ServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AndroidFileSystemTest {
    private final AndroidFileSystem fileSystem = new AndroidFileSystem();

    @Before
    public void setUp() {
        // Clears any app context an earlier test set, which the no-context test depends on.
        ServiceLocator.getInstance().reset();
    }

    @Test
    public void withoutAContextNothingIsFound() {
        assertFalse(fileSystem.assetExists("probe.txt"));
        assertNull(fileSystem.assetManager());
        assertNull(fileSystem.cachesDirectory());
        assertNull(fileSystem.filesDirectory());
    }

    @Test
    public void assetsAndDirectoriesComeFromTheAppContext() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ServiceLocator.getInstance().setAppContext(context);
        // probe.txt must be among the test app's assets, and missing.txt must not be.
        assertTrue(fileSystem.assetExists("probe.txt"));
        assertFalse(fileSystem.assetExists("missing.txt"));
        assertNotNull(fileSystem.assetManager());
        assertEquals(context.getCacheDir().getAbsolutePath(), fileSystem.cachesDirectory());
        assertEquals(context.getFilesDir().getAbsolutePath(), fileSystem.filesDirectory());

        // filesDirectory returns a path string, which is used here as the parent directory.
        File file = new File(fileSystem.filesDirectory(), "save.dat");
        assertFalse(fileSystem.fileExists(file.getPath()));
        assertTrue(file.createNewFile());
        assertTrue(fileSystem.fileExists(file.getPath()));
    }
}
