/*
 * Checks two derived UserInfo values. isGirl is true only for the exact lowercase "girl".
 * finishInfo is true only for a non-empty nickname, so both null and "" give false.
 */
package com.daldetec.alice.pages.business.login.entity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserInfoTest {

    @Test
    fun girlIsAnExactGenderAndInfoIsFinishedOnceANicknameIsSet() {
        assertEquals(listOf(true, false, false),
            listOf("girl", "Girl", null).map { UserInfo(gender = it).isGirl() })
        assertEquals(listOf(true, false, false),
            listOf("Ann", "", null).map { UserInfo(nickname = it).finishInfo })
    }
}
