package androidx.browser;

public final class R {
  public static final class color {
  }

  public static final class dimen {
    public static final int a = 2131165268;
    public static final int b = 2131165269;
  }

  public static final class id {
    public static final int a = 2131296373;
    public static final int b = 2131296374;
  }

  public static final class layout {
    public static final int a = 2131492895;
  }

  public static final class string {
    public static final int a = 2131820675;
  }

  public static final class xml {
  }
}
