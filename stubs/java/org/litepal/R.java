/* Stand-in for LitePal (see LitePal): its resource class, which holds no resources. */
package org.litepal;

public final class R {
}
