package de.galridor.asv.clustersuite.core;

/**
 * These type-level flags govern traversal. Symmetry and inverse navigation are set independently
 * of each other.
 */
public interface BinaryRelationType extends EntityType{
  /**
   * To setup symmetrical.
   *
   *  @param  symmetrical
   */
  public void setSymmetrical(boolean symmetrical);

  /**
   * To setup support for backwards relations.
   *
   *  @param  inverseNavigationSupported
   */
  public void setInverseNavigationSupported(boolean inverseNavigationSupported);

  /**
   * Check if relation is symmetrical
   * @return true if both directions have the same meaning.
   *
   */
  public boolean isSymmetrical();

  /**
   * Check if you can get backwards and forward.
   * @return true if backward navigation is supported.
   *
   */
  public boolean isInverseNavigationSupported();
  
  
}
