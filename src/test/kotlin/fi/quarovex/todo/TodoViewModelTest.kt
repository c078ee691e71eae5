package fi.quarovex.todo

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// What the app does in local mode, signed out, through the model as the app builds it.
@RunWith(RobolectricTestRunner::class)
class TodoViewModelTest {
    /**
     * Each test starts from the three seeded tasks, which the count asserted after the blank quick
     * add confirms.
     */
    private val model = newModel()
    /**
     * This reads the current task list on every call, so the tests look a task up again after each
     * change instead of keeping a stale copy.
     */
    private fun task(title: String) = model.tasks.first { it.title == title }
    private fun titles() = model.filteredTasks.map { it.title }

    @Test
    fun firstLaunchSeedsLocalDataAndLaterLaunchesReadWhatWasStored() {
        assertEquals(ViewKey.Dashboard, model.view)
        assertFalse(model.isSignedIn)
        assertEquals(listOf(Scope.Personal, Scope.Family), model.lists.map { it.scope })
        // Known tags come back in alphabetical order.
        assertEquals(listOf("errands", "home", "work"), model.knownTags())
        assertTrue(TaskDomain.countForView(model.tasks, ViewKey.Today) > 0)
        // The Dashboard filters nothing out.
        assertEquals(model.tasks.size, model.filteredTasks.size)
        model.quickTitle = "Kept"
        model.addTask()
        model.renameTag("home", "House")
        model.databaseLayout = DatabaseLayout.Table
        // A second model reads the same storage, so equal tasks, tags and lists show that the
        // added task and the tag rename were persisted.
        val again = newModel()
        assertEquals(model.tasks, again.tasks)
        assertEquals(model.tags, again.tags)
        assertEquals(model.lists, again.lists)
    }

    @Test
    fun quickAddTakesTheViewAndFiltersAndIgnoresABlankTitle() {
        model.quickTitle = "   "
        model.addTask()
        // A whitespace-only title adds nothing, so the count stays at the three seeded tasks.
        assertEquals(3, model.tasks.size)
        model.switchPrimaryView(ViewKey.Family)
        model.quickTitle = " Walk the dog "
        model.addTask()
        val family = model.selectedTask!!
        // The title is trimmed, and in the Family view the new task takes family scope, the family
        // list and the current user as owner, but no due date.
        assertEquals("Walk the dog", family.title)
        assertEquals(Scope.Family, family.scope)
        assertEquals("lst_family", family.listId)
        assertEquals(model.currentUserId, family.ownerUserId)
        assertNull(family.dueDate)
        // A successful add clears the quick-add field.
        assertEquals("", model.quickTitle)
        model.switchPrimaryView(ViewKey.Today)
        model.filters = TaskFilters(priority = Level.Critical, tag = "work")
        model.quickTitle = "Today's"
        model.addTask()
        val today = model.selectedTask!!
        assertEquals(Scope.Personal, today.scope)
        // In the Today view the new task is due on today's date.
        assertEquals(LocalDate.now().toString(), today.dueDate)
        assertEquals(Level.Critical, today.urgency)
        // The active priority and tag filters are copied onto the new task, so it stays visible
        // under them and is the only title that passes.
        assertEquals(listOf("work"), taskTags(today))
        assertEquals(listOf("Today's"), titles())
    }

    @Test
    fun viewsAndLayouts() {
        ViewKey.entries.forEach {
            model.switchPrimaryView(it)
            assertEquals(it, model.view)
        }
        model.switchPrimaryView(ViewKey.Calendar)
        // Calendar switches the layout, Dashboard leaves it unchanged, and Mine sets it back to
        // Board.
        assertEquals(DatabaseLayout.Calendar, model.databaseLayout)
        model.switchPrimaryView(ViewKey.Dashboard)
        assertEquals(DatabaseLayout.Calendar, model.databaseLayout)
        model.switchPrimaryView(ViewKey.Mine)
        assertEquals(DatabaseLayout.Board, model.databaseLayout)
        // Mine lists the personal seeds, Shared lists the family one, and Settings lists no tasks.
        assertEquals(listOf("Plan the week", "Water the plants"), titles())
        model.switchPrimaryView(ViewKey.Shared)
        assertEquals(listOf("Buy groceries"), titles())
        model.switchPrimaryView(ViewKey.Settings)
        assertEquals(emptyList<String>(), titles())
    }

