/*
 * Blocking JSON-over-HTTP client for the task backend, where each public call builds a path,
 * method and optional body, hands them with a token to request, and turns the parsed reply into an
 * id, a result object or nothing. Sign-in runs requestMagicLink, then verifyMagicLink, which
 * returns the token that bootstrap and the task and tag calls send as a bearer header. Because
 * request is the single network path, timeouts, headers and URL fallback apply to every call
 * alike. HttpURLConnection blocks, so these calls must run off the Android main thread.
 */
package fi.quarovex.todo

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

internal object QuarovexApi {
    /**
     * Primary URL comes first, and local fallbacks are added only when the build enables them;
     * distinct() drops repeats so an identical address is never tried twice.
     */
    private val baseUrls: List<String> = buildList {
        add(BuildConfig.API_BASE_URL)
        if (BuildConfig.ALLOW_LOCAL_API_FALLBACKS) {
            add(BuildConfig.DEVICE_REVERSE_API_BASE_URL)
            add(BuildConfig.EMULATOR_API_BASE_URL)
            add(BuildConfig.LOCAL_NETWORK_API_BASE_URL)
        }
    }.distinct()

    fun requestMagicLink(email: String): MagicLinkResult {
        val json = request("/auth/magic-link", "POST", JSONObject().put("email", email))
        return MagicLinkResult(
            json.optBoolean("ok", false),
            json.optNullable("devMagicLink"),
            json.optNullable("devAppMagicLink"),
        )
    }

    /**
     * getString throws JSONException if the reply carries no token field.
     */
    fun verifyMagicLink(token: String): String = request("/auth/verify", "POST", JSONObject().put("token", token)).getString("token")

    fun bootstrap(token: String): RemoteBootstrap {
        val json = request("/bootstrap", "GET", token = token)
        val user = json.getJSONObject("user")
        val userId = user.getString("id")
        // A missing timezone falls back to Europe/Helsinki, which toTask then receives for every
        // task.
        val timezone = user.optString("timezone", "Europe/Helsinki")
        val workspaces = json.optJSONArray("workspaces")
        // Only the first workspace is used, and the id stays null when the array is missing or
        // empty.
        val workspaceId = if (workspaces != null && workspaces.length() > 0) workspaces.getJSONObject(0).getString("id") else null
        val lists = json.optJSONArray("lists") ?: JSONArray()
        var personalListId: String? = null
        var familyListId: String? = null
        (0 until lists.length()).forEach {
            val list = lists.getJSONObject(it)
            when (list.optString("scope")) {
                "personal" -> if (personalListId == null) personalListId = list.getString("id")
                "family" -> if (familyListId == null) familyListId = list.getString("id")
            }
        }
        val tasksJson = json.optJSONArray("tasks") ?: JSONArray()
        val tagsJson = json.optJSONArray("tags") ?: JSONArray()
        return RemoteBootstrap(
            userId = userId,
            timezone = timezone,
            workspaceId = workspaceId,
            personalListId = personalListId,
            familyListId = familyListId,
            lists = (0 until lists.length()).map { lists.getJSONObject(it).toList() },
            tags = (0 until tagsJson.length()).map { tagsJson.getJSONObject(it).toTag(userId) },
            tasks = (0 until tasksJson.length()).map { tasksJson.getJSONObject(it).toTask(userId, timezone) },
        )
    }

    /**
     * Returns the id the server assigns to the new task.
     */
    fun createTask(task: TodoTask, token: String): String =
        request("/tasks", "POST", task.toApiJson(), token).getString("id")

    fun updateTask(task: TodoTask, token: String) {
        request("/tasks/${task.id}", "PATCH", task.toApiJson(), token)
    }

    fun completeTask(taskId: String, token: String) {
        request("/tasks/$taskId/complete", "POST", token = token)
    }

    fun deleteTask(taskId: String, token: String) {
        request("/tasks/$taskId", "DELETE", token = token)
    }

    fun restoreTask(taskId: String, token: String) {
        request("/tasks/$taskId/restore", "POST", token = token)
    }

    /**
     * With a null workspaceId, org.json's put removes the key, so the field is left out of the
     * body.
     */
    fun createTag(name: String, scope: Scope, workspaceId: String?, token: String): String =
        request(
            "/tags",
            "POST",
            JSONObject().put("name", name).put("scope", scope.name.lowercase()).put("workspaceId", workspaceId),
            token,
        ).getString("id")

    fun renameTag(id: String, name: String, token: String) {
        request("/tags/$id", "PATCH", JSONObject().put("name", name), token)
    }

    fun deleteTag(id: String, token: String) {
        request("/tags/$id", "DELETE", token = token)
    }

    // Tries each base URL in turn; only network errors move on to the next one.
    private fun request(
        path: String,
        method: String,
        body: JSONObject? = null,
        token: String? = null,
    ): JSONObject {
        var lastNetworkError: IOException? = null
        baseUrls.forEach { baseUrl ->
            try {
                val connection = (URL("$baseUrl$path").openConnection() as HttpURLConnection).apply {
                    requestMethod = method
                    // Per-URL limits: an unreachable host costs up to 4 s to connect and a stalled
                    // reply up to 8 s more before the next URL is tried.
                    connectTimeout = 4_000
                    readTimeout = 8_000
                    setRequestProperty("content-type", "application/json")
                    setRequestProperty("accept", "application/json")
                    if (token != null) setRequestProperty("authorization", "Bearer $token")
                    if (body != null) {
                        doOutput = true
                        // Writing the body opens the connection, so connect failures surface here
                        // as IOException and move on to the next URL.
                        outputStream.use { it.write(body.toString().toByteArray()) }
                    }
                }
                val status = connection.responseCode
                // Error bodies come from errorStream, which can be null; orEmpty then yields an
                // empty string so the message still builds.
                val stream = if (status in 200..299) connection.inputStream else connection.errorStream
                val text = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
                // error() throws IllegalStateException, not IOException, so an HTTP error from a
                // reachable server ends the call without trying other URLs.
                if (status !in 200..299) error("API $status: $text")
                // A blank 2xx body, such as a 204 from a delete, yields an empty object that the
                // Unit-returning callers ignore.
                return if (text.isBlank()) JSONObject() else JSONObject(text)
            } catch (error: IOException) {
                lastNetworkError = error
            }
        }
        throw lastNetworkError ?: IOException("Could not connect to Tasklane API")
    }
}
