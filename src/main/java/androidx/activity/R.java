package androidx.activity;

public final class R {
  public static final class id {
    public static final int a = 2131296689;
    public static final int b = 2131296837;
  }
}
