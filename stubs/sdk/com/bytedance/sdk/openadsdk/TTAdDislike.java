// Stand-in for the ad SDK's dislike type (not the real library): only the callback the app
// implements. The placeholder ads keep the callback and never call it.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
