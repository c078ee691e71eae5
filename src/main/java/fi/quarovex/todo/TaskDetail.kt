package fi.quarovex.todo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.InputChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun SelectedTaskItem(model: TodoViewModel) {
    TaskDetail(model, Modifier.fillMaxWidth(), false)
}

// The editor of the selected task. The wide layout gives it a column of its own, which it scrolls;
// inside the narrow layout's LazyColumn it must not scroll itself.
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun TaskDetail(model: TodoViewModel, modifier: Modifier, scrollable: Boolean) {
    val task = model.selectedTask ?: return
    val type = task.itemType
    // Typed text is kept here and saved with Save; the choices apply at once.
    var title by remember(task.id) { mutableStateOf(task.title) }
    var notes by remember(task.id) { mutableStateOf(task.notes) }
    var date by remember(task.id) { mutableStateOf(task.dueDate.orEmpty()) }
    var newTag by remember(task.id) { mutableStateOf("") }
    Card(modifier, colors = CardDefaults.cardColors(containerColor = Brand.Surface)) {
        Column(
            (if (scrollable) Modifier.verticalScroll(rememberScrollState()) else Modifier).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Edit ${type.title}", style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
                TextButton(onClick = { model.selectedTaskId = null }) { Text("Close") }
            }
            OutlinedTextField(title, { title = it }, label = { Text("Title") }, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(notes, { notes = it }, label = { Text(type.writingTitle) }, minLines = 3, modifier = Modifier.fillMaxWidth())
            if (type.showsDate) {
                OutlinedTextField(date, { date = it }, label = { Text(type.dateTitle) }, singleLine = true, modifier = Modifier.fillMaxWidth())
            }
            Button(onClick = {
                model.update(task.copy(title = title.trim().ifEmpty { task.title }, notes = notes, dueDate = if (type.showsDate) date.trim().ifEmpty { null } else task.dueDate))
            }) { Text("Save") }
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                ChoiceField("Type", type.title, ItemType.entries, { it.title }) { model.update(task.copy(itemType = it)) }
                if (type.showsPriority) {
                    ChoiceField("Priority", task.urgency.name, Level.entries, { it.name }) { model.update(task.copy(urgency = it)) }
                }
                if (type.showsStatus) {
                    ChoiceField("Status", task.workflowStatus.title, WorkflowStatus.entries, { it.title }) {
                        model.update(task.copy(workflowStatus = it))
                    }
                }
                if (type.showsProject) {
                    ChoiceField("Project", model.projectTitle(task), model.projectOptions(task), { it.name }) { model.updateProject(task, it) }
                }
                ChoiceField("Visibility", task.scope.title, Scope.entries, { it.title }) { model.updateScope(task, it) }
                // Only family tasks can be handed to someone else.
                ChoiceField("Responsible", model.responsibilityTitle(task), listOf(true, false), { if (it) "Me" else "Anyone" }, task.scope == Scope.Family) {
                    model.updateResponsibility(task, it)
                }
            }
            Text("Tags", style = MaterialTheme.typography.titleSmall)
            val tags = taskTags(task)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                tags.forEach { tag -> InputChip(selected = true, onClick = { model.removeTag(task, tag) }, label = { Text("$tag ✕") }) }
                (model.knownTags() - tags.toSet()).forEach { tag -> AssistChip(onClick = { model.addTag(task, tag) }, label = { Text("+ $tag") }) }
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(newTag, { newTag = it }, label = { Text("New tag") }, singleLine = true, modifier = Modifier.weight(1f))
                Button(onClick = {
                    model.addTag(task, newTag)
                    newTag = ""
                }) { Text("Add tag") }
            }
            TaskActions(task, model)
        }
    }
}
