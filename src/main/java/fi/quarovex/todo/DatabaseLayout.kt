/*
 * Ways to display the item collection, each pairing a user-facing title with a filled Material
 * icon so a layout switcher can render its label and glyph from one value.
 */
package fi.quarovex.todo

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Today
import androidx.compose.ui.graphics.vector.ImageVector

enum class DatabaseLayout(val title: String, val icon: ImageVector) {
    List("List", Icons.Filled.Home),
    Board("Board", Icons.Filled.Check),
    Calendar("Calendar", Icons.Filled.Today),
    Table("Table", Icons.Filled.Flag),
}
