/*
 * Speaks a list of strings through Android TextToSpeech and calls a SpeakerCallback when done.
 * speak stores the list and creates the engine. onInit then picks a language, applies pitch and
 * rate from AppSettings and queues each entry, on a new thread and under the Speaker lock, turning
 * pause words into silence. pendingCount holds the number of queued entries, and
 * SpeakerProgressListener lowers it as each one finishes, calling the callback at zero. The
 * callback also fires at once when the engine or language setup fails. shutdown stops and releases
 * the engine.
 */
package com.albevex.core.libs.speech;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import com.albevex.core.util.AppSettings;
import com.albevex.core.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import timber.log.Timber;

public final class Speaker implements TextToSpeech.OnInitListener {

  public static boolean speechEnabled;
  TextToSpeech tts;
  ArrayList<String> queue;
  private boolean initialized = false;
  /**
   * The second argument of speak, playSilentUtterance and playSilence is the queue mode, and 1
   * equals TextToSpeech.QUEUE_ADD, so each entry is added after the previous one instead of
   * replacing it.
   */
  int streamType = 1;
  /**
   * The number of queued utterances still to finish; set in onInit and lowered by the listeners.
   */
  int pendingCount = 0;
  /**
   * Every utterance shares this one id, so the listeners cannot tell them apart and count with
   * pendingCount instead.
   */
  String utteranceId = "" + this.hashCode();
  /**
   * Carries the utterance id for the pre-API-21 speak and playSilence calls.
   */
  HashMap<String, String> params = new HashMap();

  private SpeakerCallback callback;

  // implements the methods of this interface to be notified when speech is done.
  public static interface SpeakerCallback {
    public void onComplete();
  }

  public final class SpeechSettings {
    public float pitch;
    public float speechRate;
    public Locale locale;

    public SpeechSettings(float pitch, float speechRate, Locale locale) {
      this.pitch = pitch;
      this.speechRate = speechRate;
      this.locale = locale;
    }
  }

  public Speaker(SpeakerCallback callback) {
    this.callback = callback;
    params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
  }

  /**
   * Package-private so that the listener classes can call it.
   */
  final void notifyCallback() {
    if (callback != null)
      callback.onComplete();
  }

  @Override
  public final void onInit(int status) {
    Timber.d("SpeakService:Speaker:onInit");

    if (status == TextToSpeech.SUCCESS) {

      new Thread() {

        @Override
        public void run() {

          DebugLog.sleep(50, "Speaker");
          // speak holds this same lock while it creates the engine and sets the listener. This
          // block therefore waits until speak has returned and the progress listener is in place.
          synchronized (Speaker.this) {

            // tts is null if shutdown ran first, and then nothing is queued.
            if (tts != null) {

              float pitch = AppSettings.getInstance().getFloat("TTS_PITCH");
              float rate = AppSettings.getInstance().getFloat("TTS_SPEECH_RATE");
              boolean speechData = false;

              // Prefer English, fall back to the device locale
              boolean languageSupported = true;
              Locale locale = Locale.ENGLISH;
              // Only an exact LANG_AVAILABLE result counts as available, for English and for the
              // default locale alike.
              if (languageSupported && (tts.isLanguageAvailable(locale) != TextToSpeech.LANG_AVAILABLE)) {
                locale = Locale.getDefault();
                if (tts.isLanguageAvailable(locale) != TextToSpeech.LANG_AVAILABLE)
                  languageSupported = false;
              }

              if (languageSupported) {

                SpeechSettings settings = new SpeechSettings(pitch, rate, locale);

                int result = TextToSpeech.ERROR;
                if (tts != null) {
                  if (settings.locale != null)
                    result = tts.setLanguage(settings.locale);
                  else
                    result = TextToSpeech.LANG_NOT_SUPPORTED;

                  speechData = ((result == TextToSpeech.ERROR) || (result == TextToSpeech.LANG_NOT_SUPPORTED)) ? false : true;

                  if (speechData) {
                    // 1.0 is the engine default, so only values that differ from it are applied.
                    if (settings.pitch != 1.0f)
                      tts.setPitch(settings.pitch);
                    if (settings.speechRate != 1.0f)
                      tts.setSpeechRate(settings.speechRate);
                  }
                }

                if (speechData) {
                  // TTs initialied and settings populated
                  initialized = true;

                  if (queue != null) {
                    // Pause words count and null or empty entries do not; for example, ["Hi", "",
                    // "shortpause", null, "Bye"] gives 5 − 2 = 3.
                    pendingCount = queue.size();
                    for (String entry : queue)
                      if ((entry == null) || (entry.isEmpty()))
                        pendingCount--;

                    for (String speak : queue) {
                      // Pause words match without regard to case and give 300, 1200 and 4800 ms of
                      // silence. Each also finishes as an utterance and lowers pendingCount.
                      if ("veryshortpause".equalsIgnoreCase(speak))
                        playSilence(300);
                      else if ("shortpause".equalsIgnoreCase(speak))
                        playSilence(1200);
                      else if ("longpause".equalsIgnoreCase(speak))
                        playSilence(4800);
                      else {
                        if ((speak == null) || (speak.isEmpty())) {
                          // Skip null or empty strings
                          continue;
                        }

                        if ((speak != null) && (!speak.isEmpty())) {
                          // API 21+ passes the utterance id directly; older versions pass it
                          // through the params map.
                          if (Build.VERSION.SDK_INT >= 21) {
                            if (tts != null)
                              tts.speak(speak, streamType, null, utteranceId);
                          }
                          else {
                            if (tts != null)
                              tts.speak(speak, streamType, params);
                          }
                        }
                      }
                    }
                  }
                }
                else {
                  // setLanguage failed, so nothing is queued and the caller is told at once.
                  notifyCallback();
                }
              }
              else {
                Timber.i("TTS:Language not available");
                // Nothing can be spoken, so the caller is told at once that speech is done.
                notifyCallback();
              }
            }
          }
        }

      }.start();

    }
    else {
      // TextToSpeech could not start: nothing is spoken and the caller is told so.
      notifyCallback();
    }
  }

  /**
   * Starts TextToSpeech and speaks the strings, pause words included, once it is ready; the
   * callback fires after the last one.
   */
  public final synchronized void speak(Context context, ArrayList<String> strings) {
    // The list is read later on onInit's worker thread, so later changes the caller makes to it
    // are seen there.
    queue = strings;
    tts = new TextToSpeech(context, this);
    tts.setOnUtteranceProgressListener(new SpeakerProgressListener(this));
  }

  /**
   * Uses the shared utterance id, so the listener counts a silence the same way as a spoken
   * string.
   */
  public final void playSilence(int duration) {
    if (Build.VERSION.SDK_INT >= 21) {
      if (tts != null)
        tts.playSilentUtterance(duration, streamType, utteranceId);
    } else {
      if (tts != null)
        tts.playSilence(duration, streamType, params);
    }
  }

  public final synchronized void shutdown() {
    Timber.d("TTS:Reverting Ringer Volume");
    if (tts != null) {
      // initialized is set only once queueing has begun, so stop is called only then. tts is set
      // to null, so the worker thread's null checks skip any further engine calls.
      if (initialized)
        tts.stop();
      tts.shutdown();
      tts = null;
    }
  }
}
