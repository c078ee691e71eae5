/*
 * Creates a tag on the server under the task's scope and returns the String from
 * QuarovexApi.createTag.
 */
package fi.quarovex.todo

private class EnsureTagRemoteId(
    private val normalized: String,
    private val task: TodoTask,
    private val token: String
) {
    suspend operator fun invoke(): String {
        return QuarovexApi.createTag(
            normalized,
            task.scope,
            task.workspaceId.takeIf { task.scope == Scope.Family },
            token
        )
    }
}

suspend fun createRemoteTag(normalized: String, task: TodoTask, token: String): String = EnsureTagRemoteId(normalized, task, token)()
