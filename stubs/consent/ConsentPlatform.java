// Stand-in for the ad-consent SDK's entry point.
package consent;

import android.content.Context;

public class ConsentPlatform {
    public static ConsentInfo getInfo(Context context) {
        return new ConsentInfo();
    }
}
