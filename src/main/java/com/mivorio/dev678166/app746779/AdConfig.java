package com.mivorio.dev678166.app746779;

public final class AdConfig {
  // Where a banner is placed
  public enum Placement {
    CONTENT
  }

  private AdConfig() {
  }
}
