/*
 * Pairs a chapter's display name with a path string; both start null.
 */
package javas.dzs.wxy.data;

public class Chapter {
	public String name;
	public String path;
}
