package fi.quarovex.todo

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

@Composable
internal fun TaskListItem(task: TodoTask, model: TodoViewModel) {
    val selected = model.selectedTaskId == task.id
    Card(
        onClick = { model.selectedTaskId = task.id },
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = if (selected) Brand.PrimarySoft else Brand.Surface),
    ) {
        Column(Modifier.padding(start = 14.dp, top = 10.dp, end = 8.dp)) {
            Text(
                task.title,
                fontWeight = FontWeight.SemiBold,
                color = if (task.urgency.rank >= Level.High.rank) Brand.Clay else Brand.Text,
                textDecoration = if (task.status == Status.Active) null else TextDecoration.LineThrough,
            )
            Text(task.rowMeta(), color = Brand.Muted, style = MaterialTheme.typography.bodySmall)
            TaskActions(task, model)
        }
    }
}

// Complete while a task is open, Delete until it is deleted, Restore once it is done or deleted.
@Composable
internal fun TaskActions(task: TodoTask, model: TodoViewModel) {
    Row {
        if (task.status == Status.Active) TextButton(onClick = { model.complete(task) }) { Text("Complete") }
        if (task.status != Status.Deleted) TextButton(onClick = { model.delete(task) }) { Text("Delete", color = Brand.Critical) }
        if (task.status != Status.Active) TextButton(onClick = { model.restore(task) }) { Text("Restore") }
    }
}
