package com.sylatec.util.swing.relativelayout;

import java.io.InputStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads RelativeLayout constraints from XML: one element
 * &lt;component name="input" left="_container.left" top="header.bottom+6"/&gt;
 * a component, each edge attribute naming an edge of another component or of
 * the container, with an optional offset in pixels.
 */
public class XmlConstraintBuilder {

  /**
   * Names are word characters only, and an offset needs its sign: "header.bottom+6" gives
   * "header", "bottom" and "+6", which Integer.parseInt accepts.
   */
  private static final Pattern ATTACHMENT = Pattern.compile("(\\w+)\\.(left|right|top|bottom)([+-]\\d+)?");

  public void addConstraints(InputStream stream, RelativeLayout layout) throws Exception {
    NodeList components = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream)
      .getElementsByTagName("component");
    for (int i = 0; i < components.getLength(); i++) {
      Element component = (Element)components.item(i);
      for (int edge = 0; edge < RelativeLayout.EDGES.length; edge++) {
        String value = component.getAttribute(RelativeLayout.EDGES[edge]);
        // DOM getAttribute returns an empty string for an absent attribute, so that edge stays
        // unattached.
        if (value.length() == 0) {
          continue;
        }
        Matcher m = ATTACHMENT.matcher(value);
        if (!m.matches()) {
          // The whole value must match. Edges and components read before a bad value keep their
          // attachments.
          throw new IllegalArgumentException("Bad attachment: " + value);
        }
        // The edge index comes from its position in EDGES, the same order RelativeLayout indexes
        // by.
        layout.attach(component.getAttribute("name"), edge, m.group(1),
          Arrays.asList(RelativeLayout.EDGES).indexOf(m.group(2)),
          (m.group(3) == null) ? 0 : Integer.parseInt(m.group(3)));
      }
    }
  }
}
