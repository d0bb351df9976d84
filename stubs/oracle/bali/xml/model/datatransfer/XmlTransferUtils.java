/*
 * Stand-in for the host IDE's
 * oracle.bali.xml.model.datatransfer.XmlTransferUtils: XML content in a
 * transferable travels as a DOM fragment whose info names the model and the
 * original nodes it was copied from.
 */
package oracle.bali.xml.model.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.bali.xml.metadata.XmlKey;
import oracle.bali.xml.model.AbstractModel;
import oracle.javatools.datatransfer.AugmentableTransferable;
import oracle.javatools.datatransfer.TransferDataInfo;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

public final class XmlTransferUtils
{
  public static final DataFlavor FLAVOR_DOCUMENTFRAGMENT =
    new DataFlavor(DocumentFragment.class, "XML document fragment");

  /** Keys of a fragment info's properties. */
  public static final String SOURCE_MODEL = "source-model";
  public static final String ORIGINAL_NODES = "original-nodes";

  private XmlTransferUtils()
  {
  }

  public static Collection getOriginalNodes(TransferDataInfo info)
  {
    return (Collection)info.getProperties().get(ORIGINAL_NODES);
  }

  public static AbstractModel getSourceModel(TransferDataInfo info)
  {
    return (AbstractModel)info.getProperties().get(SOURCE_MODEL);
  }

  /** The kinds of the elements at the top of the transferred fragments; null without fragments. */
  public static List getXmlKeys(Transferable transferable)
  {
    if (!(transferable instanceof AugmentableTransferable))
      return null;
    List<TransferDataInfo> infos = ((AugmentableTransferable)transferable).getDataInfos(FLAVOR_DOCUMENTFRAGMENT);
    if (infos == null)
      return null;
    List<XmlKey> keys = new ArrayList<XmlKey>();
    for (TransferDataInfo info : infos)
    {
      for (Node node = ((Node)info.getData()).getFirstChild(); node != null; node = node.getNextSibling())
      {
        if (node.getNodeType() == Node.ELEMENT_NODE)
          keys.add(new XmlKey(node.getNamespaceURI(), node.getNodeName()));
      }
    }
    return keys;
  }
}
