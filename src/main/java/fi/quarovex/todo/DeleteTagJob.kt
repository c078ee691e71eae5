package fi.quarovex.todo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class DeleteTagJob(private val removed: List<TodoTag>, private val token: String, private val model: TodoViewModel) {
    suspend operator fun invoke() {
        // Each tag is deleted on its own; a failed call does not stop the rest.
        removed.forEach { tag ->
            runCatching {
                // Failures are reported through the model, like the task jobs do.
                withContext(Dispatchers.IO) { QuarovexApi.deleteTag(tag.id, token) }
            }.onFailure {
                model.authMessage = "Tag deleted locally. Refresh sync when the connection is back."
            }
        }
    }
}

suspend fun TodoViewModel.deleteTagRemote(removed: List<TodoTag>, token: String) = DeleteTagJob(removed, token, this)()
