package fi.quarovex.todo

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import org.robolectric.Shadows.shadowOf

fun newModel() = TodoViewModel(ApplicationProvider.getApplicationContext())

// The model's calls run on Dispatchers.IO and come back on the main looper: run it until the state holds.
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

// Starts the API stand-in at the address that the client is pointed at, unless one already answers there.
object ApiStandIn {
    private val url = URL(BuildConfig.API_BASE_URL)

    private fun answers() = runCatching { Socket().use { it.connect(InetSocketAddress(url.host, url.port), 300) } }.isSuccess

    @Synchronized
    fun ensureRunning() {
        allowPatch()
        if (answers()) return
        val process = ProcessBuilder("node", File("stubs/quarovex-api.js").absolutePath)
            .apply { environment()["PORT"] = url.port.toString() }
            .redirectOutput(ProcessBuilder.Redirect.DISCARD)
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val end = System.currentTimeMillis() + 10_000
        while (!answers()) {
            check(process.isAlive && System.currentTimeMillis() < end) { "the API stand-in did not start" }
            Thread.sleep(50)
        }
    }
}

// Under Robolectric the JDK's HttpURLConnection stands in for Android's, and refuses PATCH, which
// Android's takes and QuarovexApi sends: put PATCH in place of TRACE among the methods it allows.
private fun allowPatch() {
    val methods = HttpURLConnection::class.java.getDeclaredField("methods").apply { isAccessible = true }.get(null) as Array<String>
    methods[methods.indexOf("TRACE").takeIf { it >= 0 } ?: return] = "PATCH"
}
