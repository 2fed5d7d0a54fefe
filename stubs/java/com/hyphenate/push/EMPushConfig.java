// Stand-in for Easemob push's EMPushConfig: the push configuration handed to
// PushListener.isSupportPush. It carries no options here; make one with Builder(context).build().
package com.hyphenate.push;

import android.content.Context;

public class EMPushConfig {

    private EMPushConfig() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public EMPushConfig build() {
            return new EMPushConfig();
        }
    }
}
