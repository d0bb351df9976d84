package oracle.jdeveloper.layout.designer.layer;

import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.Icon;

import oracle.bali.xml.model.AbstractModel;
import oracle.bali.xml.model.XmlModelEvent;
import oracle.bali.xml.model.XmlView;
import oracle.bali.xml.model.message.MessageUtils;
import oracle.bali.xml.model.task.NonDomMutationTransactionTask;
import oracle.bali.xml.share.PropertyChange;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.status.Issue;
import oracle.javatools.status.IssueList;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * This is the base layer displaying all status and fixable validation errors for 
 * a Node.  Status refers to reporting both incomplete as well as error states.
 * 
 * To support this on a per model type basis one must override:
 * (1) getPotentialNodesWithIcons -- a collection of Nodes to paint layer regions for that have 
 *     errors or are incomplete
 * (2) getRegionForNode -- the layer region to create for a given node
 */
public class NodeStatusLayer extends IconLayer
{
  /**
   * A map of nodes to status layer regions to either draw icons for or to provide status errors for.
   * This is for all incomplete nodes or nodes with errors.
   */
  private Map<Node, DefaultLayerRegion> m_RegionNodes;
  /**
   * Cached issue list. When it is null or stale, getIssueList fetches it again from the model
   * context.
   */
  private IssueList m_IssueList;

  /**
   * Creates a new node status layer using the status layer ID and index.
   */
  public NodeStatusLayer()
  {
    super(LayerConstants.STATUS_LAYER_ID, LayerConstants.STATUS_LAYER_INDEX);
  }

  @Override
  public void handleViewChange(XmlModelEvent event)
  {
    boolean issuesChanged = false;
    // Listen for issue changes to trigger a recalculation of layer info
    if (event.isDomDocumentChanged() || event.containsPropertyChange("XmlModelIssueList"))
    {
      // Invalidate the issue list when the DOM document changes since we'll need to grab a 
      // new structure the next time we render.  This typically happens after a refresh event 
      // but we can't wait for it as we can miss it.  Instead we wait for an event indicating 
      // the document changed and then react to creating our layer regions.  This occurs either 
      // in getPotentialNodesWithIcons or when a layout happens.
      m_IssueList = null;
      // Note the new issue list if available.  This property change most likely 
      // occurs after the snapshot of the doc change happens that we see in the first if
      PropertyChange issuesChange = 
        event.getIssueListPropertyChange();
      if (issuesChange != null)
      {
        // When the event carries the new list, it replaces the cache at once. Otherwise the cache
        // stays null and getIssueList fetches the list later.
        m_IssueList = (IssueList)issuesChange.getNewValue();
      }
      issuesChanged = true;
    }

    // Subclass hook. Returning true forces the same region rebuild without touching the cached
    // issue list.
    if (otherIssuesChanged(event))
    {
      issuesChanged = true;
    }
    
    if (issuesChanged)
    {
      // The regions are dropped before relayoutLayers so that the layout pass rebuilds them from
      // the current issues through getPotentialNodesWithIcons.
      m_RegionNodes = null;
      getLayerManager().relayoutLayers();
    }
  }
  
  /**
   * Clears both caches, so the next getPotentialNodesWithIcons call rebuilds them.
   */
  protected void invalidate()
  {
    m_IssueList = null;
    m_RegionNodes = null;
  }
  
  protected boolean otherIssuesChanged(XmlModelEvent event)
  {
    return false;
  }

  @Override
  protected Iterator<Node> getPotentialNodesWithIcons()
  {
    // Builds the region map lazily, only once until the next invalidation.
    if (m_RegionNodes == null)
    {
      recalculateLayerInfo();
    }
    return m_RegionNodes.keySet().iterator();
  }

  @Override
  protected DefaultLayerRegion getRegionForNode(Node node)
  {
    // Expects the map built by getPotentialNodesWithIcons. m_RegionNodes is null before that and
    // after an invalidation, and unlike createLayerRegion this method does not check for null.
    return m_RegionNodes.get(node);
  }

  protected Iterator<Node> getAsyncPotentialNodesWithIcons()
  {
    // Always rebuilds, ignoring any cached map, and replaces m_RegionNodes for later
    // getRegionForNode calls.
    recalculateLayerInfo();
    return m_RegionNodes.keySet().iterator();
  }
  
  @Override
  protected DefaultLayerRegion createLayerRegion(Node node)
  {
    // Returns null instead of rebuilding when the map has been invalidated.
    if (m_RegionNodes == null)
    {
      return null;
    }
    return m_RegionNodes.get(node);
  }
  
