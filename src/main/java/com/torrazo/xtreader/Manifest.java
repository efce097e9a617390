package com.torrazo.xtreader;

public final class Manifest {
  /**
   * Holds the platform storage permission names as string constants, matching the
   * android.permission values.
   */
  public static final class permission {
    /** Allows an application to read from external storage.
    */
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    /** Allows an application to write to external storage.
    */
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

	public permission() {
	}
  }

  public Manifest() {
  }
}
