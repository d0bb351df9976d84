/*
 * Stand-in for the host IDE's
 * oracle.bali.xml.model.task.NonDomMutationTransactionTask: runs a change
 * that leaves the DOM alone, such as a selection change, in one transaction.
 */
package oracle.bali.xml.model.task;

import oracle.bali.xml.model.AbstractModel;
import oracle.bali.xml.model.TransactionOptions;
import oracle.bali.xml.model.XmlCommitException;

public abstract class NonDomMutationTransactionTask
{
  protected abstract void performTask(AbstractModel model);

  /** Commits the task's changes, or rolls them back when the task or the commit fails. */
  public void run(AbstractModel model)
  {
    boolean committed = false;
    model.startTransaction(new TransactionOptions(getClass().getName(), false));
    try
    {
      performTask(model);
      model.commitTransaction();
      committed = true;
    }
    catch (XmlCommitException e)
    {
      throw new IllegalStateException(e);
    }
    finally
    {
      if (!committed)
        model.rollbackTransaction();
    }
  }
}
