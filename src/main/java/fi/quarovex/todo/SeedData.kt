package fi.quarovex.todo

import java.time.LocalDate

// The local-mode data of a first launch, before anything is stored or synced.
fun seedLists(): List<TodoList> =
    listOf(
        TodoList("lst_personal", "Personal", Scope.Personal),
        TodoList("lst_family", "Family", Scope.Family),
    )

fun seedTags(): List<TodoTag> = listOf("errands", "home", "work").map { TodoTag(id = "tag_$it", name = it) }

fun seedTasks(): List<TodoTask> =
    listOf(
        TodoTask(
            id = "local_seed_plan",
            listId = "lst_personal",
            title = "Plan the week",
            notes = "Pick the three things that matter most.",
            urgency = Level.High,
            importance = Level.High,
            tagsJson = tagsJson(listOf("work")),
            workflowStatus = WorkflowStatus.NextUp,
        ),
        TodoTask(
            id = "local_seed_groceries",
            listId = "lst_family",
            title = "Buy groceries",
            urgency = Level.Medium,
            tagsJson = tagsJson(listOf("errands", "home")),
            owner = "Anyone",
            scope = Scope.Family,
        ),
        TodoTask(
            id = "local_seed_reminder",
            listId = "lst_personal",
            title = "Water the plants",
            dueDate = null,
            plannedDate = LocalDate.now().plusDays(2).toString(),
            itemType = ItemType.Reminder,
            tagsJson = tagsJson(listOf("home")),
        ),
    )
