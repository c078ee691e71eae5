/*
 * Kinds of item a user can create, each carrying the labels and visibility flags an editor reads
 * to decide which fields to show. Dates appear only for Task, Event and Reminder, with Event and
 * Reminder retitling the date field. Priority is limited to Task and Reminder, status to Task,
 * Project, Event and Reminder. Project is the only kind that hides the project field.
 */
package fi.quarovex.todo

/**
 * Each entry passes every argument explicitly, so changing a default here alters no existing
 * entry, only ones added later that omit it.
 */
enum class ItemType(
    val title: String,
    val dateTitle: String = "Date",
    val writingTitle: String = "Writing area",
    val showsDate: Boolean = false,
    val showsPriority: Boolean = false,
    val showsStatus: Boolean = false,
    val showsProject: Boolean = true,
) {
    Task(
        "Task",
        dateTitle = "Date",
        writingTitle = "Task details",
        showsDate = true,
        showsPriority = true,
        showsStatus = true,
        showsProject = true,
    ),
    Note(
        "Note",
        dateTitle = "Date",
        writingTitle = "Note",
        showsDate = false,
        showsPriority = false,
        showsStatus = false,
        showsProject = true,
    ),
    Document(
        "Document",
        dateTitle = "Date",
        writingTitle = "Document",
        showsDate = false,
        showsPriority = false,
        showsStatus = false,
        showsProject = true,
    ),
    List(
        "List",
        dateTitle = "Date",
        writingTitle = "List items",
        showsDate = false,
        showsPriority = false,
        showsStatus = false,
        showsProject = true,
    ),
    Project(
        "Project",
        dateTitle = "Date",
        writingTitle = "Project notes",
        showsDate = false,
        showsPriority = false,
        showsStatus = true,
        showsProject = false,
    ),
    Event(
        "Event",
        dateTitle = "Event date",
        writingTitle = "Event details",
        showsDate = true,
        showsPriority = false,
        showsStatus = true,
        showsProject = true,
    ),
    Reminder(
        "Reminder",
        dateTitle = "Remind date",
        writingTitle = "Reminder details",
        showsDate = true,
        showsPriority = true,
        showsStatus = true,
        showsProject = true,
    ),
}
