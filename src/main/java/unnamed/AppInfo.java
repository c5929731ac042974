package unnamed;

public final class AppInfo {

	public static String version = "11.3-LTS";
	public static String copyright = "Copyright (c) 2017 Sample Software Ltd.";

}
