package app.icon2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Cached split of the device's launcher apps for one icon pack: the package
 * names the pack supplies an icon for, and the components it does not.
 */
public final class PackageGroup {

	/** Number of launcher apps the group was built from. */
	public final int userHandle;

	/** Number of distinct covered packages. */
	public final int size;

	/** Unmodifiable set of covered package names. */
	public final Set packages;

	/** Unmodifiable list of components the pack has no icon for. */
	public final List components;

	/**
	 * The unmodifiable wrappers are views, not copies, so later changes to pkgSet or comps show
	 * through. The size field does not follow such changes.
	 */
	public PackageGroup(int user, HashSet pkgSet, ArrayList comps) {
		this.userHandle = user;
		this.size = pkgSet.size();
		this.packages = Collections.unmodifiableSet(pkgSet);
		this.components = Collections.unmodifiableList(comps);
	}
}
