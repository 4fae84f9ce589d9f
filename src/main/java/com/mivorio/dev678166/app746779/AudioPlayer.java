package com.mivorio.dev678166.app746779;

public final class AudioPlayer {
  // The state named in the audio service's broadcast
  public enum PlaybackState {
    Paused
  }

  private AudioPlayer() {
  }
}
