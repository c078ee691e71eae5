package fi.quarovex.todo

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.net.URLDecoder
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class TodoViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Every stored key (sessionToken, userId, timezone, workspaceId, the list ids, lists, tags,
     * tasks) lives in this one private preferences file; the persist and load methods must agree
     * on key names.
     */
    private val prefs = application.getSharedPreferences("quarovex-todo", Context.MODE_PRIVATE)
    var view by mutableStateOf(ViewKey.Dashboard)
    var databaseLayout by mutableStateOf(DatabaseLayout.Board)
    var quickTitle by mutableStateOf("")
    var search by mutableStateOf("")
    var filters by mutableStateOf(TaskFilters())
    var selectedTaskId by mutableStateOf<String?>(null)
    var authEmail by mutableStateOf("")
    var authLink by mutableStateOf("")
    /**
     * The first message is chosen by whether a session token was stored by an earlier sign-in.
     */
    var authMessage by mutableStateOf(
        if (prefs.getString("sessionToken", null) == null) "Local mode. Send a magic link, then paste it here to sync." else "Signed in. Syncing with Quarovex Cloud."
    )
    private var sessionToken by mutableStateOf(prefs.getString("sessionToken", null))
    /**
     * Without a stored account the user id is "usr_local", which loaded tags and tasks then
     * inherit when their own userId is missing.
     */
    private var userId by mutableStateOf(prefs.getString("userId", "usr_local") ?: "usr_local")
    val currentUserId: String
        get() = userId
    private var timezone by mutableStateOf(prefs.getString("timezone", "Europe/Helsinki") ?: "Europe/Helsinki")
    private var workspaceId by mutableStateOf(prefs.getString("workspaceId", null))
    private var personalListId by mutableStateOf(prefs.getString("personalListId", null))
    private var familyListId by mutableStateOf(prefs.getString("familyListId", null))
    /**
     * Property initializers run top to bottom, so userId and timezone must stay declared above
     * these loads: loadTags and loadTasks read them as defaults.
     */
    var lists by mutableStateOf(loadLists())
    var tags by mutableStateOf(loadTags())
    var tasks by mutableStateOf(loadTasks())
    /**
     * Being signed in means only that a token is held; the token is set only after verification
     * and the first server fetch both succeed.
     */
    val isSignedIn: Boolean get() = sessionToken != null
    /**
     * Settings and More never show a task detail, even if an id is still selected; a selected id
     * with no matching task also gives null.
     */
    val selectedTask: TodoTask?
        get() = if (view == ViewKey.Settings || view == ViewKey.More) null else selectedTaskId?.let { id -> tasks.firstOrNull { it.id == id } }
    /**
     * The view and search narrowing runs first, then the user's filter panel, both relative to the
     * current user.
     */
    val filteredTasks: List<TodoTask>
        get() = TaskDomain.applyFilters(TaskDomain.filteredTasks(tasks, view, search, currentUserId = userId), filters, userId)

    /**
     * Runs after all property initializers, so a stored session refreshes quietly at start and
     * leaves authMessage untouched.
     */
    init {
        syncNow(silent = true)
    }

    /**
     * Creates a task from quickTitle, taking its scope, list, dates, priority, tag and status from
     * the current view and filters. It saves locally at once, then swaps in the server id if
     * upload succeeds.
     */
    fun addTask() {
        val title = quickTitle.trim()
        if (title.isEmpty()) return
        val filterList = lists.firstOrNull { it.id == filters.listId }
        // A task is family-scoped if the scope filter, the filtered list, or the Family or Shared
        // view says so. For example, the Shared view with no filters gives a family task in the
        // first family list.
        val family = filters.scope == Scope.Family ||
            filterList?.scope == Scope.Family ||
            view == ViewKey.Family ||
            view == ViewKey.Shared
        // Today, Calendar and the calendar layout date the new task for today; other views leave
        // both dates empty.
        val calendarDate = view == ViewKey.Today ||
            view == ViewKey.Calendar ||
            databaseLayout == DatabaseLayout.Calendar
        // Without a list filter, fall back to the first list of the matching scope.
        val selectedList = filterList ?: lists.firstOrNull { it.scope == if (family) Scope.Family else Scope.Personal }
        // Personal tasks get no workspace. The owner is the current user only for family tasks
        // when the assignee filter is not Anyone. A priority filter sets both urgency and
        // importance, which otherwise default to Low. A Completed workflow filter creates the task
        // already Done.
        val task = TodoTask(
            id = "local_${UUID.randomUUID()}",
            userId = userId,
            title = title,
            workspaceId = if (family) (selectedList?.workspaceId ?: workspaceId) else null,
            listId = selectedList?.id ?: if (family) familyListId else personalListId,
            ownerUserId = if (!family || filters.assigned == AssignedFilter.Anyone) null else userId,
            dueDate = if (calendarDate) LocalDate.now().toString() else null,
            plannedDate = if (calendarDate) LocalDate.now().toString() else null,
            urgency = filters.priority ?: Level.Low,
            importance = filters.priority ?: Level.Low,
            tagsJson = if (filters.tag.isBlank()) "[]" else tagsJson(listOf(filters.tag)),
            workflowStatus = filters.workflowStatus ?: WorkflowStatus.NoStatus,
            owner = "Me",
            scope = if (family) Scope.Family else Scope.Personal,
            status = if (filters.workflowStatus == WorkflowStatus.Completed) Status.Done else Status.Active,
            timezone = timezone,
        )
        // New tasks go to the front, and the new task becomes the selected one.
        tasks = listOf(task) + tasks
        selectedTaskId = task.id
        quickTitle = ""
        persistTasks()
        // The token is captured before launching, so a sign-in change during the request does not
        // alter which session the upload uses.
        val token = sessionToken
        if (token != null) {
            viewModelScope.launch {
                runCatching {
                    val remoteId = withContext(Dispatchers.IO) { createRemoteTask(task, token) }
                    // The "local_" id is replaced by the server id. Later complete, delete,
                    // restore and update calls sync only once this has happened.
                    tasks = tasks.map { if (it.id == task.id) it.copy(id = remoteId) else it }
                    selectedTaskId = remoteId
                    persistTasks()
                }.onFailure {
                    // On failure the task keeps its "local_" id, so a later refresh keeps it
                    // beside the server copy.
                    authMessage = "Task saved locally. Sync will retry after refresh."
                }
            }
        }
    }

    /**
     * Changing view always clears the selection.
     */
    fun switchPrimaryView(nextView: ViewKey) {
        view = nextView
        selectedTaskId = null
        // Calendar forces the calendar layout. Dashboard, Settings and More keep the layout as is.
        // Any other view drops a leftover calendar layout back to Board.
        when (nextView) {
            ViewKey.Calendar -> databaseLayout = DatabaseLayout.Calendar
            ViewKey.Dashboard,
            ViewKey.Settings,
            ViewKey.More,
            -> Unit
            else -> if (databaseLayout == DatabaseLayout.Calendar) databaseLayout = DatabaseLayout.Board
        }
    }

    /**
     * Completion sets both the workflow and the lifecycle status, and closes the detail view if
     * this task was open.
     */
    fun complete(task: TodoTask) {
        tasks = tasks.map { if (it.id == task.id) it.copy(workflowStatus = WorkflowStatus.Completed, status = Status.Done) else it }
        if (selectedTaskId == task.id) {
            selectedTaskId = null
        }
        persistTasks()
        val token = sessionToken
        // A "local_" id was never created on the server, so there is nothing remote to change.
        if (token != null && !task.id.startsWith("local_")) viewModelScope.launch { completeRemote(task, token) }
    }

    /**
     * Deletion is soft: the task stays in the list and in storage with status Deleted.
     */
    fun delete(task: TodoTask) {
        tasks = tasks.map { current -> if (current.id == task.id) current.copy(status = Status.Deleted) else current }
        if (selectedTaskId == task.id) {
            selectedTaskId = null
        }
        persistTasks()
        val token = sessionToken
        if (token != null && !task.id.startsWith("local_")) viewModelScope.launch { deleteRemote(task, token) }
    }

    /**
     * Restoring clears the completion and visibility dates and reopens the task with no workflow
     * status. The restored task becomes the selected one.
     */
    fun restore(task: TodoTask) {
        tasks = tasks.map { current ->
            if (current.id != task.id) {
                current
            } else {
                current.copy(
                    workflowStatus = WorkflowStatus.NoStatus,
                    status = Status.Active,
                    completedAt = null,
                    visibleUntil = null,
                )
            }
        }
        selectedTaskId = task.id
        persistTasks()
        val token = sessionToken
        if (token != null && !task.id.startsWith("local_")) viewModelScope.launch { restoreTaskSync(task, token) }
    }

    /**
     * Replaces the stored task that has the same id with the given object as a whole. With no id
     * match the list is unchanged but is still saved.
     */
    fun update(task: TodoTask) {
        tasks = tasks.map { if (it.id == task.id) task else it }
        persistTasks()
        val token = sessionToken
        if (token != null && !task.id.startsWith("local_")) viewModelScope.launch { updateTaskSync(task, token) }
    }

    /**
     * The scope change, with its related workspace, list and owner fields, is worked out in
     * TaskDomain and then saved like any other edit.
     */
    fun updateScope(task: TodoTask, scope: Scope) {
        update(TaskDomain.applyScope(task, scope, currentUserId, workspaceId, personalListId, familyListId))
    }

    fun updateResponsibility(task: TodoTask, assignToMe: Boolean) {
        update(TaskDomain.applyResponsibility(task, assignToMe, currentUserId))
    }

    fun responsibilityTitle(task: TodoTask): String {
        return task.responsibilityTitle(currentUserId)
    }

    /**
     * Falls back to a label named after the scope when the task's list id matches no known list.
     */
    fun projectTitle(task: TodoTask): String {
        return lists.firstOrNull { it.id == task.listId }?.name ?: if (task.scope == Scope.Family) "Family" else "Personal"
    }

    fun projectOptions(task: TodoTask): List<TodoList> {
        val options = lists.filter { it.scope == task.scope }
        if (options.isNotEmpty()) return options
        return listOf(
            TodoList(personalListId ?: "lst_personal", "Personal", Scope.Personal),
            TodoList(familyListId ?: "lst_family", "Family", Scope.Family, workspaceId = workspaceId),
        ).filter { it.scope == task.scope }
    }

    /**
     * The scope is applied first so related fields follow the target list. The list id is then
     * forced to the chosen list.
     */
    fun updateProject(task: TodoTask, list: TodoList) {
        val scoped = TaskDomain.applyScope(task, list.scope, currentUserId, workspaceId, personalListId, familyListId)
        update(scoped.copy(listId = list.id))
    }

    /**
     * Names are deduplicated, since records from different scopes or workspaces may share a name.
     */
    fun knownTags(): List<String> {
        return tags.map { it.name }.distinct().sorted()
    }

    fun clearFilters() {
        filters = TaskFilters()
    }

    /**
     * Blank input is ignored. Otherwise the tag is normalized, created if new, and added so the
     * task's tags stay unique and sorted.
     */
    fun addTag(task: TodoTask, tag: String) {
        val normalized = ensureTag(tag, task) ?: return
        val next = (taskTags(task) + normalized).distinct().sorted()
        update(task.copy(tagsJson = tagsJson(next)))
    }

    /**
     * Matches the exact stored name without normalizing, so callers must pass a name as it appears
     * on the task.
     */
    fun removeTag(task: TodoTask, tag: String) {
        val next = taskTags(task).filterNot { it == tag }
        update(task.copy(tagsJson = tagsJson(next)))
    }

    /**
     * Renames a tag everywhere. A blank result, or a result equal to the old name, does nothing.
     */
    fun renameTag(oldName: String, value: String) {
        val normalized = normalizeTag(value)
        if (normalized.isEmpty() || normalized == oldName) return
        val existing = tags.firstOrNull { it.name == oldName }
        // Any other record already holding the new name is dropped, so the renamed record absorbs
        // it. For example, renaming "work" to "Office" while "office" exists leaves one "office"
        // tag: the former "work" record.
        tags = tags
            .filterNot { it.name == normalized && it.name != oldName }
            .map {
                if (it.name == oldName) {
                    it.copy(name = normalized, updatedAt = LocalDate.now().toString())
                } else {
                    it
                }
            }
            .sortedBy { it.name }
        // Every task is rewritten, swapping the old name for the new one within its tag list.
        tasks = tasks.map { task ->
            task.copy(tagsJson = tagsJson(taskTags(task).map { if (it == oldName) normalized else it }))
        }
        persistTags()
        persistTasks()
        val token = sessionToken
        // The server is told only when the old name matched a stored tag, since renameTagSync
        // needs that tag's record.
        if (token != null && existing != null) viewModelScope.launch { renameTagSync(existing, normalized, token) }
    }

    /**
     * Removes every tag record with this name and strips the name from all tasks. All matching
     * records are passed to the remote delete.
     */
    fun deleteTag(name: String) {
        val removed = tags.filter { it.name == name }
        tags = tags.filterNot { it.name == name }
        tasks = tasks.map { task -> task.copy(tagsJson = tagsJson(taskTags(task).filterNot { it == name })) }
        persistTags()
        persistTasks()
        val token = sessionToken
        if (token != null) viewModelScope.launch { deleteTagRemote(removed, token) }
    }

    /**
     * Returns the normalized name, or null for blank input. A new name is first stored locally
     * under a random "tag_" id, which a successful upload later replaces.
     */
    private fun ensureTag(value: String, task: TodoTask): String? {
        val normalized = normalizeTag(value)
        if (normalized.isEmpty()) return null
        // An existing name is reused with no new record and no server call.
        if (tags.any { it.name == normalized }) return normalized
        // Only family tags carry the task's workspace; personal tags get none.
        val localTag = TodoTag(
            id = "tag_${UUID.randomUUID()}",
            userId = currentUserId,
            workspaceId = if (task.scope == Scope.Family) task.workspaceId else null,
            name = normalized,
            scope = task.scope,
        )
        tags = (tags + localTag).sortedBy { it.name }
        persistTags()
        val token = sessionToken
        if (token != null) {
            viewModelScope.launch {
                runCatching {
                    val remoteId = withContext(Dispatchers.IO) { createRemoteTag(normalized, task, token) }
                    // Matched by the temporary id, so renames made in the meantime are kept.
                    tags = tags.map { if (it.id == localTag.id) it.copy(id = remoteId) else it }
                    persistTags()
                }.onFailure {
                    authMessage = "Tag saved locally. Sync will retry after refresh."
                }
            }
        }
        return normalized
    }

    /**
     * Trims, lowercases, turns each run of whitespace into one hyphen, and keeps at most 48
     * characters. For example, "  Home   Office " becomes "home-office".
     */
    private fun normalizeTag(value: String): String {
        return value.trim().lowercase().replace(Regex("\\s+"), "-").take(48)
    }

    /**
     * The only check on the email is that it contains "@".
     */
    fun requestMagicLink() {
        if (!authEmail.contains("@")) {
            authMessage = "Enter a valid email first."
            return
        }
        authMessage = "Sending sign-in link..."
        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) { requestMagicLinkForEmail() }
            }.onSuccess { magic ->
                val devLink = magic.devAppMagicLink ?: magic.devMagicLink
                if (devLink != null) {
                    authLink = devLink
                    authMessage = "Sign-in link is ready. Tap Verify to sign in and sync."
                } else {
                    authMessage = "Check your email, then tap the app link or paste it below."
                }
            }.onFailure {
                authMessage = "Could not send a link: ${it.localizedMessage ?: "API unavailable"}"
            }
        }
    }

    /**
     * Verifies the pasted link or token, then loads the account's server data.
     */
    fun verifyMagicLink() {
        val magicToken = extractMagicToken(authLink)
        if (magicToken == null) {
            authMessage = "Paste the full magic link or token first."
            return
        }
        authMessage = "Signing in..."
        viewModelScope.launch {
            runCatching {
                // The token is stored only after both the verification and the first fetch
                // succeed. A failure at either step leaves the app in its previous sign-in state.
                val verifiedToken = withContext(Dispatchers.IO) { verifyMagicLinkToken(magicToken) }
                val remote = withContext(Dispatchers.IO) { fetchRemoteBootstrap(verifiedToken) }
                sessionToken = verifiedToken
                prefs.edit().putString("sessionToken", verifiedToken).apply()
                authLink = ""
                applyRemoteBootstrap(remote)
            }.onSuccess {
                authMessage = "Signed in. Android is now using the shared Quarovex data."
            }.onFailure {
                authMessage = "That sign-in link did not work: ${it.localizedMessage ?: "request a fresh one"}"
            }
        }
    }

    /**
     * Lets an incoming link go straight into verification, as if it had been pasted.
     */
    fun consumeMagicLink(link: String) {
        authLink = link
        verifyMagicLink()
    }

    /**
     * Does nothing without a token. With silent set, no status messages are written, which the
     * startup call relies on.
     */
    fun syncNow(silent: Boolean = false) {
        val token = sessionToken
        if (token == null) {
            if (!silent) authMessage = "Sign in first to sync with Quarovex Cloud."
            return
        }
        if (!silent) authMessage = "Syncing..."
        viewModelScope.launch {
            runCatching {
                // A successful refresh replaces lists, tags and tasks with the server copy; tasks
                // that still carry a "local_" id never reached the server and are kept.
                refreshFromCloud(token)
            }.onSuccess {
                if (!silent) authMessage = "Synced with Quarovex Cloud."
            }.onFailure {
                if (!silent) authMessage = "Could not sync: ${it.localizedMessage ?: "local data is still available"}"
            }
        }
    }

    /**
     * Only the network fetch runs on the IO dispatcher; the state changes run on the caller's
     * dispatcher.
     */
    private suspend fun refreshFromCloud(token: String) {
        val remote = withContext(Dispatchers.IO) { fetchRemoteBootstrap(token) }
        applyRemoteBootstrap(remote)
    }

    /**
     * Overwrites the account ids, lists, tags and tasks with the server copy, clears the
     * selection, and saves all four groups.
     */
    private fun applyRemoteBootstrap(remote: RemoteBootstrap) {
        userId = remote.userId
        timezone = remote.timezone
        workspaceId = remote.workspaceId
        personalListId = remote.personalListId
        familyListId = remote.familyListId
        lists = remote.lists
        // Tasks with a "local_" id never reached the server, so they are kept beside its copy,
        // with the tags that only they use.
        val localTasks = tasks.filter { it.id.startsWith("local_") }
        // Derive tags from the tasks when the server sends none.
        val remoteTags = remote.tags.ifEmpty {
            // Derived tags get the id "tag_" plus the name.
            remote.tasks.flatMap { taskTags(it) }.distinct().sorted().map {
                TodoTag(id = "tag_$it", userId = userId, name = it)
            }
        }
        // Keeps only the names that local tasks use and the server lacks. For example, a local
        // task tagged "garden", with the server sending only "work", keeps any stored "garden"
        // record.
        val localTagNames = localTasks.flatMap { taskTags(it) }.toSet() - remoteTags.map { it.name }.toSet()
        tags = remoteTags + tags.filter { it.name in localTagNames }
        // Server tasks come first, then the unsynced local ones.
        tasks = remote.tasks + localTasks
        selectedTaskId = null
        persistAccount()
        persistLists()
        persistTags()
        persistTasks()
    }

    /**
     * Writes the whole task list as one JSON string under "tasks". Enums are stored by name, so
     * loadTasks can read them back with valueOf.
     */
    private fun persistTasks() {
        val array = JSONArray(
            tasks.map {
                JSONObject()
                    .put("id", it.id)
                    .put("userId", it.userId)
                    .put("workspaceId", it.workspaceId)
                    .put("listId", it.listId)
                    .put("ownerUserId", it.ownerUserId)
                    .put("title", it.title)
                    .put("notes", it.notes)
                    .put("dueDate", it.dueDate)
                    .put("plannedDate", it.plannedDate)
                    .put("reminderAt", it.reminderAt)
                    .put("urgency", it.urgency.name)
                    .put("importance", it.importance.name)
                    .put("context", it.context)
                    .put("tagsJson", it.tagsJson)
                    .put("workflowStatus", it.workflowStatus.name)
                    .put("itemType", it.itemType.name)
                    .put("owner", it.owner)
                    .put("scope", it.scope.name)
                    .put("status", it.status.name)
                    .put("recurrenceType", it.recurrenceType)
                    .put("recurrenceInterval", it.recurrenceInterval)
                    .put("timezone", it.timezone)
                    .put("completedAt", it.completedAt)
                    .put("visibleUntil", it.visibleUntil)
            },
        )
        // apply() writes to disk in the background, while the in-memory state is already current.
        prefs.edit().putString("tasks", array.toString()).apply()
    }

    /**
     * Saves the lists under the "lists" key, using the field names loadLists reads.
     */
    private fun persistLists() {
        val array = JSONArray(
            lists.map {
                JSONObject()
                    .put("id", it.id)
                    .put("name", it.name)
                    .put("scope", it.scope.name)
                    .put("kind", it.kind)
                    .put("workspaceId", it.workspaceId)
            },
        )
        prefs.edit().putString("lists", array.toString()).apply()
    }

    /**
     * Saves the tags under the "tags" key, using the field names loadTags reads.
     */
    private fun persistTags() {
        val array = JSONArray(
            tags.map {
                JSONObject()
                    .put("id", it.id)
                    .put("userId", it.userId)
                    .put("workspaceId", it.workspaceId)
                    .put("name", it.name)
                    .put("scope", it.scope.name)
                    .put("createdAt", it.createdAt)
                    .put("updatedAt", it.updatedAt)
            },
        )
        prefs.edit().putString("tags", array.toString()).apply()
    }

    /**
     * A null value passed to putString removes that key, so a missing workspace or list id reads
     * back as null.
     */
    private fun persistAccount() {
        prefs.edit()
            .putString("userId", userId)
            .putString("timezone", timezone)
            .putString("workspaceId", workspaceId)
            .putString("personalListId", personalListId)
            .putString("familyListId", familyListId)
            .apply()
    }

    /**
     * A missing "lists" key yields the seed lists. A missing name becomes "Project" and a missing
     * kind becomes "task".
     */
    private fun loadLists(): List<TodoList> {
        val raw = prefs.getString("lists", null) ?: return seedLists()
        // Any failure, such as bad JSON, a missing id or an unknown scope name, discards the whole
        // stored array in favour of the seed lists.
        return runCatching {
            val array = JSONArray(raw)
            buildList {
                for (index in 0 until array.length()) {
                    val item = array.getJSONObject(index)
                    add(
                        TodoList(
                            item.getString("id"),
                            item.optString("name", "Project"),
                            Scope.valueOf(item.optString("scope", Scope.Personal.name)),
                            item.optString("kind", "task"),
                            item.optNullable("workspaceId"),
                        ),
                    )
                }
            }
        }.getOrElse { seedLists() }
    }

    /**
     * Missing user ids fall back to the account user, and missing dates to today. Any parse
     * failure returns the seed tags instead.
     */
    private fun loadTags(): List<TodoTag> {
        val raw = prefs.getString("tags", null) ?: return seedTags()
        return runCatching {
            val array = JSONArray(raw)
            buildList {
                for (index in 0 until array.length()) {
                    val item = array.getJSONObject(index)
                    add(
                        TodoTag(
                            id = item.getString("id"),
                            userId = item.optNullable("userId") ?: userId,
                            workspaceId = item.optNullable("workspaceId"),
                            name = item.getString("name"),
                            scope = Scope.valueOf(item.optString("scope", Scope.Personal.name)),
                            createdAt = item.optString("createdAt", LocalDate.now().toString()),
                            updatedAt = item.optString("updatedAt", LocalDate.now().toString()),
                        ),
                    )
                }
            }
        }.getOrElse { seedTags() }
    }

    /**
     * Missing fields get defaults. Urgency defaults to Low but importance to Medium, and the
     * timezone falls back to the account's. Any failure, including an unknown enum name, replaces
     * all stored tasks with the seed tasks.
     */
    private fun loadTasks(): List<TodoTask> {
        val raw = prefs.getString("tasks", null) ?: return seedTasks()
        return runCatching {
            val array = JSONArray(raw)
            buildList {
                for (index in 0 until array.length()) {
                    val item = array.getJSONObject(index)
                    add(
                        TodoTask(
                            id = item.getString("id"),
                            userId = item.optNullable("userId") ?: userId,
                            workspaceId = item.optNullable("workspaceId"),
                            listId = item.optNullable("listId"),
                            ownerUserId = item.optNullable("ownerUserId"),
                            title = item.getString("title"),
                            notes = item.optString("notes"),
                            dueDate = item.optNullable("dueDate"),
                            plannedDate = item.optNullable("plannedDate"),
                            reminderAt = item.optNullable("reminderAt"),
                            urgency = Level.valueOf(item.optString("urgency", Level.Low.name)),
                            importance = Level.valueOf(item.optString("importance", Level.Medium.name)),
                            context = item.optNullable("context"),
                            tagsJson = item.optString("tagsJson", "[]"),
                            workflowStatus = WorkflowStatus.valueOf(item.optString("workflowStatus", WorkflowStatus.NoStatus.name)),
                            itemType = ItemType.valueOf(item.optString("itemType", ItemType.Task.name)),
                            owner = item.optString("owner", "Me"),
                            scope = Scope.valueOf(item.optString("scope", Scope.Personal.name)),
                            status = Status.valueOf(item.optString("status", Status.Active.name)),
                            recurrenceType = item.optString("recurrenceType", "none"),
                            recurrenceInterval = item.optInt("recurrenceInterval", 1),
                            timezone = item.optString("timezone", timezone),
                            completedAt = item.optNullable("completedAt"),
                            visibleUntil = item.optNullable("visibleUntil"),
                        ),
                    )
                }
            }
        }.getOrElse { seedTasks() }
    }

    // Accepts a full link, a "token=" fragment, or the bare token.
    private fun extractMagicToken(input: String): String? {
        // Empty input gives null at once.
        val trimmed = input.trim()
        if (trimmed.isEmpty()) return null
        // getQueryParameter throws for opaque URIs, so that case and a link without a token both
        // fall through to the plain-text search. For example, "token=abc&next=x" gives "abc".
        val token = runCatching {
            Uri.parse(trimmed).getQueryParameter("token")
        }.getOrNull()
            ?: if (trimmed.contains("token=")) trimmed.substringAfter("token=").substringBefore("&") else trimmed
        // The token is URL-decoded, so "+" becomes a space. A token left blank after decoding
        // counts as absent.
        return URLDecoder.decode(token.trim(), Charsets.UTF_8.name()).ifBlank { null }
    }
}
