/*
 * Looks up installed application info by process name: the constructor takes one snapshot from
 * PackageManager, and getInfo scans it linearly, so later installs are not seen.
 */
package com.pb.taskmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackagesInfo  {
    
    private List<ApplicationInfo> appList;
    
    public PackagesInfo (Context ctx) {
        PackageManager pm = ctx.getApplicationContext().getPackageManager();
        appList = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
    }
    
    /**
     * A null name or no match returns null; the first match wins.
     */
    public ApplicationInfo getInfo(String ps) {
        if (ps == null)
            return null;
        for (ApplicationInfo el : appList) {
            if (ps.equals(el.processName)) {
                return el;
            }
        }
        return null;
    }
    
}
