/*
 * Picks the app's main screen arrangement from the available width and from the model's current
 * view, database layout and selected task. Below 900dp all content is stacked as items in one
 * scrolling LazyColumn. Otherwise a Row holds a weighted main column and, when a task is selected,
 * a side detail pane. Both branches make the same choices in the same order: Settings and More
 * replace the task board, Dashboard replaces the task layout, and the database layout then selects
 * table, calendar or list.
 */
package fi.quarovex.todo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Narrow screens scroll everything in one column; wide screens show the board with the task detail beside it.
@Composable
internal fun BoxWithConstraintsScope.QuarovexAppContent(model: TodoViewModel) {
    // maxWidth comes from the BoxWithConstraintsScope receiver, so the choice follows the space
    // the parent actually gives; a 1000dp-wide box takes the side-by-side branch.
    if (maxWidth < 900.dp) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            when (model.view) {
                ViewKey.Settings -> item { SettingsItem(model) }
                ViewKey.More -> item { MoreItem(model) }
                else -> {
                    item { TaskBoardHeader(model) }
                    // Narrow screens have no side pane, so the selected task appears inline,
                    // between the header and the dashboard or task layout.
                    if (model.selectedTask != null) item { SelectedTaskItem(model) }
                    // Settings and More were handled above, so every other view that is not
                    // Dashboard is shown through databaseLayout.
                    when (model.view) {
                        ViewKey.Dashboard -> item { DashboardItem(model) }
                        else -> when (model.databaseLayout) {
                            DatabaseLayout.Table -> item { TableItem(model) }
                            // Layouts other than Table or Calendar list filteredTasks as separate
                            // lazy rows keyed by id, so each row keeps its state when the list
                            // reorders.
                            DatabaseLayout.Calendar -> item { CalendarItem(model) }
                            else -> items(model.filteredTasks, key = { it.id }) { task -> TaskListItem(task, model) }
                        }
                    }
                }
            }
        }
    } else {
        Row(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier.weight(1f).padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                when (model.view) {
                    ViewKey.Settings -> SettingsPanel(model)
                    ViewKey.More -> MorePanel(model)
                    else -> {
                        TaskBoardHeader(model)
                        when (model.view) {
                            ViewKey.Dashboard -> DashboardView(model)
                            else -> when (model.databaseLayout) {
                                // weight(1f) lets the table and calendar fill the column height
                                // left below the header.
                                DatabaseLayout.Table -> TableView(model, Modifier.weight(1f))
                                DatabaseLayout.Calendar -> CalendarLayoutView(model, Modifier.weight(1f))
                                else -> LazyColumn(
                                    contentPadding = PaddingValues(bottom = 16.dp),
                                    verticalArrangement = Arrangement.spacedBy(10.dp),
                                ) {
                                    items(model.filteredTasks, key = { it.id }) { task -> TaskListItem(task, model) }
                                }
                            }
                        }
                    }
                }
            }
            // The detail pane has a fixed 360dp width, and the main column's weight(1f) takes the
            // remaining width.
            if (model.selectedTask != null) {
                TaskDetail(model, Modifier.width(360.dp).fillMaxSize(), true)
            }
        }
    }
}
