package oracle.jdeveloper.layout.designer.layer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import oracle.bali.xml.dom.traversal.EntireTraversalIterator;
import oracle.bali.xml.dom.traversal.NodeFilterTreeTraversal;
import oracle.bali.xml.dom.traversal.TreeTraversal;
import oracle.bali.xml.model.AbstractModel;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

public class IconLayer extends DefaultLayer
{

  /**
   * Enum for the vertical alignment of the icon in relation to the node ...
   *
   */
  public enum VAlign { TOP, SUB, MIDDLE, SUPER, BOTTOM }
  
  /**
   * Enum for the horizontal alignment of the icon in relation to the node ... 
   *
   */
  public enum HAlign { INSIDE, CENTER, OUTSIDE }

  public IconLayer( String layerID, float zIndex )
  {
    super(layerID, zIndex);
  }

  public IconLayer( String layerID)
  {
    super(layerID);
  }

  /**
   * Regions are rebuilt on every reflow. Each icon avoids topLayersArea and the icons already
   * placed in this layer. Returns null when no region was placed.
   */
  @Override
  public final Area reflowLayer( Area topLayersArea )
  {
    // initialize layer ...
    setBounds(null);
    setActive(false);

    LayerManager manager = getLayerManager();
    AbstractModel model = getModel();
    List<DefaultLayerRegion> regions = new LinkedList<DefaultLayerRegion>();
    
    // the area of the icons in this layer ...
    Area usedArea = null;
    boolean active = false;
    
    // Works on a copy, so the caller's topLayersArea is never modified.
    Area completeUsedArea = new Area();
    completeUsedArea.add(topLayersArea);
    
    // The traversal and the geometry queries run under the model read lock. The finally block
    // releases it even when a query throws.
    model.acquireReadLock();
    try
    {
      Iterator<Node> nodesWithIcons = getPotentialNodesWithIcons();
      Rectangle nodeBounds;
      DefaultLayerRegion iconRegion;
      while( nodesWithIcons.hasNext() )
      {
        Node nodeWithIcon = nodesWithIcons.next();
        // only interested in icons for existing bounds
        nodeBounds = manager.getGeometryManager().getNodeBounds(nodeWithIcon);
        // Skips a node only when both its width and height are non-positive. A zero-width but tall
        // node still gets an icon.
        if( nodeBounds == null || (nodeBounds.width <= 0 && nodeBounds.height <= 0) )
          continue;
          
        iconRegion = getRegionForNode(nodeWithIcon);
        if( iconRegion != null )
        {
          // re-position the new icon regions ... 
          positionRegion(iconRegion, nodeBounds, manager.getGeometryManager().getNodeShapes( nodeWithIcon ), completeUsedArea);
          // get the used area of the icon ...
          active = active || iconRegion.sendMouseEvents() || iconRegion.sendMouseMotionEvents(); 
          Area iconArea = new Area(iconRegion.getBounds()); 
          // update the complete bounds ...
          if( usedArea == null )
            usedArea = iconArea;
          else
            usedArea.add(iconArea);
          // update the layer area ...
          completeUsedArea.add(iconArea);
          // get the regions for the icon ...
          regions.add(iconRegion);
        }
      }
    }
    finally
    {
      model.releaseReadLock();
    }
    setBounds( usedArea == null ? null : usedArea.getBounds());
    setActive(active);
    // The region list is replaced only after the whole traversal.
    m_IconRegions = regions;
    return usedArea;
  }
  
  
  public LayerMouseRegion[] getActiveRegions()
  {
    return m_IconRegions.toArray(new DefaultLayerRegion[m_IconRegions.size()]);
  }
  

  /**
   * iterator over all XmlElements that might have a Icon. In the base
   * implementation, this filters all Nodes accepted by the filter returned
   * from <code>getNodeFilter()</code>.
   * 
   * @return
   */
  protected Iterator<Node> getPotentialNodesWithIcons()
  {
    AbstractModel model = getModel();
    // create a new TreeTraversal with the NodeFilterTreeTraversal ...
    TreeTraversal nodesWithIconTraversal = new NodeFilterTreeTraversal( model.getTreeTraversal(), -1, getNodeFilter() );
    
    final EntireTraversalIterator iterator = new EntireTraversalIterator(nodesWithIconTraversal, model.getDocument());
    
    return new Iterator<Node>()
      {
        public boolean hasNext()
        {
          return iterator.hasNextNode();
        }

        public Node next()
        {
          return iterator.getNextNode();
        }

        public void remove()
        {
          // not supported ...
          throw new UnsupportedOperationException();
        }
  
      };
    
  }
  
  /**
   * Returns the {@link NodeFilter} used to filter nodes.
   * @return
   */
  protected NodeFilter getNodeFilter()
  {
    return new NodeFilter()
    {
      public short acceptNode( Node node )
      {
        // The document node is always accepted. Other nodes pass only if acceptsNode returns true.
        if( node.getNodeType() == Node.DOCUMENT_NODE )
          return NodeFilter.FILTER_ACCEPT;

        if (acceptsNode(node))
        {
          return NodeFilter.FILTER_ACCEPT;
        }
        return NodeFilter.FILTER_SKIP;
      }
    };      
  }

  /**
   * Used to determine if a node should be traversed by this layer ...
   * @return
   */
  protected boolean acceptsNode( Node node )
  {
    // By default no node is accepted, so the base layer shows no icons.
    return false;
  }
  

