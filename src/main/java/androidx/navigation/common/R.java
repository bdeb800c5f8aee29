package androidx.navigation.common;

/**
 * <p>You should keep this class in your ProGuard config unless you are sure that your APK
 * does not refer to any resources in it either directly or indirectly through
 * resource IDs or method/field signatures and annotations. Resource IDs are
 * good candidates for keeping in the ProGuard config.</p>
 */
public final class R {
  public static final class attr {
  }

  public static final class styleable {
    @SuppressWarnings("unusedInt")
    public static final int[] a = new int[] {16842960, 2130968998, 2130969060, 2130969071, 2130969306, 2130969604, 2130969605, 2130969606, 2130969607, 2130969608, 2130969643};
    public static final int b = 0;
    public static final int c = 1;
    public static final int d = 2;
    public static final int e = 3;
    public static final int f = 4;
    public static final int g = 5;
    public static final int h = 6;
    public static final int i = 7;
    public static final int j = 8;
    public static final int k = 9;
    public static final int l = 10;
    @SuppressWarnings("unusedInt")
    public static final int[] m = new int[] {16842755, 16843245, 2130968641, 2130969559};
    public static final int n = 0;
    public static final int o = 1;
    public static final int p = 2;
    public static final int q = 3;
    @SuppressWarnings("unusedInt")
    public static final int[] r = new int[] {16844014, 2130968578, 2130969484, 2130969999};
    public static final int s = 1;
    public static final int t = 2;
    public static final int u = 3;
    @SuppressWarnings("unusedInt")
    public static final int[] v = new int[] {2130969742};
    public static final int w = 0;
    @SuppressWarnings("unusedInt")
    public static final int[] x = new int[] {16842753, 16842960, 2130969649};
    public static final int y = 0;
    public static final int z = 1;
    public static final int A = 2;
  }
}
