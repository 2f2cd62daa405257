/*
 * Reads the recent-files XML into a list of maps, one for each Item child of the root element.
 * Each map holds the keys FileName, RecentFile and ImageListSize, taken from whichever of those
 * children are present. An unreadable file yields null, and so does a parse failure, which also
 * deletes the file.
 */
package com.DrameZa.control.recent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class RecentListReader extends RecentListBase {
	
	@SuppressWarnings("unchecked")
	public static ArrayList parseRecentList(String recentListFilePath)
			throws ParserConfigurationException {
		
		Document dom = null;
		ArrayList<HashMap<String, String>> recent = null;
		
		File recentFile = new File(recentListFilePath);
		// A missing or unreadable file returns null, not an empty list.
		if (recentFile.canRead()) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 외부 엔티티를 불러오지 않는다.
			try {
				// External entities are switched off so the parser loads no outside content; a
				// parser that rejects either feature is still used as it is.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// 지원하지 않는 파서
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
            try {
                dom = db.parse(recentFile);
            } catch (Exception e) {
                // A file that fails to parse is deleted, so later calls see it as missing.
                recentFile.delete();
                return recent;
            }
			Element docElement = dom.getDocumentElement();
			NodeList nl = docElement.getChildNodes();
			recent = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < nl.getLength(); i++) {
				// Only direct children named exactly "Item" are read; text nodes and other
				// elements are skipped.
				if (nl.item(i).getNodeName().compareTo("Item") == 0) {
					NodeList dataList = nl.item(i).getChildNodes();
					HashMap<String, String> temphash = new HashMap<String, String>();
					for (int j = 0; j < dataList.getLength(); j++) {
						String nodeName = dataList.item(j).getNodeName();
						if (nodeName.compareTo("FileName") == 0) {
							// Each value is the text of the element's first child: an Item holding
							// FileName "a.zip" yields the entry FileName=a.zip.
							temphash.put("FileName", ((dataList.item(j)
									.getFirstChild()).getNodeValue()));
						}
						else if (nodeName.compareTo("RecentFile") == 0) {
							temphash.put("RecentFile", ((dataList.item(j)
									.getFirstChild()).getNodeValue()));
						}
						else if (nodeName.compareTo("ImageListSize") == 0) {
							temphash.put("ImageListSize", ((dataList.item(j)
									.getFirstChild()).getNodeValue()));
						}
					}
					// Every Item is added, even one with none of the three children, which gives
					// an empty map.
					recent.add(temphash);
				}
			}
		}
		return recent;
	}
}
