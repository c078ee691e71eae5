@file:JvmName("TaskDomainKt")

package fi.quarovex.todo

import org.json.JSONArray

/**
 * today and the date fields are compared as strings, so they must share the zero-padded format of
 * LocalDate.toString().
 */
fun TodoTask.isVisibleIn(
    view: ViewKey,
    today: String,
    currentUserId: String? = null,
): Boolean =
    when (view) {
        ViewKey.Dashboard -> status == Status.Active || status == Status.Done
        ViewKey.Todo -> status == Status.Active
        ViewKey.Calendar -> status != Status.Deleted && (!dueDate.isNullOrBlank() || !plannedDate.isNullOrBlank() || !reminderAt.isNullOrBlank())
        ViewKey.Table -> status != Status.Deleted
        // Overdue due dates count, and reminders match by date prefix. Family tasks owned by the
        // current user show regardless of dates.
        ViewKey.Today -> status == Status.Active && (
            (!dueDate.isNullOrBlank() && dueDate <= today) ||
                plannedDate == today ||
                reminderAt?.startsWith(today) == true ||
                (currentUserId != null && scope == Scope.Family && ownerUserId == currentUserId)
            )
        // Same predicate as Family.
        ViewKey.Shared -> status == Status.Active && scope == Scope.Family
        ViewKey.Mine -> status == Status.Active && scope == Scope.Personal
        ViewKey.Family -> status == Status.Active && scope == Scope.Family
        // A workflowStatus of Completed is enough, whatever the status.
        ViewKey.Completed -> status == Status.Done || workflowStatus == WorkflowStatus.Completed
        ViewKey.Deleted -> status == Status.Deleted
        ViewKey.Settings -> false
        ViewKey.More -> false
    }

fun TodoTask.responsibilityTitle(currentUserId: String): String =
    when {
        // Personal tasks read "Me" even if an owner is set.
        scope == Scope.Personal -> "Me"
        ownerUserId == null -> "Anyone"
        ownerUserId == currentUserId -> "Me"
        else -> "Family member"
    }

fun TodoTask.visibilityTitle(): String =
    if (scope == Scope.Family) "Shared" else "Personal"

fun TodoTask.rowMeta(): String {
    val tags = taskTags(this).take(2).joinToString(", ")
    // With no due date and no tags this gives, for example, "Personal · later".
    return listOf(if (scope == Scope.Family) "Family" else "Personal", dueDate ?: "later", tags.ifBlank { null })
        .filterNotNull()
        .joinToString(" · ")
}

internal fun TodoTask.matchesQuery(query: String): Boolean =
    query.isBlank() ||
        listOf(title, notes, tagsJson).joinToString(" ").contains(query, ignoreCase = true)

// A task's tags are the JSON array of names in tagsJson; unreadable JSON counts as no tags.
fun taskTags(task: TodoTask): List<String> =
    runCatching { JSONArray(task.tagsJson).let { array -> (0 until array.length()).map { array.getString(it) } } }
        .getOrDefault(emptyList())

fun tagsJson(names: List<String>): String = JSONArray(names).toString()
