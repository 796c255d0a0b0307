package com.eltatec.app.data

import android.content.Context

/** The driver's achievements; the trip recorder is handed one. Its checks come with the driving pipeline. */
class AchievementManager(ctx: Context)
