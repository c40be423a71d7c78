// Stand-in for the mobile ads SDK's error type.
package com.google.android.gms.ads;

public class AdError {
}
