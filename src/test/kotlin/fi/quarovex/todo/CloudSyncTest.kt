package fi.quarovex.todo

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// Sign-in, sync and the remote calls, against the API stand-in.
@RunWith(RobolectricTestRunner::class)
class CloudSyncTest {
    private val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("quarovex-todo", Context.MODE_PRIVATE)
    private val token get() = prefs.getString("sessionToken", null)!!

    @Before
    fun standIn() = ApiStandIn.ensureRunning()

    private fun requestLink(model: TodoViewModel): String {
        model.authEmail = " ${UUID.randomUUID()}@example.com "
        model.requestMagicLink()
        waitUntil { model.authLink.isNotEmpty() }
        assertEquals("Sign-in link is ready. Tap Verify to sign in and sync.", model.authMessage)
        return model.authLink
    }

    // Signed in, with a task that the server has given its id.
    private fun signedInWithTask(title: String): TodoViewModel {
        val model = newModel()
        requestLink(model)
        model.verifyMagicLink()
        waitUntil { model.isSignedIn }
        model.quickTitle = title
        model.addTask()
        waitUntil { model.selectedTaskId!!.startsWith("tsk_") }
        return model
    }

    private fun remote(id: String) = QuarovexApi.bootstrap(token).tasks.firstOrNull { it.id == id }

    @Test
    fun anAddressWithoutAtIsRefusedAndAVerifiedLinkSignsInWithCloudData() {
        val model = newModel()
        model.authEmail = "nobody"
        model.requestMagicLink()
        assertEquals("Enter a valid email first.", model.authMessage)
        model.syncNow()
        assertEquals("Sign in first to sync with Quarovex Cloud.", model.authMessage)
        model.authLink = ""
        model.verifyMagicLink()
        assertEquals("Paste the full magic link or token first.", model.authMessage)
        // The web link's token is taken from its query.
        model.authLink = requestLink(model).replace("quarovex://auth", "http://127.0.0.1/auth/verify")
        model.verifyMagicLink()
        waitUntil { model.isSignedIn }
        assertEquals("Signed in. Android is now using the shared Quarovex data.", model.authMessage)
        assertTrue(model.currentUserId.startsWith("usr_"))
        assertEquals(listOf("Personal", "Family"), model.lists.map { it.name })
        // What was made before signing in, here the seed tasks and their tags, stays beside the server's data.
        assertEquals(seedTasks().map { it.id }, model.tasks.map { it.id })
        assertEquals(listOf("errands", "home", "work"), model.knownTags())
        assertEquals("", model.authLink)
    }

    @Test
    fun theAppLinkThatOpensTheAppSignsIn() {
        val link = requestLink(newModel())
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        val model = ViewModelProvider(activity)[TodoViewModel::class.java]
        waitUntil { model.isSignedIn }
        // A used link is refused.
        model.consumeMagicLink(link)
        waitUntil { model.authMessage.startsWith("That sign-in link did not work: API 401") }
    }

    @Test
    fun everyChangeGoesToTheServerWithServerIds() {
        val model = signedInWithTask("Synced task")
        val id = model.selectedTaskId!!
        assertEquals("Synced task", remote(id)!!.title)
        model.update(model.selectedTask!!.copy(title = "Renamed task"))
        waitUntil { remote(id)!!.title == "Renamed task" }
        model.complete(model.selectedTask!!)
        waitUntil { remote(id)!!.status == Status.Done }
        model.delete(model.tasks.first { it.id == id })
        waitUntil { remote(id)!!.status == Status.Deleted }
        model.restore(model.tasks.first { it.id == id })
        waitUntil { remote(id)!!.status == Status.Active }

        model.addTag(model.selectedTask!!, "Garden")
        waitUntil { QuarovexApi.bootstrap(token).tags.map { it.id } == model.tags.filter { it.name == "garden" }.map { it.id } }
        model.renameTag("garden", "yard")
        waitUntil { QuarovexApi.bootstrap(token).tags.map { it.name } == listOf("yard") }
        model.deleteTag("yard")
        waitUntil { QuarovexApi.bootstrap(token).tags.isEmpty() }

        // A stored session syncs silently at the next launch; Sync now brings what others changed.
        QuarovexApi.createTask(TodoTask(id = "x", title = "From the web"), token)
        val again = newModel()
        assertEquals("Signed in. Syncing with Quarovex Cloud.", again.authMessage)
        waitUntil { again.tasks.any { it.title == "From the web" } }
        QuarovexApi.createTask(TodoTask(id = "y", title = "From a phone"), token)
        again.syncNow()
        waitUntil { again.authMessage == "Synced with Quarovex Cloud." }
        assertTrue(again.tasks.any { it.title == "From a phone" })
    }

    @Test
    fun aRefusedCallLeavesTheChangeLocal() {
        val model = signedInWithTask("Shared")
        val task = model.selectedTask!!
        val good = token
        prefs.edit().putString("sessionToken", "expired").commit()
        val stale = newModel()
        stale.complete(task)
        waitUntil { stale.authMessage == "Completed locally. Refresh sync when the connection is back." }
        assertEquals(Status.Done, stale.tasks.first { it.id == task.id }.status)
        stale.quickTitle = "Offline"
        stale.addTask()
        waitUntil { stale.authMessage == "Task saved locally. Sync will retry after refresh." }
        assertTrue(stale.selectedTaskId!!.startsWith("local_"))
        stale.syncNow()
        waitUntil { stale.authMessage.startsWith("Could not sync: API 401") }
        assertFalse(stale.tasks.isEmpty())
        // Back online, a sync keeps the task that never reached the server.
        prefs.edit().putString("sessionToken", good).commit()
        val again = newModel()
        again.syncNow()
        waitUntil { again.authMessage == "Synced with Quarovex Cloud." }
        assertTrue(again.tasks.any { it.title == "Offline" })
    }
}
