package dev.privinia.starlight;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "dev.privinia.starlight";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "liteProductionArm64-v8a";

  public static final int VERSION_CODE = 1540;

  public static final String VERSION_NAME = "1.5.4";

  public static final boolean IS_DEVELOPMENT = false;

  public static final boolean IS_LITE = true;

  public static final String BEPINEX_ZIP_SHA256 = "f3c07fd91cc7e96855b9c3dc07c80b2c543b4a7e26301d9a45aa75d68fe242d0";

  public static final String DOTNET_ZIP_SHA256 = "3ef692dd2fb40333c7ac9d020bcd9c3f9b7c0a17036fe6cb5404d29f9f8c7b46";

  public static final String GIT_COMMIT_HASH = "b9d7479";

  public static final String AD_INTER_ID = "ca-app-pub-0000000000000000/0000000000";

  public static final String AD_REWARD_ID = "ca-app-pub-0000000000000000/0000000001";

  public static final String FLAVOR_arch = "arm64-v8a";

  public static final String FLAVOR_edition = "lite";

  public static final String FLAVOR_track = "production";
}
