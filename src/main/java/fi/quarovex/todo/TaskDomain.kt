package fi.quarovex.todo

import java.time.LocalDate
import org.json.JSONArray

object TaskDomain {
    /**
     * The query is trimmed before matching. Results sort by descending urgency rank, and because
     * the sort is stable, equal ranks keep their input order. The default today is an ISO
     * yyyy-MM-dd string.
     */
    fun filteredTasks(
        tasks: List<TodoTask>,
        view: ViewKey,
        query: String,
        today: String = LocalDate.now().toString(),
        currentUserId: String? = null,
    ): List<TodoTask> =
        tasks
            .filter { task ->
                task.matchesQuery(query.trim()) && task.isVisibleIn(view, today, currentUserId)
            }
            .sortedByDescending { it.urgency.rank }

    /**
     * Blank listId or tag and null fields skip that criterion; every criterion that is set must
     * match, and tags must match a parsed name exactly.
     */
    fun applyFilters(
        tasks: List<TodoTask>,
        filters: TaskFilters,
        currentUserId: String,
    ): List<TodoTask> =
        tasks.filter { task ->
            (filters.listId.isBlank() || task.listId == filters.listId) &&
                (filters.tag.isBlank() || taskTags(task).contains(filters.tag)) &&
                (filters.priority == null || task.urgency == filters.priority) &&
                (filters.workflowStatus == null || task.workflowStatus == filters.workflowStatus) &&
                (filters.scope == null || task.scope == filters.scope) &&
                when (filters.assigned) {
                    null -> true
                    AssignedFilter.Me -> task.ownerUserId == currentUserId
                    // Matches any task without an owner id, which includes personal tasks, since
                    // applyScope and applyResponsibility clear their id.
                    AssignedFilter.Anyone -> task.ownerUserId == null
                }
        }

    /**
     * Uses the same notion of "set" as applyFilters; for example, a listId plus a priority with
     * everything else empty gives 2.
     */
    fun activeFilterCount(filters: TaskFilters): Int =
        listOf(
            filters.listId.takeIf { it.isNotBlank() },
            filters.tag.takeIf { it.isNotBlank() },
            filters.priority,
            filters.workflowStatus,
            filters.scope,
            filters.assigned,
        ).count { it != null }

    /**
     * Uses the same view rules as filteredTasks but ignores any search query.
     */
    fun countForView(tasks: List<TodoTask>, view: ViewKey, today: String = LocalDate.now().toString(), currentUserId: String? = null): Int =
        tasks.count { it.isVisibleIn(view, today, currentUserId) }

    fun familyCount(tasks: List<TodoTask>): Int =
        tasks.count { it.scope == Scope.Family && it.status == Status.Active }

    /**
     * Only urgencies of High or above count as focus.
     */
    fun focusCount(tasks: List<TodoTask>): Int =
        tasks.count { it.status == Status.Active && it.urgency.rank >= Level.High.rank }

    /**
     * Family keeps an existing owner id or falls back to userId, and its owner title is computed
     * from the task before the copy; Personal always clears the workspace and owner id.
     */
    fun applyScope(
        task: TodoTask,
        scope: Scope,
        userId: String,
        workspaceId: String?,
        personalListId: String?,
        familyListId: String?,
    ): TodoTask =
        when (scope) {
            Scope.Personal -> task.copy(
                scope = Scope.Personal,
                workspaceId = null,
                listId = personalListId,
                owner = "Me",
                ownerUserId = null,
            )
            Scope.Family -> task.copy(
                scope = Scope.Family,
                workspaceId = workspaceId,
                listId = familyListId,
                ownerUserId = task.ownerUserId ?: userId,
                owner = if ((task.ownerUserId ?: userId) == userId) "Me" else task.responsibilityTitle(userId),
            )
        }

    /**
     * Outside Family scope, assignToMe is ignored and the task always stays owned by "Me" with no
     * id.
     */
    fun applyResponsibility(task: TodoTask, assignToMe: Boolean, userId: String): TodoTask =
        if (task.scope != Scope.Family) {
            task.copy(owner = "Me", ownerUserId = null)
        } else {
            task.copy(
                owner = if (assignToMe) "Me" else "Anyone",
                ownerUserId = if (assignToMe) userId else null,
            )
        }
}

/**
 * Dates are compared as strings, which follows calendar order only for same-length ISO values like
 * the default today.
 */
fun TodoTask.isVisibleIn(
    view: ViewKey,
    today: String,
    currentUserId: String? = null,
): Boolean =
    when (view) {
        ViewKey.Dashboard -> status == Status.Active || status == Status.Done
        ViewKey.Todo -> status == Status.Active
        // Any one non-blank due, planned or reminder value places the task on the calendar.
        ViewKey.Calendar -> status != Status.Deleted && (!dueDate.isNullOrBlank() || !plannedDate.isNullOrBlank() || !reminderAt.isNullOrBlank())
        ViewKey.Table -> status != Status.Deleted
        // Covers overdue or due-today tasks, tasks planned for today, reminders whose text starts
        // with today's date, and family tasks owned by the current user whatever their dates.
        ViewKey.Today -> status == Status.Active && (
            (!dueDate.isNullOrBlank() && dueDate <= today) ||
                plannedDate == today ||
                reminderAt?.startsWith(today) == true ||
                (currentUserId != null && scope == Scope.Family && ownerUserId == currentUserId)
            )
        ViewKey.Shared -> status == Status.Active && scope == Scope.Family
        ViewKey.Mine -> status == Status.Active && scope == Scope.Personal
        ViewKey.Family -> status == Status.Active && scope == Scope.Family
        // Either condition alone qualifies, so a task with a Completed workflow shows here even
        // when its status is not Done.
        ViewKey.Completed -> status == Status.Done || workflowStatus == WorkflowStatus.Completed
        ViewKey.Deleted -> status == Status.Deleted
        // Settings and More views never list tasks.
        ViewKey.Settings -> false
        ViewKey.More -> false
    }

/**
 * The scope check comes first, so a personal task reads "Me" even if it carries an owner id.
 */
fun TodoTask.responsibilityTitle(currentUserId: String): String =
    when {
        scope == Scope.Personal -> "Me"
        ownerUserId == null -> "Anyone"
        ownerUserId == currentUserId -> "Me"
        else -> "Family member"
    }

fun TodoTask.visibilityTitle(): String =
    if (scope == Scope.Family) "Shared" else "Personal"

/**
 * For example, a family task with no due date and tags a, b, c gives "Family · later · a, b"; with
 * no tags, the tag segment is dropped.
 */
fun TodoTask.rowMeta(): String {
    val tags = taskTags(this).take(2).joinToString(", ")
    return listOf(if (scope == Scope.Family) "Family" else "Personal", dueDate ?: "later", tags.ifBlank { null })
        .filterNotNull()
        .joinToString(" · ")
}

/**
 * Searches title, notes and the raw tags JSON text, ignoring case; the fields are joined with
 * spaces before matching.
 */
internal fun TodoTask.matchesQuery(query: String): Boolean =
    query.isBlank() ||
        listOf(title, notes, tagsJson).joinToString(" ").contains(query, ignoreCase = true)

// A task's tags are the JSON array of names in tagsJson; unreadable JSON counts as no tags.
fun taskTags(task: TodoTask): List<String> =
    runCatching { JSONArray(task.tagsJson).let { array -> (0 until array.length()).map { array.getString(it) } } }
        .getOrDefault(emptyList())

/**
 * Produces the array text that taskTags parses back.
 */
fun tagsJson(names: List<String>): String = JSONArray(names).toString()
