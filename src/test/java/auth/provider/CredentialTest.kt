/*
 * Exercises the auth credential Parcelables through real Parcels. Plain round trips check that
 * writeToParcel and each CREATOR agree. Hand-built safe parcels are written with SafeParcelWriter
 * in reverse field order and with an unknown field first, to check that each CREATOR matches
 * fields by id. strings reads the request parcels from buildRequest back as an id-to-string map.
 * Other tests check that copyCredential validates tokens again and that UserProfileInfo derives
 * photoUri from the URL it was built with.
 */
package auth.provider

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import com.google.android.gms.internal.firebase_auth_api.zzagr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CredentialTest {

    /**
     * Writes value and reads it back through creator from the same parcel; parcel rewinds the
     * position in between.
     */
    private fun <T> roundTrip(value: Parcelable, creator: Parcelable.Creator<T>): T =
        parcel { value.writeToParcel(it, 0) }.let { creator.createFromParcel(it) }

    /**
     * Rewinding to position 0 after writing lets a creator or reader start at the header; without
     * it, reading would begin at the end of the data.
     */
    private fun parcel(write: (Parcel) -> Unit): Parcel =
        Parcel.obtain().also { write(it); it.setDataPosition(0) }

    /** Writes the fields in the order given, with an unknown id 9 first. */
    private fun safeParcel(vararg fields: Pair<Int, Any>): Parcel = parcel { p ->
        val header = SafeParcelWriter.beginObjectHeader(p)
        // The tests rely on each creator skipping this id 9 field rather than failing or shifting
        // the fields read after it.
        SafeParcelWriter.writeString(p, 9, "unknown", false)
        // Only String, Long, Boolean and Parcelable values are written; a value of any other type
        // is silently left out of the parcel.
        for ((id, v) in fields) when (v) {
            is String -> SafeParcelWriter.writeString(p, id, v, false)
            is Long -> SafeParcelWriter.writeLong(p, id, v)
            is Boolean -> SafeParcelWriter.writeBoolean(p, id, v)
            is Parcelable -> SafeParcelWriter.writeParcelable(p, id, v, 0, false)
        }
        // finishObjectHeader records the object's size in the header, which the reader uses to
        // find where the fields end.
        SafeParcelWriter.finishObjectHeader(p, header)
    }

    private fun strings(value: Parcelable): Map<Int, String> = parcel { value.writeToParcel(it, 0) }.let { p ->
        val end = SafeParcelReader.validateObjectHeader(p)
        val out = HashMap<Int, String>()
        while (p.dataPosition() < end) {
            val h = SafeParcelReader.readHeader(p)
            // Every field is read as a string, so this helper suits only parcels whose fields are
            // all strings; for a repeated id, the last value wins.
            out[SafeParcelReader.getFieldId(h)] = SafeParcelReader.createString(p, h)
        }
        out
    }

    @Test
    fun tokenCredentialsComeBackFromTheirParcels() {
        assertEquals("gh", roundTrip(GithubAuthCredential("gh"), GithubAuthCredential.CREATOR).token)
        assertEquals("pg", roundTrip(PlayGamesAuthCredential("pg"), PlayGamesAuthCredential.CREATOR).token)
        val twitter = roundTrip(TwitterAuthCredential("at", "sec"), TwitterAuthCredential.CREATOR)
        assertEquals("at" to "sec", twitter.accessToken to twitter.secret)
    }

    @Test
    fun creatorsReadIdsInAnyOrderAndSkipUnknownOnes() {
        // The fields arrive as 2 and then 1, after the unknown 9, and still land as email from 1
        // and password from 2.
        val email = EmailCredential.CREATOR.createFromParcel(safeParcel(2 to "pw", 1 to "a@b.c"))
        assertEquals("a@b.c" to "pw", email.email to email.password)

        val oauth = OAuthCredential.CREATOR.createFromParcel(
            safeParcel(6 to "nonce", 5 to true, 4 to "access", 2 to "id", 1 to "google.com"))
        assertEquals(listOf("google.com", "id", "access", "nonce"),
            listOf(oauth.providerId, oauth.idToken, oauth.accessToken, oauth.rawNonce))
        assertTrue(oauth.signInAnonymously)

        val provider = ProviderCredential.CREATOR.createFromParcel(
            safeParcel(4 to zzagr(), 3 to 42L, 2 to "tok", 1 to "apple.com"))
        assertEquals(listOf("apple.com", "tok", 42L), listOf(provider.providerId, provider.token, provider.expirationTime))
        assertTrue(provider.details is zzagr)

        val timed = TimedCredential.CREATOR.createFromParcel(safeParcel(4 to "s", 3 to 7L, 2 to "t", 1 to "p"))
        assertEquals(listOf("p", "t", 7L, "s"), listOf(timed.providerId, timed.token, timed.expirationTime, timed.secret))
    }

    @Test
    fun buildRequestPutsEachTokenInItsPosition() {
        // buildRequest puts the token and provider name at fixed ids: GithubAuthCredential's
        // tenant goes to 7, while TwitterAuthCredential with a null tenant writes no 7 and adds
        // its secret at 5.
        assertEquals(mapOf(2 to "gh", 3 to "github.com", 7 to "tenant"),
            strings(GithubAuthCredential.buildRequest(GithubAuthCredential("gh"), "tenant")))
        assertEquals(mapOf(2 to "at", 3 to "twitter.com", 5 to "sec"),
            strings(TwitterAuthCredential.buildRequest(TwitterAuthCredential("at", "sec"), null)))
        // PlayGamesAuthCredential puts its token at 6 rather than 2, with the tenant again at 7.
        assertEquals(mapOf(3 to "playgames.google.com", 6 to "pg", 7 to "t"),
            strings(PlayGamesAuthCredential.buildRequest(PlayGamesAuthCredential("pg"), "t")))
    }

    @Test
    fun copyCredentialChecksTheTokensAgain() {
        val github = GithubAuthCredential("gh")
        assertEquals("gh", (github.copyCredential() as GithubAuthCredential).token)
        // token is mutable and copyCredential validates it again, so emptying it makes the copy
        // fail.
        github.token = ""
        assertThrows(IllegalArgumentException::class.java) { github.copyCredential() }
        // A null secret is refused in the same way.
        val twitter = TwitterAuthCredential("at", "sec").apply { secret = null }
        assertThrows(IllegalArgumentException::class.java) { twitter.copyCredential() }
    }

    @Test
    fun userProfileInfoDerivesPhotoUriOnceAndParcelsItsFields() {
        val info = UserProfileInfo("Ann", "https://example.com/a.png", true, false)
        info.photoUrlString = "https://example.com/b.png"
        // photoUri still shows the URL given at construction after photoUrlString changes, so it
        // is derived only once.
        assertEquals("https://example.com/a.png", info.photoUri.toString())
        // An empty URL gives a null photoUri.
        assertNull(UserProfileInfo("Ann", "", false, false).photoUri)

        val back = roundTrip(info, UserProfileInfo.CREATOR)
        assertEquals(listOf("Ann", "https://example.com/b.png", true, false),
            listOf(back.displayName, back.photoUrlString, back.isEmailVerified, back.isNewUser))
        // The parcel carries the changed photoUrlString, so the copy derives its photoUri from
        // b.png.
        assertEquals("https://example.com/b.png", back.photoUri.toString())
    }
}
