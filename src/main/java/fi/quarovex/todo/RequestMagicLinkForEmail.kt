/*
 * Asks QuarovexApi to send a magic link to the trimmed authEmail.
 */
package fi.quarovex.todo

internal suspend fun TodoViewModel.requestMagicLinkForEmail(): MagicLinkResult {
    return QuarovexApi.requestMagicLink(authEmail.trim())
}
