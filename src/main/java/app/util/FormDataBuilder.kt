package app.util

/**
 * Body of a url-encoded form post. The page posts an empty form, so the body has no fields.
 */
class FormDataBuilder {
    fun toByteArray(): ByteArray = ByteArray(0)
}
