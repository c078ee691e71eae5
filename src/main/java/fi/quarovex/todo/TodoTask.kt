/*
 * Holds one to-do item as an immutable value whose defaults mean only id and title must be
 * supplied; changes are made with copy().
 */
package fi.quarovex.todo

import java.time.LocalDate

/**
 * Defaults are evaluated on each construction: dueDate and plannedDate become today's ISO date
 * string from LocalDate.now(), which uses the system default zone rather than the timezone field.
 * Tasks built on either side of midnight therefore differ, while copy() keeps the existing dates.
 */
data class TodoTask(
    val id: String,
    val userId: String = "usr_local",
    val workspaceId: String? = null,
    val listId: String? = null,
    val ownerUserId: String? = null,
    val title: String,
    val notes: String = "",
    val dueDate: String? = LocalDate.now().toString(),
    val plannedDate: String? = LocalDate.now().toString(),
    val reminderAt: String? = null,
    val urgency: Level = Level.Low,
    val importance: Level = Level.Low,
    val context: String? = null,
    val tagsJson: String = "[]",
    val workflowStatus: WorkflowStatus = WorkflowStatus.NoStatus,
    val itemType: ItemType = ItemType.Task,
    val owner: String = "Me",
    val scope: Scope = Scope.Personal,
    val status: Status = Status.Active,
    val recurrenceType: String = "none",
    val recurrenceInterval: Int = 1,
    val timezone: String = "Europe/Helsinki",
    val completedAt: String? = null,
    val visibleUntil: String? = null,
)
