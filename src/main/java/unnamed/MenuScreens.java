package unnamed;

import javax.microedition.lcdui.Image;

public class MenuScreens {
	public static int volumeLevel = 6, brightnessLevel = 6;
	public static void showAnimation(Screen s, int w, int h, GameState g, Image a, Image b, Image c) {}
	public static void showTitle(Screen s, int w, int h, int e) {}
	public static void buildMainMenu(Screen s, int w, int h, boolean a, boolean b, boolean c) {}
	public static void showSplash(Screen s, int w, int h) {}
	public static void showMessage(Screen s, int w, int h, MessageTemplate[] m, int st, String n, String v) {}
	public static void showTimeScreen(Screen s, int w, int h, int score, boolean f) {}
	public static void showListDialog(Screen s, int w, int h, String t, int e1, String l1, int e2, String l2) {}
	public static int addTitleBar(Scene s, TextMetrics f, int w, String t) { return 0; }
}
