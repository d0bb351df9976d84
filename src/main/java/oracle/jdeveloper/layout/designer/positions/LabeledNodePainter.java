/*
 * Paints a text label as a tab with a rounded top above a node's position in a layout designer,
 * after optionally letting another painter draw the node itself. The label text comes from a given
 * string or, for element nodes, from the model's medium display name, which is read under the
 * model's read lock. Look and feel are set through setters or through a property map given to
 * copyProperties, which then passes the map on to the superclass. paintPosition draws the node
 * first and the label second. The label's text bounds are measured once and cached, and getBounds
 * uses them to report the label area merged with the node painter's bounds.
 */
package oracle.jdeveloper.layout.designer.positions;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.bali.xml.model.AbstractModel;
import oracle.javatools.util.Tuple;

import org.w3c.dom.Node;

public class LabeledNodePainter extends AbstractExtDomPositionPainter {
  /**
   * Property name of object of type <code>Integer</code> that determines the transparency of
   * the label.
   */
  public static final String LABEL_TRANSPARENCY_PROPERTY =
    "label-transaprency";

  /**
   * Property name of object of type <code>Color</code> that specifies the border color of
   * the label.
   */
  public static final String BORDER_COLOR_PROPERTY =
    "border-color";

  /**
   * Property name of object of type <code>Stroke</code> that specifies the border stroke of
   * the label.
   */
  public static final String BORDER_STROKE_PROPERTY =
    "border-stroke";

  /**
   * Property name of object of type <code>List</code> that specifies the gradient color for the label.
   */
  public static final String BACKGROUND_COLOR_GRADIENT_PROPERTY =
    "backgound-color-gradient";

  /**
   * Property name of object of type Color that draws an inner shadow along the top and left inside
   * edges of the label; with no value no shadow is drawn.
   */
  public static final String INNER_SHADOW_COLOR_PROPERTY =
    "inner-shadow-color";

  /**
   * Property name of object of type Boolean that, when true, joins the label to a thin base band
   * drawn across the full width of the node or label, whichever is wider.
   */
  public static final String SPAN_TAB_ACROSS_NODE_PROPERTY = "span-across-node";

  /**
   * Property name of object of type Color used for a radial glow at the bottom of the label and,
   * when spanning, a linear highlight along the band.
   */
  public static final String ARC_EFFECT_COLOR_PROPERTY = "arc-effect-color";

  /**
   * A null label makes getBounds and paintLabel skip the label, so only the node painter (if any)
   * draws anything.
   */
  public LabeledNodePainter(ExtDomPositionHandle handle, Component editorComponent, 
                            String label, ExtDomPositionPainter nodePainter) {
    super(handle);
    m_Label = label;
    m_EditorComponent = editorComponent;
    m_NodePainter = nodePainter;
  }

  public LabeledNodePainter(ExtDomPositionHandle handle, Component editorComponent, String label) {
    this(handle, editorComponent, label, null);
  }

  public LabeledNodePainter(ExtDomPositionHandle handle, Component editorComponent, 
                            Node node, AbstractModel model, ExtDomPositionPainter nodePainter) {
    this(handle, editorComponent, null, nodePainter);
    // Only element nodes get a label, so m_Label stays null for other node types; the finally
    // block releases the lock even if the resolver throws.
    model.acquireReadLock();
    try {
      if (node.getNodeType() == Node.ELEMENT_NODE) {
        m_Label = model.getXmlMetadataResolver().getMediumDisplayName(node);
      }
    } finally {
      model.releaseReadLock();
    }
  }

  public LabeledNodePainter(ExtDomPositionHandle handle, Component editorComponent, 
                            Node node, AbstractModel model) {
    this(handle, editorComponent, node, model, null);
  }

