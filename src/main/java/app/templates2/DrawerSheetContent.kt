/*
 * Draws the contents of a navigation drawer sheet in Compose: a header row with a close button and
 * a title, a premium banner card, and a scrolling list of feedback and app menu items. The
 * constructor holds the drawer state, a coroutine scope and one callback per tappable entry. Each
 * tap goes through a private invoke wrapper to its callback, and only the header button closes the
 * drawer, by launching DrawerState.close in the supplied scope. The single isSelected flag drives
 * both the tint of the two check marks in the banner and the label of the banner's button. Callers
 * must call renderDrawerSheet from inside a ColumnScope, such as a drawer sheet's content lambda,
 * while an instance of this class is also in scope.
 */
package app.templates2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources2.DrawableRes
import app.resources2.StringRes
import app.theme.AppTypography
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds everything the sheet needs for one render: coroutineScope and drawerState are used only by
 * the close button, isSelected picks the banner's tints and button text, and each remaining lambda
 * is called from exactly one clickable area. The values are fixed for the instance's lifetime, so
 * a new isSelected value only shows up when a new instance is built and rendered.
 */
class DrawerSheetContent(
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val onPremiumMenuOptionClicked: () -> Unit,
    private val isSelected: Boolean,
    private val onRatingMenuOptionClicked: () -> Unit,
    private val onHelpMenuOptionClicked: () -> Unit,
    private val onPrivacyPolicyMenuOptionClicked: () -> Unit,
    private val onShareAppMenuOptionClicked: () -> Unit,
    private val onMoreAppMenuOptionClicked: () -> Unit
) {



    /**
     * These wrappers only forward to the matching constructor callback. None of them touches
     * drawerState, so tapping a menu entry leaves the drawer open unless the callback itself
     * closes it.
     */
    private fun invokePremiumOption() {
        onPremiumMenuOptionClicked.invoke()
    }

    private fun invokeRatingOption() {
        onRatingMenuOptionClicked.invoke()
    }

    private fun invokeHelpOption() {
        onHelpMenuOptionClicked.invoke()
    }

    private fun invokePrivacyPolicyOption() {
        onPrivacyPolicyMenuOptionClicked.invoke()
    }

    private fun invokeShareAppOption() {
        onShareAppMenuOptionClicked.invoke()
    }

    private fun invokeMoreAppOption() {
        onMoreAppMenuOptionClicked.invoke()
    }

    /**
     * Declared as a member extension on ColumnScope, so a caller needs both receivers at once, for
     * example with(drawerSheetContent) { renderDrawerSheet() } inside a drawer sheet's column
     * content. The ColumnScope receiver is not used directly; the outer Column below builds its
     * own layout. Reading MaterialTheme and the string and drawable resources happens at
     * composition time, so theme or locale changes are picked up on recomposition.
     */
    @Composable
    fun ColumnScope.renderDrawerSheet() {
        // Fills the full width and height the drawer gives it and paints onPrimary behind
        // everything. This keeps the area below a short menu list the same colour as the items.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(MaterialTheme.colorScheme.onPrimary),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Groups the header row and the banner. It has no size modifier, so it wraps its
            // children, and the banner's fillMaxWidth decides its width.
            Column(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.onPrimary),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start

            ) {

                // The end padding of 50dp is applied after fillMaxWidth, so it narrows the space
                // left for the title. The title is centred in whatever width remains after the
                // close button and this padding.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.onPrimary)
                        .padding(end = 50.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The only control that dismisses the drawer. The click hands the stored scope
                    // and state to closeDrawer, which starts the close animation without blocking
                    // the click handler.
                    IconButton(
                        onClick = { closeDrawer(coroutineScope, drawerState) },
                        modifier = Modifier
                            .padding(start = 12.dp)
                            .align(Alignment.CenterVertically),
                        content = {
                            BackArrowIcon(this).renderBackIcon()
                        }
                    )

                    // fillMaxWidth inside a Row takes the remaining width after the IconButton, so
                    // TextAlign.Center centres the title in that leftover space rather than across
                    // the whole drawer.
                    Text(
                        text = stringResource(StringRes.drawer_title),
                        color = MaterialTheme.colorScheme.onSecondary,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.headlineMedium,
                        modifier = Modifier.fillMaxWidth()
                    )

                }
                // The height is set before the padding, so the 165dp includes the 16dp padding on
                // every side. That leaves a 133dp tall content area, the size of both the image
                // and the text column stacked over it.
                Box(
                    modifier = Modifier
                        .height(165.dp)
                        .padding(16.dp)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // ContentScale.FillHeight scales the banner so its height matches the 133dp
                    // area while keeping its aspect ratio. The clip rounds its corners by 10dp,
                    // and because it is the first child of the Box it is drawn underneath the text
                    // column.
                    Image(
                        painter = painterResource(DrawableRes.premium_banner),
                        contentDescription = "Premium",
                        contentScale = ContentScale.FillHeight,
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .clip(shape = RoundedCornerShape(10.dp))
                            .align(alignment = Alignment.TopCenter)
                    )
                    // This is laid over the image as the Box's second child. Arrangement.Center
                    // places the title, the two benefit rows and the button in the vertical middle
                    // of the 133dp area. The 8dp start padding, added to each child's own start
                    // padding, sets how far the text sits from the image edge.
                    Column(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .padding(start = 8.dp)
                            .fillMaxWidth()
                            .fillMaxHeight(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Text colour, size, weight and font family are set individually rather
                        // than through a typography style, so changing the theme's type scale does
                        // not affect this title.
                        Text(
                            text = stringResource(StringRes.premium_title),
                            modifier = Modifier.padding(
                                top = 8.dp, start = 8.dp, bottom = 6.dp
                            ),
                            color = MaterialTheme.colorScheme.primary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = AppTypography.defaultFontFamily
                        )
                        // wrapContentHeight lets the row size itself to its tallest child, so the
                        // 20dp check icon and the headlineSmall text share one line with the icon
                        // centred vertically.
                        Row(
                            modifier = Modifier
                                .wrapContentHeight()
                                .padding(start = 8.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The icon's box is 20dp but 8dp of end padding is taken from it,
                            // leaving a 12dp wide glyph area plus a gap before the text.
                            // isSelected true gives inversePrimary, false gives the theme's
                            // secondary colour.
                            Icon(
                                imageVector = Icons.Default.Check,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(20.dp)
                                    .padding(end = 8.dp),
                                tint = if (isSelected) MaterialTheme.colorScheme.inversePrimary else MaterialTheme.colorScheme.secondary
                            )
                            // Fixed white text is used on the banner image instead of a theme
                            // colour, so it stays the same in light and dark schemes.
                            Text(
                                text = stringResource(StringRes.premium_benefit_top),
                                color = Color.White,
                                style = MaterialTheme.typography.headlineSmall,
                                fontFamily = AppTypography.defaultFontFamily
                            )
                        }
                        // Same layout as the first benefit row, with an extra 4dp bottom padding
                        // that separates it from the button below.
                        Row(
                            modifier = Modifier
                                .wrapContentHeight()
                                .padding(start = 8.dp, bottom = 4.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                imageVector = Icons.Default.Check,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(20.dp)
                                    .padding(end = 8.dp),
                                tint = if (isSelected) MaterialTheme.colorScheme.inversePrimary else MaterialTheme.colorScheme.secondary
                            )
                            Text(
                                text = stringResource(StringRes.premium_benefit_bottom),
                                color = Color.White,
                                style = MaterialTheme.typography.headlineSmall,
                                fontFamily = AppTypography.defaultFontFamily
                            )
                        }

                        // The clip comes before background and clickable, so both the fill and the
                        // press ripple follow the 5dp rounded corners. The start padding of 16dp
                        // adds to the column's 8dp, placing the button 24dp from the banner's left
                        // edge. Its height is fixed at 30dp while its width wraps the label.
                        Box(
                            modifier = Modifier
                                .padding(start = 16.dp)
                                .height(30.dp)
                                .clip(shape = RoundedCornerShape(5.dp))
                                .background(MaterialTheme.colorScheme.primary)
                                .clickable {
                                    // Tapping the button is the only way to reach the premium
                                    // callback, and the drawer stays open afterwards.
                                    invokePremiumOption()
                                }, contentAlignment = Alignment.Center

                        ) {

                            // The label is chosen from two string resources on each composition.
                            // For example, isSelected false shows premium_button_unselected, and
                            // the same flag turns the check marks above to the secondary colour.
                            Text(
                                text = if (isSelected) stringResource(StringRes.premium_button_selected) else stringResource(
                                    StringRes.premium_button_unselected
                                ),
                                modifier = Modifier.padding(horizontal = 12.dp),
                                color = MaterialTheme.colorScheme.onTertiary,
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center
                            )
                        }



                    }
                }


            }
            // The modifier order matters. Background and the 8dp start padding sit outside the
            // scroll container, so they stay fixed. NavigationDrawerItemDefaults.ItemPadding comes
            // after verticalScroll, so it is inside the content and scrolls with the items.
            Column(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.onPrimary)
                    .padding(start = 8.dp)
                    .verticalScroll(rememberScrollState())
                    .padding(NavigationDrawerItemDefaults.ItemPadding),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.Start
            ) {
                // Section heading for the rating and support entries. It is not clickable.
                Text(
                    text = stringResource(StringRes.menu_header_feedback),
                    modifier = Modifier,
                    color = MaterialTheme.colorScheme.onSecondary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppTypography.defaultFontFamily
                )
                Spacer(modifier = Modifier.height(10.dp))
                // fillMaxWidth comes before clickable, so the whole row width is the tap target.
                // The inner 16dp padding is inside it, so a 24dp icon gives each entry a height of
                // 56dp.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.onPrimary)
                        .clickable {
                            // Tapping Rate Us calls only the rating callback.
                            invokeRatingOption()
                        }, contentAlignment = Alignment.TopStart
                ) {

                    // The 16dp padding is on the Row inside the clickable Box, so the press ripple
                    // covers the padding as well as the icon and the text.
                    Row(
                        modifier = Modifier.padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {

                        // The 24dp icon size loses 2dp of padding on each side, so the drawable is
                        // drawn in a 20dp square and tinted onSecondary whatever its own colours
                        // are.
                        Icon(
                            painter = painterResource(DrawableRes.ic_rate_us),
                            contentDescription = "Rate Us",
                            modifier = Modifier
                                .size(24.dp)
                                .padding(2.dp), tint = MaterialTheme.colorScheme.onSecondary
                        )
                        Spacer(modifier = Modifier.width(16.dp))
                        Text(
                            text = stringResource(StringRes.menu_rate_us),
                            color = MaterialTheme.colorScheme.onSecondary,
                            fontSize = 14.sp,
                            fontFamily = AppTypography.defaultFontFamily
                        )

                    }

                }
                // The entry labelled Support is wired to invokeHelpOption and so to the help
                // callback.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.onPrimary)
                        .clickable {
                            invokeHelpOption()
                        }, contentAlignment = Alignment.TopStart
                ) {

                    Row(
                        modifier = Modifier.padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {

                        Icon(
                            painter = painterResource(DrawableRes.ic_support),
                            contentDescription = "Support",
                            modifier = Modifier
                                .size(24.dp)
                                .padding(2.dp), tint = MaterialTheme.colorScheme.onSecondary
                        )
                        Spacer(modifier = Modifier.width(16.dp))
                        Text(
                            text = stringResource(StringRes.menu_support),
                            color = MaterialTheme.colorScheme.onSecondary,
                            fontSize = 14.sp,
                            fontFamily = AppTypography.defaultFontFamily
                        )

                    }

                }
                // Spacer, heading and spacer separate the feedback group from the app group. They
                // add 20dp of blank space plus the heading's height.
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = stringResource(StringRes.menu_header_app),
                    modifier = Modifier,
                    color = MaterialTheme.colorScheme.onSecondary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppTypography.defaultFontFamily
                )
                Spacer(modifier = Modifier.height(10.dp))

                // Privacy policy entry. Its layout matches the other menu rows, and it calls only
                // the privacy policy callback.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.onPrimary)
                        .clickable {
                            invokePrivacyPolicyOption()
                        }, contentAlignment = Alignment.TopStart
                ) {

                    Row(
                        modifier = Modifier.padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {

                        Icon(
                            painter = painterResource(DrawableRes.ic_privacy_policy),
                            contentDescription = "Privacy Policy",
                            modifier = Modifier
                                .size(24.dp)
                                .padding(2.dp), tint = MaterialTheme.colorScheme.onSecondary
                        )
                        Spacer(modifier = Modifier.width(16.dp))
                        Text(
                            text = stringResource(StringRes.menu_privacy_policy),
                            color = MaterialTheme.colorScheme.onSecondary,
                            fontSize = 14.sp,
                            fontFamily = AppTypography.defaultFontFamily
                        )

                    }

                }
                // Share entry. Its layout matches the other rows, and it calls only the share
                // callback.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.onPrimary)
                        .clickable {
                            invokeShareAppOption()
                        }, contentAlignment = Alignment.TopStart
                ) {

                    Row(
                        modifier = Modifier.padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {

                        Icon(
                            painter = painterResource(DrawableRes.ic_share),
                            contentDescription = "Share",
                            modifier = Modifier
                                .size(24.dp)
                                .padding(2.dp), tint = MaterialTheme.colorScheme.onSecondary
                        )
                        Spacer(modifier = Modifier.width(16.dp))
                        Text(
                            text = stringResource(StringRes.menu_share),
                            color = MaterialTheme.colorScheme.onSecondary,
                            fontSize = 14.sp,
                            fontFamily = AppTypography.defaultFontFamily
                        )

                    }

                }
                // Last entry in the list, for more apps. Like every menu row, it does not close
                // the drawer before calling its callback.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.onPrimary)
                        .clickable {
                            invokeMoreAppOption()
                        }, contentAlignment = Alignment.TopStart
                ) {

                    Row(
                        modifier = Modifier.padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {

                        Icon(
                            painter = painterResource(DrawableRes.ic_more_apps),
                            contentDescription = "More Apps",
                            modifier = Modifier
                                .size(24.dp)
                                .padding(2.dp), tint = MaterialTheme.colorScheme.onSecondary
                        )
                        Spacer(modifier = Modifier.width(16.dp))
                        Text(
                            text = stringResource(StringRes.menu_more_apps),
                            color = MaterialTheme.colorScheme.onSecondary,
                            fontSize = 14.sp,
                            fontFamily = AppTypography.defaultFontFamily
                        )


                    }


                }
            }


        }


    }



    /**
     * DrawerState.close is a suspend function, so it has to run in a coroutine. launch returns at
     * once and the close animation runs in the given scope. If that scope is cancelled, the
     * animation stops where it is. The parameters shadow the fields of the same names, and the
     * only caller passes those fields.
     */
    private fun closeDrawer(coroutineScope: CoroutineScope, drawerState: DrawerState) {
        coroutineScope.launch {
            drawerState.close()

        }
    }





}
