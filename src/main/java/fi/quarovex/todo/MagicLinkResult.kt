/*
 * Reply to a magic-link request: ok flag plus optional development links.
 */
package fi.quarovex.todo

internal data class MagicLinkResult(val ok: Boolean, val devMagicLink: String?, val devAppMagicLink: String?)
