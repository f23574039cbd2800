package com.bralerix.data.model

import android.support.annotation.Keep

@Keep
data class StatefulTheme(
    val theme: Theme,
    val installed: Boolean
)
