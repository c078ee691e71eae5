package fi.quarovex.todo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun SettingsItem(model: TodoViewModel) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(ViewKey.Settings.title, style = MaterialTheme.typography.headlineSmall)
        Text(if (model.isSignedIn) "Signed in to Quarovex Cloud" else "Local mode", color = Brand.Muted)
        OutlinedTextField(model.authEmail, { model.authEmail = it }, label = { Text("Email") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        Button(onClick = { model.requestMagicLink() }) { Text("Send link") }
        OutlinedTextField(model.authLink, { model.authLink = it }, label = { Text("Magic link or token") }, modifier = Modifier.fillMaxWidth())
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = { model.verifyMagicLink() }) { Text("Verify") }
            OutlinedButton(onClick = { model.syncNow() }) { Text("Sync now") }
        }
        Text(model.authMessage, color = Brand.Muted)
    }
}

@Composable
internal fun SettingsPanel(model: TodoViewModel) {
    Column(Modifier.verticalScroll(rememberScrollState())) { SettingsItem(model) }
}
