/*
 * Holds a title and an ordered chapter list that addChapter appends to.
 */
package javas.dzs.wxy.data;

import java.util.ArrayList;
import java.util.List;

public class Book {

	public String title;
	public List<Chapter> chapterList=new ArrayList<Chapter>();
	public void addChapter(Chapter c)
	{
		this.chapterList.add(c);
	}
}
