/*
 * Reads course structure from XML files with the DOM parser. A SCORM manifest becomes a ScormBean
 * tree, a page file becomes a list of pos values, and section or nav elements become a two-level
 * CourseNavBean list. Each public method reads the file again through selectNodes for every tag it
 * needs.
 */
package com.callerix.cloudclassroom.util;

import com.callerix.cloudclassroom.bean.CourseNavBean;
import com.callerix.cloudclassroom.bean.ScormBean;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ScormXmlParser {

    /**
     * Parses the whole file on each call and returns every element with this tag name below the
     * root, root excluded, in document order. Any read or parse exception is printed and yields
     * null.
     */
    public NodeList selectNodes(String filePath, String selector) {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
                .newInstance();
        try (FileInputStream inputStream = new FileInputStream(filePath)) {
            DocumentBuilder documentBuilder = docBuilderFactory
                    .newDocumentBuilder();
            Document document = documentBuilder.parse(inputStream);
            Element element = document.getDocumentElement();
            NodeList nodeList = element.getElementsByTagName(selector);

            return nodeList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ScormBean parseScorm(String path) {
        NodeList orgNodeList = selectNodes(path, "organization");
        NodeList resNodeList = selectNodes(path, "resource");
        // Maps each resource identifier to its href, so items can resolve their identifierref.
        HashMap<String, String> resMap = new HashMap<String, String>();
        for (int i = 0; i < resNodeList.getLength(); i++) {
            Element element = (Element) resNodeList.item(i);
            String href = element.getAttribute("href");
            resMap.put(element.getAttribute("identifier"), href);
        }
        // The last organization element in document order becomes the tree root.
        Element defaultElement = (Element) orgNodeList.item(orgNodeList
                .getLength() - 1);
        ScormBean scormBean = new ScormBean();
        fillScormBean(resMap, scormBean, defaultElement);
        return scormBean;
    }
    void fillScormBean(HashMap<String, String> resMap, ScormBean scormBean,
                       Element element){
        // The element's title is the first title element found anywhere below it in document
        // order.
        NodeList titleNodeList = element.getElementsByTagName("title");
        scormBean.title = titleNodeList.item(0).getTextContent();
        scormBean.childList = new ArrayList<>();
        scormBean.identifier = element.getAttribute("identifier");
        scormBean.identifierref = element.getAttribute("identifierref");
        // With no matching resource, href stays null.
        scormBean.href = resMap.get(scormBean.identifierref);
        NodeList itemNodeList = element.getElementsByTagName("item");
        for (int i = 0; i < itemNodeList.getLength(); i++) {
            Element itemElement = (Element) itemNodeList.item(i);

            // only direct children; deeper items are filled by the recursive call
            if (itemElement.getParentNode() == element){
                ScormBean bean = new ScormBean();

                fillScormBean(resMap, bean, itemElement);
                scormBean.childList.add(bean);
            }

        }
    }

    public ArrayList<String> parsePageList(String path) {
        ArrayList<String> pageList = new ArrayList<>();
        // Only the first document element is read; each page below it, at any depth, adds its pos
        // attribute.
        NodeList docNodeList = selectNodes(path, "document");
        Element element = (Element) docNodeList.item(0);
        NodeList pageNodeList = element.getElementsByTagName("page");
        for (int i = 0; i < pageNodeList.getLength(); i++) {
            element = (Element) pageNodeList.item(i);
            pageList.add(element.getAttribute("pos"));
        }
        return pageList;
    }

    /**
     * A section whose parent is not a section becomes a top-level entry. Each nested section is
     * attached to the most recent top-level entry rather than to its own parent, which flattens
     * deeper nesting. Example: A containing A1 containing A1a yields A with children A1 and A1a.
     */
    public CourseNavBean parseCourseNav(String path) {
        CourseNavBean head = new CourseNavBean();
        // head is only a placeholder parent until the first top-level section is seen, and it is
        // not returned.
        CourseNavBean parent = head;
        CourseNavBean navBean = new CourseNavBean();
        navBean.childList = new ArrayList<>();

        NodeList sessionNodeList = selectNodes(path, "section");
        for (int i = 0; i < sessionNodeList.getLength(); i++) {
            Element element = (Element) sessionNodeList.item(i);
            Node node = element.getParentNode();
            CourseNavBean bean = new CourseNavBean();
            bean.childList = new ArrayList<>();

            bean.name = element.getAttribute("title");
            bean.pos = element.getAttribute("pos");
            if (node.getNodeName().equals("section")) {
                parent.childList.add(bean);
                continue;
            }
            navBean.childList.add(bean);
            parent = bean;
        }
        return navBean;
    }

    /**
     * Applies the same two-level flattening to nav elements. Top-level entries are named by their
     * name attribute, nested ones by their title attribute, and both keep src and action.
     */
    public CourseNavBean parseNavigation(String path) {

        CourseNavBean head = new CourseNavBean();
        CourseNavBean parent = head;
        CourseNavBean navBean = new CourseNavBean();
        navBean.childList = new ArrayList<>();

        NodeList sessionNodeList = selectNodes(path, "nav");
        for (int i = 0; i < sessionNodeList.getLength(); i++) {
            Element element = (Element) sessionNodeList.item(i);
            Node node = element.getParentNode();
            CourseNavBean bean = new CourseNavBean();
            bean.childList = new ArrayList<>();

            bean.name = element.getAttribute("name");
            bean.src = element.getAttribute("src");
            bean.action = element.getAttribute("action");

            if (node.getNodeName().equals("nav")) {
                bean.name = element.getAttribute("title");
                parent.childList.add(bean);
                continue;
            }
            navBean.childList.add(bean);
            parent = bean;
        }
        return navBean;
    }
}
