/*
 * Utterance listener registered by Speaker.speak. Each finished or failed utterance lowers
 * pendingCount, and the one that brings it to zero calls the callback.
 */
package com.albevex.core.libs.speech;

import android.speech.tts.UtteranceProgressListener;

final class SpeakerProgressListener extends UtteranceProgressListener {

  final Speaker speaker;

  SpeakerProgressListener(Speaker speaker) {
    super();
    this.speaker = speaker;
  }

  @Override
  public final void onDone(String utteranceId) {
    // With pendingCount at 3, the third onDone brings it to 0 and calls notifyCallback.
    if (--speaker.pendingCount == 0)
      speaker.notifyCallback();
  }

  @Override
  public final void onError(String s) {
    // An error counts as done, so a failed utterance still lowers the count and the callback still
    // fires.
    onDone(s);
  }

  @Override
  public final void onStart(String s) {
  }


}
