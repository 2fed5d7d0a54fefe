/*
 * Pairs an integer time with its text description as a BaseBean.
 */
package com.daldetec.alice.pages.business.login.entity

import com.daldetec.alice.core.platform.BaseBean

data class ActiveInfo(val time : Int,
                      val time_desc : String
) : BaseBean
