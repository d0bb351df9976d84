/*
 * Stand-in for the host IDE's
 * oracle.javatools.datatransfer.AugmentableTransferable: a transferable that
 * plug-ins can add data to, each flavor holding a list of data infos.
 */
package oracle.javatools.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AugmentableTransferable implements ExtendedTransferable
{
  /** The infos of the flavor, or null when it has none. */
  public List<TransferDataInfo> getDataInfos(DataFlavor flavor)
  {
    return m_Infos.get(flavor);
  }

  /** Adds data of the flavor at the given index of its infos. */
  public void augment(DataFlavor flavor, Object data, int index, Map properties)
  {
    List<TransferDataInfo> infos = m_Infos.get(flavor);
    if (infos == null)
    {
      infos = new ArrayList<TransferDataInfo>();
      m_Infos.put(flavor, infos);
    }
    infos.add(index, new TransferDataInfo(data, properties));
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    return m_Infos.keySet().toArray(new DataFlavor[m_Infos.size()]);
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return m_Infos.containsKey(flavor);
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
  {
    List<TransferDataInfo> infos = m_Infos.get(flavor);
    if (infos == null)
      throw new UnsupportedFlavorException(flavor);
    return infos.get(0).getData();
  }

  private final Map<DataFlavor, List<TransferDataInfo>> m_Infos =
    new LinkedHashMap<DataFlavor, List<TransferDataInfo>>();
}
