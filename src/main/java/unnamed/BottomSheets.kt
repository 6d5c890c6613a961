/*
 * Stateless Compose content for two kinds of bottom sheet: a list of switches, each bound to a
 * ToggleableSetting, and a single-choice list of radio rows. Neither composable remembers
 * anything. The caller passes in the current values, receives changes through callbacks and must
 * recompose with updated data for the UI to change. Test tags mark each sheet and each switch by
 * setting id. Preview functions render both sheets with sample data in light and dark modes.
 */
package unnamed

import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.RadioButton
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.R

/**
 * Bottom sheet content that displays a list of toggleable settings.
 *
 * @param title The title of the bottom sheet.
 * @param settings The list of [ToggleableSetting] items to display.
 * @param modifier The modifier to be applied to the sheet's content.
 * @param onToggle A callback invoked when a switch is toggled, providing the setting's key and its new value.
 */
@Composable
fun ToggleableSettingsBottomSheet(
    title: String,
    settings: List<ToggleableSetting>,
    modifier: Modifier = Modifier,
    onToggle: (settingKey: String, newValue: Boolean) -> Unit,
) {
    // The caller's modifier comes first in the chain, so the test tag, full width and content
    // padding are added after whatever the caller supplies.
    Column(
        modifier = modifier
            .testTag("settings_bottom_sheet")
            .fillMaxWidth()
            .padding(AppTheme.dims.contentPadding),
    ) {
        Text(
            text = title,
            style = AppTheme.typography.title,
            modifier = Modifier.padding(top = AppTheme.dims.spacing, bottom = AppTheme.dims.spacing),
            color = AppTheme.colors.content,
        )

        // Builds one row per setting in list order. An empty list leaves only the title.
        settings.forEach { setting ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = (AppTheme.dims.spacing) / 2),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The content description reuses the title string, so accessibility services read
                // the same label for the icon as for the text beside it.
                Icon(
                    painter = painterResource(id = setting.iconResId),
                    contentDescription = stringResource(id = setting.titleResId),
                    tint = AppTheme.colors.content,
                )
                // weight(1f) makes the title take all leftover width, which pushes the switch to
                // the row's end.
                Text(
                    text = stringResource(id = setting.titleResId),
                    style = AppTheme.typography.body,
                    color = AppTheme.colors.content,
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = AppTheme.dims.spacing),
                )
                // onCheckedChange ignores the value it is given and reports the negation of
                // setting.checked. For example, a setting with checked true sends onToggle(id,
                // false). The switch keeps showing setting.checked until the caller supplies a new
                // list.
                Switch(
                    checked = setting.checked,
                    onCheckedChange = {
                        onToggle(setting.id, !setting.checked)
                    },
                    modifier = Modifier
                        .testTag("toggleable_setting_switch_${setting.id}")
                        .padding(start = AppTheme.dims.spacing)
                )
            }
        }
    }
}

/**
 * Bottom sheet content that lets the user pick one of [options].
 * When [selected] is null, the first option is shown as selected.
 */
@Composable
fun <T> SingleChoiceBottomSheet(
    title: String,
    options: List<Pair<T, String>>,
    selected: T?,
    onOptionSelected: (T, String) -> Unit
) {
    Column(
        modifier = Modifier
            .testTag("single_choice_bottom_sheet")
            .fillMaxWidth()
            .padding(AppTheme.dims.contentPadding)
    ) {
        Text(
            text = title,
            style = AppTheme.typography.title
        )

        // The whole row is clickable and passes both the option's value and its label. The sheet
        // never changes the selection itself; the caller must pass a new selected value.
        options.forEachIndexed { index, option ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onOptionSelected(option.first, option.second) }
                    .padding(vertical = AppTheme.dims.spacing)
            ) {
                // onClick is null, so the radio button handles no taps and clicks fall through to
                // the row. When selected is non-null it is compared with equals, so a value
                // matching no option marks no row, and duplicate values mark several rows. When
                // selected is null, only index 0 is marked.
                RadioButton(
                    selected = if (selected != null) selected == option.first else index == 0,
                    onClick = null
                )
                Text(
                    text = option.second,
                    style = AppTheme.typography.body,
                    color = AppTheme.colors.content,
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = AppTheme.dims.spacing)
                )
            }
        }
    }
}

/**
 * Previews for different UI modes.
 */
@Preview(name = "Toggleable Settings (Light)", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Preview(name = "Toggleable Settings (Dark)", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
fun PreviewToggleableSettingsBottomSheet() {
    // One setting is on and one is off, so both switch states appear in the preview.
    val exampleSettings = listOf(
        ToggleableSetting("show_labels", R.string.settings_advanced, R.drawable.ic_label, true),
        ToggleableSetting("compact_view", R.string.settings_category_main, R.drawable.ic_font, false)
    )
    AppTheme {
        // The preview callback only prints the id and the requested value. Since the list never
        // changes, the switches stay as they are.
        ToggleableSettingsBottomSheet(
            title = "Appearance",
            settings = exampleSettings
        ) { id, newValue ->
            println("Toggled setting '$id' to '$newValue'")
        }
    }
}

/**
 * Previews for different UI modes.
 */
@Preview(name = "Single Choice Bottom Sheet (Light)", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Preview(name = "Single Choice Bottom Sheet (Dark)", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
fun PreviewSingleChoiceBottomSheet() {
    AppTheme {
        // Passing "option2" marks the second row instead of the default first row. The empty
        // callback means taps do nothing in the preview.
        SingleChoiceBottomSheet(
            title = "Select an Option",
            options = listOf("option1" to "Option 1", "option2" to "Option 2", "option3" to "Option 3"),
            selected = "option2",
            onOptionSelected = { _, _ ->
            }
        )
    }
}
