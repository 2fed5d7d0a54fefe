// Stand-in for Easemob push's EMPushType: the push channels the push SDK can use.
package com.hyphenate.push;

public enum EMPushType {
    FCM,
    MIPUSH,
    HMSPUSH,
    MEIZUPUSH,
    OPPOPUSH,
    VIVOPUSH,
    HONORPUSH,
    NORMAL
}
