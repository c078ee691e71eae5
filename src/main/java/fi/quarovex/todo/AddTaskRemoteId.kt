/*
 * Creates a task through QuarovexApi.createTask and returns the String that call yields.
 */
package fi.quarovex.todo

private class AddTaskRemoteId(private val task: TodoTask, private val token: String) {
    suspend operator fun invoke(): String = QuarovexApi.createTask(task, token)
}

suspend fun createRemoteTask(task: TodoTask, token: String): String = AddTaskRemoteId(task, token)()