  private void recalculateLayerInfo()
  {
    // Recalculate the java2d info - total new list of layer nodes
    m_RegionNodes = new HashMap<Node, DefaultLayerRegion>();
    // Collect all the nodes referenced by all the issues.  Since attribute fixables are 
    // pulled off of the issue, it makes sense to take one descendent Node for the fixable.
    // For an inline subform, this will be the subform containing the error.  It represents
    // the first level above/past the containing node that can provide the fixable.
    Map<Node, List<Issue>> regionIssues = collectNodeIssues();
    // Create the layer regions from the issues
    for (Map.Entry<Node, List<Issue>> entry : regionIssues.entrySet())
    {
      // Nodes for which createRegion returns null get no entry and so no icon.
      DefaultLayerRegion region = createRegion(entry.getKey(), regionIssues.get(entry.getKey()));
      if (region != null)
      {
        m_RegionNodes.put(entry.getKey(), region);
      }
    }
  }

  private Map<Node, List<Issue>> collectNodeIssues()
  {
    Map<Node, List<Issue>> regionIssues = new HashMap<Node, List<Issue>>();
    for (Issue issue : getAllIssues())
    {
      if (showIssue(issue))
      {
        Node relatedNode = MessageUtils.getNodeForIssue(issue);
        // An attribute issue is moved to its owning element, so issues on several attributes of
        // one element share a single region.
        if (relatedNode != null && relatedNode.getNodeType() == Node.ATTRIBUTE_NODE)
        {
          relatedNode = ((Attr)relatedNode).getOwnerElement();
        }
        // Issues with no related node are dropped.
        if (relatedNode != null)
        {
          List<Issue> issues = regionIssues.get(relatedNode);
          if (issues == null)
          {
            issues = new LinkedList<Issue>();
            regionIssues.put(relatedNode, issues);
          }
          issues.add(issue);
        }
      }
    }
    return regionIssues;
  }
  
  private DefaultLayerRegion createRegion(Node relatedNode, List<Issue> issues)
  {
    TreeSet<Issue> shownIssues = new TreeSet<Issue>(new Comparator<Issue>()
    {
      @Override
      public int compare(Issue o1, Issue o2)
      {
        // Issues are ordered by severity, then message, then hash code. A TreeSet drops an element
        // that compares 0 to one already present, so the hash tiebreak keeps distinct issues with
        // equal severity and message as separate entries.
        if (o1 == o2)
        {
          return 0;
        }
        int severityComp = o1.getSeverity().compareTo(o2.getSeverity());
        if (severityComp != 0)
        {
          return severityComp;
        }
        int msgComp = o1.getMessage().compareTo(o2.getMessage());
        if (msgComp != 0)
        {
          return msgComp;
        }
        return o1.hashCode() - o2.hashCode();
      }
    });
    Issue theIssue = null;
    List<Action> transformations = new LinkedList<Action>();
    for (Issue anIssue : issues)
    {
      if (showIssue(anIssue))
      {
        shownIssues.add(anIssue);
        // Fixes from every shown issue on the node are pooled into this one region's actions.
        transformations.addAll(anIssue.getTransforms());
        // theIssue ends up as the most severe shown issue. It chooses the icon and, when it is the
        // only issue, the tool tip.
        if (theIssue == null || MessageUtils.isFirstHigherThanSecond(
            anIssue.getSeverity(), theIssue.getSeverity()))
        {
          theIssue = anIssue;
        }
      }
    }
    if (theIssue != null)
    {
      String message = null;
      // Several issues become a numbered plain-text list in TreeSet order, such as "(1) first\n(2)
      // second". A single issue uses its HTML message instead.
      if (shownIssues.size() > 1)
      {
        StringBuffer msg = new StringBuffer();
        int count = 0;
        for (Issue shownIssue : shownIssues)
        {
          if (count != 0)
          {
            msg.append("\n");
          }
          count++;
          String currentMessage = "(" + count + ") " + shownIssue.getMessage();
          msg.append(currentMessage);
        }
        message = msg.toString();
      }
      else
      {
        message = theIssue.getHtmlMessage();
      }
      return new StatusLayerRegion(getLayerManager(), relatedNode, theIssue, message, transformations);
    }
    // Null when showIssue rejects every issue for the node.
    return null;
  }
  
