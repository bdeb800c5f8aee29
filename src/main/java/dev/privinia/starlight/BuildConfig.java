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

  public static final String BEPINEX_ZIP_SHA256 = "a6150bde022919fef04349e8f189f45a5c0849b507f7e734ec4b4fd40b102733";

  public static final String DOTNET_ZIP_SHA256 = "7c8e9766eaaf768acb4811b3f16e76a5ffe4c0857875ebf2b8f593cfd9f8ceb9";

  public static final String GIT_COMMIT_HASH = "b9d7479";

  public static final String AD_INTER_ID = "ca-app-pub-0000000000000000/0000000000";

  public static final String AD_REWARD_ID = "ca-app-pub-0000000000000000/0000000001";

  public static final String FLAVOR_arch = "arm64-v8a";

  public static final String FLAVOR_edition = "lite";

  public static final String FLAVOR_track = "production";
}
