/*
 * Stand-in for the host IDE's oracle.javatools.datatransfer.DataTransferPlugin:
 * a plug-in that may add data to a transferable when a transfer starts.
 */
package oracle.javatools.datatransfer;

public abstract class DataTransferPlugin
{
  /** @return whether data was added */
  public abstract boolean augmentIfDesired(AugmentableTransferable transferable);
}
