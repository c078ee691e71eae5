/*
 * Checks the task rules that views, filters, rows and sync rest on, with no model or storage
 * involved. Each case copies one base task, changes a field or two, and asserts what TaskDomain
 * and the task extension functions return for it against a fixed date and user id.
 */
package fi.quarovex.todo

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The rules that views, filters, rows and sync rest on.
@RunWith(RobolectricTestRunner::class)
class TaskDomainTest {
    /**
     * Pinning "today" keeps the due and planned date checks independent of the clock.
     */
    private val today = "2026-03-10"
    /**
     * This task has neither date, so each case adds exactly the field it tests.
     */
    private val base = TodoTask(id = "t", title = "Base", dueDate = null, plannedDate = null)

    @Test
    fun todayTakesOverdueDueDatesTodaysPlansAndRemindersAndOwnFamilyTasks() {
        // A due date before today counts as overdue and shows in Today, while a due date of
        // tomorrow does not.
        assertTrue(base.copy(dueDate = "2026-03-01").isVisibleIn(ViewKey.Today, today))
        assertFalse(base.copy(dueDate = "2026-03-11").isVisibleIn(ViewKey.Today, today))
        assertTrue(base.copy(plannedDate = today).isVisibleIn(ViewKey.Today, today))
        // A reminder whose date part is today is enough to put the task in Today.
        assertTrue(base.copy(reminderAt = "${today}T09:00").isVisibleIn(ViewKey.Today, today))
        // A family task shows in Today only when its owner equals the user id passed in.
        assertTrue(base.copy(scope = Scope.Family, ownerUserId = "me").isVisibleIn(ViewKey.Today, today, "me"))
        assertFalse(base.copy(scope = Scope.Family, ownerUserId = "other").isVisibleIn(ViewKey.Today, today, "me"))
        // A done task leaves Today even when it is due today.
        assertFalse(base.copy(dueDate = today, status = Status.Done).isVisibleIn(ViewKey.Today, today))
        // The undated base task does not appear in Calendar.
        assertFalse(base.isVisibleIn(ViewKey.Calendar, today))
        assertTrue(base.copy(workflowStatus = WorkflowStatus.Completed).isVisibleIn(ViewKey.Completed, today))
    }

    @Test
    fun assignedFilterAndResponsibility() {
        val mine = base.copy(id = "a", scope = Scope.Family, ownerUserId = "me")
        val other = base.copy(id = "b", scope = Scope.Family, ownerUserId = "other")
        val nobody = base.copy(id = "c", scope = Scope.Family)
        val all = listOf(mine, other, nobody)
        // Me matches only the task owned by "me", and Anyone matches only the task with no owner,
        // so the other member's task passes neither filter.
        assertEquals(listOf(mine), TaskDomain.applyFilters(all, TaskFilters(assigned = AssignedFilter.Me), "me"))
        assertEquals(listOf(nobody), TaskDomain.applyFilters(all, TaskFilters(assigned = AssignedFilter.Anyone), "me"))
        assertEquals(listOf("Me", "Family member", "Anyone"), all.map { it.responsibilityTitle("me") })
        // A personal task reads as "Me" whatever its owner is.
        assertEquals("Me", other.copy(scope = Scope.Personal).responsibilityTitle("me"))
        // Moving another member's task to family keeps that member responsible.
        val moved = TaskDomain.applyScope(other.copy(scope = Scope.Personal), Scope.Family, "me", "w", "p", "f")
        assertEquals("other", moved.ownerUserId)
        // High and Critical count toward focus while Medium does not, which gives 2.
        assertEquals(2, TaskDomain.focusCount(listOf(base.copy(urgency = Level.High), base.copy(urgency = Level.Critical), base.copy(urgency = Level.Medium))))
    }

    @Test
    fun rowsAndTags() {
        // With no date the row says "later", and the default scope is Personal.
        assertEquals("Personal · later", base.rowMeta())
        val tagged = base.copy(scope = Scope.Family, dueDate = today, tagsJson = tagsJson(listOf("a", "b", "c")))
        // Only the first two tags show, so "c" is dropped from the row.
        assertEquals("Family · $today · a, b", tagged.rowMeta())
        // Malformed tags JSON yields an empty list instead of an error.
        assertEquals(emptyList<String>(), taskTags(base.copy(tagsJson = "not json")))
    }

    @Test
    fun apiJsonCarriesScopeInLowercaseAndReadsBackTheSameTask() {
        val task = base.copy(workspaceId = "w", ownerUserId = "u", scope = Scope.Family, urgency = Level.High, tagsJson = tagsJson(listOf("x")), itemType = ItemType.Event)
        val json = task.toApiJson()
        assertEquals("family", json.getString("scope"))
        // A reminder that was never set is left out of the JSON instead of being written as null.
        assertFalse(json.has("reminderAt"))
        assertEquals(task, JSONObject(json.toString()).toTask("other", "UTC"))
        // Fields missing from the JSON fall back to the user id and time zone passed to toTask,
        // and a JSON null context reads back as Kotlin null.
        val sparse = JSONObject("""{"id":"s","title":"S","context":null}""").toTask("usr_1", "UTC")
        assertEquals(listOf("usr_1", "UTC", null), listOf(sparse.userId, sparse.timezone, sparse.context))
        // Lists read the lowercase scope the same way tasks do.
        assertEquals(Scope.Family, JSONObject("""{"id":"l","name":"F","scope":"family"}""").toList().scope)
    }
}
