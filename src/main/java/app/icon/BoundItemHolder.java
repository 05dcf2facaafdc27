package app.icon;

/** Interface for children that hold a bound HomeGridItem. */
public interface BoundItemHolder {
  /**
   * A null result is allowed; ArcGridLayout then records the cells with no owner.
   */
  HomeGridItem getBoundItem();
}
