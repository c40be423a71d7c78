// Stand-in for the ad-consent SDK's consent state. No form is shown and nothing is asked of a
// server: an update always succeeds, answered later on the main thread, and the status is always
// 1, consent not required.
package consent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInfo {
    public interface OnUpdateSuccessListener {
        void onUpdateSuccess();
    }

    public interface OnUpdateFailureListener {
        void onUpdateFailure(ConsentError error);
    }

    /**
     * The activity, params and onFailure arguments are ignored, so the failure listener is never
     * called here; onSuccess is posted rather than run inline, so it fires only after
     * requestUpdate has returned.
     */
    public void requestUpdate(Activity activity, ConsentParams params,
            OnUpdateSuccessListener onSuccess, OnUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(onSuccess::onUpdateSuccess);
    }

    public int getStatus() {
        return 1;
    }
}
