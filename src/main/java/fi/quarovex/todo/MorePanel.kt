package fi.quarovex.todo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun MoreItem(model: TodoViewModel) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("Views", style = MaterialTheme.typography.headlineSmall)
        ViewKey.entries.filterNot { it in MainViews }.forEach { key ->
            TextButton(onClick = { model.switchPrimaryView(key) }) {
                Icon(key.icon, contentDescription = null)
                Text("  ${key.title}")
            }
        }
        Text("Tags", style = MaterialTheme.typography.headlineSmall)
        model.knownTags().forEach { name ->
            key(name) {
                var rename by remember { mutableStateOf(name) }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(rename, { rename = it }, label = { Text("Tag $name") }, singleLine = true, modifier = Modifier.weight(1f))
                    TextButton(onClick = { model.renameTag(name, rename) }) { Text("Rename") }
                    TextButton(onClick = { model.deleteTag(name) }) { Text("Delete", color = Brand.Critical) }
                }
            }
        }
    }
}

@Composable
internal fun MorePanel(model: TodoViewModel) {
    Column(Modifier.verticalScroll(rememberScrollState())) { MoreItem(model) }
}
