/*
 * Pairs a theme with whether it is installed.
 */
package com.bralerix.data.model

import androidx.annotation.Keep

@Keep
data class StatefulTheme(
    val theme: Theme,
    val installed: Boolean
)
