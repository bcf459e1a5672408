package com.ralmefen.plugin.ui;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * DOM access for the plugin view XML that the controller sends as text.
 */
public class XmlParser {

    /**
     * Parses the whole text into a DOM document. Malformed XML throws an unchecked exception,
     * which the view builder reports as a parsing error.
     */
    public Document parse(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new IllegalArgumentException("Plugin view XML cannot be parsed", e);
        }
    }

    /**
     * Value of the named attribute of the node, or null when the node has no such attribute.
     */
    public String getAttributeValue(Node node, String name) {
        if (node.getAttributes() == null) {
            return null;
        }
        Node attribute = node.getAttributes().getNamedItem(name);
        return attribute == null ? null : attribute.getNodeValue();
    }
}
