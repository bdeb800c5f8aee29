package coil.base;

/**
 * <p>You should keep this class in your ProGuard config unless you are sure that your APK
 * does not refer to any resources in it either directly or indirectly through
 * resource IDs or method/field signatures and annotations. Resource IDs are
 * good candidates for keeping in the ProGuard config.</p>
 */
public final class R {
  public static final class id {
    public static final int a = 2131296403;
  }
}
