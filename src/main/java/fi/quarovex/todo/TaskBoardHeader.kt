package fi.quarovex.todo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun TaskBoardHeader(model: TodoViewModel) {
    val filters = model.filters
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(model.view.title, style = MaterialTheme.typography.headlineSmall, color = Brand.Text)
            Text("${model.filteredTasks.size} items", color = Brand.Muted)
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(
                value = model.quickTitle,
                onValueChange = { model.quickTitle = it },
                label = { Text("Quick add") },
                singleLine = true,
                modifier = Modifier.weight(1f),
            )
            Button(onClick = { model.addTask() }) { Text("Add") }
        }
        OutlinedTextField(
            value = model.search,
            onValueChange = { model.search = it },
            label = { Text("Search") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // Dashboard ignores the layout, so the choice is not offered there.
        if (model.view != ViewKey.Dashboard) {
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                DatabaseLayout.entries.forEach { layout ->
                    FilterChip(
                        selected = model.databaseLayout == layout,
                        onClick = { model.databaseLayout = layout },
                        label = { Text(layout.title) },
                        leadingIcon = { Icon(layout.icon, contentDescription = null) },
                    )
                }
            }
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            ChoiceField("List", model.lists.firstOrNull { it.id == filters.listId }?.name ?: "Any", listOf(null) + model.lists, { it?.name ?: "Any" }) {
                model.filters = filters.copy(listId = it?.id.orEmpty())
            }
            ChoiceField("Tag", filters.tag.ifBlank { "Any" }, listOf("") + model.knownTags(), { it.ifBlank { "Any" } }) {
                model.filters = filters.copy(tag = it)
            }
            ChoiceField("Priority", filters.priority?.name ?: "Any", listOf(null) + Level.entries, { it?.name ?: "Any" }) {
                model.filters = filters.copy(priority = it)
            }
            ChoiceField("Status", filters.workflowStatus?.title ?: "Any", listOf(null) + WorkflowStatus.entries, { it?.title ?: "Any" }) {
                model.filters = filters.copy(workflowStatus = it)
            }
            ChoiceField("Visibility", filters.scope?.title ?: "Any", listOf(null) + Scope.entries, { it?.title ?: "Any" }) {
                model.filters = filters.copy(scope = it)
            }
            ChoiceField("Assigned", filters.assigned?.title ?: "Any", listOf(null) + AssignedFilter.entries, { it?.title ?: "Any" }) {
                model.filters = filters.copy(assigned = it)
            }
        }
        val active = TaskDomain.activeFilterCount(filters)
        if (active > 0) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("$active active filters", color = Brand.Muted)
                TextButton(onClick = { model.clearFilters() }) { Text("Clear") }
            }
        }
        Text(model.authMessage, color = Brand.Muted, style = MaterialTheme.typography.bodySmall)
    }
}
