/*
 * Lists the app's views, each pairing a display title with a Material icon.
 */
package fi.quarovex.todo

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Today
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Titles are distinct but icons repeat, since Check, Today, Groups and Settings each back two
 * entries, so code must tell views apart by the constant, not by its icon.
 */
enum class ViewKey(val title: String, val icon: ImageVector) {
    Dashboard("Dashboard", Icons.Default.Star),
    Todo("Tasks", Icons.Default.Check),
    Calendar("Calendar", Icons.Default.Today),
    Table("Table", Icons.Default.Flag),
    Today("Today", Icons.Default.Today),
    Shared("Shared", Icons.Default.Groups),
    Mine("Mine", Icons.Default.Home),
    Family("Family", Icons.Default.Groups),
    Completed("Completed", Icons.Default.Check),
    Deleted("Deleted", Icons.Default.Delete),
    Settings("Settings", Icons.Default.Settings),
    More("More", Icons.Default.Settings)
}
