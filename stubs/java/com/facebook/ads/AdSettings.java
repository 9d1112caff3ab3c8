// Stand-in for the Facebook Audience Network's AdSettings: test device ids are ignored.
package com.facebook.ads;

import java.util.Collection;

public class AdSettings {

    public static void addTestDevices(Collection<String> deviceHashes) {
    }
}
