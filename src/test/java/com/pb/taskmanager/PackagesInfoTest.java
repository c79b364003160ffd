/*
 * Tests that PackagesInfo looks installed apps up by process name: an app whose process name
 * differs from its package is found by the process name only, and null finds nothing.
 */
package com.pb.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackagesInfoTest {

    @Test
    public void findsAnInstalledAppByItsProcessNameAndNothingForAnUnknownOne() {
        Context c = RuntimeEnvironment.getApplication();
        PackageInfo pi = new PackageInfo();
        pi.packageName = "org.example.music";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        // The process name differs from the package name, so the two lookups below show which key
        // is matched.
        pi.applicationInfo.processName = "org.example.music:player";
        shadowOf(c.getPackageManager()).installPackage(pi);

        // Created after the install, so the app is there to be found.
        PackagesInfo info = new PackagesInfo(c);

        assertEquals("org.example.music", info.getInfo("org.example.music:player").packageName);
        assertNull(info.getInfo("org.example.music"));
        assertNull(info.getInfo(null));
    }
}
