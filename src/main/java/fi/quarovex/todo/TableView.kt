package fi.quarovex.todo

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

private val TableColumns = listOf("Title", "Type", "Date", "Priority", "Status", "Visibility", "Responsible", "Tags")

@Composable
internal fun TableItem(model: TodoViewModel) {
    Column(Modifier.fillMaxWidth().background(Brand.Surface)) {
        Row(Modifier.background(Brand.Stone).padding(vertical = 6.dp)) {
            TableColumns.forEach { Cell(it, bold = true) }
        }
        model.filteredTasks.forEach { task ->
            Row(
                Modifier
                    .background(if (model.selectedTaskId == task.id) Brand.PrimarySoft else Brand.Surface)
                    .clickable { model.selectedTaskId = task.id }
                    .padding(vertical = 6.dp),
            ) {
                Cell(task.title, bold = true)
                Cell(task.itemType.title)
                Cell(task.dueDate ?: task.plannedDate ?: "")
                Cell(task.urgency.name)
                Cell(task.workflowStatus.title)
                Cell(task.visibilityTitle())
                Cell(model.responsibilityTitle(task))
                Cell(taskTags(task).joinToString(", "))
            }
            HorizontalDivider(color = Brand.Border)
        }
    }
}

@Composable
private fun RowScope.Cell(text: String, bold: Boolean = false) {
    Text(
        text,
        modifier = Modifier.weight(1f).padding(horizontal = 4.dp),
        style = MaterialTheme.typography.bodySmall,
        fontWeight = if (bold) FontWeight.SemiBold else null,
        color = Brand.Text,
    )
}

@Composable
internal fun TableView(model: TodoViewModel, modifier: Modifier = Modifier) {
    Column(modifier.verticalScroll(rememberScrollState())) { TableItem(model) }
}
