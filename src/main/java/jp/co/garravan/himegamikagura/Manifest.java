/*
 * Exposes the app-scoped C2D_MESSAGE permission name as a compile-time string constant.
 */
package jp.co.garravan.himegamikagura;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.co.garravan.himegamikagura.permission.C2D_MESSAGE";
    }
}
