// Stand-in for Google Play in-app billing (no registry serves it): every purchase answers unpaid
// unless a test's own call sets paid.
package billing;

public class Billing {
    public static boolean paid = false;

    public static boolean purchase(String sku) {
        return paid;
    }
}
