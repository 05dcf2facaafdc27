package billing;

// SKELETON-COMMON (temporary)
public class BillingProductDetails {
}
