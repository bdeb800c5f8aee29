package com.evrivel.mobile.eossdk;

public final class R {
  public static final class color {
    public static final int eos_customTabToolbarColor = 2131099752;
  }
  
  public static final class drawable {
    public static final int close_24px = 2131230853;
  }
  
  public static final class string {
    public static final int eos_login_protocol_scheme = 2131820737;
  }
  
  public static final class xml {
    public static final int eossdk_backup_rules = 2132017154;
  }
}