    @Test
    fun searchFiltersTheirCountAndClear() {
        model.switchPrimaryView(ViewKey.Todo)
        // Search ignores surrounding spaces and letter case.
        model.search = " GROCER "
        assertEquals(listOf("Buy groceries"), titles())
        model.search = ""
        model.filters = TaskFilters(tag = "home", scope = Scope.Family)
        // Only the fields that are set are counted, here tag and scope.
        assertEquals(2, TaskDomain.activeFilterCount(model.filters))
        assertEquals(listOf("Buy groceries"), titles())
        model.filters = model.filters.copy(assigned = AssignedFilter.Me)
        // Buy groceries is not owned by the current user, so adding Me to the filters leaves
        // nothing.
        assertEquals(emptyList<String>(), titles())
        // Filters combine: a task has to match the list, the priority and the workflow status.
        model.filters = TaskFilters(listId = "lst_personal", priority = Level.High, workflowStatus = WorkflowStatus.NextUp)
        assertEquals(listOf("Plan the week"), titles())
        model.clearFilters()
        assertEquals(0, TaskDomain.activeFilterCount(model.filters))
        // Sorted by urgency, highest first.
        assertEquals(listOf("Plan the week", "Buy groceries", "Water the plants"), titles())
    }

    @Test
    fun openAndEditATask() {
        // The selection is held as an id, and selectedTask resolves it against the tasks.
        model.selectedTaskId = task("Water the plants").id
        val edited = model.selectedTask!!.copy(title = "Water the ferns", notes = "Twice", itemType = ItemType.Event, urgency = Level.High, workflowStatus = WorkflowStatus.InProgress)
        model.update(edited)
        assertEquals(edited, model.selectedTask)
        // A fresh model reading the stored edit shows the update was persisted.
        assertEquals(edited, newModel().tasks.first { it.id == edited.id })
    }

    @Test
    fun completeDeleteAndRestore() {
        val plan = task("Plan the week")
        model.selectedTaskId = plan.id
        model.complete(plan)
        assertEquals(Status.Done, task("Plan the week").status)
        assertEquals(WorkflowStatus.Completed, task("Plan the week").workflowStatus)
        // Completing the selected task clears the selection.
        assertNull(model.selectedTaskId)
        model.switchPrimaryView(ViewKey.Completed)
        assertEquals(listOf("Plan the week"), titles())
        // Deleting moves the task to the Deleted view instead of removing it.
        model.delete(task("Plan the week"))
        model.switchPrimaryView(ViewKey.Deleted)
        assertEquals(listOf("Plan the week"), titles())
        model.restore(task("Plan the week"))
        // Restoring resets the status to Active and the workflow status to NoStatus, selects the
        // task, and takes it out of Deleted.
        assertEquals(Status.Active, task("Plan the week").status)
        assertEquals(WorkflowStatus.NoStatus, task("Plan the week").workflowStatus)
        assertEquals(plan.id, model.selectedTaskId)
        assertEquals(emptyList<String>(), titles())
    }

    @Test
    fun visibilityResponsibilityAndProject() {
        model.updateScope(task("Plan the week"), Scope.Family)
        var plan = task("Plan the week")
        assertEquals(Scope.Family, plan.scope)
        // Moving the user's own personal task to family keeps the current user as owner.
        assertEquals(model.currentUserId, plan.ownerUserId)
        assertEquals("Me", model.responsibilityTitle(plan))
        assertEquals("Shared", plan.visibilityTitle())
        assertEquals("Family", model.projectTitle(plan))
        model.updateResponsibility(plan, false)
        plan = task("Plan the week")
        // Turning responsibility off clears the owner, which reads as "Anyone".
        assertNull(plan.ownerUserId)
        assertEquals("Anyone", model.responsibilityTitle(plan))
        // Only the Family list is offered for this family task, yet updateProject with the
        // personal list still moves it and switches its scope to Personal.
        assertEquals(listOf("Family"), model.projectOptions(plan).map { it.name })
        model.updateProject(plan, model.lists.first { it.scope == Scope.Personal })
        plan = task("Plan the week")
        assertEquals(Scope.Personal, plan.scope)
        assertEquals("lst_personal", plan.listId)
        assertEquals("Personal", model.projectTitle(plan))
        // Outside family scope a task is always the user's own.
        model.updateResponsibility(plan, false)
        assertEquals("Me", model.responsibilityTitle(task("Plan the week")))
    }

    @Test
    fun tagsOnATaskAndTheirRenameAndDelete() {
        model.addTag(task("Plan the week"), "  Big   Launch ")
        model.addTag(task("Plan the week"), "")
        // Tags are trimmed, lowercased and have runs of spaces joined by a hyphen, a blank tag is
        // ignored, and a task's tags come back sorted.
        assertEquals(listOf("big-launch", "work"), taskTags(task("Plan the week")))
        assertTrue("big-launch" in model.knownTags())
        model.removeTag(task("Plan the week"), "work")
        assertEquals(listOf("big-launch"), taskTags(task("Plan the week")))
        // Renaming onto an existing name merges the two.
        model.renameTag("big-launch", "Home")
        // "Home" normalises to the existing "home", so the task ends with one tag and the known
        // list is back to three.
        assertEquals(listOf("home"), taskTags(task("Plan the week")))
        assertEquals(listOf("errands", "home", "work"), model.knownTags())
        model.deleteTag("home")
        assertEquals(listOf("errands", "work"), model.knownTags())
        // Deleting a tag removes it from the known tags and from every task that carried it.
        assertEquals(listOf("errands"), taskTags(task("Buy groceries")))
    }
}
