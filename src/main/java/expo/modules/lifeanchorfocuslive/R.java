package expo.modules.lifeanchorfocuslive;

public final class R {
  private R() {}
}
