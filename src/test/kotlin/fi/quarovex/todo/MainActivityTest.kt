/*
 * Drives MainActivity through a Compose test rule under Robolectric, checking the narrow and the
 * wide layout. The class-level screen qualifiers give a phone-sized screen, and the second test
 * overrides them with a wider one.
 */
package fi.quarovex.todo

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Robolectric runs the activity on the JVM, and the qualifiers give a 411 by 891 dp screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnTheDashboardAndQuickAddShowsTheTask() {
        compose.onNodeWithText("Focus").assertIsDisplayed()
        compose.onNodeWithText("Quick add").performTextInput("Call the bank")
        compose.onNodeWithText("Add").performClick()
        // Adding a task opens its editor, so the editor has to be closed before the list behind it
        // can be checked.
        compose.onNodeWithText("Edit Task").assertIsDisplayed()
        compose.onNodeWithText("Close").performClick()
        // The new task can sit below the visible area, so the scrollable node is scrolled until a
        // node with that text exists.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Call the bank"))
        compose.onNodeWithText("Call the bank").assertIsDisplayed()
    }

    @Test
    @Config(qualifiers = "w1000dp-h800dp")
    fun theWideLayoutShowsTheSelectedTaskBesideTheBoard() {
        compose.onNodeWithText("Plan the week").performClick()
        compose.onNodeWithText("Edit Task").assertIsDisplayed()
        compose.onNodeWithText("Task details").assertIsDisplayed()
        // Two nodes carry the title: the card on the board and the details pane shown beside it.
        assertTrue(compose.onAllNodesWithText("Plan the week").fetchSemanticsNodes().size == 2)
    }
}