  /**
   * Returns the layer region for the specified node ... 
   * @param node
   * @return
   */
  protected DefaultLayerRegion getRegionForNode( Node node )
  {
    return createLayerRegion( node );
  }
  

  /**
   * Creates a region for a node, i.e. if a node has an icon ...
   * @param node
   * @return the region, or null if the node has no usable icon
   */
  protected DefaultLayerRegion createLayerRegion( Node node )
  {
    Icon icon = getIconForNode(node);
    if( icon != null )
    {
      // create the DefaultLayerRegion with the icon ... 
      int width = icon.getIconWidth();
      int height = icon.getIconHeight();
      // Icons with a zero or negative size get no region.
      if( width > 0 && height > 0 )
        return createIconLayerRegion(node, icon);
    }
    return null;
  }

  protected DefaultLayerRegion createIconLayerRegion( Node node, Icon icon )
  {
    return new DefaultLayerRegion(getLayerManager(),
                                  icon,
                                  getToolTipTextForNode(node));
  }
  
  
  /**
   * Default implementation to place the Icon depending on <code>getHorizontalAignment()</code>
   * and getVerticalAignment(). If a region could be placed on top of a node, it might collide
   * with another nodes, which results in an overlapping area.
   */
  protected void positionRegion( DefaultLayerRegion regionToPosition, Rectangle nodeBounds, Shape[] nodeShapes, Area usedArea)
  {
    // Falls back to the icon size when the region has no size yet.
    int width = regionToPosition.width;
    if( width <= 0 ) 
      // use the icon size if the actual region size not defined ...
      width = regionToPosition.getIcon().getIconWidth();

    int height = regionToPosition.height;
    if( height <= 0 ) 
      // use the icon size if the actual region size not defined ...
      height = regionToPosition.getIcon().getIconHeight();

    int posX, posY;
      
    int rightNodeEnd = nodeBounds.x+nodeBounds.width;
    int directionX;

    // Horizontal placement is relative to the node's right edge. For a node at x=100, width 50,
    // and a 20px region: INSIDE gives 130, CENTER 140, OUTSIDE 150. OUTSIDE shifts right on
    // conflict; the others shift left.
    switch( getHorizontalAignment())
    {
      case INSIDE:
        posX = rightNodeEnd - width;
        directionX = getHorizontalOffset() * -1;
        break;
      case CENTER:
        posX = rightNodeEnd - (width / 2);
        directionX = getHorizontalOffset() * -1;
        break;
      case OUTSIDE:
        posX = rightNodeEnd;
        directionX = getHorizontalOffset();
        break;
      default:
        // should never happen ...
        posX = rightNodeEnd - width;
        directionX = getHorizontalOffset() * -1;
        break;
    }
    
    // Vertical placement is relative to the node's top. For top 40, height 18 and offset 2: BOTTOM
    // gives 22, SUPER 24, MIDDLE 31, SUB 38, TOP 40.
    int topNodeEnd = nodeBounds.y;
    
    switch( getVerticalAignment() )
    {
      case BOTTOM:
        posY = topNodeEnd - height;
        break;
      case SUPER:
        posY = topNodeEnd - height + getVerticalOffset();
        break;
      case MIDDLE:
        posY = topNodeEnd - (height / 2);
        break;
      case SUB:
        posY = topNodeEnd - getVerticalOffset();
        break;
      case TOP:
        // same as default
      default:
        posY = topNodeEnd;
    }

    Dimension pageSize = getLayerManager().getDesignerSize();
    // The page clamp is applied last, so a region larger than the page can still end up at a
    // negative position.
    posX = Math.max(0, posX);
    posY = Math.max(0, posY);
    
    // make sure it's within the page area!
    posX = Math.min(pageSize.width-width, posX);
    posY = Math.min(pageSize.height-height, posY);

    Rectangle nodePos = new Rectangle(posX, posY, width, height);
    
    // try to avoid the conflicts, by shifting in x-direction
    while( nodePos.x > 0 )
    {
      if( usedArea.intersects(nodePos) || usedArea.contains(nodePos))
        nodePos.x += directionX;
      else
        break;
    }
  
    // check if the region ended up outside the page horizontally ...
    if( nodePos.x + nodePos.width <= 1 || nodePos.x > pageSize.width )
    {
      // just place it anywhere, it won't be painted, if it's not inside the layer ...
      nodePos = new Rectangle( -width, -height, width, height );
    }

    regionToPosition.setLocation( nodePos.getLocation());
  }
  
  
  protected VAlign getVerticalAignment()
  {
    return VAlign.MIDDLE;
  }
  
  protected int getVerticalOffset()
  {
    return 2;
  }
  
  protected HAlign getHorizontalAignment()
  {
    return HAlign.CENTER;
  }
  
  protected int getHorizontalOffset()
  {
    return 2;
  }
  
  /**
   * returns the Icon for this Node.
   * @param node
   * @return
   */
  protected Icon getIconForNode( Node node )
  {
    // get the small icon from the metadata ...
    return getModel().getXmlMetadataResolver().getSmallIcon(node);
  }

  protected String getToolTipTextForNode( Node node )
  {
    return getModel().getXmlMetadataResolver().getShortDisplayName(node);
  }
  
  
  protected AbstractModel getModel()
  {
    return getLayerManager().getDesignerView();
  }

  private List<DefaultLayerRegion> m_IconRegions = Collections.emptyList();
}
