package oracle.jdeveloper.layout.designer.layer;

import java.awt.Rectangle;
import java.awt.geom.Area;

import oracle.bali.xml.model.XmlModelEvent;

/**
 * Implement this class to create a new Layer within the
 * LayoutDesigner.
 */
public abstract class DesignerLayer
{


  /**
   * returns the unique id of this layer ...
   * @return
   */
  public abstract String getLayerID(); 
  
  /**
   * Returns the relative zIndex of the layer.
   * @return float The z-index of this instance.
   * @see Float#MAX_VALUE
   */
  public float getZIndex()
  {
    // By default a layer is placed above every layer with a finite z-index.
    return Float.MAX_VALUE;
  }

  /**
   * The zIndex for actually painting this layer. By default this is
   * identical to <code>getZIndex()</code>; can be overridden to paint
   * with a different zIndex than the one used for claiming nodes.
   * 
   * @return
   */
  public float getPaintZIndex()
  {
    // Overriding only this changes paint order without changing the z-index used for claiming
    // nodes.
    return getZIndex();
  }

  /**
   * Returns true, iff this Layer is enabled.
   * 
   * @return
   */
  public boolean isEnabled()
  {
    return true;
  }

  /**
   * Returns true, if this Layer has an active Painter.
   */
  public boolean isActive()
  {
    return false;
  }


  /**
   * Returns the regions painted by this layer
   * @return
   */
  public LayerMouseRegion[] getActiveRegions()
  {
    return new LayerMouseRegion[]{};
  }


  /**
   * Returns the Bounds for this Layer
   * 
   * @return Rectangle - the Bounds for this Layer
   */
  public abstract Rectangle getBounds();

  /**
   * Returns the LayerPainter for this Layer or NULL, if there is no painter.
   * @return
   */
  public abstract LayerPainter getPainter();


  /**
   * Invoked, if the View changes
   * @param event
   */
  public void handleViewChange( XmlModelEvent event )
  {
  }

  /**
   * This method is invoked when the design was reflown.
   * This can be overwritten for being notified when the layer is reflown ...
   */
  public void designReflown()
  {
  }
  
  /**
   * Asks this layer to reflow itself based on the area of all (topper) 
   * layer and its regions, i.e. this layer must avoid these regions. <p>
   * A layer can reflow its own regions (e.g. move icons etc.) to avoid intersecting
   * the <code>topLayersArea</code>, but a layer should not modify the <code>topLayersArea</code>.<p> 
   * The bounding rectangle of the returned region defines 
   * the new bounds of this layer.
   *  
   * @param topLayersArea - the area already used by all layers, excluding this layer.
   * @return The new Area used by this layer.
   */
  public Area reflowLayer(Area topLayersArea)
  {
    // By default the layer occupies nothing, so layers reflowed after it are not displaced.
    return new Area();
  }

  /**
   * This method is invoked when the designer was shown.
   */
  public void designerShown()
  {
    // nothing to be done ...
  }

  /**
   * This method is called, when the Designer is not longer visible. <br>
   * This step can be used i.e. to free unused resources etc
   */
  public void designerHidden()
  {
  }

  
  /**
   * This Method is called, if the visible bounds of the designer change.
   * 
   * @param viewport
   */
  public void handleDesignerVisibleBoundsChange( Rectangle viewport )
  {
  }
  
  
  /**
   * Request a repaint of the bounds of this layer.
   */
  public void requestRepaint()
  {
    // Needs an installed layer, since getLayerManager is null before installLayer and after
    // releaseLayer.
    requestRepaint(getBounds());
  }
  
  
  /**
   * Request a partial repaint for this layer from the LayerManager.
   */
  public void requestRepaint( Rectangle repaintRegion)
  {
    getLayerManager().repaintLayer(this, repaintRegion);
  }
  

  protected final LayerManager getLayerManager()
  {
    return m_LayerManager;
  }
  
  /**
   * This method is invoked by the Layer Manager, after the Layer was installed.
   * <p>
   * Note:  Every implementation should call the installLayer method of its super class to enable the
   *        Layer to react on changes of the LayerManager.
   * @param newManager instance of the LayerManager
   */
  public void installLayer(LayerManager newManager)
  {
    // A layer belongs to at most one manager. It must be released before it can be installed
    // again.
    assert m_LayerManager == null;
    assert newManager != null;
    
    m_LayerManager = newManager;
  }

  /**
   * This method is invoked by the Layer Manager, when the Layer is released ...
   *
   * @param oldManager instance of the LayerManager
   */
  public void releaseLayer(LayerManager oldManager)
  {
    // Only the manager that installed the layer may release it.
    assert m_LayerManager == oldManager;
    m_LayerManager = null;
  }


  public String toString()
  {
    // "active" is shown only for enabled layers.
    return getLayerID() +" [z-index='"+getZIndex()+"'; bounds='"+getBounds()+"'] " 
        + ( isEnabled() ? "enabled " : "")
        + ( (isEnabled() && isActive() ) ? "active" : "" );
  }
  
  private LayerManager m_LayerManager;

}
