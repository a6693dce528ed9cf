/*
 * Wraps HTML fragments in a mobile-friendly page and splits markup into an ordered list of text
 * and image-URL entries. parse walks the string, repeatedly cutting off the first recognised block
 * (a strong element inside a div, a p paragraph via parseParagraph, text before an img, or
 * trailing text) and appending single-entry maps until nothing is left. getContent then joins only
 * the text entries, dropping images.
 */
package com.dralatec.students.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HtmlUtils {
    /**
     * Adds a device-width viewport allowing zoom from 0.5 to 2.0, plus CSS that caps images and
     * the body at the container width with proportional image height.
     */
    public static String fromHtml(String content) {
    	content = "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, " +
                "initial-scale=1.0, minimum-scale=0.5, " +
                "maximum-scale=2.0, user-scalable=yes\" " +
                "/><style>img{max-width:100% !important;" +
                "height:auto !important;}</style>" +
                "<style>body{max-width:100% !important;}</style>"+
                "</head>" +
                "<body>" + content + "</body>" +
                "</html>";
    	return content;
    }
    
    /**
     * Null or empty input returns an empty string; otherwise the text entries from parse are
     * concatenated in order, e.g. text, an image, then text yields the two texts joined.
     */
    public static String getContent(String content){
    	String contentTmp = "";
    	if(!TextUtils.isEmpty(content)){
	    	List<Map<String, String>> list =  parse(content);
	    	for(Map<String, String> map : list){
	    		if(map.keySet().contains("content")){
	    			contentTmp += map.get("content");
	    		}
	    	}
    	}
    	return contentTmp;
    }
    
    /**
     * Returns single-entry maps in document order, keyed "content" or "image". An image URL is the
     * text between src=" and the next quote, e.g. <img src="a.png" title="x"/> gives a.png.
     */
    public static List<Map<String, String>> parse(String htmlStr){
    	List<Map<String, String>> list = new ArrayList<Map<String, String>>();

    	String html = htmlStr;
    	// 逐段拆分为文本和图片
    	while(true){
    		// Effectively loops while any input remains, since any non-empty string satisfies the
    		// length test.
    		if(html.contains("<p ") || html.contains("<div ") || html.length() > 0){
	    		if(html.contains("<div ")){
	    			if(html.contains("<strong ")){
	    				// The 9 is the length of </strong>, so the slice includes the closing tag.
	    				String contentTmp = html.substring(html.indexOf("<strong "), html.indexOf("</strong>") + 9);
	    				if (!"".equals(contentTmp.replaceAll(" ", ""))) {
	    					Map<String, String> map = new HashMap<String,String>();
	    					map.put("content", contentTmp);
	    					list.add(map);
	    				}
	    				html = html.substring(html.indexOf("</strong>") + 9,html.length());
	    			}else if(html.contains("<p ")){
	    				html = parseParagraph(html, list);
	    			}
	    			// After the div's block is handled, everything up to and including the next
	    			// self-closing /> is discarded.
	    			html = html.substring(html.indexOf("/>") + 2,html.length());
	    		}else if(html.contains("<p ")){
	    			html = parseParagraph(html, list);
	    		}else if(html.contains("<img ")){
	    			// Text before the image becomes its own entry unless it is only spaces.
	    			String contentTmp = html.substring(0, html.indexOf("<img "));
	    			if (!"".equals(contentTmp.replaceAll(" ", ""))) {
	    				Map<String, String> map = new HashMap<String,String>();
	    				map.put("content", contentTmp);
	    				list.add(map);
	    				html = html.substring(html.indexOf("<img "), html.length());
					}
	    			Map<String, String> map = new HashMap<String,String>();
	    			// Skips the five characters of src=" and reads up to the closing quote.
	    			map.put("image", html.substring(html.indexOf("src=") + 5, html.indexOf("\"", html.indexOf("src=") + 5)));
    				list.add(map);
    				
    				html = html.substring(html.indexOf("/>") + 2,html.length());
	    		}else{
	    			if (!"".equals(html.replaceAll(" ", ""))) {
	    				Map<String, String> map = new HashMap<String,String>();
	    				map.put("content", html);
	    				list.add(map);
					}
	    			// Leftover text with no recognised tag empties the input, ending the loop on
	    			// the next pass.
	    			html = "";
	    		}
    		}else {
				break;
			}
    	}
    	return list;
    }
    /**
     * 解析第一个<p>段落：含图片则取出图片地址，否则整段作为文本
     * @param html
     * @param list
     * @return 段落之后的剩余内容
     */
	private static String parseParagraph(String html,
			List<Map<String, String>> list) {
		// Takes the first paragraph through its closing tag; 4 is the length of </p>.
		String contentTmp = html.substring(html.indexOf("<p "), html.indexOf("</p>") + 4);
		// A paragraph with images yields only image entries, one per img in order, and its text is
		// dropped; without images the whole paragraph, tags included, becomes one text entry.
		if(contentTmp.contains("<img ")){ // 添加<img
			contentTmp = contentTmp.substring(contentTmp.indexOf("<p ") + 4, contentTmp.indexOf("</p>"));
			while(contentTmp.contains("<img ")){
				Map<String, String> map = new HashMap<String,String>();
				map.put("image", contentTmp.substring(contentTmp.indexOf("src=") + 5, contentTmp.indexOf("\"", contentTmp.indexOf("src=") + 5)));
				list.add(map);
				
				contentTmp = contentTmp.substring(contentTmp.indexOf("/>") + 2,contentTmp.length());
			}
		}else{
			Map<String, String> map = new HashMap<String,String>();
			map.put("content", contentTmp);
			list.add(map);
		}
		// Returns what follows the first </p>, for parse to continue with.
		html = html.substring(html.indexOf("</p>") + 4,html.length());
		return html;
	}
    
}
