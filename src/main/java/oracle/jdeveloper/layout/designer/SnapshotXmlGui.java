package oracle.jdeveloper.layout.designer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import oracle.bali.xml.gui.swing.ComponentXmlGui;

/**
 * An extension to
 * {@link oracle.bali.xml.gui.swing.ComponentXmlGui} used by the layer
 * manager to take snapshots of a node in a DesignerXmlGui
 * 
 * 
 */
public interface SnapshotXmlGui<ComponentType extends Component> extends ComponentXmlGui<ComponentType>
{
    /**
     * Draws the given bounds into graphics for a layer manager snapshot; the result reports
     * whether that was done.
     */
    public boolean capture(Graphics graphics,Rectangle bounds);
}
