package app.support;

/**
 * Base class for a component that has a parent.
 */
public abstract class ChildComponent implements Component
{
  protected ParentComponent parent;


  /**
   * Returns the parent of this child component.
   *
   * This may be null.
   */
  public ParentComponent getParent()
  {
    return this.parent;
  }


  /**
   * Package-private so only code in this package can set the parent.
   */
  void setParent( ParentComponent parent )
  {
      this.parent = parent;
  }
}
