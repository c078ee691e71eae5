/*
 * Passes a magic-link token to QuarovexApi.verifyMagicLink and returns its string result.
 */
package fi.quarovex.todo

suspend fun verifyMagicLinkToken(magicToken: String): String {
    return QuarovexApi.verifyMagicLink(magicToken)
}
