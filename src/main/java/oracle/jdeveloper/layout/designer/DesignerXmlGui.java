/*
 * Interface for a designer GUI that hands out its layer manager.
 */
package oracle.jdeveloper.layout.designer;

import oracle.jdeveloper.layout.designer.layer.LayerManager;

public interface DesignerXmlGui
{
  public LayerManager getLayerManager();
}
