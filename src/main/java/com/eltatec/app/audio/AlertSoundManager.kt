/*
 * Turns road alerts, toll warnings and navigation text into sound. Tones come from one shared tone
 * generator, and speech from a text-to-speech instance that exists only after attachContext, so
 * speaking before that call is skipped. Speech may take transient audio focus that lets the music
 * duck, and the utterance listener gives it back when an utterance ends or fails. Every choice
 * reads AppSettings at call time, so a changed setting applies from the next alert.
 */
package com.eltatec.app.audio

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.GpsSpeedProvider
import com.eltatec.app.engine.RoadAlertState

/**
 * Sounds the driving alerts: a tone for the alert's kind and, when voice alerts are on, its text
 * through the system's text-to-speech, ducking the music meanwhile if the setting asks for it.
 */
class AlertSoundManager {

    private var tts: TextToSpeech? = null
    private var audio: AudioManager? = null
    /**
     * Created at the first tone, on the notification stream at full volume.
     */
    private val tones by lazy { ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME) }
    private val duckFocus by lazy { AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK).build() }

    fun attachContext(ctx: Context) {
        val app = ctx.applicationContext
        audio = app.getSystemService(AudioManager::class.java)
        // Built on the application context, so the instance does not hold the activity that
        // attached it.
        tts = TextToSpeech(app, null).apply {
            setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) {}
                // Focus requested in speak is given back here, whether the utterance finished or
                // failed.
                override fun onDone(utteranceId: String?) { releaseFocus() }
                @Deprecated("Deprecated in Java")
                override fun onError(utteranceId: String?) { releaseFocus() }
            })
        }
    }

    /**
     * The overspeed tone follows the overspeed sound setting, every other kind the danger one; nothing plays while
     * alerts on the phone are off.
     */
    fun announce(alert: RoadAlertState) {
        if (!AppSettings.phoneAlertsEnabled) return
        val overspeed = alert.kind == RoadAlertState.Kind.OVERSPEED
        if (if (overspeed) AppSettings.soundOverspeedEnabled else AppSettings.soundDangerEnabled) {
            tones.startTone(if (overspeed) ToneGenerator.TONE_PROP_BEEP2 else ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, TONE_MS)
        }
        // Blank parts drop out: a detail of "Speed camera" with a blank place gives "Speed
        // camera". With both blank nothing is spoken, though the tone still plays.
        val text = listOfNotNull(alert.detail, alert.placeName).filter { it.isNotBlank() }.joinToString(", ")
        if (AppSettings.alertVoiceEnabled && text.isNotEmpty()) speak(text)
    }

    fun announceTollAhead() {
        if (AppSettings.tollProximitySoundEnabled) tones.startTone(ToneGenerator.TONE_PROP_ACK, TONE_MS)
    }

    /**
     * A turn-by-turn direction, spoken when the spoken directions setting is on, on the stream that the directions
     * audio setting names: the media's, or the phone's own alerts' one; AUTO leaves the voice's default.
     */
    fun announceNavigation(text: String) {
        if (!AppSettings.navVoiceEnabled) return
        speak(text, when (AppSettings.navAudioOutput) {
            // A null stream makes speak pass no parameters, so the voice keeps its default stream.
            AppSettings.NavAudioOutput.AUTO -> null
            AppSettings.NavAudioOutput.MEDIA -> AudioManager.STREAM_MUSIC
            AppSettings.NavAudioOutput.PHONE_ONLY -> AudioManager.STREAM_NOTIFICATION
        })
    }

    private fun speak(text: String, stream: Int? = null) {
        val t = tts ?: return
        t.setSpeechRate(AppSettings.alertVoiceRate)
        val voiceName = AppSettings.alertVoiceName
        // An empty name, or one that no installed voice carries, leaves the current voice in
        // place.
        if (voiceName.isNotEmpty()) t.voices?.firstOrNull { it.name == voiceName }?.let { t.setVoice(it) }
        // Ducking focus is requested only when the setting is on.
        if (AppSettings.duckMusicOnAlerts) audio?.requestAudioFocus(duckFocus)
        // The newest alert is the one that matters, so it cuts off the one being spoken.
        val params = stream?.let { Bundle().apply { putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, it) } }
        t.speak(text, TextToSpeech.QUEUE_FLUSH, params, UTTERANCE_ID)
    }

    private fun releaseFocus() {
        audio?.abandonAudioFocusRequest(duckFocus)
    }

    /** The car's latest fix, null until the first: where the guidance spoken through this manager stands. */
    @Volatile var lastFix: GpsSpeedProvider.Fix? = null
        private set

    fun onFix(fix: GpsSpeedProvider.Fix?) {
        lastFix = fix
    }

    companion object {
        private const val TONE_MS = 400
        private const val UTTERANCE_ID = "road_alert"
    }
}
