/*
 * Shared palette of fixed Compose colors, each a packed ARGB constant, referenced by name so the
 * screens draw from one consistent set of neutrals, accents and alert tones.
 */
package fi.quarovex.todo

import androidx.compose.ui.graphics.Color

object Brand {
    val Background = Color(0xFFFAF9F6)
    val Surface = Color(0xFFFFFFFF)
    val SurfaceAlt = Color(0xFFF2F4F2)
    val Stone = Color(0xFFECEEEB)
    val Primary = Color(0xFF2F7368)
    val PrimarySoft = Color(0xFFDBE9E3)
    val Text = Color(0xFF1A1A1A)
    val Muted = Color(0xFF5F6865)
    val Border = Color(0xFFE5E4E1)
    val Gold = Color(0xFFC48A4F)
    val Clay = Color(0xFFA65D46)
    val Critical = Color(0xFFC84A4A)
}
