/*
 * Attaches a drag image to an outgoing transferable so that a drag shows a picture of what is
 * being moved. augmentIfDesired first looks for document-fragment data that has both a source
 * model and original nodes, and hands these to the instance augmentImpl. That method tries a live
 * snapshot of a single node in a GUI context. If that adds nothing, augmentIfDesired uses the XML
 * keys carried by the transfer and the static augmentImpl, which paints the key's small icon into
 * an image. Both paths attach the result under the standard image flavor.
 */
package oracle.jdeveloper.layout.designer.dnd;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;

import oracle.bali.xml.gui.GuiXmlContext;
import oracle.bali.xml.metadata.XmlKey;
import oracle.bali.xml.model.AbstractModel;
import oracle.bali.xml.model.XmlContext;
import oracle.bali.xml.model.XmlUsage;
import oracle.bali.xml.model.datatransfer.XmlTransferUtils;
import oracle.ide.Ide;
import oracle.javatools.datatransfer.AugmentableTransferable;
import oracle.javatools.datatransfer.DataTransferPlugin;
import oracle.javatools.datatransfer.TransferDataInfo;
import oracle.jdeveloper.layout.designer.util.SnapshotXmlGuiUtils;

import org.w3c.dom.Node;

/**
 * In order to get the DnD image icon set correctly.
 */
public class DragImageDataTransferPlugin extends DataTransferPlugin {

    /**
     * The standard AWT image flavor, so a drop target can read the attached value as an Image.
     */
    static final DataFlavor DATA_FLAVOR = DataFlavor.imageFlavor;

    /**
     * Set once in the constructor and passed only to the snapshot utility.
     */
    private final XmlUsage m_XmlUsage;

    /** ctor */
    public DragImageDataTransferPlugin(XmlUsage usage) {
        m_XmlUsage = usage;
    }

    /** @see DataTransferPlugin#augmentIfDesired */
    public final boolean augmentIfDesired(AugmentableTransferable trans) {
        boolean imageAdded = false;

        // bali structure source ?
        List origSourceInfos = trans.getDataInfos(XmlTransferUtils.FLAVOR_DOCUMENTFRAGMENT);
        // getDataInfos can yield null when the transfer carries no fragment data, so the loop is
        // skipped and the key-based path runs.
        if (origSourceInfos != null) {
            for (Iterator i = origSourceInfos.iterator(); i.hasNext(); ) {
                TransferDataInfo tdi = (TransferDataInfo)i.next();
                Collection transferedNodes = XmlTransferUtils.getOriginalNodes(tdi);
                AbstractModel model = XmlTransferUtils.getSourceModel(tdi);
                if (model != null && transferedNodes != null) {
                    imageAdded = augmentImpl(trans, model.getContext(), transferedNodes);
                    // Stops at the first info that has both a model and nodes, even when
                    // augmentImpl returned false; imageAdded then stays false and the key-based
                    // path below still runs.
                    break;
                }
            }
        }

        // something else dropable ?
        if (!imageAdded) {
            List keys = XmlTransferUtils.getXmlKeys(trans);
            if (keys != null) {
                DataFlavor[] flavors = trans.getTransferDataFlavors();
                for (DataFlavor flavor : flavors) {
                    List sourceInfos = trans.getDataInfos(flavor);
                    for (Iterator i = sourceInfos.iterator(); i.hasNext(); ) {
                        TransferDataInfo tdi = (TransferDataInfo)i.next();
                        AbstractModel model = XmlTransferUtils.getSourceModel(tdi);
                        if (model != null) {
                            // Ends the whole method at the first info with a model, whether or not
                            // an icon image was made, so later infos and flavors are not tried.
                            imageAdded = augmentImpl(trans, model, keys) != null;
                            return imageAdded;
                        }
                    }
                }
            }
        }
        return imageAdded;
    }

    /**
     * If in a gui context, we can create a real snapshot
     */
    protected boolean augmentImpl(AugmentableTransferable trans,
                                       XmlContext context,
                                       Collection transferedNodes) {
        boolean imageAdded = false;
        // do we have just one component that we can create an image of
        if (transferedNodes.size() == 1) {
            // Reached only for exactly one node; a drag of two or more nodes gets no snapshot and
            // returns false.
            Node node = (Node)transferedNodes.iterator().next();
            // the image is a live snapshot
            if (context instanceof GuiXmlContext) {
                // the source is a design view
                // create a snapshot if possible
                AbstractModel model = context.getModel();
                // The read lock covers both the snapshot and the node key lookup, and finally
                // releases it even if the snapshot throws.
                model.acquireReadLock();
                try {
                    Image img =
                        SnapshotXmlGuiUtils.createComponentSnapshot((GuiXmlContext)context,
                                                                    m_XmlUsage,
                                                                    node);
                    if (img != null) {
                        // add the image
                        trans.augment(DATA_FLAVOR, img, 0, Collections.emptyMap());
                        imageAdded = true;
                    } else {
                        // create an image icon
                        XmlKey key = model.getNodeXmlKey(node);
                        // Without a snapshot, the node's key is wrapped in a one-element list so
                        // that the static method's size check accepts it.
                        imageAdded = augmentImpl(trans, model, Collections.singletonList(key)) != null;
                    }
                } finally {
                    model.releaseReadLock();
                }
            }
        }
        // Also false when the context is not a GuiXmlContext; in that case no lock is taken at
        // all.
        return imageAdded;
    }

    /**
     * create such image through the icon
     *
     * @return the created image, or null if none was created
     */
    static protected Image augmentImpl(AugmentableTransferable trans, AbstractModel model, List xmlKeys) {
        Image img = null;
        // Only a single key yields an image; with two keys the method returns null and nothing is
        // attached.
        if (xmlKeys.size() == 1) {
            XmlKey key = (XmlKey)xmlKeys.get(0);
            Icon icon = model.getXmlMetadataResolver().getSmallIcon(key);
            if (icon != null) {
                int width = icon.getIconWidth();
                int height = icon.getIconHeight();
                // The image matches the icon size, so a 16x16 icon gives a 16x16 image, created
                // through the IDE main window.
                img = Ide.getMainWindow().createImage(width, height);
                Graphics g = img.getGraphics();
                Color bgColor = Color.BLACK;
                // Keeps black's RGB with alpha 0, giving a fully transparent fill color.
                bgColor = new Color(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue(), 0);
                g.setColor(bgColor);
                g.fillRect(0, 0, icon.getIconWidth(), icon.getIconHeight());
                // The label serves only as the component argument of paintIcon, with the same
                // transparent colors and no opaque background.
                JLabel label = new JLabel();
                label.setBackground(bgColor);
                label.setForeground(bgColor);
                label.setOpaque(false);
                icon.paintIcon(label, g, 0, 0);
                g.dispose();
                // add the image
                trans.augment(DATA_FLAVOR, img, 0, Collections.emptyMap());
            }
        }
        // Null means nothing was attached, which is how callers decide whether an image was added.
        return img;
    }

}
