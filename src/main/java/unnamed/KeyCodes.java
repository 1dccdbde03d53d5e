/*
 * Mutable static key codes that widgets such as ScrollMenu compare pressed keys against, so they
 * can be reassigned at run time.
 */
package unnamed;

/**
 * 键盘事件的键值
 */
public final class KeyCodes
{
	public static boolean enabled = false;
	public static int keySoftLeft = -6; // 左软键
	public static int keySoftRight = -7; // 右软键
	public static int keyLeft = -3; // 左键
	public static int keyRight = -4; // 右键
	public static int keyUp = -1; // 上键
	public static int keyDown = -2; // 下键
	public static int keyFire = -5; // ok键
}
