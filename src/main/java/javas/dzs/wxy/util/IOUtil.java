/*
 * Static, stateless helpers that open an Android asset stream, read a stream fully into a byte
 * array, and split text into pages of indented paragraphs.
 */
package javas.dzs.wxy.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class IOUtil {

	public static InputStream getAssetFile(Context context, String path) {
		InputStream text = null;
		try {
			text = context.getAssets().open(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Reads to end of stream but leaves it open.
	 */
	public static byte[] copy(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] by = new byte[1024];

		int len = -1;
		while ((len = in.read(by)) != -1)
			out.write(by, 0, len);
		return out.toByteArray();
	}
/**
 * 将文本按段落分页，统一换行与空格，并为段落加缩进
 * @param buffer 文本内容
 * @param width 每页的大致字符数
 * @return 分页后的文本
 */
	public static Vector<String> pressHtmlbook(String buffer,int width)
	{
		Vector<String> result = new Vector<String>();
		StringBuffer str = new StringBuffer();
		char[] a = buffer.toCharArray();
		final int paraIndent = 8;
		// Starts at paraIndent for the first page's indent; later pages restart at 0.
		int count = paraIndent;
		boolean isfirst = false;
		str.append("\r\n");
		for(int i=0;i<paraIndent;i++)str.append(" ");
		
		for(int i=0;i<a.length;i++)
		{
			
			switch(a[i])
			{
		
				case '\r':
				case '\n':
						// Only the first of several line breaks in a row starts a paragraph, so
						// "\r\n" or blank lines give one break plus an eight-space indent.
						if(isfirst!=true)
						{
							str.append("\r\n");
							str.append("\r\n");
							for(int j=0;j<paraIndent;j++)str.append(" ");
						}
						isfirst = true;	
						break;
				// A full-width ideographic space becomes a plain space.
				case '　':{
					str.append(" ");
					isfirst = false;
					
				}break;
				case ' ':{
					str.append(" ");
					isfirst = false;
				}break;
			 default:
				{
					str.append(a[i]);
					
					isfirst = false;
		
				}
			}
			count++;
			// 到达页宽且位于段落结尾时分页
			if((isfirst==true)&&(count>width))
		{
			
			// With width 100, a page ends at the first line break after count passes 100, however
			// long that paragraph runs.
			count = 0;
			result.add(str.toString());
			str = new StringBuffer();
			str.append("\r\n");
			for(int j=0;j<paraIndent;j++)str.append(" ");
			continue;
			
		}
		}
		String o = str.toString();
		// Text left after the last break that is only whitespace, such as a fresh indent, is
		// dropped.
		if(o.trim().length()>0)
		{
			result.add(o);
		}
		return result;
	}
	
}
