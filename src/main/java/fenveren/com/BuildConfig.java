package fenveren.com;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.fenveren.leshuileshan";
  public static final String BUILD_TYPE = "release";
  public static final String TENANT_ID = "YTExMDA=";// 打包时保存TenantId的变量
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
}