  /**
   * Each entry is copied only when it is present and has the expected type; other entries leave
   * the current value alone. Border color is the exception: a key that is present with a non-Color
   * value such as null clears the border, and paintLabel then uses the background color and a
   * 1-pixel stroke.
   */
  public void copyProperties(Map properties) {
    Object alpha = properties.get(LABEL_TRANSPARENCY_PROPERTY);
    if (alpha instanceof Integer) {
      setAlpha(((Integer)alpha).intValue());
    }
    Object colorGradient = properties.get(BACKGROUND_COLOR_GRADIENT_PROPERTY);
    if (colorGradient instanceof List) {
      // The list must hold at least two entries, per the assertion in setColorGradient.
      setColorGradient((List<Tuple<Color, Float>>)colorGradient);
    }
    Object span = properties.get(SPAN_TAB_ACROSS_NODE_PROPERTY);
    if (span instanceof Boolean){
      m_spanAcrossNode = (Boolean)span;
    }
    Object arcColor = properties.get(ARC_EFFECT_COLOR_PROPERTY);
    if (arcColor instanceof Color){
        m_BgArcColor = (Color)arcColor;
      }
    Object innerShadowColor = properties.get(INNER_SHADOW_COLOR_PROPERTY);
    if (innerShadowColor instanceof Color){
      m_InnerShadowColor = (Color)innerShadowColor;
    }
    Object color = properties.get(BORDER_COLOR_PROPERTY);
    if (color instanceof Color) {
      setBorderColor((Color)color);
    } else if (properties.containsKey(BORDER_COLOR_PROPERTY)) {
      setBorderColor(null);
    } 
    Object borderStroke = properties.get(BORDER_STROKE_PROPERTY);
    if (borderStroke instanceof Stroke) {
      setBorderStroke((Stroke)borderStroke);
    }
    super.copyProperties(properties);
  }

  // Transparency of the labeled positions. The alpha value does not modify
  // the color.
  public void setAlpha(int alpha) {
    m_Alpha = alpha;
  }

  public int getAlpha() {
    return m_Alpha;
  }

  public void setTextColor(Color textColor) {
    this.m_TextColor = textColor;
  }

  public Color getTextColor() {
    return m_TextColor;
  }

  public void setBorderColor(Color borderColor) {
    this.m_BorderColor = borderColor;
  }

  public Color getBorderColor() {
    return m_BorderColor;
  }

  public void setBorderStroke(Stroke borderStroke) {
    this.m_BorderStroke = borderStroke;
  }

  public Stroke getBorderStroke() {
    return m_BorderStroke;
  }

  /**
   * Swaps in the current alpha, so setAlpha must come first: with alpha 128, Color.red becomes
   * (255,0,0,128). A later setAlpha does not change a color that is already set.
   */
  public void setColor(Color color) {
    super.setColor(new Color(color.getRed(), color.getGreen(),
                             color.getBlue(), getAlpha()));
  }

  /**
   * Each tuple is a color and its fraction along the vertical gradient; LinearGradientPaint
   * requires the fractions to rise strictly within 0 to 1.
   */
  public void setColorGradient(List<Tuple<Color, Float>> gradient) {
    assert gradient != null && gradient.size()>1;
    m_BgColorGradient = gradient;
  }

  public Rectangle getBounds() {
    // Starts from the node painter's bounds, or null when there is none; the label area is merged
    // in only when both a label and an editor component exist.
    Rectangle bounds = (m_NodePainter == null) ? null : m_NodePainter.getBounds();
    if (getLabel() != null && m_EditorComponent != null) {
      Point location = getHandle().getBounds().getLocation();
      // getGraphics returns null when the component is not displayable; getTextBounds then returns
      // only an already cached value, or null. The obtained context is disposed because each call
      // creates a new one.
      Graphics2D graphics = (Graphics2D)m_EditorComponent.getGraphics();
      Rectangle textBounds = getTextBounds(graphics);
      if (graphics != null) {
        graphics.dispose();
      }
      if (textBounds != null) {
        // Sets the label box's top at node top + 1 - text height: a node at y=100 with text height
        // 18 gives a label top of 83.
        location.y += 1;
        location.y -= textBounds.height;
        Rectangle labelBounds = new Rectangle(location, textBounds.getSize());
        labelBounds.x += getLabelHorizontalOffset(location);
        // A 30-pixel margin on each side covers the corners, the strokes and the glow that are
        // drawn outside the measured text box.
        labelBounds.grow(30, 30);
        if (bounds == null) {
          bounds = labelBounds;
        } else {
          bounds = bounds.union(labelBounds);
        }
      }
    }
    return bounds;
  }

  public void paintPosition(Graphics2D g) {
    paintNode(g);
    paintLabel(g);
  }

