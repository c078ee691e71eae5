package fi.quarovex.todo

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class MainActivity : ComponentActivity() {
    private val model: TodoViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { QuarovexApp(model) }
        if (savedInstanceState == null) consumeAppLink(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        consumeAppLink(intent)
    }

    // The sign-in app link (quarovex://auth?token=...) arrives as the data of a VIEW intent.
    private fun consumeAppLink(intent: Intent?) {
        if (intent?.action == Intent.ACTION_VIEW) intent.dataString?.let(model::consumeMagicLink)
    }
}

// The views on the navigation bar; the More screen reaches the others.
internal val MainViews = listOf(ViewKey.Dashboard, ViewKey.Todo, ViewKey.Calendar, ViewKey.Settings, ViewKey.More)

@Composable
fun QuarovexApp(model: TodoViewModel) {
    val colors = lightColorScheme(
        primary = Brand.Primary,
        onPrimary = Brand.Surface,
        primaryContainer = Brand.PrimarySoft,
        onPrimaryContainer = Brand.Text,
        secondary = Brand.Gold,
        tertiary = Brand.Clay,
        background = Brand.Background,
        onBackground = Brand.Text,
        surface = Brand.Surface,
        onSurface = Brand.Text,
        surfaceVariant = Brand.SurfaceAlt,
        onSurfaceVariant = Brand.Muted,
        secondaryContainer = Brand.PrimarySoft,
        outline = Brand.Border,
        error = Brand.Critical,
    )
    MaterialTheme(colorScheme = colors) {
        Scaffold(
            containerColor = Brand.Background,
            bottomBar = {
                NavigationBar(containerColor = Brand.Stone) {
                    MainViews.forEach { key ->
                        NavigationBarItem(
                            selected = model.view == key || (key == ViewKey.More && model.view !in MainViews),
                            onClick = { model.switchPrimaryView(key) },
                            icon = { Icon(key.icon, contentDescription = null) },
                            label = { Text(key.title) },
                        )
                    }
                }
            },
        ) { padding ->
            BoxWithConstraints(Modifier.fillMaxSize().padding(padding)) { QuarovexAppContent(model) }
        }
    }
}
