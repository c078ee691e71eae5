package fi.quarovex.todo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Tasks grouped by their date (due, else planned, else the reminder's day), earliest first.
@Composable
internal fun CalendarItem(model: TodoViewModel) {
    val byDate = model.filteredTasks
        .groupBy { it.dueDate ?: it.plannedDate ?: it.reminderAt?.take(10) ?: "No date" }
        .toSortedMap()
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        byDate.forEach { (date, tasks) ->
            Text(date, style = MaterialTheme.typography.titleMedium, color = Brand.Primary)
            tasks.forEach { TaskListItem(it, model) }
        }
    }
}

@Composable
internal fun CalendarLayoutView(model: TodoViewModel, modifier: Modifier = Modifier) {
    Column(modifier.verticalScroll(rememberScrollState())) { CalendarItem(model) }
}
