package com.sylatec.util.swing.relativelayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays out components, each added with its name as the constraint, by attaching
 * their edges to the edges of other named components or of the container
 * ("_container"), plus an offset in pixels. On an axis with one edge attached a
 * component keeps its preferred size; with both attached it stretches.
 */
public class RelativeLayout implements LayoutManager2 {

  /**
   * Reserved name for the container itself; edge() checks for it before looking up a component, so
   * no component should be added under this name.
   */
  static final String CONTAINER = "_container";
  // edge indexes: left, right, top, bottom
  static final String[] EDGES = {"left", "right", "top", "bottom"};

  private final Map<String, Component> components_ = new HashMap<String, Component>();
  /**
   * Keyed by component name; each array is indexed by edge as in EDGES and holds null for an edge
   * that is not attached.
   */
  private final Map<String, Attachment[]> attachments_ = new HashMap<String, Attachment[]>();

  private static class Attachment {
    String to_;
    int edge_;
    int offset_;
  }

  /** Attaches edge of the component name to to_edge of the component to_name, plus offset. */
  void attach(String name, int edge, String to_name, int to_edge, int offset) {
    Attachment a = new Attachment();
    a.to_ = to_name;
    a.edge_ = to_edge;
    a.offset_ = offset;
    if (!attachments_.containsKey(name)) {
      // Created with room for all four edges so each can be attached on its own; attaching the
      // same edge again replaces the earlier attachment.
      attachments_.put(name, new Attachment[EDGES.length]);
    }
    attachments_.get(name)[edge] = a;
  }

  public void addLayoutComponent(Component comp, Object constraints) {
    components_.put((String)constraints, comp);
  }

  public void addLayoutComponent(String name, Component comp) {
    addLayoutComponent(comp, name);
  }

  public void removeLayoutComponent(Component comp) {
    // Collection.remove on the values view drops just one entry that maps to comp.
    components_.values().remove(comp);
  }

  public void layoutContainer(Container parent) {
    // Memo for this pass only, keyed by name plus the axis's low edge index ("input0", "input2"),
    // so each component is placed once per axis however often it is referred to.
    Map<String, int[]> placed = new HashMap<String, int[]>();
    for (String name : components_.keySet()) {
      int[] e = place(name, parent, parent.getWidth(), parent.getHeight(), placed);
      // The edges are relative to the parent, insets included; setBounds wants x, y, width,
      // height, hence the differences.
      components_.get(name).setBounds(e[0], e[2], e[1] - e[0], e[3] - e[2]);
    }
  }

  /**
   * Lays out at size 0 and grows each axis by what a component then lacks: room
   * for a fixed edge, its preferred size where it stretches with the container,
   * or the way back in where it moves with the container.
   */
  public Dimension preferredLayoutSize(Container parent) {
    Insets insets = parent.getInsets();
    Map<String, int[]> placed = new HashMap<String, int[]>();
    int width = 0;
    int height = 0;
    for (String name : components_.keySet()) {
      // At size 0, edges attached to the container's right or bottom go negative. With no insets
      // and a preferred width of 80: left at _container.left+10 alone gives 10..90, so width 90;
      // right at _container.right-10 alone gives -90..-10, so width 90; both attached gives
      // 10..-10, so width 80 + 10 + 10 = 100.
      int[] e = place(name, parent, 0, 0, placed);
      Dimension pref = components_.get(name).getPreferredSize();
      width = Math.max(width, Math.max(e[1] + insets.right,
        Math.max(pref.width - e[1] + e[0], insets.left - e[0])));
      height = Math.max(height, Math.max(e[3] + insets.bottom,
        Math.max(pref.height - e[3] + e[2], insets.top - e[2])));
    }
    return new Dimension(width, height);
  }

  public Dimension minimumLayoutSize(Container parent) {
    // Nothing may shrink below its preferred size.
    return preferredLayoutSize(parent);
  }

  public Dimension maximumLayoutSize(Container parent) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public float getLayoutAlignmentX(Container parent) {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container parent) {
    return 0.5f;
  }

  /**
   * Nothing is cached between calls, so there is nothing to clear.
   */
  public void invalidateLayout(Container parent) {
  }

  /** Returns the left, right, top and bottom edges of the component name. */
  private int[] place(String name, Container parent, int width, int height, Map<String, int[]> placed) {
    int[] horizontal = place(name, 0, parent, width, height, placed);
    int[] vertical = place(name, 2, parent, width, height, placed);
    return new int[] {horizontal[0], horizontal[1], vertical[0], vertical[1]};
  }

  /** Returns the two edges of the component name on the axis whose first edge is low. */
  private int[] place(String name, int low, Container parent, int width, int height, Map<String, int[]> placed) {
    int[] edges = placed.get(name + low);
    if (edges != null) {
      return edges;
    }
    Dimension pref = components_.get(name).getPreferredSize();
    int size = (low == 0) ? pref.width : pref.height;
    Attachment[] attached = attachments_.get(name);
    Attachment a = (attached == null) ? null : attached[low];
    Attachment b = (attached == null) ? null : attached[low + 1];
    edges = new int[2];
    // Left or top attached: taken from it. Only the far edge attached: that edge minus the
    // preferred size. Neither: the container's inset edge.
    edges[0] = (a != null) ? edge(a, parent, width, height, placed)
      : (b != null) ? edge(b, parent, width, height, placed) - size
      : containerEdge(low, parent, width, height);
    // With both edges attached the far edge comes from its attachment, so the preferred size is
    // ignored and the component stretches.
    edges[1] = (b != null) ? edge(b, parent, width, height, placed) : edges[0] + size;
    placed.put(name + low, edges);
    return edges;
  }

  private int edge(Attachment a, Container parent, int width, int height, Map<String, int[]> placed) {
    if (CONTAINER.equals(a.to_)) {
      return containerEdge(a.edge_, parent, width, height) + a.offset_;
    }
    // Rounds the edge down to its axis's low edge: right (1) gives 0, bottom (3) gives 2; a.edge_
    // - low then picks the near or far edge of that pair.
    int low = a.edge_ - a.edge_ % 2;
    return place(a.to_, low, parent, width, height, placed)[a.edge_ - low] + a.offset_;
  }

  private int containerEdge(int edge, Container parent, int width, int height) {
    Insets insets = parent.getInsets();
    // Uses the given width and height, not the parent's, so preferredLayoutSize can lay out at
    // size 0.
    int[] edges = {insets.left, width - insets.right, insets.top, height - insets.bottom};
    return edges[edge];
  }
}