  protected void paintNode(Graphics2D g) {
    if (m_NodePainter != null) {
      m_NodePainter.paintPosition(g);
    }
  }

  protected void paintLabel(Graphics2D g) {
    if (getLabel() != null) {
      Rectangle textBounds = getTextBounds(g);
      if (textBounds != null) {
        Color bgColor = getColor();
        Color borderColor = getBorderColor();

        BasicStroke borderStroke = (BasicStroke)getBorderStroke();
        // Without a border color, the outline is drawn in the background color with a 1-pixel
        // stroke, so it blends into the fill.
        if (borderColor == null) {
          borderColor = bgColor;
          borderStroke = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
        }
        int borderWidth = (int)borderStroke.getLineWidth();

        // The tab is at least 20 + 2 = 22 pixels tall, and taller if the text is taller.
        int labelHeight = m_MinHeight + m_BaseHeight;
        labelHeight = Math.max(textBounds.height, labelHeight);

        Shape oldClip = g.getClip();
        g.setStroke(borderStroke);

        Rectangle nodeBounds = getHandle().getBounds();
        Rectangle nodePainterBounds = (m_NodePainter == null) ? nodeBounds : m_NodePainter.getBounds();
        // The band spans the wider of node and label, so it covers both.
        int spanWidth = Math.max(nodePainterBounds.width, textBounds.width);
        Point location = nodeBounds.getLocation();
        int verticalOffset = m_BaseHeight + getLabelVerticalOffset(location);
        // location becomes the tab's bottom-left corner. x is the node painter's left edge plus
        // the horizontal offset, and y is the node top plus the base height plus the vertical
        // offset, which is 2 below the top by default. The tab is drawn upward from there.
        location.x = nodePainterBounds.x + getLabelHorizontalOffset(location);
        location.y += verticalOffset;
        Paint bgGradientPaint = getBgGradientPaint(location, labelHeight);
        if (bgGradientPaint == null) {
          g.setColor(bgColor);
        } else {
          g.setPaint(bgGradientPaint);
        }
        g.fillRoundRect(location.x, location.y + 1 - labelHeight, textBounds.width, 
                        labelHeight - 2, 5, 5); 
        // Clips to the top half of the tab, so only the rounded top corners of the outline and
        // shadow show; the lower half is redrawn square below.
        g.clipRect(location.x - 1, location.y - 1 - labelHeight, (textBounds.width + 2), (labelHeight/2 + 2));
        g.setColor(borderColor);
        g.drawRoundRect(location.x, location.y - labelHeight, textBounds.width, labelHeight, 8, 8);

        
        BasicStroke innerShadowStroke = null;
        // Centers the wide shadow stroke inside the edge: width 5 and offset 0 give a center 3
        // pixels in.
        int shadowLineCenterOffset = m_InnerShadowOffset + (m_InnerShadowWidth + 1)/2;
        if(m_InnerShadowColor != null){
          innerShadowStroke = new BasicStroke(m_InnerShadowWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
          g.setPaint(m_InnerShadowColor);
          g.setStroke(innerShadowStroke);
          g.drawRoundRect((location.x + shadowLineCenterOffset), (location.y - labelHeight + shadowLineCenterOffset), (textBounds.width - m_InnerShadowWidth), (labelHeight), 5, 5);
        }
        
        g.setClip(oldClip);
        // The second clip covers the tab from mid-height down, and the fillRect squares off the
        // bottom corners left by fillRoundRect.
        g.clipRect(location.x - 1, location.y - 1 - labelHeight/2, (textBounds.width + 2), (labelHeight));
        if (bgGradientPaint == null) {
          g.setColor(bgColor);
        } else {
          g.setPaint(bgGradientPaint);
        }
        g.fillRect(location.x + 1, location.y + 1 - labelHeight, (textBounds.width - 1),
                   (labelHeight - 2));
                   
        if(m_InnerShadowColor != null){
          g.setPaint(m_InnerShadowColor);
          g.setStroke(innerShadowStroke);
          // Continues the left shadow edge down through the lower half, to the tab's bottom.
          g.drawLine((location.x + shadowLineCenterOffset), (location.y - 2 - labelHeight + shadowLineCenterOffset),
                     (location.x + shadowLineCenterOffset), location.y);
        }
        
        g.setColor(borderColor);
        g.setStroke(borderStroke);

        // When spanning, the left side runs to the bottom, but the right side stops at the band's
        // top edge, leaving the tab open into the band.
        if(m_spanAcrossNode){
          g.setClip(oldClip);
          g.drawLine(location.x, location.y - labelHeight / 2, location.x, location.y - 1);

          g.drawLine(location.x + textBounds.width, location.y - labelHeight / 2,
                     location.x + textBounds.width, location.y - (m_BaseHeight + 2 * borderWidth));

          drawSpan(g, location, spanWidth, labelHeight, textBounds);
          drawArcEffect(g, location, spanWidth, labelHeight, textBounds);
          } else {
          // The lower-half clip is still active here, so only the lower sides and bottom of this
          // rectangle and of the glow appear.
          drawArcEffect(g, location, spanWidth, labelHeight, textBounds);
          g.setColor(borderColor);
          g.drawRect(location.x, location.y - labelHeight, (textBounds.width), (labelHeight-2));
          }        
        // The clip is restored before the text is drawn, so the text is not cut off.
        g.setClip(oldClip);
        drawLabelText(g, location, textBounds);
      }
    }
  }

  /**
   * Expects g's color and stroke to be the border ones set by paintLabel, and puts them back after
   * filling the band. With base height 2 and border width 1, the outline's top is y-4 and its
   * height is 3. The top edge starts at the label's right side, so the tab and band share one
   * outline.
   */
  protected void drawSpan(Graphics2D g, Point location, int spanWidth, int labelHeight, Rectangle textBounds) {
     Color borderColor = g.getColor();
     BasicStroke borderStroke = (BasicStroke)g.getStroke();
     int borderWidth = (int)borderStroke.getLineWidth(); 
        
     Stroke bottomStroke = new BasicStroke(m_BaseHeight, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
     Color bottomColor = getColor();
     g.setColor(bottomColor);
     g.setStroke(bottomStroke);
     g.drawLine(location.x + 1, location.y - m_BaseHeight, location.x + spanWidth, location.y - m_BaseHeight); 
     g.setColor(borderColor);
     g.setStroke(borderStroke);
     int x = location.x;
     int y = location.y - (m_BaseHeight + 2 * borderWidth);
     int h = m_BaseHeight + borderWidth;
     int w = spanWidth;
     int w2 = textBounds.width;
     g.drawLine(x+w2, y, x+w, y);
     g.drawLine(x, y+h, x+w, y+h);
     g.drawLine(x, y, x, y+h);
     g.drawLine(x+w, y, x+w, y+h);
   }
  
  protected void drawArcEffect(Graphics2D g, Point location, int spanWidth, int labelHeight, Rectangle textBounds){
    if(m_BgArcColor != null){
      BasicStroke borderStroke = (BasicStroke)g.getStroke();
      int borderWidth = (int)borderStroke.getLineWidth();

        Color TRANSPARENT = new Color(m_BgArcColor.getRed(), m_BgArcColor.getGreen(),
                           m_BgArcColor.getBlue(), 0);
        // The glow is at least 16 pixels tall.
        int height = Math.max(16,textBounds.height);
        RadialGradientPaint radialPaint = null;
        float radius = Math.min(labelHeight + 2*borderWidth, height);
        // The gradient rectangle is centered on the tab's bottom edge, so the glow peaks at the
        // bottom middle and fades to transparent within radius pixels.
        Rectangle2D gradientBounds = new Rectangle2D.Float(location.x, location.y - radius, (textBounds.width), 2*radius);
        radialPaint = new RadialGradientPaint(gradientBounds,
                                              new float[]{0, 1},
                                              new Color[]{m_BgArcColor, TRANSPARENT},
                                              MultipleGradientPaint.CycleMethod.NO_CYCLE);      
        g.setPaint(radialPaint);
        g.fillRect(location.x, (location.y - 2 - height), textBounds.width,(height+1));
      
      if(m_spanAcrossNode) {
        Color[] colors = { TRANSPARENT, m_BgArcColor, TRANSPARENT };
        // Puts the brightest point under the label's middle: a 60-wide label on a 200-wide band
        // gives 30/200 = 0.15.
        float center = textBounds.width / 2.0f / spanWidth;
        float[] dist = {0.0f, center, 1.0f};
        Point start = new Point(location.x, (location.y - 1));
        Point end = new Point((location.x + spanWidth), (location.y - 1));
        LinearGradientPaint spanGradientPaint = 
        new LinearGradientPaint(start,end,dist,colors, MultipleGradientPaint.CycleMethod.NO_CYCLE);
        Stroke yellowOverlayStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
        g.setStroke(yellowOverlayStroke);
        g.setPaint(spanGradientPaint);
        g.drawLine((location.x + 1), (location.y - 2), (location.x + spanWidth - 1), (location.y - 2));
      }
    }
  }

  protected void drawLabelText(Graphics2D g, Point location, Rectangle textBounds) {
    g.setColor(getTextColor());
    // textBounds is relative to the baseline and grown by the inset, so subtracting x indents the
    // text by the inset. Placing the baseline at y - (height + textBounds.y) puts the grown box's
    // bottom on the tab's bottom.
    g.drawString(getLabel(), (location.x - textBounds.x), 
                 (location.y - (textBounds.height + textBounds.y)));
  }

  protected String getLabel() {
    return m_Label;
  }

  protected Component getComponent() {
    return m_EditorComponent;
  }

  // Override to return a different value if the label should not
  // be positioned on the left (= default) hand side of the node.
  protected int getLabelHorizontalOffset(Point nodeLocation) {
    // Defaults to 0, which aligns the label with the node's left edge.
    return m_horizontalIndent;
  }

  // Override to return a different value if the label should not
  // be positioned right above the node.
  protected int getLabelVerticalOffset(Point nodeLocation) {
    return 0;
  }
  
  private LinearGradientPaint getBgGradientPaint(Point location, int labelHeight) {
    if (m_BgColorGradient != null) {
      Color[] colors = new Color[m_BgColorGradient.size()];
      float[] dist = new float[m_BgColorGradient.size()];
      for (int i = 0; i < m_BgColorGradient.size(); i++) {
        Tuple<Color, Float> point = m_BgColorGradient.get(i);
        colors[i] = point.object1();
        dist[i] = point.object2();
      }
      // Runs the gradient from the tab's top (y+1-labelHeight) to its bottom (y+1), matching the
      // area filled by fillRoundRect.
      Point start = new Point(location.x, location.y + 1 - labelHeight);
      Point end = new Point(location.x, location.y + 1);
      return new LinearGradientPaint(start, end, dist, colors);
    }
    return null;
  }

  private Rectangle getTextBounds(Graphics2D graphics) {
    // Measures once and caches the result in m_TextBounds; later calls return the cache without
    // using graphics.
    if (graphics != null && m_TextBounds == null && getLabel() != null) {
      HashMap attr = new HashMap();
      AttributedCharacterIterator renderedChars = new AttributedString(getLabel(), attr).getIterator();
      TextMeasurer measurer = new TextMeasurer(renderedChars, graphics.getFontRenderContext());
      TextLayout layout = measurer.getLayout(0, getLabel().length());
      Rectangle textBounds = layout.getBounds().getBounds();
      // Adds 4 pixels on each side: a 50x12 text box becomes 58x20.
      textBounds.grow(s_LabelTextInset * 2, s_LabelTextInset * 2);
      m_TextBounds = textBounds;
    }
    return m_TextBounds;
  }

  private ExtDomPositionPainter m_NodePainter;
  private Component m_EditorComponent;
  /**
   * Minimum tab height before the base height is added.
   */
  private int m_MinHeight = 20;
  private int m_Alpha = 255;
  private String m_Label;
  private Rectangle m_TextBounds;
  private Color m_BorderColor = null;
  private Stroke m_BorderStroke = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
  private Color m_TextColor = Color.black;
  private int m_horizontalIndent = 0;
  private List<Tuple<Color, Float>> m_BgColorGradient;
  private Color m_InnerShadowColor;
  /**
   * Shadow stroke width and inset, in pixels; package-private rather than private.
   */
  int m_InnerShadowWidth = 5;
  int m_InnerShadowOffset = 0;
  private Color m_BgArcColor;
  private boolean m_spanAcrossNode = false;
  /**
   * Thickness of the span band; it also pushes the tab down by this amount.
   */
  private int m_BaseHeight = 2;

  private static final int s_LabelTextInset = 2;
}
