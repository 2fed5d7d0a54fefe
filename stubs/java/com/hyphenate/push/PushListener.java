// Stand-in for Easemob push's PushListener: the app's hook into the push SDK. isSupportPush
// decides whether a push type may be used (every configured type by default); onError hears
// push errors.
package com.hyphenate.push;

public abstract class PushListener {

    public boolean isSupportPush(EMPushType pushType, EMPushConfig pushConfig) {
        return true;
    }

    public abstract void onError(EMPushType pushType, long errorCode);
}
