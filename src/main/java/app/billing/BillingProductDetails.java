package app.billing;

// SKELETON-COMMON (temporary)
public class BillingProductDetails {
}
