/*
 * Mutable result bean whose code defaults to -1; its other fields need values.
 */
package com.daldetec.alice.pages.business.login.entity

import com.daldetec.alice.core.platform.BaseBean

data class LoginResult(var code:Int = -1, var msg : String?,var userId : String?,var is_register: Boolean,
                       var gender : String?,var type : String?) : BaseBean
