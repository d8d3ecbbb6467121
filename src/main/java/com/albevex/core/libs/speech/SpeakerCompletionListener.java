/*
 * Counts down Speaker.pendingCount as each utterance completes and calls the Speaker's callback
 * when the count reaches zero.
 */
package com.albevex.core.libs.speech;

import android.speech.tts.TextToSpeech;

final class SpeakerCompletionListener implements TextToSpeech.OnUtteranceCompletedListener {

  final Speaker speaker;

  SpeakerCompletionListener(Speaker speaker) {
    this.speaker = speaker;
  }

  @Override
  public final void onUtteranceCompleted(String s) {
    // The pre-decrement fires the callback only on the step from 1 to 0; later calls make the
    // count negative and fire nothing.
    if (--speaker.pendingCount == 0)
      speaker.notifyCallback();
  }


}
