package oracle.jdeveloper.layout.designer.layer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * An object that paints the graphics on a layer.
 */
public abstract class LayerPainter {

  /**
   * Paints the graphics on the layer.  This method is called twice for each
   * layer if double buffering is on.  One is for painting on the double buffer,
   * and one is for painting the graphics region on the double buffer to the
   * the Design Window buffer.  The second step is done by using doPaint.
   *
   * @param parent     the parent component of this painter
   * @param g          the graphics context to paint in
   * @param paintArea  the region to paint. Only the intersection of
   *                   paintArea and bounds of the Layer needs to be painted.
   * @see oracle.bali.xml.layout.engine.DoublePaintedLayerHelper#doPaint
   */
  public abstract void paintLayer(Component parent, Graphics g, Rectangle paintArea);
}