  protected List<Issue> getAllIssues()
  {
    IssueList issueList = getIssueList();
    // If the issue list was invalidated after the document was loaded, but before it could be 
    // reloaded, return blanks.
    if (issueList.isStale())
    {
      return Collections.emptyList();
    }
    LinkedList<Issue> allIssues = new LinkedList<Issue>();
    for (Issue issue : issueList)
    {
      allIssues.add(issue);
    }
    return allIssues;
  }

  private IssueList getIssueList()
  {
    // A stale cached list is replaced by a fresh fetch, not reused.
    if (m_IssueList != null && !m_IssueList.isStale())
    {
      return m_IssueList;
    }
    m_IssueList = 
      getModel().getContext().getIssueList();
    return m_IssueList;
  }
  
  /**
   * Override to filter out issues that you wish to not show on this layer.
   * 
   * By default this method always returns true, meaning all issues will be shown.
   * @param issue the Issue to check
   * @return boolean indicating whether the given issue is displayed by this layer
   */
  protected boolean showIssue(Issue issue)
  {
    return true;
  }

  /**
   * Callback from child StatusLayerRegion indicating the status was clicked.
   * This can be overridden further.
   * 
   * By default this selects the related node.
   * @param node the node whose status was clicked
   */
  protected void nodeStatusClicked(final Node node)
  {
    // The selection change runs as a NonDomMutationTransactionTask against the designer view
    // rather than being set directly on the model.
    NonDomMutationTransactionTask task = 
      new NonDomMutationTransactionTask()
      {
        protected void performTask(AbstractModel model)
        {
          model.getSelection().set(node);
        }
      };
    final XmlView layoutView = getLayerManager().getDesignerView();
    task.run(layoutView);
  }
  
  protected class StatusLayerRegion extends DefaultLayerRegion
  {
    private Node m_SelectableNode;

    protected StatusLayerRegion(LayerManager layerManager,
        Node relatedNode, Issue issue, List<Action> transformations)
    {
      // The tool tip defaults to the issue's HTML message.
      this(layerManager, relatedNode, issue, issue.getHtmlMessage(), transformations);
    }
    
    protected StatusLayerRegion(
        LayerManager layerManager,
        Node relatedNode,
        Issue issue,
        String tooltip,
        List<Action> transformations)
    {
      super(layerManager, getRegionIcon(issue, !transformations.isEmpty()),  tooltip);
      boolean hasFixes = !transformations.isEmpty();
      // With fixes, a click offers the fix actions and m_SelectableNode stays null, so the node is
      // not selected. Without fixes, the region selects the node instead and is actionable only
      // when there is a node.
      if (hasFixes)
      {
        setContextActions(transformations.toArray(new Action[transformations.size()]));
        setActionsEnabled(true);
      }
      else
      {
        m_SelectableNode = relatedNode;
        setActionsEnabled(m_SelectableNode != null);
      }
    }

    @Override
    protected void invokeActions(MouseEvent e)
    {
      // The node is selected before the base actions run.
      if (m_SelectableNode != null)
      {
        nodeStatusClicked(m_SelectableNode);
      }
      super.invokeActions(e);
    }

    @Override
    protected boolean invokeActionsOnClick()
    {
      // Regions without fixes act on a plain click.
      if (m_SelectableNode != null)
      {
        return true;
      }
      return super.invokeActionsOnClick();
    }

    @Override
    protected boolean paintRolloverOnHover()
    {
      // No rollover is painted for regions that only select their node.
      if (m_SelectableNode != null)
      {
        return false;
      }
      return super.paintRolloverOnHover();
    }
  }

  protected static Icon getRegionIcon(Issue issue, boolean hasFixes)
  {
    // Any fix turns ERROR into the fix icon and every other severity into the assist icon.
    switch (issue.getSeverity())
    {
      case ERROR:
        // Error and fix assistance
        if (hasFixes)
        {
          return OracleIcons.getIcon("fix.png");
        }
        return OracleIcons.getIcon("error.png");
      case WARNING:
        // Warning and fix assitance
        if (hasFixes)
        {
          return OracleIcons.getIcon("assist.png");
        }
        return OracleIcons.getIcon("warning.png");
      case INCOMPLETE:
        // Incomplete and fix Assistance
        if (hasFixes)
        {
          return OracleIcons.getIcon("assist.png");
        }
        return OracleIcons.getIcon("incompletestatus.png");
      case ADVISORY:
        // Advisory and fix assistance
        if (hasFixes)
        {
          return OracleIcons.getIcon("assist.png");
        }
        // Advisory without fixes uses the severity's own icon.
        return issue.getSeverity().getIcon();
      default:
        // Any other severity gets no icon.
        return null;
    }
  }
}
