// Stand-in for the Facebook Audience Network's Ad: the type the ad listeners receive.
package com.facebook.ads;

public interface Ad {
}
