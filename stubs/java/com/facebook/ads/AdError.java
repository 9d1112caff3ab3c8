// Stand-in for the Facebook Audience Network's AdError: never created, since no ad ever fails.
package com.facebook.ads;

public class AdError {
}
