// Stand-in for Facebook Audience Network (not served by any registry here): base of native ads; nothing is registered.
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {
    public void unregisterView() {
    }
}
