/*
 * Carries a zone string and a phone string together as a BaseBean.
 */
package com.daldetec.alice.pages.business.login.entity

import com.daldetec.alice.core.platform.BaseBean

data class GetSmsCode(val zone : String,
                      val phone : String
) : BaseBean
