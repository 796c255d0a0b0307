package com.eltatec.app.data

import com.eltatec.app.audio.AlertSoundManager

// Temporary, until [destination]'s TurnByTurnEngine lands: the turn-by-turn guidance does nothing yet.
object TurnByTurnEngine { fun start(sound: AlertSoundManager) {} }
