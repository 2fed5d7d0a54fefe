/*
 * Mutable user profile bean where every constructor parameter has a default, so any subset can be
 * supplied by name. Derived helpers read the current nickname and gender each time, so they
 * reflect later field changes.
 */
package com.daldetec.alice.pages.business.login.entity

import android.text.TextUtils
import com.daldetec.alice.core.platform.BaseBean

/**
 * Several text fields are nullable, so readers must handle null even though their defaults are
 * non-null; active_info and online are val, the only two fields fixed after construction.
 */
data class UserInfo(var    uid              : String? = "",
                    var    avatar           : String? = "",
                    var    bio              : String  = "",
                    var    birthdate        : String? = "",
                    var    gender           : String? = "",
                    var    token            : String  = "",
                    var    nickname         : String? = "",
                    var    rongcloud_token  : String  = "",
                    var    age              : Int     = 0,
                    var    follower         : Int     = 0,
                    var    following        : Int     = 0,
                    var    followed         : Boolean = false,
                    var    blocked          : Boolean = false,
                    val    active_info      : ActiveInfo = ActiveInfo(0,"active"),
                    val    online           : Boolean = false,
                    var    budid            : String  =  "",
                    var    follow_num       : Int  =  0,
                    var    followed_num     : Int     =  0,
                    var    visited_num      : Int     =  0,
                    var    collected        : Boolean =  false,
                    var    create_time      : Long    =  0L
                    )
    : BaseBean{
    // Profile counts as complete once a nickname is set
    val finishInfo: Boolean
        get() = !TextUtils.isEmpty(nickname)
    /**
     * TextUtils.equals is null-safe, so a null gender returns false; the match is case-sensitive,
     * so "Girl" also returns false.
     */
    fun isGirl() = TextUtils.equals("girl", gender)
}
