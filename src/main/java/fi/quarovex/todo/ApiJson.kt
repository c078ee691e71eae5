package fi.quarovex.todo

import java.time.LocalDate
import org.json.JSONObject

/**
 * The string at key, or null when the key is missing or JSON null.
 */
fun JSONObject.optNullable(key: String): String? = if (isNull(key)) null else optString(key)

// The API sends scope in lowercase; stored data has the constant names.
private fun JSONObject.scope(): Scope =
    Scope.entries.firstOrNull { it.name.equals(optString("scope"), ignoreCase = true) } ?: Scope.Personal

fun JSONObject.toList(): TodoList =
    TodoList(getString("id"), optString("name", "Project"), scope(), optString("kind", "task"), optNullable("workspaceId"))

fun JSONObject.toTag(userId: String): TodoTag =
    TodoTag(
        id = getString("id"),
        userId = optNullable("userId") ?: userId,
        workspaceId = optNullable("workspaceId"),
        name = getString("name"),
        scope = scope(),
        createdAt = optString("createdAt", LocalDate.now().toString()),
        updatedAt = optString("updatedAt", LocalDate.now().toString()),
    )

fun JSONObject.toTask(userId: String, timezone: String): TodoTask =
    TodoTask(
        id = getString("id"),
        userId = optNullable("userId") ?: userId,
        workspaceId = optNullable("workspaceId"),
        listId = optNullable("listId"),
        ownerUserId = optNullable("ownerUserId"),
        title = getString("title"),
        notes = optString("notes"),
        dueDate = optNullable("dueDate"),
        plannedDate = optNullable("plannedDate"),
        reminderAt = optNullable("reminderAt"),
        urgency = Level.valueOf(optString("urgency", Level.Low.name)),
        importance = Level.valueOf(optString("importance", Level.Low.name)),
        context = optNullable("context"),
        tagsJson = optString("tagsJson", "[]"),
        workflowStatus = WorkflowStatus.valueOf(optString("workflowStatus", WorkflowStatus.NoStatus.name)),
        itemType = ItemType.valueOf(optString("itemType", ItemType.Task.name)),
        owner = optString("owner", "Me"),
        scope = scope(),
        status = Status.valueOf(optString("status", Status.Active.name)),
        recurrenceType = optString("recurrenceType", "none"),
        recurrenceInterval = optInt("recurrenceInterval", 1),
        timezone = optString("timezone", timezone),
        completedAt = optNullable("completedAt"),
        visibleUntil = optNullable("visibleUntil"),
    )

fun TodoTask.toApiJson(): JSONObject =
    JSONObject()
        .put("id", id)
        .put("userId", userId)
        .put("workspaceId", workspaceId)
        .put("listId", listId)
        .put("ownerUserId", ownerUserId)
        .put("title", title)
        .put("notes", notes)
        .put("dueDate", dueDate)
        .put("plannedDate", plannedDate)
        .put("reminderAt", reminderAt)
        .put("urgency", urgency.name)
        .put("importance", importance.name)
        .put("context", context)
        .put("tagsJson", tagsJson)
        .put("workflowStatus", workflowStatus.name)
        .put("itemType", itemType.name)
        .put("owner", owner)
        .put("scope", scope.name.lowercase())
        .put("status", status.name)
        .put("recurrenceType", recurrenceType)
        .put("recurrenceInterval", recurrenceInterval)
        .put("timezone", timezone)
        .put("completedAt", completedAt)
        .put("visibleUntil", visibleUntil)
