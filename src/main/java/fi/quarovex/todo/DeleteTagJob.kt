package fi.quarovex.todo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class DeleteTagJob(private val removed: List<TodoTag>, private val token: String) {
    suspend operator fun invoke() {
        // Each tag is deleted on its own; a failed call does not stop the rest.
        removed.forEach { tag ->
            runCatching {
                // Failures are discarded with no message, unlike the task jobs, which report them.
                withContext(Dispatchers.IO) { QuarovexApi.deleteTag(tag.id, token) }
            }
        }
    }
}

suspend fun deleteTagRemote(removed: List<TodoTag>, token: String) = DeleteTagJob(removed, token)()
