package app.pager;

// SKELETON-COMMON (temporary)
public class HomePager {
}
